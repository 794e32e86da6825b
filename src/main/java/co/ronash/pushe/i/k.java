package co.ronash.pushe.i;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds a JSON object from string pairs: b(key, value) adds one, a() gives the JSON text. */
public class k {

    private final JSONObject json = new JSONObject();

    public k b(String key, String value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return this;
    }

    public String a() {
        return json.toString();
    }
}
