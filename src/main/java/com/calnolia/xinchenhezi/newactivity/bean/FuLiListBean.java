package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One daily reward task of ApiService.getActivity (URL.GET_ACTIVITY). NewFuliFragment also builds one
 * locally (the sign-in row), so it has a public no-arg constructor.
 */
public class FuLiListBean {

    /** Ad record id; passed to ApiService.getAd and used as the reward ad id. */
    public int ad_id;
    /** Title of the task row. */
    public String ad_name;
    /** Description of the task row. */
    public String jianjie;

    /**
     * Gson and NewFuliFragment both need this no-arg constructor. A locally built row keeps ad_id
     * 0 and null texts unless they are set.
     */
    public FuLiListBean() {
    }

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getJianjie() {
        return jianjie;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }
}
