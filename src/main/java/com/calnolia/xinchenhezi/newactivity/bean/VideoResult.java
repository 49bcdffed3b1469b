package com.calnolia.xinchenhezi.newactivity.bean;

import java.util.List;

/**
 * Response of the video list (Const.list, "video/list"), parsed by Gson; code 1 means success.
 */
public class VideoResult {

    /**
     * 1 is success; any other value is a failure.
     */
    public int code;
    /**
     * Null when the response has no "data" key, so check code before reading it.
     */
    public List<VideoBean> data;

    public int getCode() {
        return code;
    }

    public List<VideoBean> getData() {
        return data;
    }
}
