package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Arguments of the H5 page's showAd call (NewWebAppInterface), parsed by Gson from its JSON.
 */
public class JSAdBean {

    /** WindMill rewarded-ad placement id. */
    public String adid;
    public String userid;
    /** "1" when the ad's eCPM is to be reported. */
    public String isecpm;
    /** Passed back to the page's callback and with the eCPM report. */
    public String extend;

    /**
     * There are no setters. Gson fills these fields from the page's JSON, and any key the page
     * omits stays null.
     */
    public String getAdid() {
        return adid;
    }

    public String getUserid() {
        return userid;
    }

    public String getIsecpm() {
        return isecpm;
    }

    public String getExtend() {
        return extend;
    }
}
