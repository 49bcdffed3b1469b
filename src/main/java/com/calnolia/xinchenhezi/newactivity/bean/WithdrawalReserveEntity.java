package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * Body of ApiService.withdrawal (URL.WITHDRAWAL): the chosen amount, the price text of a
 * WithdrawConfigBean.ConfigInfo (yuan).
 */
public class WithdrawalReserveEntity {

    /**
     * Sent as text, exactly the chosen price string (e.g. "0.3"), not as a number.
     */
    public String money;

    public WithdrawalReserveEntity() {
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
