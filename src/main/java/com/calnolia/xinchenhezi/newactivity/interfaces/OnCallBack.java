package com.calnolia.xinchenhezi.newactivity.interfaces;

/** Result of an OkHttpUtils request, delivered on the main thread. */
public interface OnCallBack {
    /** The response body of a successful (2xx) request. */
    void callSuccessBack(String result);

    /** Why the request failed (network error or HTTP status). */
    void callErrorBack(String errorInfo);
}
