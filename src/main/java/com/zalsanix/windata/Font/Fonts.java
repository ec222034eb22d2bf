/*
 * Loads the Dana light or bold font from the app's assets. Each call creates a new Typeface, so
 * SP_Adapter loads one once per adapter.
 */
package com.zalsanix.windata.Font;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    public static Typeface Dana_light(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Dana-Light.ttf");
    }

    public static Typeface Dana_bold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Dana-Bold.ttf");
    }
}
