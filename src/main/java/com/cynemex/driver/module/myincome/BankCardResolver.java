/*
 * Finds the issuing bank for a card number by matching its leading digits against a fixed table of
 * prefixes. The table holds 5- and 6-digit keys, and the resolver tries the longest prefix first.
 * The result is computed once in the constructor and kept for getBankName.
 */
package com.cynemex.driver.module.myincome;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the issuing bank of a card from the first digits of its number (the issuer
 * identification number). Only the large national banks are known; other cards give "".
 */
public class BankCardResolver {

    /**
     * Maps each prefix to the bank name; filled once by the static block.
     */
    private static final Map<String, String> PREFIXES = new HashMap<>();
    private static final int MAX_PREFIX = 6;
    /**
     * Prefixes in the table are 5 or 6 digits long; the lookup tries lengths only in that range.
     */
    private static final int MIN_PREFIX = 5;

    static {
        add("中国工商银行", "622202", "622203", "622208", "622200", "621226", "621225", "621558", "621559", "620058", "955880", "955888");
        add("中国农业银行", "622848", "622845", "622846", "622849", "622828", "622823", "622826", "622827", "622841", "622843", "621282", "621336", "621619", "623052", "95599");
        add("中国银行", "621661", "621663", "621660", "621785", "621786", "621787", "621788", "621789", "621790", "456351", "601382", "621256", "621212");
        add("中国建设银行", "621700", "622700", "436742", "622280", "621284", "621081", "621467", "623668");
        add("交通银行", "622260", "622262", "621069", "601428", "405512");
        add("招商银行", "622588", "622580", "621483", "621485", "621486", "621286", "410062", "690755", "95555");
        add("中国邮政储蓄银行", "621098", "622150", "622151", "622188", "621799", "620062", "955100");
        add("中国民生银行", "622622", "622615", "622617", "622619", "622620", "415599", "421393", "621691");
        add("兴业银行", "622909", "622908", "438588", "438589", "966666", "90592");
        add("上海浦东发展银行", "622521", "622522", "622523", "621792", "456418", "498451");
        add("中信银行", "622690", "622691", "622692", "622696", "622698", "621773", "433670", "433671", "968807", "968808", "968809");
        add("中国光大银行", "622660", "622661", "622662", "622663", "622664", "622665", "622666", "622667", "622668", "622669", "621489", "621492");
        add("华夏银行", "622630", "622631", "622632", "622633", "621222", "999999");
        add("广发银行", "622568", "621462");
        add("平安银行", "622155", "622156", "622157", "621626", "623058", "602907", "998801", "998802");
    }

    private static void add(String bank, String... prefixes) {
        for (String prefix : prefixes) {
            // put replaces any earlier entry, so a prefix listed under two banks resolves to the
            // bank added last.
            PREFIXES.put(prefix, bank);
        }
    }

    private final String bankName;

    /**
     * @param cardNumber the card number; spaces are ignored
     */
    public BankCardResolver(String cardNumber) {
        // Only spaces are removed. A number with dashes or other separators keeps them, and its
        // prefix will not match.
        this.bankName = resolve(cardNumber == null ? "" : cardNumber.replace(" ", ""));
    }

    private static String resolve(String number) {
        // Starts at up to 6 digits and shortens to 5. For example, "6222 0212 3456" becomes
        // "622202123456", and "622202" matches 中国工商银行. A number beginning "955990" misses at 6
        // digits, then "95599" matches at 5. Fewer than 5 digits skips the loop.
        for (int len = Math.min(MAX_PREFIX, number.length()); len >= MIN_PREFIX; len--) {
            String bank = PREFIXES.get(number.substring(0, len));
            if (bank != null) {
                return bank;
            }
        }
        // Returned for an empty or unknown number and for one that is too short.
        return "";
    }

    /**
     * The bank's name, e.g. "中国工商银行", or "" when the number is not known.
     */
    public String getBankName() {
        return bankName;
    }
}
