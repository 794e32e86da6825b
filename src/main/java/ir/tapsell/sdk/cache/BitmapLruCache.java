/*
 * Keeps decoded bitmaps in memory by string id, tracks their total byte size, and evicts the least
 * recently accessed entries once that total passes a limit. The map is access-ordered, so get and
 * put move an entry to the end and trimToSize removes entries from the front. Each put, remove and
 * clear adjusts currentSize, which must match the bitmaps stored.
 */
package ir.tapsell.sdk.cache;

import android.graphics.Bitmap;

import ir.tapsell.sdk.logging.ErrorLogger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache {
    /**
     * The third argument (true) sets access order, so iteration runs from least to most recently
     * used.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long currentSize = 0;
    private long maxSize = 1000000;

    public BitmapLruCache() {
        // The limit becomes a quarter of the heap ceiling and replaces the field's initial value,
        // so a 256 MB heap gives 64 MB.
        this.setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    private void trimToSize() {
        try {
            // Removes entries oldest-first until the total is at or under the limit. A bitmap
            // larger than the limit is removed too once it is the only entry left.
            if (cache != null && currentSize > maxSize) {
                Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iter.next();
                    currentSize -= sizeOf(entry.getValue());
                    iter.remove();
                    if (currentSize <= maxSize)
                        break;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }


    long sizeOf(Bitmap value) {
        // Size is bytes per row times the number of rows; a null value counts as zero.
        return (value == null ? 0 : value.getRowBytes() * value.getHeight());
    }

    public synchronized Bitmap get(String id) {
        try {
            if (cache == null) {
                cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
                this.setMaxSize(Runtime.getRuntime().maxMemory() / 4);
            }
            return !cache.containsKey(id) ? null : cache.get(id);
        } catch (NullPointerException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public synchronized void clear() {
        try {
            cache.clear();
            currentSize = 0;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * trimToSize runs only from put, so the new limit takes effect at the next put.
     */
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void put(String id, Bitmap bitmap) {
        try {
            // Replacing an id first subtracts the old bitmap, so a 4 MB entry replaced by a 6 MB
            // one raises the total by 2 MB.
            if (cache.containsKey(id))
                currentSize -= sizeOf(cache.get(id));
            cache.put(id, bitmap);
            currentSize += sizeOf(bitmap);
            trimToSize();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }

    public synchronized void remove(String id) {
        try {
            // A null id or an absent id leaves the map and the total unchanged.
            if (id != null && cache.containsKey(id)) {
                currentSize -= sizeOf(cache.get(id));
                cache.remove(id);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
