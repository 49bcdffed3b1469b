package com.calnolia.xinchenhezi.bean;

/**
 * Body of ApiService.sendTime (URL.SENDTIME, "jiekou/ptm"): one play-time report of a drama.
 * DramaDetailActivity sends it once with s_time when the drama opens and once with e_time when it
 * closes (unix seconds as text); the other time field is then left null and is omitted from the JSON.
 */
public class SendTimeBean {

    /** DJX drama id (DJXDrama.id as text). */
    public String play_id;
    /** Start time, unix seconds as text; null in the end report. */
    public String s_time;
    /** End time, unix seconds as text; null in the start report. */
    public String e_time;
    /** The app's own short-play id (the "id" extra of DramaDetailActivity). */
    public String local_id;

    /**
     * Every field starts null and Gson leaves null fields out by default, so each report carries
     * only the fields set: s_time or e_time, not both.
     */
    public SendTimeBean() {
    }

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getS_time() {
        return s_time;
    }

    public void setS_time(String s_time) {
        this.s_time = s_time;
    }

    public String getE_time() {
        return e_time;
    }

    public void setE_time(String e_time) {
        this.e_time = e_time;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }
}
