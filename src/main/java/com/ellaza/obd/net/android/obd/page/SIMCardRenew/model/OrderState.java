/*
 * Serializable value holder for a renewal order. It carries a long expiry time and an int
 * payment-result code, each with a plain getter and setter, and toString prints both fields for
 * logging.
 */
package com.ellaza.obd.net.android.obd.page.SIMCardRenew.model;

import java.io.Serializable;

public class OrderState implements Serializable {

    /**
     * 到期时间
     */
    private long expireDate;

    /**
     * 续费订单状态
     */
    private int payResult;

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    @Override
    public String toString() {
        return "OrderState{" +
                "expireDate=" + expireDate +
                ", payResult=" + payResult +
                '}';
    }
}
