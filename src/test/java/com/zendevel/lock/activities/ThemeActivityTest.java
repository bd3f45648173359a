/*
 * Checks the theme grid. Tapping a cell stores its index, finishes the screen, and redraws both
 * the floating button and an already existing home-screen widget with the chosen image.
 * ThemeAdapter shows the first theme for an entry whose image id is 0. imageOf turns a view's
 * drawable back into the resource id it was loaded from, so images are compared by id.
 */
package com.zendevel.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.zendevel.lock.AppTestCase;
import com.zendevel.lock.adapters.ThemeAdapter;
import com.zendevel.lock.widget.LockWidgetProvider;
import com.zendevel.lockscreen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeActivityTest extends AppTestCase {

    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedThemeIsSavedAndDressesButtonAndWidgets() {
        dao.setIconOnOff(true);
        deliverServiceIntents();
        // The widget exists before the theme is chosen, so the later check shows an existing
        // widget being updated.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LockWidgetProvider.class, R.layout.floating_widget);

        ThemeActivity themes = Robolectric.setupActivity(ThemeActivity.class);
        GridView grid = (GridView) themes.findViewById(R.id.activity_theme_gv_icon);
        // The grid offers 28 themes, and cell 5 is the one tapped.
        assertEquals(28, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(5);
        assertEquals(5, dao.getTheme());
        assertTrue(themes.isFinishing());
        deliverServiceIntents();

        // Theme 5 gives the ic_touch_18 image for both the button background and the widget.
        assertEquals(R.drawable.ic_touch_18, imageOf((ImageView) floatingView().findViewById(R.id.chatheadview_bg)));
        ImageView widgetImage = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widget_image);
        assertEquals(R.drawable.ic_touch_18, imageOf(widgetImage));
    }

    @Test
    public void missingThemeImageFallsBackToTheFirstTheme() {
        // Position 1 holds resource id 0, which the adapter replaces with theme1.
        ThemeAdapter adapter = new ThemeAdapter(app, 0, new ArrayList<>(Arrays.asList(R.drawable.theme3, 0)));
        FrameLayout parent = new FrameLayout(app);
        ImageView shown = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.theme_item_layout_img);
        assertEquals(R.drawable.theme3, imageOf(shown));
        shown = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.theme_item_layout_img);
        assertEquals(R.drawable.theme1, imageOf(shown));
    }
}
