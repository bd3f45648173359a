/*
 * Lets the user pick the floating icon's display mode from a fixed list and links to the system
 * accessibility settings. The tapped row position becomes the stored mode, FloatingService is told
 * to update, and the screen closes. The accessibility toggle mirrors whether the app's
 * ListenTopService is enabled. Flipping it opens the system settings instead of changing anything
 * itself, and onResume re-syncs it on return. The accessibility card and notice are hidden when
 * LockState.shouldHideAccessibility returns true.
 */
package com.zendevel.lock.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zendevel.lock.adapters.ModeAdapter;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lock.transition.TransitionUtils;
import com.zendevel.lock.utils.AdManager;
import com.zendevel.lock.utils.LockState;
import com.zendevel.lockscreen.R;

public class SettingModeActivity extends Activity {

    /**
     * The row order defines the stored mode numbers, which are 0, 1 and 2 in this order.
     */
    private String[] modeOptions = {"Visible on desktop", "Visible all time", "Invisible on desktop"};
    private ListView modeList;
    private ModeAdapter modeAdapter;
    private ToggleButton accessibilityToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mode);
        AdManager adManager = new AdManager(this);
        adManager.loadBannerAd();

        int mode = DisplaySettingsDao.getInstance(SettingModeActivity.this).getMode();
        modeList = findViewById(R.id.setting_mode_list);
        modeAdapter = new ModeAdapter(this, 0, modeOptions, mode);

        Resources r = getResources();
        // Adds one dp for each gap between rows, converted to pixels; with three options that is 2
        // dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, modeOptions.length - 1, r.getDisplayMetrics());

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) modeList.getLayoutParams();
        // Sizes the list to fit all rows without scrolling: three times row_height plus the 2 dp
        // from above.
        layoutParams.height = padding + (int) (modeOptions.length * getResources().getDimension(R.dimen.row_height));
        modeList.setAdapter(modeAdapter);

        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a new adapter with the tapped position as the selection, so the mark
                // moves before the screen closes.
                modeAdapter = new ModeAdapter(SettingModeActivity.this, 0, modeOptions, position);
                modeList.setAdapter(modeAdapter);
                // finish only schedules the close; the rest of this handler still runs, saving the
                // mode and notifying the service.
                finish();
                TransitionUtils.applyDelayedExitTransition(SettingModeActivity.this);
                DisplaySettingsDao.getInstance(SettingModeActivity.this).setMode(position);
                Intent intent = new Intent(SettingModeActivity.this, FloatingService.class);
                intent.setAction("com.lockscreen.service.action.updatemode");
                startService(intent);
            }
        });

        findViewById(R.id.accessibility_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityToggle.setChecked(!accessibilityToggle.isChecked());
            }
        });
        accessibilityToggle = findViewById(R.id.accessibility_sw);
        accessibilityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opens the settings only when the toggle disagrees with the real state. When
                // onResume sets the toggle to the real state this test is false, so re-syncing
                // never reopens the settings.
                if ((isChecked && !isAccessibilityServiceEnabled()) || (!isChecked && isAccessibilityServiceEnabled())) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // The system accessibility settings screen is started with
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        if (LockState.shouldHideAccessibility()) {
            findViewById(R.id.accessibility_card_container).setVisibility(View.GONE);
            findViewById(R.id.accessibility_tv_notice).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Brings the toggle back in line with whatever the user changed in the system settings.
        accessibilityToggle.setChecked(isAccessibilityServiceEnabled());
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitionUtils.applyExitTransition(SettingModeActivity.this);
    }

    /**
     * Returns true only when accessibility is switched on and the enabled-services list contains
     * this app's ListenTopService entry, compared ignoring case.
     */
    public boolean isAccessibilityServiceEnabled() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting leaves accessibilityEnabled at 0, which makes the method return
            // false.
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // The list is colon-separated. For example,
                // "a/b.X:com.zendevel.lockscreen/com.zendevel.lock.activities.ListenTopService"
                // splits into two entries, and the second one matches.
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase("com.zendevel.lockscreen/com.zendevel.lock.activities.ListenTopService")) {

                        return true;
                    }
                }
            }
        }
        return false;
    }
}
