package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * data of the ApiService.postEcpm reply: the gold credited for the reported ad view, as text
 * (callers compare it with "0" and show it in the red-pack dialog).
 */
public class EcpmInfo {

    /**
     * Kept as text because callers compare it with "0" and show it unchanged.
     */
    public String gold;

    public EcpmInfo() {
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
