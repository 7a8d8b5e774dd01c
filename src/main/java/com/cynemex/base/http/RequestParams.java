package com.cynemex.base.http;

import java.util.HashMap;

/**
 * Form parameters: a flat map of strings. The builders take any value and store its text; a null
 * value is stored as an empty string.
 */
public class RequestParams extends HashMap<String, String> {

    public RequestParams put(String key, Object value) {
        super.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public static class ParamsBuilder {
        private final RequestParams params = new RequestParams();

        public ParamsBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public ParamsBuilder add(String key, Object value) {
            return put(key, value);
        }

        public RequestParams build() {
            return params;
        }
    }

    public static class RequestParamsBuilder extends ParamsBuilder {
    }

    public static class Builder extends ParamsBuilder {
    }
}
