// Stand-in for the short-drama content SDK (not available here): feed (draw) widget callbacks.
// The app's listeners extend it; the stand-in feed calls nothing on it.
package com.bytedance.sdk.djx.interfaces.listener;

public abstract class IDJXDrawListener {

    public IDJXDrawListener() {
    }
}
