/*
 * Carries a game's order into the pay center. Setters fill it, the two price setters round to the
 * cent, and it travels as a Parcelable. The Parcel constructor reads the four strings and two
 * doubles in the order writeToParcel writes them, so both must change together.
 */
package com.evrelio.android.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game order handed to the pay center (prices in yuan, kept to the cent). Not from JSON: the
 * bridges fill it and pass it in an Intent / Bundle.
 */
public class GameOrderInfo implements Parcelable {

    private String gameOrderNo;
    private String orderTitle;
    private String itemCode;
    private String itemName;
    private double unitPrice;
    private double totalPrice;

    /**
     * The constructor is public and empty, so callers build the order with the setters.
     */
    public GameOrderInfo() {
    }

    protected GameOrderInfo(Parcel in) {
        gameOrderNo = in.readString();
        orderTitle = in.readString();
        itemCode = in.readString();
        itemName = in.readString();
        unitPrice = in.readDouble();
        totalPrice = in.readDouble();
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    /** Rounded to the cent, so a float price such as 0.01f stays 0.01. */
    public void setUnitPrice(double unitPrice) {
        // Rounding happens when the value is set, so the stored and parcelled value is already to
        // the cent.
        this.unitPrice = toCent(unitPrice);
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /** Rounded to the cent, like {@link #setUnitPrice(double)}. */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = toCent(totalPrice);
    }

    /**
     * Multiplies by 100, rounds to a long and divides by 100.0 to keep the cents. 0.01f widens to
     * about 0.0099999998, becomes about 0.99999998, rounds to 1 and gives 0.01. 19.999 becomes
     * 1999.9, rounds to 2000 and gives 20.0. Math.round rounds halves up.
     */
    private static double toCent(double price) {
        return Math.round(price * 100) / 100.0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameOrderNo);
        dest.writeString(orderTitle);
        dest.writeString(itemCode);
        dest.writeString(itemName);
        dest.writeDouble(unitPrice);
        dest.writeDouble(totalPrice);
    }

    public static final Creator<GameOrderInfo> CREATOR = new Creator<GameOrderInfo>() {
        @Override
        public GameOrderInfo createFromParcel(Parcel in) {
            return new GameOrderInfo(in);
        }

        @Override
        public GameOrderInfo[] newArray(int size) {
            return new GameOrderInfo[size];
        }
    };
}
