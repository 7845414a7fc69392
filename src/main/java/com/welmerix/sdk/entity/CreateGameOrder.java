package com.welmerix.sdk.entity;

/**
 * A channel order of the WELMERIX pay center (ProviderCode, PayData, MerchantNo), the same shape
 * as the Evrelio one.
 */
public class CreateGameOrder extends com.evrelio.android.sdk.entity.CreateGameOrder {
}
