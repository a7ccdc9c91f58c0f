// Stand-in for the StartApp SDK's JSON parser (com.startapp:inapp-sdk 4.x), on Gson: the object
// the JSON text describes, or null when the text is no such JSON.
package com.startapp.common.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParser {
    public static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
