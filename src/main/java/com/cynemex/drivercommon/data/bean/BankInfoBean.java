/*
 * Offers a static bank card number check in which null, a wrong length or any non-digit gives
 * false before the checksum decides.
 */
package com.cynemex.drivercommon.data.bean;

/**
 * 银行卡信息
 */
public class BankInfoBean {

    /**
     * 校验银行卡号：15 到 19 位数字，末位为 Luhn 校验位
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || cardNo.length() < 15 || cardNo.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            char c = cardNo.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = c - '0';
            // n counts positions from the rightmost digit, so every second digit from the right is
            // doubled; a 7 there becomes 14, then 5.
            if (n % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
