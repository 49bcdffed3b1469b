/*
 * Process-wide holder of the signed-in user's profile, written through plain setters and read
 * through getters. getInstance hands out one lazily created instance, so a value set on one screen
 * is seen on every other. Nothing here touches storage except reset, which blanks every field and
 * the stored "login_bean" entry.
 */
package com.calnolia.xinchenhezi.model;

import android.content.Context;

import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

/**
 * The signed-in user, filled from the user reply (getUserInfo / login) and cleared by reset.
 * isLogin/setLogin/setIsLogin all use the one login flag.
 */
public class MySelfInfo {

    /**
     * Created on the first getInstance call and never replaced, so all callers share one user
     * record for the life of the process.
     */
    private static MySelfInfo instance;

    private int uid;
    private String avatar = "";
    private int id;
    private boolean is_vip;
    private String mobile = "";
    /**
     * Held as a String, so any number formatting or arithmetic is left to callers.
     */
    private String money = "";
    private String nickname = "";
    private String username = "";
    private String bind_ali_account = "";
    private String bind_ali_name = "";
    private String agent_switch = "";
    private int playcount;
    /**
     * False until a setter changes it; reset puts it back to false.
     */
    private boolean login;

    private MySelfInfo() {
    }

    /**
     * synchronized so two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized MySelfInfo getInstance() {
        if (instance == null) {
            instance = new MySelfInfo();
        }
        return instance;
    }

    /** Logs the user out locally: every field back to its empty value and the stored user dropped. */
    public void reset(Context context) {
        // String fields go back to "" rather than null, matching their initial values, so their
        // getters return "" after reset.
        uid = 0;
        avatar = "";
        id = 0;
        is_vip = false;
        mobile = "";
        money = "";
        nickname = "";
        username = "";
        bind_ali_account = "";
        bind_ali_name = "";
        agent_switch = "";
        playcount = 0;
        login = false;
        // The in-memory fields are cleared first; the stored "login_bean" is then overwritten with
        // an empty string rather than removed.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("login_bean", "");
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getAgent_switch() {
        return agent_switch;
    }

    public void setAgent_switch(String agent_switch) {
        this.agent_switch = agent_switch;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setIsLogin(boolean login) {
        this.login = login;
    }
}
