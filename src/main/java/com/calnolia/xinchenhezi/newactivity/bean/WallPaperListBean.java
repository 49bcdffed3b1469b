package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One wallpaper of ApiService.getBizhi (URL.GET_BIZHI) or ApiService.getcollection_list
 * (URL.GET_COLLECTIONLIST).
 *
 * <p>Kotlin callers read {@code .is_collection} (the field) and call {@code is_collection()} and
 * {@code set_collection(int)}; they read {@code .isgg} (the field). isgg is never sent by the server:
 * the wallpaper grid sets it on placeholder items that show a feed ad.
 */
public class WallPaperListBean {

    /** Wallpaper id (items of getBizhi; it is the bizhi_id sent to collection/cancel). */
    public int id;
    /** Wallpaper id (items of getcollection_list; there id is the collection row). */
    public int bizhi_id;
    /** URL of the image. */
    public String img_url;
    /** 0 = not in the user's collection, 1 = collected. */
    public int is_collection;
    /** true for a feed-ad placeholder cell (set by the app, not by the server). */
    public boolean isgg;

    /**
     * Gson builds items through this constructor. Because the server never sends isgg, it stays
     * false on every parsed item until the grid sets it.
     */
    public WallPaperListBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBizhi_id() {
        return bizhi_id;
    }

    public void setBizhi_id(int bizhi_id) {
        this.bizhi_id = bizhi_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Named after the field, not in getter style; Kotlin callers call is_collection() by this
     * name.
     */
    public int is_collection() {
        return is_collection;
    }

    /**
     * Takes 0 or 1, as for the field; the value is not checked here.
     */
    public void set_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    /**
     * A different accessor style from is_collection(); Kotlin callers read the public field
     * instead.
     */
    public boolean getIsgg() {
        return isgg;
    }

    public void setIsgg(boolean isgg) {
        this.isgg = isgg;
    }
}
