package com.welmerix.sdk.entity;

/**
 * The answer envelope of the WELMERIX pay center: {"ResultCode", "ResultMessage", "Data"}, the
 * same shape as the Evrelio one.
 */
public class BaseEntity<T> extends com.evrelio.android.sdk.entity.BaseEntity<T> {
}
