package co.ronash.pushe.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds a JSON object from string pairs: put(key, value) adds one, build() gives the JSON text. */
public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    public JsonBuilder put(String key, String value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return this;
    }

    public String build() {
        return json.toString();
    }
}
