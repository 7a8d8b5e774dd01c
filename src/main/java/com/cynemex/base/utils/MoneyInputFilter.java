package com.cynemex.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field to digits and one dot with at most two decimals, and no leading zeros
 * before other digits. A leading dot becomes "0.". Edits that would break this are dropped.
 */
public class MoneyInputFilter implements InputFilter {
    private static final int MAX_DECIMALS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String insert = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + insert + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (".".equals(result) && dstart == 0) {
            return "0" + insert;
        }
        if (!result.matches("\\d*(\\.\\d*)?")) {
            return "";
        }
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > MAX_DECIMALS) {
            return "";
        }
        String intPart = dot >= 0 ? result.substring(0, dot) : result;
        if (intPart.length() > 1 && intPart.startsWith("0")) {
            return "";
        }
        return null;
    }
}
