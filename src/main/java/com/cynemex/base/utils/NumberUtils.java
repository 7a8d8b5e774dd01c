package com.cynemex.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts for distances.
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * At most two decimals, rounded half up, without trailing zeros: 2.5 gives "2.5", 2.345 gives
     * "2.35", 3.0 gives "3".
     */
    public static String formatDecimal(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }
}
