/*
 * Writes debug messages to logcat under a single shared tag, each prefixed with an arrow marker,
 * but only while the isDebug flag is true.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import android.util.Log;

public class LogUtils {

    private static boolean isDebug= true;
    private static String debugName = "";

    public static void logDebug(String msg) {
        if (isDebug) {
            Log.d(debugName, "=====> " + msg);
        }
    }

    public static void logDebug(String params, String msg) {
        if (isDebug) {
            Log.d(debugName, "=====> " + params + ":  " + msg);
        }
    }


}
