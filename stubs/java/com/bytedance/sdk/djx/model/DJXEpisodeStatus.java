// Stand-in for the short-drama content SDK (not available here): lock state of one episode, as
// answered by IDJXService.getEpisodesStatus.
package com.bytedance.sdk.djx.model;

public class DJXEpisodeStatus {

    public final int index;
    public final boolean locked;

    public DJXEpisodeStatus(int index, boolean locked) {
        this.index = index;
        this.locked = locked;
    }
}
