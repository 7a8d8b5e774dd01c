package com.cynemex.drivercommon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Amount checks and amount texts.
 */
public class MoneyUtils {
    /**
     * Digits with no leading zero before other digits, then optionally a dot and one or two
     * decimals: "0", "12", "0.5", "12.34" pass; "", "012", "12.", ".5", "1.234", "-1" fail.
     */
    private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

    private MoneyUtils() {
    }

    /**
     * True when the text is an amount in yuan (see AMOUNT). Zero passes; callers check it apart.
     * Null is false.
     */
    public static boolean isValidAmount(String text) {
        return text != null && AMOUNT.matcher(text).matches();
    }

    /**
     * Same check as {@link #isValidAmount}.
     */
    public static boolean isValidMoney(String text) {
        return isValidAmount(text);
    }

    /**
     * Exactly scale decimals, rounded half up: (2, 12.5) gives "12.50".
     */
    public static String format(int scale, double value) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
