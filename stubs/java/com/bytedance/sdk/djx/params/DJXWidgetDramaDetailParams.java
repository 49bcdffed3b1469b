// Stand-in for the short-drama content SDK (not available here): what to play in a drama detail
// widget (drama id, starting episode, start position, config). fromGid and from are recorded only.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaDetailParams {

    /** Where the detail page was opened from. */
    public enum DJXDramaEnterFrom {
        DEFAULT,
        SKIT_MIXED
    }

    private final long dramaId;
    private final int index;
    private final DJXDramaDetailConfig config;
    private int currentDuration;
    private String fromGid;
    private DJXDramaEnterFrom from = DJXDramaEnterFrom.DEFAULT;

    private DJXWidgetDramaDetailParams(long dramaId, int index, DJXDramaDetailConfig config) {
        this.dramaId = dramaId;
        this.index = index;
        this.config = config;
    }

    /** index: the episode to start with (1-based). */
    public static DJXWidgetDramaDetailParams obtain(long dramaId, int index, DJXDramaDetailConfig config) {
        return new DJXWidgetDramaDetailParams(dramaId, index, config);
    }

    /** Start position of the first episode, in milliseconds. */
    public DJXWidgetDramaDetailParams currentDuration(int durationMs) {
        this.currentDuration = durationMs;
        return this;
    }

    public DJXWidgetDramaDetailParams fromGid(String gid) {
        this.fromGid = gid;
        return this;
    }

    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom from) {
        this.from = from;
        return this;
    }

    public long getDramaId() {
        return dramaId;
    }

    public int getIndex() {
        return index;
    }

    public DJXDramaDetailConfig getConfig() {
        return config;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public String getFromGid() {
        return fromGid;
    }

    public DJXDramaEnterFrom getFrom() {
        return from;
    }
}
