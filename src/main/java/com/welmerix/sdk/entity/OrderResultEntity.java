package com.welmerix.sdk.entity;

/**
 * The state of a trade (TradeStatus 0 not paid, 1 paid), the same shape as the Evrelio one.
 */
public class OrderResultEntity extends com.evrelio.android.sdk.entity.OrderResultEntity {
}
