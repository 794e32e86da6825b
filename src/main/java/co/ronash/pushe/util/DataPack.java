package co.ronash.pushe.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A key/value pack (a JSON object). The typed getters cast what is stored under the key,
 * so asking for another type than the one stored throws a ClassCastException.
 */
public class DataPack {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public static DataPack parse(String json) throws JSONException {
        return (DataPack) fromJson(new JSONObject(json));
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            DataPack pack = new DataPack();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                pack.values.put(key, fromJson(object.get(key)));
            }
            return pack;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(fromJson(array.get(i)));
            }
            return new DataList(items);
        }
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (String) value;
    }

    public String readString(String key) {
        return getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : ((Number) value).intValue();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (Boolean) value;
    }

    public DataList getList(String key, DataList defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (DataList) value;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putList(String key, DataList value) {
        values.put(key, value);
    }
}
