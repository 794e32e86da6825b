package ir.tapsell.sdk.cache.config;

import android.content.Context;

import ir.tapsell.sdk.cache.FileAttributes;

import java.io.File;

/* Where the image cache keeps its files on disk, and the attributes given to that folder. */
public class ImageConfig {

    private final File directory;
    private final int attributes;

    public ImageConfig(File directory, int attributes) {
        this.directory = directory;
        this.attributes = attributes;
    }

    public static ImageConfig getInstance(Context context) {
        return new ImageConfig(new File(context.getCacheDir(), "tapsell/images"), FileAttributes.NO_MEDIA);
    }

    public File getDirectory() {
        return directory;
    }

    /* FileAttributes flags; 0 applies none */
    public int getAttributes() {
        return attributes;
    }
}
