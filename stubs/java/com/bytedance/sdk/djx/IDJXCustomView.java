// Stand-in for the short-drama content SDK (not available here): an app-made view the player can
// insert between videos. The app implements it; the stand-in player does not insert such views.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {

    /** Handed to the custom view so it can notify the player; the app only stores it. */
    interface IDJXNotifyListener {
    }

    void notifyListener(IDJXNotifyListener listener);

    void createHolder(int position, int count);

    View bindHolder(int position, int count);

    void selectHolder(int position, int count);

    void onDestroy();
}
