package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * An ad placement / ad record: data of ApiService.getguanggaowei (URL.GET_GUANGGAOWEI), ApiService.getAd
 * (URL.GET_AD) and ApiService.sendTime (whose data nobody reads).
 */
public class GuangGaoBean {

    /** Ad record id; callers pass it (as text) to ApiService.getAd. */
    public int id;
    /** The ad network placement id to load. */
    public String guanggaoweiid;
    /** Log id of this ad record (getAd); copied into the eCPM report. */
    public String log_id;
    /** Countdown in whole seconds as text (getAd, wallpaper download); "" for none. */
    public String timer;
    /** Ad source; 3 = Pangle (uses pangtatoutiaoId), anything else = WindMill. */
    public int gonggao;
    /** Pangle code id, used when gonggao == 3. */
    public String pangtatoutiaoId;

    public GuangGaoBean() {
    }

    /**
     * A missing id reads as 0. Callers turn it into text for getAd.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuanggaoweiid() {
        return guanggaoweiid;
    }

    public void setGuanggaoweiid(String guanggaoweiid) {
        this.guanggaoweiid = guanggaoweiid;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    /**
     * "" means no countdown, so it must be recognised before the text is read as whole seconds.
     */
    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    /**
     * Only 3 selects Pangle. A missing key leaves 0, which falls to WindMill like any other value.
     */
    public int getGonggao() {
        return gonggao;
    }

    public void setGonggao(int gonggao) {
        this.gonggao = gonggao;
    }

    public String getPangtatoutiaoId() {
        return pangtatoutiaoId;
    }

    public void setPangtatoutiaoId(String pangtatoutiaoId) {
        this.pangtatoutiaoId = pangtatoutiaoId;
    }
}
