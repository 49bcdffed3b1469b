package com.calnolia.xinchenhezi.newactivity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnolia.xinchenhezi.util.NetUtils;

import org.greenrobot.eventbus.EventBus;

/** On each connectivity change, posts "无网络" or "有网络" on EventBus (MainActivity shows or hides its no-network panel). */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any state other than NETWORK_NONE counts as connected. Subscribers match on these exact
        // strings, and every String subscriber on the default bus receives them.
        if (NetUtils.getNetWorkState(context) == NetUtils.NETWORK_NONE) {
            EventBus.getDefault().post("无网络");
        } else {
            EventBus.getDefault().post("有网络");
        }
    }
}
