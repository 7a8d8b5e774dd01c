package com.cynemex.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and number texts for fares and scores. Rounding is half up.
 */
public class MathUtils {

    private MathUtils() {
    }

    /**
     * Exactly scale decimals: (25, 1) gives "25.0", (4.86, 1) gives "4.9".
     */
    public static String formatDecimal(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * At most scale decimals, without trailing zeros: (25, 1) gives "25", (25.5, 1) gives
     * "25.5", (0, 1) gives "0".
     */
    public static String formatPrice(double value, int scale) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }

    /**
     * Same text as {@link #formatPrice}.
     */
    public static String format(double value, int scale) {
        return formatPrice(value, scale);
    }

    /**
     * The value rounded to scale decimals: (4.86f, 1) gives 4.9f.
     */
    public static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
