// Stand-in for the short-drama content SDK (not available here): ad callbacks of the player. The
// stand-in shows no ads, so nothing is ever called; the app's listeners extend it.
package com.bytedance.sdk.djx.interfaces.listener;

public abstract class IDJXAdListener {

    public IDJXAdListener() {
    }
}
