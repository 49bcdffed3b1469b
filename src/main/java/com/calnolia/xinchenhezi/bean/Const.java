package com.calnolia.xinchenhezi.bean;

import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.utils.URL;

/** Shared constants. */
public class Const {

    /** Log tag of the ad callbacks. */
    public static final String TAG = "xinchenhezi";

    /** Client code sent as the second argument ("c") of every ad placement request. */
    public static final String GuanggaoweiC = "android";

    /** LocalDataConfigImpl boolean key: the user passed VerifyDialog. */
    public static final String VERIFY = "verify";

    /** LocalDataConfigImpl boolean key that, like VERIFY, lets the daily tasks run without VerifyDialog. */
    public static final String FIRST = "first";

    /** Path of the video list that VideoPlayActivity2 loads. */
    public static final String list = "video/list";

    /** Full address of a path on the app server (the base URL RetrofitManager uses). */
    public static String getHttpUrl(String path) {
        return RetrofitManager.resolveBaseUrl(URL.BASE_URL) + path;
    }
}
