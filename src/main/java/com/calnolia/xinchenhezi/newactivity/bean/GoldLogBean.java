package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One entry of the gold log (ApiService.getGoldLog, URL.GET_GOLD_LOG): a change of the user's gold,
 * {"money": "+100" or "-30000" (the change, text), "memo": why, "createtime": unix seconds}.
 */
public class GoldLogBean {

    /**
     * money keeps its sign inside the text, e.g. "+100" or "-30000".
     */
    private String money;
    private String memo;
    /**
     * createtime is in seconds, not milliseconds. Multiply it by 1000 before building a Date.
     */
    private long createtime;

    public GoldLogBean() {
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
