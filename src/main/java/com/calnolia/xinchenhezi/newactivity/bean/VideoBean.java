package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One entry of the video list (Const.list, "video/list") shown by VideoPlayActivity2, parsed by Gson.
 */
public class VideoBean {

    /**
     * Display title of the entry.
     */
    public String title;
    /** The video's stream address, played by the feed page. */
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
