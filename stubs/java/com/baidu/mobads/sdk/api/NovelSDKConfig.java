// Stand-in for the Baidu novel (mobads) SDK (not available here): remembers whether the novel
// SDK was set up; nothing else happens.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public final class NovelSDKConfig {

    private static boolean initNovelSDK;

    private NovelSDKConfig() {
    }

    public static boolean isInitNovelSDK() {
        return initNovelSDK;
    }

    public static void attachBaseContext(Context context, String appsid, String appName) {
        // Only sets the flag; the real call sets up the novel SDK.
        initNovelSDK = true;
    }
}
