/*
 * Sets up the process: swaps three system typefaces for bundled fonts, stores a default theme when
 * none is set, then starts FloatingService; getThemeIds maps a stored theme index to a drawable
 * id.
 */
package com.zendevel.lock;

import android.app.Application;
import android.content.Intent;

import com.zendevel.lock.activities.FloatingService;
import com.zendevel.lock.database.DisplaySettingsDao;
import com.zendevel.lockscreen.R;

import java.util.ArrayList;

public class LockApplication extends Application {
    @Override
    public void onCreate() {
        // Set an override font.
        FontLoader.overrideFont(this, "SANS_SERIF", "fonts/Roboto-Medium.ttf");
        FontLoader.overrideFont(this, "SERIF", "fonts/RobotoCondensed-Regular.ttf");
        FontLoader.overrideFont(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");

        // The theme is set up before the service starts because FloatingService uses getTheme() as
        // a list index, and -1 would be out of range.
        if (DisplaySettingsDao.getInstance(this).getTheme() == -1) {
            DisplaySettingsDao.getInstance(this).initDisplayTheme();
        }

        startService(new Intent(this, FloatingService.class));
        super.onCreate();
    }

    public ArrayList<Integer> getThemeIds() {
        ArrayList<Integer> themeIds = new ArrayList<>();
        themeIds.add(R.drawable.theme1);
        themeIds.add(R.drawable.theme2);
        themeIds.add(R.drawable.theme3);
        themeIds.add(R.drawable.theme4);

        // Indexes 0 to 3 are theme1 to theme4; i = 17 gives "ic_touch_17" at index 4, on up to
        // "ic_touch_40" at index 27, 28 entries in all.
        for (int i = 17; i <= 40; i++) {
            String name = "ic_touch_" + String.format("%02d", i);
            int id = getDrawableId(name);
            themeIds.add(id);
        }
        return themeIds;
    }

    public int getDrawableId(String iconName) {
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(iconName, "drawable", getPackageName());
    }

}
