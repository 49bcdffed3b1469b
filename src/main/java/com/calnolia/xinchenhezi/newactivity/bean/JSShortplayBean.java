package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Arguments of the H5 page's playShortplay call (NewWebAppInterface), parsed by Gson from its JSON.
 */
public class JSShortplayBean {

    /** Drama SDK id (numeric text). */
    public String thirdid;
    /** The app's own short-play id. */
    public String playid;

    /**
     * thirdid arrives as text even though it holds a number. Keys the page omits stay null.
     */
    public String getThirdid() {
        return thirdid;
    }

    public String getPlayid() {
        return playid;
    }
}
