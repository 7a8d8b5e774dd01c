/*
 * Asks ConnectivityManager whether the active network is connected or connecting. It answers false
 * when there is no context, no service or no active network.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True when a network is connected or connecting.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connecting counts as available, so a network still being set up already gives true.
        return info != null && info.isConnectedOrConnecting();
    }
}
