package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * EventBus event posted when the first-launch agreement is accepted ("刷新初始化"); App starts the
 * SDKs on it.
 */
public class FirstCloseBeen {

    private final String msg;

    /**
     * Instances come only from getInstance, and msg never changes after construction.
     */
    private FirstCloseBeen(String msg) {
        this.msg = msg;
    }

    public static FirstCloseBeen getInstance(String msg) {
        return new FirstCloseBeen(msg);
    }

    public String getMsg() {
        return msg;
    }
}
