/*
 * Plain holder for a charge order: a count, a charge-method id and a gas3 order id. It has no
 * SerializedName annotations, so any Gson mapping uses these field names as keys, and the ints
 * stay 0 when unset.
 */
package com.netease.a13.bean;

public class ChargeOrderParam {
    private int chargeCount;
    private int chargeMethodId;
    private String gas3OrderId;

    public int getChargeCount() {
        return chargeCount;
    }

    public void setChargeCount(int chargeCount) {
        this.chargeCount = chargeCount;
    }

    public int getChargeMethodId() {
        return chargeMethodId;
    }

    public void setChargeMethodId(int chargeMethodId) {
        this.chargeMethodId = chargeMethodId;
    }

    public String getGas3OrderId() {
        return gas3OrderId;
    }

    public void setGas3OrderId(String gas3OrderId) {
        this.gas3OrderId = gas3OrderId;
    }
}
