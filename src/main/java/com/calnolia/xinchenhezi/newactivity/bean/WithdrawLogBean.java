package com.calnolia.xinchenhezi.newactivity.bean;

/**
 * One withdrawal request (ApiService.getWithdrawLog, URL.GET_WITHDRAW_LOG): {"money": amount in yuan
 * (text, as sent in WithdrawalReserveEntity), "status": 0 under review / 1 paid / 2 rejected,
 * "memo": the reviewer's note or "", "createtime": unix seconds}.
 */
public class WithdrawLogBean {

    /**
     * Kept as text so it shows the same digits as the amount that was sent.
     */
    private String money;
    /**
     * 0, 1 or 2, as listed in the class comment.
     */
    private int status;
    private String memo;
    /**
     * In seconds, not milliseconds. Multiply by 1000 before passing it to java.util.Date.
     */
    private long createtime;

    public WithdrawLogBean() {
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
