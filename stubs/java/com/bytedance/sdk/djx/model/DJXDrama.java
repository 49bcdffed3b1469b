// Stand-in for the short-drama content SDK (not available here): one drama. The catalogue
// /djx/dramas.json is read into these fields with Gson; index is the episode to play (1-based).
package com.bytedance.sdk.djx.model;

public class DJXDrama {

    public long id;
    public String title;
    /** Number of episodes. */
    public int total;
    /** Current / starting episode, 1-based. */
    public int index = 1;
    public String coverImage;
    public String desc;
    /** Category name. */
    public String type;
    /** 0 = finished, 1 = still being released. */
    public int status;

    public DJXDrama() {
    }

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title=" + title + ", index=" + index + "/" + total + "}";
    }
}
