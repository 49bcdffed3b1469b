package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One short-drama category of ApiService.getcategory (URL.GET_CATEGORY). id is passed as the
 * category_id of ApiService.getshortplaylist; a category whose tag_name is "热播" is loaded from
 * ApiService.getHotlist instead.
 */
public class CateGoryBean {

    /**
     * id stays text. Both field names must match the getcategory reply's keys for Gson to fill
     * them.
     */
    public String id;
    public String tag_name;

    public CateGoryBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
