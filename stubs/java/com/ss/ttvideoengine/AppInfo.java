// Stand-in for the TTVideoEngine player SDK (not available here): holds the app context, which the
// app itself sets and reads.
package com.ss.ttvideoengine;

import android.content.Context;

public class AppInfo {

    public static Context mContext;
}
