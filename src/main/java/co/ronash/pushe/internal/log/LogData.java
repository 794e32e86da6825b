package co.ronash.pushe.internal.log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value data that goes with a log message, given as key, value, key, value...
 * The handlers read it back under the obfuscated names a() (all of it) and a(key) (one value):
 * the obfuscated class d of the handlers is this class.
 */
public class LogData {

    private final Map<String, String> data = new LinkedHashMap<>();

    public LogData(String... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    public Map<String, String> a() {
        return Collections.unmodifiableMap(data);
    }

    public String a(String key) {
        return data.get(key);
    }
}
