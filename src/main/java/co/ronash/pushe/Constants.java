package co.ronash.pushe;

/**
 * The SDK's string constants (keys of data packs, intent extras): callers pass the key's own name
 * (the data packs' field names, or an empty key for log messages and extras), and a key stands for itself.
 */
public class Constants {

    public static String get(String key) {
        return key;
    }
}
