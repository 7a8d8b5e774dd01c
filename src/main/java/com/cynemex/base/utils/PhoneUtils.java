package com.cynemex.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

/**
 * Phone numbers: placing calls and checking or masking mainland mobile numbers.
 */
public class PhoneUtils {
    private static final String TAG = "PhoneUtils";

    /**
     * Eleven digits starting with 1 and a second digit from 3 to 9, e.g. 13812345678.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    /**
     * Opens the dialer with the number filled in; the user presses call. Nothing happens for an
     * empty number.
     */
    public static void dial(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }

    /**
     * Calls the number at once when the app holds CALL_PHONE; without it the dialer opens with the
     * number filled in, as {@link #dial} does. Nothing happens for an empty number.
     */
    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        String action = canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        start(context, new Intent(action, Uri.parse("tel:" + phone.trim())));
    }

    /**
     * Same as {@link #callPhone}.
     */
    public static void call(Context context, String phone) {
        callPhone(context, phone);
    }

    /**
     * True for an 11-digit mainland mobile number; spaces around it are ignored. Null is false.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * Same check as {@link #isValidPhone}.
     */
    public static boolean isMobile(String phone) {
        return isValidPhone(phone);
    }

    /**
     * Hides the middle four digits of an 11-digit number: 13812345678 gives 138****5678. Other
     * text is returned unchanged and null gives "".
     */
    public static String formatMobile(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.trim();
        if (p.length() != 11) {
            return phone;
        }
        return p.substring(0, 3) + "****" + p.substring(7);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "cannot start " + intent.getAction() + ": " + e.getMessage());
        }
    }
}
