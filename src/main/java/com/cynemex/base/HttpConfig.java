package com.cynemex.base;

/**
 * Session data shared by the HTTP layers.
 */
public class HttpConfig {

    public static class Session {
        /**
         * The last cookie the server set (Set-Cookie), sent back by hand-written requests.
         */
        public static String cookie;
    }
}
