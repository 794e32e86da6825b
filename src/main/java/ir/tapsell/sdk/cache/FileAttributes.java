package ir.tapsell.sdk.cache;

import ir.tapsell.sdk.logging.ErrorLogger;

import java.io.File;

public class FileAttributes {

    /* keeps the folder's images out of the device's gallery */
    public static final int NO_MEDIA = 1;

    public static void apply(File dir, int attrs) {
        if ((attrs & NO_MEDIA) != 0) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
    }
}
