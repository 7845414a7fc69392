/*
 * A plain holder the game fills with setters before WELMERIX.pay. WELMERIXOrderInfo reads every
 * field when its request is sent, and nothing here checks the values.
 */
package com.welmerix.sdk.model;

/**
 * The order a game pays with WELMERIX.pay. Prices are in cents (fen).
 */
public class TSOrderInfo {

    private String cpOrderNo;
    private String orderTitle;
    private String itemCode;
    private String itemName;
    /**
     * Prices are int cents: 600 stands for 6.00 yuan. Nothing here ties totalPrice to unitPrice
     * times a count.
     */
    private int unitPrice;
    private int totalPrice;

    /** @return the game's own order number, handed back in the pay callbacks. */
    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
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

    /** @return the price of one item in cents. */
    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    /** @return the order total in cents. */
    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
