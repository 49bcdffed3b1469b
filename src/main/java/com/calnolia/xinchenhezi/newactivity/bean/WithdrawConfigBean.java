package com.calnolia.xinchenhezi.newactivity.bean;

import java.util.ArrayList;

/**
 * data of ApiService.getwithdrawConfig (URL.GET_WITHDRAW_CONFIG): the rule text, the rate and the
 * amounts the user can pick (the list must not be empty: the first item is selected at once).
 */
public class WithdrawConfigBean {

    /** Rule text shown under the amounts. */
    public String withdraw_rule;
    /** Gold per yuan, as text of a number (e.g. "10000"). */
    public String withdraw_rate;
    /** The amounts. */
    public ArrayList<ConfigInfo> list;

    /**
     * Gson builds the response through this constructor.
     */
    public WithdrawConfigBean() {
    }

    public String getWithdraw_rule() {
        return withdraw_rule;
    }

    public void setWithdraw_rule(String withdraw_rule) {
        this.withdraw_rule = withdraw_rule;
    }

    /**
     * This is text, not a number, so parse it before doing arithmetic. For example, rate "10000"
     * with price "0.3" gives 0.3 × 10000 = 3000 gold.
     */
    public String getWithdraw_rate() {
        return withdraw_rate;
    }

    public void setWithdraw_rate(String withdraw_rate) {
        this.withdraw_rate = withdraw_rate;
    }

    /**
     * Returns the list itself, so callers change the same list. It must not be empty, because its
     * first item is selected at once.
     */
    public ArrayList<ConfigInfo> getList() {
        return list;
    }

    public void setList(ArrayList<ConfigInfo> list) {
        this.list = list;
    }

    /**
     * One amount. price comes from the server; isSelect is the app's own selection state (read and
     * written from Kotlin as {@code .isSelect}), not sent by the server.
     */
    public static class ConfigInfo {

        /** Amount in yuan, as text of a number (e.g. "0.3", "5"). */
        public String price;
        /** Selected in the list (app state only). */
        public boolean isSelect;

        /**
         * Gson creates items here, so isSelect is false on every parsed amount until the app sets
         * it.
         */
        public ConfigInfo() {
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Kotlin code reads the public field isSelect rather than this method.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }
    }
}
