package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * EventBus event carrying a WeChat SDK result: type 1 is a login, with the auth code.
 */
public class WeiXin {

    private final int type;
    private final String code;

    /**
     * Both values are final, so a subscriber cannot change a posted event.
     */
    public WeiXin(int type, String code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
