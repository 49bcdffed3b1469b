package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * data of ApiService.getsysConfig (URL.GET_SYS_CONFIG, "index/sys_config"). Every field is text.
 */
public class SysConfigBean {

    /** "1" makes SplashActivity run its device risk checks; anything else skips them. */
    public String app_risk;
    /** WeChat app id; "" hides the WeChat login entry. */
    public String wxappid;
    /** Latest app version code, as text; handed to UpdateApkHelper.checkVersion. */
    public String appversioncode;
    /** Download URL of the latest APK. */
    public String android_download_url;
    /** URL of the user agreement page. */
    public String yonghuxieyi;
    /** URL of the privacy policy page. */
    public String yinsizhengce;
    /** URL of the collected-personal-information list. */
    public String shoujiqingdan;
    /** URL of the third-party sharing list. */
    public String gongxiangqingdan;
    /** URL of the permission list. */
    public String quanxianqingdan;
    /** URL of the children's privacy rules. */
    public String ertongbaohuguize;
    /** App filing number shown on the About page. */
    public String app_beianhao;
    /** Customer-service WeChat id. */
    public String kefu_weixin;
    /** Customer-service e-mail. */
    public String kefu_email;
    /** Customer-service working hours. */
    public String kefu_work_time;
    /** URL of the customer-service QR image. */
    public String kefulinkimg;

    /**
     * Any key the server leaves out stays null, so every URL and text here may be null.
     */
    public SysConfigBean() {
    }

    /**
     * Only the exact text "1" turns the checks on. A missing key leaves null, which also skips
     * them.
     */
    public String getApp_risk() {
        return app_risk;
    }

    public void setApp_risk(String app_risk) {
        this.app_risk = app_risk;
    }

    /**
     * null and "" are different values here. Only "" is the value that hides WeChat login.
     */
    public String getWxappid() {
        return wxappid;
    }

    public void setWxappid(String wxappid) {
        this.wxappid = wxappid;
    }

    /**
     * This is text, so comparing it with an int version code needs parsing first. In text order
     * "9" sorts after "12".
     */
    public String getAppversioncode() {
        return appversioncode;
    }

    public void setAppversioncode(String appversioncode) {
        this.appversioncode = appversioncode;
    }

    /**
     * Passed on as is. It is not checked against appversioncode here.
     */
    public String getAndroid_download_url() {
        return android_download_url;
    }

    public void setAndroid_download_url(String android_download_url) {
        this.android_download_url = android_download_url;
    }

    public String getYonghuxieyi() {
        return yonghuxieyi;
    }

    public void setYonghuxieyi(String yonghuxieyi) {
        this.yonghuxieyi = yonghuxieyi;
    }

    public String getYinsizhengce() {
        return yinsizhengce;
    }

    public void setYinsizhengce(String yinsizhengce) {
        this.yinsizhengce = yinsizhengce;
    }

    public String getShoujiqingdan() {
        return shoujiqingdan;
    }

    public void setShoujiqingdan(String shoujiqingdan) {
        this.shoujiqingdan = shoujiqingdan;
    }

    public String getGongxiangqingdan() {
        return gongxiangqingdan;
    }

    public void setGongxiangqingdan(String gongxiangqingdan) {
        this.gongxiangqingdan = gongxiangqingdan;
    }

    public String getQuanxianqingdan() {
        return quanxianqingdan;
    }

    public void setQuanxianqingdan(String quanxianqingdan) {
        this.quanxianqingdan = quanxianqingdan;
    }

    public String getErtongbaohuguize() {
        return ertongbaohuguize;
    }

    public void setErtongbaohuguize(String ertongbaohuguize) {
        this.ertongbaohuguize = ertongbaohuguize;
    }

    public String getApp_beianhao() {
        return app_beianhao;
    }

    public void setApp_beianhao(String app_beianhao) {
        this.app_beianhao = app_beianhao;
    }

    public String getKefu_weixin() {
        return kefu_weixin;
    }

    public void setKefu_weixin(String kefu_weixin) {
        this.kefu_weixin = kefu_weixin;
    }

    public String getKefu_email() {
        return kefu_email;
    }

    public void setKefu_email(String kefu_email) {
        this.kefu_email = kefu_email;
    }

    public String getKefu_work_time() {
        return kefu_work_time;
    }

    public void setKefu_work_time(String kefu_work_time) {
        this.kefu_work_time = kefu_work_time;
    }

    /**
     * This is an image URL, unlike kefu_weixin, which is an id shown as text.
     */
    public String getKefulinkimg() {
        return kefulinkimg;
    }

    public void setKefulinkimg(String kefulinkimg) {
        this.kefulinkimg = kefulinkimg;
    }
}
