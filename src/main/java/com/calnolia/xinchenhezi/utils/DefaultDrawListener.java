package com.calnolia.xinchenhezi.utils;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;

/**
 * Feed (draw) listener given to the drama SDK. The SDK's feed callbacks (none in the stand-in) go
 * to the screen's own listener when one is given.
 */
public class DefaultDrawListener extends IDJXDrawListener {

    /**
     * Null when the screen has no feed listener of its own. getListener then returns null.
     */
    private final IDJXDrawListener listener;

    public DefaultDrawListener(IDJXDrawListener listener) {
        this.listener = listener;
    }

    public IDJXDrawListener getListener() {
        return listener;
    }
}
