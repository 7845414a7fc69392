/*
 * Subtracts via BigDecimal.valueOf: 0.3 minus 0.1 gives 0.2, not 0.19999999999999998.
 */
package com.evrelio.android.sdk.utils;

import java.math.BigDecimal;

/**
 * 金额计算（避免 double 直接相减的精度误差）
 */
public class DecimalUtils {

    /** @return a - b, exact on the decimal values of a and b */
    public static BigDecimal subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b));
    }
}
