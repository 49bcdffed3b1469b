package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * data of the ApiService.sendMessage reply. No caller reads any member; the server may send {} or null.
 */
public class SendMessageBean {

    /**
     * Kept empty, so Gson accepts any object reply and ignores all its keys.
     */
    public SendMessageBean() {
    }
}
