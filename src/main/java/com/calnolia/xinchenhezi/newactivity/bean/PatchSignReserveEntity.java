package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.patchSign (URL.PATCH_SIGN): the missed day to sign in again.
 */
public class PatchSignReserveEntity {

    /**
     * The missed day goes as text. No parsing or checking happens here.
     */
    public String date;

    public PatchSignReserveEntity() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
