package com.calnolia.xinchenhezi.util;

import android.content.Context;

/** Unit conversion. */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28 px.
        return (int) (dp * density + 0.5f);
    }
}
