package co.ronash.pushe.internal.log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Key/value data that goes with a log message, given as key, value, key, value... */
public class LogData {

    private final Map<String, String> data = new LinkedHashMap<>();

    public LogData(String... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(data);
    }

    public String get(String key) {
        return data.get(key);
    }
}
