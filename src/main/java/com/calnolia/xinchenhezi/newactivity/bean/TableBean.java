package com.calnolia.xinchenhezi.newactivity.bean;

import androidx.annotation.Nullable;

/**
 * One bottom tab of MainActivity: its label, and for an H5 tab the fragment class name
 * ("WebFragment") and the page to open. class_name is nullable (unset for the plain tabs), so Kotlin's
 * null-safe equals is used on it.
 */
public class TableBean {

    /**
     * Label of the tab.
     */
    public String name;
    /**
     * Null on the plain tabs, so compare it null-safely rather than calling equals on it.
     */
    @Nullable
    public String class_name;
    /**
     * Page opened by an H5 tab.
     */
    public String h5_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
