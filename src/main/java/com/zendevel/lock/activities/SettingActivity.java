/*
 * Lets the user set the floating icon's size and transparency, choose whether it may go past the
 * screen margin, and open the mode and theme screens. The seek bars preview live: each progress
 * change updates a percentage label and sends the converted value to FloatingService as an int
 * extra. The value is written to DisplaySettingsDao only when the finger lifts. onCreate converts
 * the stored values to bar positions through DimensionUtils and sets them after the listeners are
 * attached, so restoring them also runs the preview path. The margin setting is always saved, but
 * it reaches the service only while the icon is on.
 */
package com.zendevel.lock.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lock.transition.TransitionUtils;
import com.zendevel.lock.utils.AdManager;
import com.zendevel.lock.utils.DimensionUtils;
import com.zendevel.lockscreen.R;

public class SettingActivity extends Activity {
    private SeekBar sizeSeekBar, alphaSeekBar;
    private ToggleButton overmarginToggle;
    private TextView sizeText, alphaText;
    
    /**
     * Rows with a sub-screen start that activity and play the enter animation. The margin row just
     * flips its toggle, so the change goes through the toggle's listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.setting_mode_container:
                    startActivity(new Intent(SettingActivity.this, SettingModeActivity.class));
                    TransitionUtils.applyEnterTransition(SettingActivity.this);
                    break;
                case R.id.setting_theme_container:
                    startActivity(new Intent(SettingActivity.this, ThemeActivity.class));
                    TransitionUtils.applyEnterTransition(SettingActivity.this);
                    break;
                case R.id.setting_overmargin_container:
                    overmarginToggle.setChecked(!overmarginToggle.isChecked());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by both bars, which are told apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()){
                case R.id.setting_size_sb:
                    // Stores the converted value, not the raw bar position, so a later getSize
                    // result must go back through valueToIndex to place the bar.
                    DisplaySettingsDao.getInstance(SettingActivity.this).setSize(DimensionUtils.indexToValue(seekBar.getProgress()));
                    break;
                case R.id.setting_alpha_sb:
                    DisplaySettingsDao.getInstance(SettingActivity.this).setAlpha(DimensionUtils.levelToValue(seekBar.getProgress()));
                    break;
                default:
                    break;
            }
            
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        // Runs on every change, including setProgress in onCreate and each step of a drag. A drag
        // therefore sends many service intents, but none of them saves anything.
        @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()){
                case R.id.setting_size_sb:
                    sizeText.setText(DimensionUtils.indexToValue(progress) + "%");
                    // The service receives the same converted value that the label shows.
                    sendServiceIntExtra("com.lockscreen.service.action.updatesize",
                            "com.lockscreen.service.extra.size", DimensionUtils.indexToValue(progress));
                    break;
                case R.id.setting_alpha_sb:
                    alphaText.setText(DimensionUtils.levelToValue(progress) + "%");
                    sendServiceIntExtra("com.lockscreen.service.action.updatealpha",
                            "com.lockscreen.service.extra.alpha", DimensionUtils.levelToValue(progress));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AdManager adManager = new AdManager(this);
        adManager.loadBannerAd();

        sizeSeekBar = findViewById(R.id.setting_size_sb);
        alphaSeekBar = findViewById(R.id.setting_alpha_sb);
        sizeSeekBar.setOnSeekBarChangeListener(seekListener);
        alphaSeekBar.setOnSeekBarChangeListener(seekListener);
        sizeText = findViewById(R.id.setting_size_tv_second);
        alphaText = findViewById(R.id.setting_alpha_tv_second);
        // The stored values are the converted percentages; valueToIndex and valueToLevel map them
        // back to bar positions.
        int size = DisplaySettingsDao.getInstance(SettingActivity.this).getSize();
        int alpha = DisplaySettingsDao.getInstance(SettingActivity.this).getAlpha();
        sizeSeekBar.setProgress(DimensionUtils.valueToIndex(size));
        alphaSeekBar.setProgress(DimensionUtils.valueToLevel(alpha));
        // The labels are set from the stored values directly, because setProgress fires
        // onProgressChanged only when the position actually changes.
        sizeText.setText(size + "%");
        alphaText.setText(alpha + "%");
        
        overmarginToggle = findViewById(R.id.setting_overmargin_sw);
        overmarginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While the icon is off, the service is not started for this change, but the new
                // value is still saved below.
                if (DisplaySettingsDao.getInstance(SettingActivity.this).isIconOnOff()){
                    Intent intent = new Intent(SettingActivity.this, FloatingService.class);
                    intent.setAction("com.lockscreen.service.action.overmargin");
                    intent.putExtra("com.lockscreen.service.extra.overmargin", isChecked);
                    startService(intent);
                }
                
                DisplaySettingsDao.getInstance(SettingActivity.this).setMarginOnOff(isChecked);
            }
        });
        // Runs after the listener is attached, so a stored true fires it once. That saves the same
        // value again and, if the icon is on, notifies the service.
        overmarginToggle.setChecked(DisplaySettingsDao.getInstance(SettingActivity.this).isMarginOnOff());
        
        ImageView imageView = findViewById(R.id.setting_mode_iv);
        imageView.setColorFilter(Color.parseColor("#7b7b7b"), PorterDuff.Mode.MULTIPLY);
        imageView = findViewById(R.id.setting_theme_iv);
        imageView.setColorFilter(Color.parseColor("#7b7b7b"), PorterDuff.Mode.MULTIPLY);
        
        findViewById(R.id.setting_mode_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_overmargin_container).setOnClickListener(clickListener);
        findViewById(R.id.setting_theme_container).setOnClickListener(clickListener);
        
    }

    /**
     * Plays the exit animation after the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        TransitionUtils.applyExitTransition(SettingActivity.this);
    }
    
    /**
     * Starts FloatingService with the given action and one int extra.
     */
    private void sendServiceIntExtra(String action, String extra, int value) {
        Intent intent = new Intent(this, FloatingService.class);
        intent.setAction(action);
        intent.putExtra(extra, value);
        startService(intent);
    }
    
}
