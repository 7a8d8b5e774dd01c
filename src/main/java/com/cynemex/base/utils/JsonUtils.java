package com.cynemex.base.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON through Gson, so the beans' @SerializedName names apply.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Null gives "null".
     */
    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /**
     * Null when the text is null, empty or not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
