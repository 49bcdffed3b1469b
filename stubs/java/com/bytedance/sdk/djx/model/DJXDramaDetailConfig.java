// Stand-in for the short-drama content SDK (not available here): settings of a drama player
// widget. The stand-in widget uses the unlock mode, the free episode count, the unlock listener and
// the drama listener; the other settings are only recorded.
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.IDJXReportDelegate;
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig {

    private final DJXDramaUnlockAdMode adMode;
    private final int freeSet;
    private final IDJXDramaUnlockListener unlockListener;
    private IDJXDramaListener listener;
    private IDJXAdListener adListener;
    private boolean infiniteScrollEnabled;
    private boolean hideLikeButton;
    private boolean hideFavorButton;
    private boolean hideRewardDialog;
    private boolean hideBottomInfo;
    private boolean hideTopInfo;
    private boolean hideMore;
    private boolean hideCellularToast;
    private boolean hideBack;
    private View.OnClickListener backListener;
    private int scriptTipsTopMargin = -1;
    private int icpTipsBottomMargin = -1;
    private int topOffset = -1;
    private int bottomOffset = -1;
    private IDJXReportDelegate customReport;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        this.adMode = adMode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    /** freeSet: episodes 1..freeSet play without unlocking. */
    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXDramaDetailConfig adListener(IDJXAdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        this.infiniteScrollEnabled = enabled;
        return this;
    }

    public DJXDramaDetailConfig hideLikeButton(boolean hide) {
        this.hideLikeButton = hide;
        return this;
    }

    public DJXDramaDetailConfig hideFavorButton(boolean hide) {
        this.hideFavorButton = hide;
        return this;
    }

    public DJXDramaDetailConfig hideRewardDialog(boolean hide) {
        this.hideRewardDialog = hide;
        return this;
    }

    public DJXDramaDetailConfig hideBottomInfo(boolean hide) {
        this.hideBottomInfo = hide;
        return this;
    }

    public DJXDramaDetailConfig hideTopInfo(boolean hide) {
        this.hideTopInfo = hide;
        return this;
    }

    public DJXDramaDetailConfig hideMore(boolean hide) {
        this.hideMore = hide;
        return this;
    }

    public DJXDramaDetailConfig hideCellularToast(boolean hide) {
        this.hideCellularToast = hide;
        return this;
    }

    public DJXDramaDetailConfig hideBack(boolean hide, View.OnClickListener backListener) {
        this.hideBack = hide;
        this.backListener = backListener;
        return this;
    }

    public DJXDramaDetailConfig setScriptTipsTopMargin(int margin) {
        this.scriptTipsTopMargin = margin;
        return this;
    }

    public DJXDramaDetailConfig setIcpTipsBottomMargin(int margin) {
        this.icpTipsBottomMargin = margin;
        return this;
    }

    public DJXDramaDetailConfig setTopOffset(int offset) {
        this.topOffset = offset;
        return this;
    }

    public DJXDramaDetailConfig setBottomOffset(int offset) {
        this.bottomOffset = offset;
        return this;
    }

    public DJXDramaDetailConfig setCustomReport(IDJXReportDelegate delegate) {
        this.customReport = delegate;
        return this;
    }

    public DJXDramaUnlockAdMode getAdMode() {
        return adMode;
    }

    public int getFreeSet() {
        return freeSet;
    }

    public IDJXDramaUnlockListener getUnlockListener() {
        return unlockListener;
    }

    public IDJXDramaListener getListener() {
        return listener;
    }
}
