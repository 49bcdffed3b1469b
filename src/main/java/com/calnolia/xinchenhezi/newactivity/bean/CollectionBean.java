package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.collection and ApiService.cancel (URL.COLLECTION / URL.CANCEL): the wallpaper to
 * add to or remove from the user's collection.
 */
public class CollectionBean {

    /**
     * Sent as a JSON number. The same body serves both collect and cancel.
     */
    public int bizhi_id;

    public CollectionBean() {
    }

    public int getBizhi_id() {
        return bizhi_id;
    }

    public void setBizhi_id(int bizhi_id) {
        this.bizhi_id = bizhi_id;
    }
}
