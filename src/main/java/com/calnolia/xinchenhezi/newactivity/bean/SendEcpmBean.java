package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.postEcpm (URL.ECPM). m is the encrypted ECPMBean report (see AesUtil): Base64 of
 * the UTF-8 bytes of URLEncoder.encode(AesUtil.cbcEncode(key, gson(ECPMBean)), "UTF-8"); time is the
 * same unix-seconds text as ECPMBean.time, sent in clear.
 */
public class SendEcpmBean {

    /**
     * m wraps the cipher text in URL encoding and then Base64. Reading it back runs Base64,
     * URL-decode, then AES.
     */
    public String m;
    public String time;

    public SendEcpmBean() {
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
