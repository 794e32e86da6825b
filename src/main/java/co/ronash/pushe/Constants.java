package co.ronash.pushe;

/**
 * The SDK's string constants (keys of data packs, intent extras). The constants themselves were
 * stripped from this code base and every caller passes an empty key, so a key stands for itself.
 */
public class Constants {

    public static String get(String key) {
        return key;
    }
}
