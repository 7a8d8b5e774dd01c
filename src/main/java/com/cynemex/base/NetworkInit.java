package com.cynemex.base;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Runs before a Volley queue is built. Server certificates are checked by the platform's trust
 * store; this only installs a cookie store so the session cookie is kept between requests.
 */
public class NetworkInit {

    public static synchronized void init() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
