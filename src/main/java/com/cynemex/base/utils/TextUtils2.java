package com.cynemex.base.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Text for logs.
 */
public class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * JSON text indented for reading; text that is not JSON comes back unchanged, null gives "".
     */
    public static String format(String json) {
        if (json == null) {
            return "";
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject() && !element.isJsonArray()) {
                return json;
            }
            return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(element);
        } catch (RuntimeException e) {
            return json;
        }
    }
}
