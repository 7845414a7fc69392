/**
 * Stand-in for the Shengpay (Smcpay) payment SDK (billing service, not rebuilt): the environment
 * a payment runs against, passed by name in the "stage" extra.
 */
package com.shengpay.express.smc.enums;

public enum Stage {
    /** 生产环境 */
    PROD
}
