/*
 * Loads and shows ads for one Activity. The interstitial is fetched ahead of time and shown on
 * demand. The banner comes from the activity's layout, and its container is revealed only once an
 * ad arrives.
 */
package com.zendevel.lock.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zendevel.lockscreen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    Activity activity;
    AdView bannerAd;
    InterstitialAd interstitialAd;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any previous interstitial with a new instance and starts an asynchronous load, so
     * it must run well before showInterstitialAd can succeed.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when a loaded ad was shown; otherwise it starts a new load and returns
     * false, so a later call can show it.
     */
    public boolean showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            loadInterstitialAd();
        }
        return false;
    }

    public void loadBannerAd() {
        bannerAd = activity.findViewById(R.id.adsView);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner's parent is cast to FrameLayout, so the layout must wrap adsView in
                // one; that container is made visible and slid in from the bottom.
                FrameLayout frameLayout = (FrameLayout) bannerAd.getParent();
                frameLayout.setVisibility(View.VISIBLE);
                
                Animation animation = AnimationUtils.makeInChildBottomAnimation(bannerAd.getContext());
                frameLayout.startAnimation(animation);
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        bannerAd.loadAd(adRequest);
    }
}
