/*
 * Loads the emoji typeface bundled in the app's assets as seguiemj.ttf.
 */
package com.alvodor.utils;

import android.app.Activity;
import android.graphics.Typeface;

public class FontUtils {
    public static Typeface loadEmojiTypeface(Activity _mContext) {
        return Typeface.createFromAsset(_mContext.getAssets(), "seguiemj.ttf");
    }
}
