/*
 * Downloads an ad creative and its media into a cache folder for that creative. download starts a
 * ResponseReadTask that fetches the creative text off the main thread. Its callback appends the
 * text to creativeTexts and calls downloadMedia, which fetches each media file with a
 * FileDownloadTask, or uses the copy already cached, and replaces the media link inside the text
 * with the local file path. The text is written to the creative's file directory when the last
 * media callback arrives with a file. downloadCount and textIndex are shared by every download
 * call on one instance, so the download cap counts across a whole batch handled by that instance.
 */
package com.dallero.sdk.creative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.network.HttpClient;
import com.dallero.sdk.storage.FileStorage;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.ConfigPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CreativeDownloader {
    private String logTag = "CreativeDownloader";
    private Context context;
    /**
     * Position in creativeTexts of the next text to be added; it moves only in the response
     * callback, right after an add, so it matches the index of the text just added.
     */
    private int textIndex;
    /**
     * Number of creative texts whose fetch has been started; download compares it to
     * ConfigPrefs.getDownloadCount and starts no new fetch once it reaches that limit.
     */
    private int downloadCount;
    private int downloadLimit;
    private File cacheDir;
    /**
     * When non-empty, inserted before the extension of the creative link, every media link and the
     * stored file names.
     */
    private String suffix = "";
    /**
     * Creative texts in response order; replacePath rewrites the entry at its index in place as
     * media paths are substituted.
     */
    ArrayList<String> creativeTexts;

    CreativeDownloader(Context context, int type) {
        this.context = context;
        textIndex = 0;
        downloadCount = 0;
        downloadLimit = type;
        creativeTexts = new ArrayList<>(4);
    }

    // Reads the whole stream into one string, without line breaks.
    private String readInput(InputStream inputStream) {

        String line;
        StringBuilder result = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            SdkUtils.reportException(context, e, logTag, "readResponse");
            // An empty result is how callers see a failure; the response callback in download
            // drops it.
            return "";
        } finally {
            // The stream is closed on both the normal and the failing path; a failure while
            // closing is only reported.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                SdkUtils.reportException(context, e, logTag, "readResponse");
            }
        }
        return result.toString();
    }

    /**
     * Fetches a creative text on a worker thread and hands it to the callback on the main thread.
     * It is an inner class so that it can use readInput, and a null stream from
     * HttpClient.download gives "" so the callback sees the same value as a read failure.
     */
    private class ResponseReadTask extends AsyncTask<Void, Void, String> {
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String url;
        private ResponseCallback callback;

        ResponseReadTask(Context context, String url, ResponseCallback cb) {
            this.context = context;
            this.url = url;
            this.callback = cb;
        }


        protected String retrieveData(Void... param) {
            InputStream inputStream = HttpClient.download(context, url);
            if (inputStream != null) {
                return readInput(inputStream);
            }
            return "";
        }

        /**
         * Reached through onPostExecute on the main thread, so callbacks that touch creativeTexts
         * and textIndex do not run concurrently with each other.
         */
        protected void onPost(String param) {
            super.onPostExecute(param);
            callback.onResponse(param);
        }

        @Override
        protected String doInBackground(Void... param) {
            return retrieveData(param);
        }

        @Override
        protected void onPostExecute(String param) {
            onPost(param);
        }
    }

    interface ResponseCallback {
        void onResponse(String str);
    }

    interface FileCallback {
        void onFileReady(File file);
    }

    /**
     * Downloads one media file on a worker thread into destFile under fileName, then passes the
     * written file, or null when nothing was fetched, to the callback on the main thread.
     */
    private static class FileDownloadTask extends AsyncTask<Void, Void, File> {
        private FileCallback callback;
        private Context context;
        private File destFile;
        private String url;
        private String fileName;

        public FileDownloadTask(Context context, File destFile, String url, String fileName, FileCallback callback) {
            this.context = context;
            this.url = url;
            this.destFile = destFile;
            this.fileName = fileName;
            this.callback = callback;
        }

        protected File retrieveData(Void... param) {
            InputStream inputStream = HttpClient.download(context, url);
            // A null stream skips writing; whatever FileStorage.writeStream returns becomes the
            // callback's argument.
            return (inputStream == null) ? null : FileStorage.writeStream(context, destFile, fileName, inputStream);
        }

        protected void onPost(File param) {
            super.onPostExecute(param);
            callback.onFileReady(param);
        }

        @Override
        protected File doInBackground(Void... param) {
            return retrieveData(param);
        }

        @Override
        protected void onPostExecute(File param) {
            onPost(param);
        }
    }

    /**
     * Text after the last slash: a link ending in /img/banner.png gives banner.png, and a link
     * with no slash is returned whole because lastIndexOf gives -1.
     */
    private String baseName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Replaces every occurrence of targetPath in filePath with the file's absolute path and stores
     * the result at index count, so a media link used several times in one text is rewritten
     * everywhere.
     */
    private void replacePath(File file, String targetPath, String filePath, int count) {
        creativeTexts.set(count, filePath.replace(targetPath, file.getAbsolutePath()));
    }

    /**
     * count is the index of this creative's text in creativeTexts; storeFileName is the name the
     * text is written under in target.
     */
    private void downloadMedia(final CreativeItem item, final File assetsDir, final File target, String storeFileName, final int count) {
        // the media files not yet in place (a cached one is in place at once); with none the text is written now
        final int[] left = {item.getMediaFiles().size()};
        if (left[0] == 0) {
            FileStorage.writeText(context, target, storeFileName, creativeTexts.get(count));
        }
        for (int counter = 0; counter < item.getMediaFiles().size(); counter++) {
            String currentLink = item.getMediaFiles().get(counter);
            String storeName = storeFileName;
            // With suffix "_x", a link ending in ad.png becomes ad_x.png, and every dot in the
            // store name gets the suffix, so a.b.html becomes a_x.b_x.html.
            if (!"".equals(suffix)) {
                String extension = currentLink.substring(currentLink.lastIndexOf("."));
                currentLink = currentLink.replace(extension, suffix + extension);
                storeName = storeFileName.replace(".", suffix + ".");
            }
            final String fixedName = storeName;
            final String targetLink = currentLink;
            // The local media file is named after the link as it stands after any suffix is added,
            // so a later call finds it in assetsDir and skips the download.
            String fileName = baseName(currentLink);
            File targetFile = new File(assetsDir, fileName);
            Logger.log(item.getCreativeId() + " //" + counter + " //" + targetLink + " //" + fileName + " //" + assetsDir);
            FileCallback fileCallback = new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    left[0]--;
                    // A null file counts as done but leaves its link unchanged and writes nothing,
                    // so the text is written only when the last callback to arrive has a file.
                    if (file != null) {
                        replacePath(file, targetLink, creativeTexts.get(count), count);
                        // The creative text is written once the last media file is in place
                        if (left[0] == 0) {
                            FileStorage.writeText(context, target, fixedName, creativeTexts.get(count));
                        }
                    }
                }
            };
            if (!targetFile.exists()) {
                FileDownloadTask fileDownloadTask = new FileDownloadTask(context, assetsDir, targetLink, fileName, fileCallback);
                fileDownloadTask.execute();
            } else {
                fileCallback.onFileReady(targetFile);
            }
            // The store name of this media file is the base for the next one
            storeFileName = storeName;
        }
    }

    /**
     * Does nothing once downloadCount reaches the configured limit, or when the creative's text
     * file already exists in its cache folder; otherwise it counts the download and starts the
     * text fetch, which continues through downloadMedia.
     */
    public void download(final CreativeItem item) {
        final FileStorage helper = new FileStorage();
        if (downloadCount < ConfigPrefs.getDownloadCount(context)) {
            // One cache folder per creative id; target holds the text file and assetsDir the media
            // files, both derived from it by FileStorage.
            cacheDir = helper.getCacheFile(context, "" + item.getCreativeId());
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            final File target = helper.getFileDirectory(cacheDir);
            final File assetsDir = helper.getAssetsDirectory(cacheDir);
            String storeFileName = baseName(item.getCreativeLink());
            String currentLink = item.getCreativeLink();
            if (!"".equals(suffix)) {
                int indexOfDot = item.getCreativeLink().lastIndexOf(".");
                String extension = item.getCreativeLink().substring(indexOfDot);
                currentLink = item.getCreativeLink().replace(extension, suffix + extension);
                storeFileName = storeFileName.replace(".", suffix + ".");
            }
            final String fixedName = storeFileName;
            if (!new File(target, storeFileName).exists()) {
                // Counted when the fetch starts, so a fetch that later fails still uses up one of
                // the allowed downloads.
                downloadCount++;
                new ResponseReadTask(context, currentLink, new ResponseCallback() {
                    @Override
                    public void onResponse(String str) {
                        // an empty text is a failed download: nothing to store
                        if ("".equals(str)) {
                            return;
                        }
                        creativeTexts.add(str);
                        // textIndex is passed by value, so the media callbacks keep this text's
                        // index even after textIndex moves on.
                        downloadMedia(item, assetsDir, target, fixedName, textIndex);
                        textIndex++;
                    }
                }).execute();
            }
        }
    }
}
