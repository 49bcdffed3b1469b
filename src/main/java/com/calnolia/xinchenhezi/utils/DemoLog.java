package com.calnolia.xinchenhezi.utils;

import android.util.Log;

/** Debug log of the drama screens and their SDK listeners. */
public class DemoLog {

    public static void d(String tag, String msg) {
        // Every drama listener logs through here, so changing this changes all their output.
        Log.d(tag, msg);
    }
}
