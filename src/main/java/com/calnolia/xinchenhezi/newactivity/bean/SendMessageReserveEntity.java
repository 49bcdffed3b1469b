package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.sendMessage (URL.SENDMESSAGE, "sms/send"): ask for an SMS code. The app sends
 * event "mobilelogin".
 */
public class SendMessageReserveEntity {

    /**
     * event names the SMS purpose. The code this request triggers is what
     * LoginReserveEntity.captcha carries.
     */
    public String event;
    public String mobile;

    public SendMessageReserveEntity() {
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
