/**
 * Stand-in for the Shengpay (Smcpay) payment SDK (billing service, not rebuilt): the trade status
 * that ExpressSmcClientActivity hands back in its "returnValue" extra.
 */
package com.shengpay.express.smc.enums;

public enum TransStatus {
    /** 支付成功 */
    SUCCESS,
    /** 支付失败 */
    FAILED,
    /** 未完成支付（处理中或用户中途离开） */
    PROCESSING;

    /**
     * @param status a "returnValue" string
     * @return true when it names SUCCESS (case-insensitive)
     */
    public static boolean isSuccess(String status) {
        return SUCCESS.name().equalsIgnoreCase(status);
    }

    /**
     * @param status a "returnValue" string
     * @return true when it names FAILED (case-insensitive)
     */
    public static boolean isFailed(String status) {
        return FAILED.name().equalsIgnoreCase(status);
    }
}
