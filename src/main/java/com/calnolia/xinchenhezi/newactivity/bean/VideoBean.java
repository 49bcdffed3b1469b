package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One entry of the video list (Const.list, "video/list") shown by VideoPlayActivity2, parsed by Gson.
 */
public class VideoBean {

    public String title;

    public String getTitle() {
        return title;
    }
}
