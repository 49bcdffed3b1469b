// Stand-in for the Baidu novel (mobads) SDK (not available here): the novel reader is a plain
// text view saying it is a stand-in; it has no books and no ads, so the listener is never called.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CPUNovelAd {

    public interface CpuNovelListener {

        void onAdImpression();

        void onAdClick();

        void onReadTime(long time);
    }

    private TextView novelView;

    /**
     * appsid and param are ignored here, unlike the real SDK.
     */
    public CPUNovelAd(Context context, String appsid, CPUWebAdRequestParam param, CpuNovelListener listener) {
        novelView = new TextView(context);
        novelView.setText("Novel reader stand-in (the Baidu novel SDK is not available here)");
        novelView.setGravity(Gravity.CENTER);
    }

    public View getNovelView() {
        return novelView;
    }

    /** Spelt as the app calls it. */
    public void destory() {
        novelView = null;
    }
}
