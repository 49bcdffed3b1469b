// Stand-in for the Sigmob common library shipped with the WindMill ad SDK (not available here):
// dp/px arithmetic from the context's DisplayMetrics.
package com.czhj.sdk.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class Dips {

    private Dips() {
    }

    /** The screen width in dp, rounded to the nearest whole dp. */
    public static int screenWidthAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density + 0.5f);
    }
}
