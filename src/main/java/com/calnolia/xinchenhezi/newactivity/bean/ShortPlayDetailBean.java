package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * data of the ApiService.getDetailData reply. No caller reads any member (DramaDetailActivity only
 * checks code); the server may send any object or null.
 */
public class ShortPlayDetailBean {

    /**
     * There are no fields, so Gson skips every key of the reply.
     */
    public ShortPlayDetailBean() {
    }
}
