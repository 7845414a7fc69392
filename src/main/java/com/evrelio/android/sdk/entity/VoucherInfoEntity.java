/*
 * Holds a voucher offer, filled by Gson and read only through getters. It carries an id, a display
 * name and two amounts. The amounts are doubles exactly as the server sends them, so comparisons
 * against order totals work on floating-point values.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A voucher: its value in yuan and the least order total it needs (0 = none).
 */
public class VoucherInfoEntity {

    @SerializedName("VoucherID")
    private long voucherID;

    @SerializedName("VoucherName")
    private String voucherName;

    @SerializedName("RestrictValue")
    private double restrictValue;

    @SerializedName("VoucherValue")
    private double voucherValue;

    public long getVoucherID() {
        return voucherID;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public double getRestrictValue() {
        return restrictValue;
    }

    public double getVoucherValue() {
        return voucherValue;
    }
}
