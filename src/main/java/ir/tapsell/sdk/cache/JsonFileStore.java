/*
 * Saves a list as JSON text in a file and reads it back as a typed array, using one shared Gson
 * instance. Both methods synchronize on the class, so within one process a read never interleaves
 * with a write. writeList puts the JSON on a single line, which is what lets readArray parse only
 * the file's first line.
 */
package ir.tapsell.sdk.cache;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import ir.tapsell.sdk.logging.ErrorLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

public class JsonFileStore {

    /**
     * The exclusion strategy skips no field or class. serializeNulls writes null fields as
     * explicit nulls instead of omitting them.
     */
    public static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    return false;
                }
            })
            .serializeNulls()
            .create();

    /*
    * Stores the list as JSON; read it back as an array with readArray.
    * */
    public static synchronized <T> void writeList(Context context, File file, List<T> list) throws Throwable {
        FileWriter fw = null;
        BufferedWriter bw = null;

        // A null context is rejected with a thrown Throwable before any file work.
        if (context == null) {
            throw new Throwable("null context");
        }

        // Missing parent directories are created so that the FileWriter can open the file.
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        try {

            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            // Without pretty printing, Gson writes the whole list on one line, which readArray
            // depends on.
            bw.write(gson.toJson(list));
            bw.flush();
            bw.close();
            bw = null;

        } catch (Throwable e) {
            // Write errors are logged and not rethrown, so the caller gets no failure signal.
            ErrorLogger.log(e);
        } finally {
            // bw is still set only if the try failed after opening it. Both streams are then
            // closed, with any further errors ignored.
            if (bw != null) {
                try {
                    bw.flush();
                } catch (Throwable e) {
                }
                try {
                    bw.close();
                } catch (Throwable e) {
                }
            }
            if (fw != null) {
                try {
                    fw.flush();
                } catch (Throwable e) {
                }
                try {
                    fw.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    public static synchronized <T> T[] readArray(Context context, File file, Class<T[]> clazz) throws Throwable {
        T[] list = null;

        FileReader fr = null;
        BufferedReader br = null;

        if (context == null) {
            throw new Throwable("null context");
        }

        try {

            fr = new FileReader(file);
            br = new BufferedReader(fr);

            // Only the first line is parsed. An empty file gives a null line, for which Gson
            // returns null.
            list = gson.fromJson(br.readLine(), clazz);

        } catch (Throwable e) {
            // Any failure, such as a missing file or invalid JSON, makes the method return null.
            list = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (Throwable e) {
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                    fr = null;
                } catch (Throwable e) {
                }
            }
        }

        return list;
    }
}
