/*
 * Drives the app's main settings screen, where two toggles switch the floating icon and shake
 * detection on or off and a seek bar sets shake sensitivity. Each change is written through
 * DisplaySettingsDao and then sent to FloatingService as a startService intent whose action names
 * the setting. onCreate loads ads, binds the views, attaches every listener and only then restores
 * the stored values. The remaining rows open other screens, dialogs or LockState helpers. Back
 * does not close the screen; it shows the rate/uninstall dialog, and uninstallApp removes device
 * admin before asking the system to uninstall.
 */
package com.zendevel.lock.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendevel.lock.dialog.AlertDialog;
import com.zendevel.lock.dialog.UninstallConfirmDialog;
import com.zendevel.lock.dialog.UninstallRateDialog;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lock.transition.TransitionUtils;
import com.zendevel.lock.utils.AdManager;
import com.zendevel.lock.utils.LockDeviceAdminReceiver;
import com.zendevel.lock.utils.LockState;
import com.zendevel.lockscreen.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends AppCompatActivity{
    /**
     * Built with the activity as its context. onResume and onPause forward lifecycle calls to it,
     * and it is the fallback ad when AdManager reports no interstitial shown.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private ToggleButton iconToggle, shakeToggle;
    private SeekBar shakeSeekBar;
    private TextView shakeValueText;
    /**
     * Public and assigned in onCreate, so it is null before then; the click handler and onResume
     * check for that.
     */
    public AdManager adManager;
    /**
     * One listener serves every row container. Rows that hold a toggle just flip it, so the change
     * goes through checkedListener exactly as a direct tap on the toggle would.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.show_icon_container:
                    iconToggle.setChecked(!iconToggle.isChecked());
                    break;
                case R.id.show_icon_option_container:
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    TransitionUtils.applyEnterTransition(MainActivity.this);
                    // The AdManager interstitial is tried first. The StartApp ad is shown only
                    // when that call returns false, and loadAd follows at once so another ad is
                    // prepared for the next tap.
                    if (adManager != null && !adManager.showInterstitialAd()){
                        if (startAppAd != null) {
                            startAppAd.showAd();
                            startAppAd.loadAd();
                        }

                    }
                    break;
                case R.id.show_shake_container:
                    shakeToggle.setChecked(!shakeToggle.isChecked());
                    break;
                case R.id.add_widget_container:
                    new AlertDialog(MainActivity.this, Gravity.LEFT, getString(R.string.add_widget_tutor)).show();
                    break;
                case R.id.setting_more_container:
                    LockState.openMoreApps(MainActivity.this);
                    break;
                case R.id.setting_rate_container:
                    LockState.rateApp(MainActivity.this);
                    break;
                case R.id.setting_share_container:
                    LockState.shareApp(MainActivity.this);
                    break;
                case R.id.setting_feedback_container:
                    LockState.sendFeedback(MainActivity.this);
                    break;
                case R.id.setting_uninstall_container:
                	new UninstallConfirmDialog(MainActivity.this, 0).show();
                	break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by both toggles and also fired by setChecked in onCreate. Restoring a stored true
     * value therefore writes it back and sends the same update to the service once at startup.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.show_icon_sw:
                    DisplaySettingsDao.getInstance(MainActivity.this).setIconOnOff(isChecked);
                    // The new state travels in the boolean extra; these action and extra strings
                    // must match the ones FloatingService checks.
                    sendServiceBooleanExtra("com.lockscreen.service.action.updateicon", "com.lockscreen.service.extra.icon", isChecked);
                    break;
                case R.id.show_shake_sw:
                    DisplaySettingsDao.getInstance(MainActivity.this).setShakeOnOff(isChecked);
                    sendServiceBooleanExtra("com.lockscreen.service.action.updateshake", "com.lockscreen.service.extra.shake", isChecked);
                    break;
            }
        }
    };

    /**
     * The label follows every progress step, but the value is saved and the service told only when
     * the finger lifts. A drag from 2 to 9 writes once, with 9.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            DisplaySettingsDao.getInstance(MainActivity.this).setShakeSensitive(seekBar.getProgress());
            // Only the action is sent, with no value; the sensitivity has already been saved on
            // the line above before the service is started.
            sendServiceAction("com.lockscreen.service.action.updatesensitive");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            shakeValueText.setText(progressText(seekBar));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Sets up the ad SDK before showSplash is called below.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showSplash(this, null,
                new SplashConfig().setTheme(SplashConfig.Theme.DEEP_BLUE).setLogo(R.drawable.ic_startapp)
                        .setAppName(getString(R.string.app_name)));
        adManager = new AdManager(this);
        adManager.loadBannerAd();

        shakeSeekBar = findViewById(R.id.show_shake_sb);
        shakeSeekBar.setOnSeekBarChangeListener(seekListener);
        shakeValueText = findViewById(R.id.show_shake_option_tv_second);
        iconToggle = findViewById(R.id.show_icon_sw);
        shakeToggle = findViewById(R.id.show_shake_sw);
        // Listeners go on before the stored states are applied. A ToggleButton starts unchecked,
        // so a stored true fires checkedListener, while a stored false changes nothing and fires
        // no callback.
        iconToggle.setOnCheckedChangeListener(checkedListener);
        shakeToggle.setOnCheckedChangeListener(checkedListener);
        iconToggle.setChecked(DisplaySettingsDao.getInstance(MainActivity.this).isIconOnOff());
        boolean isShaking = DisplaySettingsDao.getInstance(MainActivity.this).isShakeOnOff();
        Log.d("TEST", "Shake = " + isShaking);
        shakeToggle.setChecked(isShaking);
        ImageView imageView = findViewById(R.id.show_icon_iv);
        // Multiplies the icon's colours by a mid grey, which dims them.
        imageView.setColorFilter(Color.parseColor("#7b7b7b"), PorterDuff.Mode.MULTIPLY);
        imageView = findViewById(R.id.add_widget_iv);
        imageView.setColorFilter(Color.parseColor("#7b7b7b"), PorterDuff.Mode.MULTIPLY);

        findViewById(R.id.show_icon_container).setOnClickListener(clickListener);
        findViewById(R.id.show_icon_option_container).setOnClickListener(clickListener);
        findViewById(R.id.show_shake_container).setOnClickListener(clickListener);
        findViewById(R.id.add_widget_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_rate_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_share_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_feedback_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_more_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_uninstall_container).setOnClickListener(clickListener);

        // setProgress fires onProgressChanged only when the value actually changes. The next line
        // sets the label anyway, so a stored 0 still shows "0".
        shakeSeekBar.setProgress(DisplaySettingsDao.getInstance(MainActivity.this).getShakeSensitive());
        shakeValueText.setText(progressText(shakeSeekBar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the bar's integer progress into plain decimal text, so 7 becomes "7", with no unit.
     */
    private String progressText(SeekBar seekBar) {
        return String.valueOf(seekBar.getProgress());
    }

    /**
     * Starts FloatingService, or delivers to the running instance, with just the action set.
     */
    private void sendServiceAction(String action) {
        Intent intent = new Intent(this, FloatingService.class);
        intent.setAction(action);
        startService(intent);
    }

    /**
     * Same as sendServiceAction, plus one boolean extra under the given key.
     */
    private void sendServiceBooleanExtra(String action, String extra, boolean value) {
        Intent intent = new Intent(this, FloatingService.class);
        intent.setAction(action);
        intent.putExtra(extra, value);
        startService(intent);
    }

    /**
     * Drops this app as an active device administrator before launching the system uninstall
     * screen for its own package. Android refuses to uninstall a package while it is an active
     * admin, so the removal must come first.
     */
    public void uninstallApp(){
    	ComponentName adminComponent = new ComponentName(this, LockDeviceAdminReceiver.class);
	    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
	    devicePolicyManager.removeActiveAdmin(adminComponent);
	    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
	    uninstallIntent.setData(Uri.parse("package:" + getPackageName()));
	    startActivity(uninstallIntent);
    }

    /**
     * Replaces the default finish with a dialog, so the activity stays open unless the dialog
     * itself acts.
     */
    @Override
    public void onBackPressed() {
    	new UninstallRateDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the interstitial on every resume so one can be ready for the next tap on the
        // icon options row.
        if (adManager != null)
            adManager.loadInterstitialAd();
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
}
