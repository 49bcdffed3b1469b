// Stand-in for the ByteDance AppLog analytics SDK (not available here): reports its version only;
// nothing is logged or sent.
package com.bytedance.applog;

public final class AppLog {

    private AppLog() {
    }

    /**
     * Fixed here; the real SDK returns its own version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }
}
