package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.shortplayUnlock (URL.SHORTPLAYUNLOCK): unlock episodes of a drama by spending the
 * user's play count.
 */
public class ShortPlayUnlockBean {

    /** The app's own short-play id. */
    public String shortplay_id;
    /** DJX drama id as text. */
    public String third_movie_id;
    /** Number of episodes to unlock, as text (DramaDetailActivity sends "5"). */
    public String count;

    /**
     * All three fields are text, e.g. count "5". The reply's userinfo carries the user's updated
     * playcount.
     */
    public ShortPlayUnlockBean() {
    }

    public String getShortplay_id() {
        return shortplay_id;
    }

    public void setShortplay_id(String shortplay_id) {
        this.shortplay_id = shortplay_id;
    }

    public String getThird_movie_id() {
        return third_movie_id;
    }

    public void setThird_movie_id(String third_movie_id) {
        this.third_movie_id = third_movie_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
