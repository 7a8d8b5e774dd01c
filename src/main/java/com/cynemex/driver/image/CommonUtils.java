/*
 * Static helpers for Android form screens: styling an EditText hint, checking that a location
 * provider is on, validating identity and bank card numbers, and showing, hiding or focusing the
 * keyboard on a field. Others format amount and gender text. isValidBankCard relies on
 * computeLuhnCheckDigit for its check digit; the other helpers stand alone.
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.location.LocationManager;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommonUtils {
    public CommonUtils() {
    }

    public static void setStyledHint(String original, int color, EditText editText) {
        SpannableString ss = new SpannableString(original);
        // Size 14 with dip set to true, so the hint scales with screen density rather than using
        // raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        editText.setHintTextColor(color);
        ss.setSpan(ass, 0, ss.length(), 33);
        SpannedString ssrt = new SpannedString(ss);
        editText.setHint(ssrt);
    }

    public static final boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService("location");
        boolean gps_enabled = lm.isProviderEnabled("gps");
        boolean network_enabled = lm.isProviderEnabled("network");
        return gps_enabled || network_enabled;
    }

    public static boolean isValidIdCard(String idCard) {
        if (idCard != null && !"".equals(idCard)) {
            // Accepts two forms. The first is 18 characters with an 18xx, 19xx or 20xx year and a
            // final digit or X. The second is 15 digits with a two-digit year.
            if (idCard.matches("(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)")) {
                // The 15-digit form has no check character, so matching the pattern is enough.
                if (idCard.length() != 18) {
                    return true;
                } else {
                    try {
                        char[] ch = idCard.toCharArray();
                        int[] valCodeArr = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                        String[] valCodeArrExp = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                        int sum = 0;

                        // Weighted sum of the first 17 characters; the pattern guarantees they are
                        // digits, so parseInt cannot fail here.
                        for(int i = 0; i < valCodeArr.length; ++i) {
                            sum += Integer.parseInt(String.valueOf(ch[i])) * valCodeArr[i];
                        }

                        String last = String.valueOf(ch[17]);
                        // sum % 11 picks the expected check character, e.g. a remainder of 2
                        // expects X. Both sides are upper-cased, so a lowercase x also passes.
                        boolean bool = valCodeArrExp[sum % 11].toUpperCase().equals(last.toUpperCase());
                        if (bool) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isValidBankCard(String cardNumber) {
        boolean result = false;
        // Only 15 to 19 characters are checked: the last one is the check digit and the rest is
        // the Luhn payload. A non-digit payload yields 'N', which fails.
        if (cardNumber.length() >= 15 && cardNumber.length() <= 19) {
            char checkDigit = computeLuhnCheckDigit(cardNumber.substring(0, cardNumber.length() - 1));
            if (checkDigit == 'N') {
                return false;
            }

            char lastDigit = cardNumber.charAt(cardNumber.length() - 1);
            if (lastDigit == checkDigit) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Marks rejected input: focuses the field and selects its whole text, so the next key press
     * replaces it, and shows the keyboard.
     */
    public static void handleInvalidInput(Context context, EditText editText) {
        editText.requestFocus();
        editText.selectAll();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public static void showKeyboard(View focusView) {
        InputMethodManager imm = (InputMethodManager)focusView.getContext().getSystemService("input_method");
        imm.showSoftInput(focusView, 0);
    }

    public static void hideKeyboard(Context mContext, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    /**
     * Returns the Luhn check digit as a char, or 'N' for a null, blank or non-digit payload.
     * Example: for 7992739871, doubling every second digit from the right gives a sum of 67. 67 %
     * 10 = 7, so the result is '3'.
     */
    public static char computeLuhnCheckDigit(String payload) {
        if (payload != null && payload.trim().length() != 0 && payload.matches("\\d+")) {
            char[] cArray = payload.trim().toCharArray();
            int sum = 0;
            int i = cArray.length - 1;

            // the rightmost payload digit is doubled first
            for(boolean alternate = true; i >= 0; --i) {
                int nDigits = cArray[i] - 48;
                if (alternate) {
                    nDigits *= 2;
                    // Adds the two decimal digits of the doubled value, e.g. 8 doubles to 16,
                    // which becomes 1 + 6 = 7.
                    nDigits = nDigits / 10 + nDigits % 10;
                }

                sum += nDigits;
                alternate = !alternate;
            }

            int mod = sum % 10;
            // 48 is '0', so the result is the digit (10 - mod) % 10 as a character.
            return mod == 0 ? 48 : (char)(10 - mod + 48);
        } else {
            return 'N';
        }
    }

    /**
     * Appends a zero when exactly one character follows the last dot, e.g. 12.5 becomes 12.50. The
     * inputs 12, 12.50 and .5 (dot at index 0) come back unchanged.
     */
    public static String padTrailingZero(String currencyStringValue) {
        String cleanString = currencyStringValue;
        if (!(currencyStringValue.lastIndexOf(".") <= 0) && currencyStringValue.substring(currencyStringValue.lastIndexOf(".") + 1, currencyStringValue.length()).length() == 1) {
            cleanString = currencyStringValue + "0";
        }

        return cleanString;
    }

    /**
     * Blank input gives an empty string. 1 and 0 map to the two honorifics below and any other
     * number to empty. Non-numeric text throws NumberFormatException.
     */
    public static String getGenderText(String genderId) {
        if (genderId.trim().length() == 0) {
            return "";
        } else {
            return Integer.parseInt(genderId) == 1 ? "先生" : (Integer.parseInt(genderId) == 0 ? "女士" : "");
        }
    }
}
