package com.evrelio.android.sdk.entity;

/**
 * A recharge order: the same provider, pay data and trade number as a game's channel order.
 */
public class CreateOrderEntity extends CreateGameOrder {
}
