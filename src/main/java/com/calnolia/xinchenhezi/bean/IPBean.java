package com.calnolia.xinchenhezi.bean;

/**
 * Reply of ApiService.getIp() (URL.GWIP, "ip", on the IP client): the public address of the caller,
 * in httpbin's /ip shape {"origin": "1.2.3.4"}. It is NOT wrapped in ResponseDataBaseBean.
 */
public class IPBean {

    /**
     * Null when the reply has no "origin"; Gson then leaves the field unset.
     */
    public String origin;

    public IPBean() {
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
