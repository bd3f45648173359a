/*
 * Replaces one of Typeface's built-in static typefaces with a font loaded from the app's assets,
 * using reflection; any failure is logged and the default typeface stays in place.
 */
package com.zendevel.lock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontLoader {

    public static void overrideFont(final Context context, final String defaultFontNameToOverride, final String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            // The name must match a static field that Typeface declares, such as SANS_SERIF;
            // otherwise getDeclaredField throws and the catch below logs it.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The field is static, so the target object is null.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TEST", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
