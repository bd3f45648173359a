/*
 * Shows the theme icons from LockApplication in a grid. Tapping one closes the screen, stores the
 * tapped position as the theme index and tells FloatingService to update. Leaving by a tap or by
 * back both play the exit animation.
 */
package com.zendevel.lock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zendevel.lock.LockApplication;
import com.zendevel.lock.adapters.ThemeAdapter;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lock.transition.TransitionUtils;
import com.zendevel.lock.utils.AdManager;
import com.zendevel.lockscreen.R;

public class ThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast works only when the running Application object is a LockApplication; it
        // supplies the theme id list for the grid.
        LockApplication lockApp = (LockApplication) getApplicationContext();
        setContentView(R.layout.activity_theme);
        AdManager adManager = new AdManager(this);
        adManager.loadBannerAd();

        GridView gridView = findViewById(R.id.activity_theme_gv_icon);
        gridView.setAdapter(new ThemeAdapter(this, 0, lockApp.getThemeIds()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
                TransitionUtils.applyExitTransition(ThemeActivity.this);
                // The grid position is stored unchanged, so theme numbers follow the order of
                // getThemeIds.
                DisplaySettingsDao.getInstance(ThemeActivity.this).setTheme(position);
                Intent intent = new Intent(ThemeActivity.this, FloatingService.class);
                // Only the action is sent; no theme value travels with the intent.
                intent.setAction("com.lockscreen.service.action.updatetheme");
                startService(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitionUtils.applyExitTransition(ThemeActivity.this);
    }
}
