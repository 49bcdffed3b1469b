package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * data of every reply that returns the user: ApiService.getUserInfo, loginAccount, register, login
 * (SMS code), getWxLogin, bindali, withdrawal and shortplayUnlock. Shape:
 * {"userinfo": {...}}; a reply with code 1 and no userinfo is treated by the callers as an ended
 * session.
 */
public class NewLoginBean {

    /**
     * Check for null before reading members. A code-1 reply without userinfo leaves this null.
     */
    public UserinfoBean userinfo;

    public NewLoginBean() {
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * The user. Kotlin callers read {@code userinfo.is_vip} (the field) and {@code userinfo.is_vip()}
     * (the method); Java callers use the getters and is_vip().
     */
    public static class UserinfoBean {

        /** Session token; the callers store it as "token" and send it back. */
        public String token;
        /** The user's uid (MySelfInfo.uid); must be present. */
        public Integer user_id;
        /** URL of the avatar image. */
        public String avatar;
        /** Account row id (MySelfInfo.id; used in the reward-ad sign); must be present. */
        public Integer id;
        /** VIP flag, a JSON boolean; must be present. */
        public Boolean is_vip;
        public String mobile;
        /** Gold balance as text of a whole number (10000 gold = 1 yuan in WithdrawalActivity). */
        public String money;
        public String nickname;
        public String username;
        /** Bound Alipay account, "" if none. */
        public String bind_ali_account;
        /** Bound Alipay real name, "" if none. */
        public String bind_ali_name;
        /**
         * Per-user secret: Base64 of the AES key text (16, 24 or 32 characters) that encrypts the
         * eCPM report; see AesUtil.
         */
        public String vi;
        /** Agent switch, as text (e.g. "0"/"1"). */
        public String agent_switch;
        /** Remaining unlock-by-count plays. */
        public int playcount;

        public UserinfoBean() {
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * This is a boxed Integer, so unboxing a missing user_id into an int throws
         * NullPointerException.
         */
        public Integer getUser_id() {
            return user_id;
        }

        public void setUser_id(Integer user_id) {
            this.user_id = user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * This is boxed like user_id. Unboxing a missing id throws NullPointerException where the
         * reward-ad sign is built.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * Named is_vip() rather than getIs_vip, so it is not a JavaBean getter. It returns the
         * boxed flag, and testing it directly in a Java if throws NullPointerException when the
         * key was missing.
         */
        public Boolean is_vip() {
            return is_vip;
        }

        public void setIs_vip(Boolean is_vip) {
            this.is_vip = is_vip;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Whole-number text at 10000 gold = 1 yuan, so "25000" is 2.5 yuan.
         */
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

        /**
         * This is Base64 of the key text, not the key itself. For example, a 16-character key
         * arrives as 24 Base64 characters.
         */
        public String getVi() {
            return vi;
        }

        public void setVi(String vi) {
            this.vi = vi;
        }

        public String getAgent_switch() {
            return agent_switch;
        }

        public void setAgent_switch(String agent_switch) {
            this.agent_switch = agent_switch;
        }

        /**
         * This is a primitive int, so a missing playcount reads as 0, the same as no plays left.
         */
        public int getPlaycount() {
            return playcount;
        }

        public void setPlaycount(int playcount) {
            this.playcount = playcount;
        }
    }
}
