/*
 * One account-and-password pair shared by the account login and registration bodies; both stay
 * null until set.
 */
package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.loginAccount (URL.LOGINACCOUNT) and ApiService.register (URL.REGISTER).
 */
public class RegisterEntity {

    public String account;
    /**
     * Held as plain text; nothing in this class hashes or checks it.
     */
    public String password;

    public RegisterEntity() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
