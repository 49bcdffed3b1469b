/*
 * Carries the phone number and the SMS code for a code login; no field is checked or trimmed here.
 */
package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.login (URL.LOGIN, "user/mobilelogin"): login by SMS code.
 */
public class LoginReserveEntity {

    public String mobile;
    /**
     * The SMS code received for that mobile number.
     */
    public String captcha;

    public LoginReserveEntity() {
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
