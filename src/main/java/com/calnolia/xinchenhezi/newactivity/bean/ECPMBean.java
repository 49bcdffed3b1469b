package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * The eCPM report of one rewarded-ad view. It is never sent as is: the callers turn its Gson JSON
 * into SendEcpmBean.m with AesUtil.cbcEncode (see AesUtil for the exact steps). The JSON names are
 * the field names below; fields left null are omitted by Gson.
 *
 * <p>Kotlin callers write {@code bean.reward = x} (the field) and {@code bean.isReward = x} (the
 * isReward()/setReward() pair); Java callers use the setters.
 */
public class ECPMBean {

    /** eCPM of the shown ad, as reported by the ad SDK. */
    public String ecpm;
    /** Placement id the ad was loaded on. */
    public String prime_rit;
    /** Unix time in whole seconds, as text; also sent in clear as SendEcpmBean.time. */
    public String time;
    /** Transaction id of the reward callback. */
    public String trans_id;
    /** The user's uid, as text. */
    public String user_id;
    /** Where the ad ran, e.g. "xiaogongju", "bizhi", "qiandao", "buqian", "fuli", "jiesuo"; not set by the H5 bridge. */
    public String scene;
    /** Network placement id of the ad source. */
    public String ad_id;
    /** Name of the ad network that served the ad. */
    public String ad_network;
    /** log_id of the ad record (ApiService.getAd), or "". */
    public String log_id;
    /** eCPM reported when the ad loaded. */
    public String loadEcpm;
    /** Whether the reward was granted. */
    public boolean reward;
    /** UUID of this reward request (also sent to the ad network as "ad_uuid"). */
    public String ad_uuid;

    /**
     * Every field starts null or false. Null fields are left out of the JSON that gets encrypted.
     * reward is a primitive, so it is always written, as false when unset.
     */
    public ECPMBean() {
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getPrime_rit() {
        return prime_rit;
    }

    public void setPrime_rit(String prime_rit) {
        this.prime_rit = prime_rit;
    }

    public String getTime() {
        return time;
    }

    /**
     * Keep this equal to SendEcpmBean.time of the same request.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public String getLog_id() {
        return log_id;
    }

    /**
     * Set "" when there is no ad record. A null here drops the log_id key from the JSON entirely.
     */
    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getLoadEcpm() {
        return loadEcpm;
    }

    public void setLoadEcpm(String loadEcpm) {
        this.loadEcpm = loadEcpm;
    }

    /**
     * Both getters return the same flag. Keep isReward and setReward as a pair, because Kotlin
     * maps that pair to the isReward property callers assign.
     */
    public boolean isReward() {
        return reward;
    }

    public boolean getReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public String getAd_uuid() {
        return ad_uuid;
    }

    public void setAd_uuid(String ad_uuid) {
        this.ad_uuid = ad_uuid;
    }
}
