/*
 * Holds the server base URLs and the relative endpoint paths that Retrofit resolves against them.
 */
package com.calnolia.xinchenhezi.utils;

public class URL {

    /**
     * All three base URLs hold the same value and end in "/api/", so paths without a leading slash
     * resolve beneath that segment.
     */
    public static final String BASE_URL = "https://app-backend.example/api/";
    public static final String BASE_URL2 = "https://app-backend.example/api/";
    public static final String BASE_URL3 = "https://app-backend.example/api/";
    /**
     * Base for DKSEARCH; because that path starts with a slash, Retrofit resolves it from the host
     * root.
     */
    public static final String DKBASE_URL = "https://ecom.pangolin-sdk-toutiao.com";
    /**
     * Base for GWIP, which resolves to the "ip" path on this host.
     */
    public static final String BASE_URLIP = "https://httpbin.org/";

    /**
     * Relative paths with no leading slash, so Retrofit appends them after the base URL's "/api/"
     * segment.
     */
    public static final String DELHISTORY = "shortplay/delHistory";
    public static final String SHORTPLAYUNLOCK = "user/shortplayUnlock";
    public static final String BINDUSER = "user/binduser";
    public static final String BINDALI = "user/profile";
    public static final String GET_GOLD_LOG = "money/log";
    public static final String GET_SUBGOLD = "money/getSubGold";
    public static final String LOGIN = "user/mobilelogin";//手机号登录
    public static final String LOGINACCOUNT = "user/login";//账号登录
    public static final String GET_WXLOGIN = "user/wxlogin";
    public static final String SENDMESSAGE = "sms/send";//发送短信
    public static final String SENDTIME = "jiekou/ptm";
    public static final String GET_BIZHI = "bizhi/index";
    public static final String GET_CATEGORY = "shortplay/category";
    public static final String GET_SHORTPLAYLIST = "shortplay/list";
    public static final String GET_HISTORY = "shortplay/history";
    public static final String GET_TABLE = "table/gettable";
    public static final String GET_SEARCH = "shortplay/search";
    public static final String GET_HOTLIST = "shortplay/hot_list";
    public static final String GET_DETAIL = "shortplay/info";
    public static final String RECORDERROR = "guanggaowei/recordError";
    public static final String GET_GUANGGAOWEI = "guanggaowei/info";
    public static final String GET_WITHDRAW_CONFIG = "money/withdraw_config";
    public static final String GET_WITHDRAW_LOG = "money/withdraw_log";
    public static final String GET_USER = "user/index";
    public static final String GET_COLLECTIONLIST = "bizhi/collection_list";
    public static final String GET_PROMO = "user/getpromo";
    public static final String GET_SYS_CONFIG = "index/sys_config";
    public static final String COLLECTION = "bizhi/collection";
    public static final String CANCEL = "bizhi/cancel";
    public static final String WITHDRAWAL = "money/withdraw";
    public static final String REGISTER = "user/register";
    public static final String SIGN = "sign/sign";

    /**
     * Path for the patch-sign request, the 补签 action noted beside it.
     */
    public static final String PATCH_SIGN = "sign/patch_sign";//补签
    /**
     * Path named ECPM, the endpoint for eCPM reports.
     */
    public static final String ECPM = "jiekou/mingming";
    public static final String GET_SIGNCONFIG = "sign/sign_config";
    public static final String GET_AD = "guanggaowei/getAd";//获取广告

    public static final String GET_ACTIVITY = "guanggaowei/getActivity";

    public static final String GWIP = "ip";

    /**
     * The leading slash makes Retrofit replace the base URL's path rather than append to it.
     */
    public static final String DKSEARCH = "/product/search";

}
