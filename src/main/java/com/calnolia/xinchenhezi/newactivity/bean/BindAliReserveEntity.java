/*
 * Holds the two texts of an Alipay binding request, set directly or through the setters; nothing
 * here validates them.
 */
package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.bindali (URL.BINDALI, "user/profile"): the Alipay account to bind.
 */
public class BindAliReserveEntity {

    public String bind_ali_account;
    /**
     * Real name of the account holder; stays null unless set.
     */
    public String bind_ali_name;

    public BindAliReserveEntity() {
    }

    public String getBind_ali_account() {
        return bind_ali_account;
    }

    public void setBind_ali_account(String bind_ali_account) {
        this.bind_ali_account = bind_ali_account;
    }

    public String getBind_ali_name() {
        return bind_ali_name;
    }

    public void setBind_ali_name(String bind_ali_name) {
        this.bind_ali_name = bind_ali_name;
    }
}
