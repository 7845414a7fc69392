package com.welmerix.sdk.data;

import com.evrelio.android.sdk.entity.BaseEntity;

/**
 * The answer envelope of the WELMERIX API: {"ResultCode", "ResultMessage", "Data"}.
 */
public class ResponseEntity<T> extends BaseEntity<T> {
}
