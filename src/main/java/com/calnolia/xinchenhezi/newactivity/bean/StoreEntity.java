/*
 * Stores the app id, payload text, request id and timestamp as plain values; it computes no
 * signature itself.
 */
package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * The request fields that Sign.getSign signs: app_id, data, req_id and timestamp.
 */
public class StoreEntity {

    public String app_id;
    public String data;
    /**
     * No uniqueness is checked here.
     */
    public String req_id;
    /**
     * A primitive long, so it reads 0 when never set, while the three String fields read null.
     */
    public long timestamp;

    public StoreEntity() {
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getReq_id() {
        return req_id;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
