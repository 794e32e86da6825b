/*
 * Downloads a URL into a named file in a directory, either blocking the caller or reporting
 * through a DownloadListener. A file already on disk is used as is, unless a refresh is asked for
 * and the network is up. Callers go through a lazily created singleton. downloadToFile takes a
 * per-URL slot in DownloadTracker, then submits the transfer to a shared four-thread pool. The
 * task writes to a prefixed temporary file, throttles itself using BandwidthMonitor and
 * SpeedLimit, retries up to three times, and renames the temporary file into place on success.
 */
package ir.tapsell.sdk.cache;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import ir.tapsell.sdk.cache.config.ImageConfig;
import ir.tapsell.sdk.logging.ErrorLogger;
import ir.tapsell.sdk.network.remote.RemoteFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class FileDownloader {

    /**
     * The field is volatile so that a thread that sees a non-null instance also sees it fully
     * constructed.
     */
    private static volatile FileDownloader instance = null;

    /**
     * A fixed pool runs at most four downloads at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    private static final Semaphore instanceLock = new Semaphore(1);

    private DownloadTracker downloadTracker = new DownloadTracker();

    /**
     * Creation is double-checked: the semaphore admits one creator, and the second null check
     * stops a thread that waited from building another instance.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
            if (instance == null) {
                instance = new FileDownloader();
            }
            instanceLock.release();
        }
        return instance;
    }

    private FileDownloader() {

    }

    /**
     * @param rawAttrs if 0 means no attribute must be applied
     */
    private File downloadToFile(final Context context, final String url, final String fileName, final File dir, boolean refresh, final int rawAttrs, final DownloadListener listener) {
        // Returns the file if it was already present, or if the blocking download with no listener
        // succeeded. Otherwise it returns null, including whenever a listener is given, because
        // results then arrive through callbacks.
        File ret = null;
        // If context, url, fileName or dir is null, the work is skipped and the listener gets
        // onSkipped, without touching the tracker.
        if (context != null && url != null && fileName != null && dir != null) {

            try {
                // Takes this URL's slot in the tracker. The no-network, existing-file, success and
                // failed-retries paths below release it with finish.
                downloadTracker.acquire(url);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }

            // Creates the directory tree so that both the temporary file and the final file can be
            // written there.
            if (!dir.exists()) dir.mkdirs();
            final File file = new File(dir, fileName);
            // Downloads when the file is missing, or when refresh is set and the network is
            // available. Otherwise the existing file is returned at once.
            if (!file.exists() || (refresh && RemoteFunction.getInstance().isNetworkAvailable(context))) {
                // This branch only sees no network when the file is missing, so the caller is told
                // onFailed.
                if (!RemoteFunction.getInstance().isNetworkAvailable(context)) {
                    downloadTracker.finish(url);
                    ret = null;
                    if (listener != null) listener.onFailed(url);
                } else {

                    final File destFile = file;
                    // make temporary file name
                    final File tempFile = new File(dir, "Temp" + fileName);
                    if (tempFile.isFile()) {
                        tempFile.delete();
                    }

                    // The task runs on a pool thread, so a started download reports its outcome
                    // callbacks from that thread.
                    Future<File> future = executor.submit(new Callable<File>() {

                        public File downloadContent() {

                            InputStream input = null;
                            FileOutputStream output = null;

                            // try 3 times to download a file
                            for (int retry = 0; retry < 3; retry++) {
                                // Each attempt opens a fresh connection. Any Throwable cleans up
                                // and moves on to the next attempt, and a successful rename
                                // returns out of the loop.
                                try {
                                    URL downloadUrl = new URL(url);
                                    URLConnection connection = downloadUrl.openConnection();
                                    // timeout is :
                                    // 4 min for connect to server
                                    // 60 min for download whole file
                                    connection.setConnectTimeout(4 * 60 * 1000); // 4 mins
                                    connection.setReadTimeout(60 * 60 * 1000); // 60 mins
                                    // Asks the server to close the connection after this response
                                    // instead of keeping it open.
                                    connection.setRequestProperty("connection", "close");

                                    // connect to network
                                    connection.connect();

                                    // download the file
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(tempFile);

                                    // Reads in 2 KB chunks. total counts bytes read, totalFlush
                                    // holds the total at the last bandwidth record, and
                                    // totalFlushSleep holds the throttling sleep added since that
                                    // record.
                                    byte data[] = new byte[1024 * 2];
                                    int count = 0;
                                    int total = 0;
                                    int totalFlush = 0;
                                    long totalFlushSleep = 0;

                                    // The shared monitor is reset for each attempt. start marks
                                    // the beginning of the current throttling window.
                                    BandwidthMonitor.getInstance().reset();
                                    long start = SystemClock.elapsedRealtime();
                                    long totalStartTime = start;
                                    long bandwidth = -1, now = start;

                                    // A stream that is empty at once skips the loop and leaves an
                                    // empty temporary file to be renamed.
                                    if ((count = input.read(data)) >= 0) {
                                        total += count;
                                        while (count >= 0) {
                                            // Interruption is checked once per chunk; it closes
                                            // both streams and reports onSkipped.
                                            if (Thread.currentThread().isInterrupted()) {
                                                try {
                                                    if (input != null) {
                                                        input.close();
                                                        input = null;
                                                    }
                                                } catch (Throwable e) {
                                                    ErrorLogger.log(e);
                                                }
                                                try {
                                                    if (output != null) {
                                                        output.close();
                                                        output = null;
                                                    }
                                                } catch (Throwable e) {
                                                    ErrorLogger.log(e);
                                                }
                                                listener.onSkipped(url);
                                                return null;
                                            }

                                            // write data to file
                                            output.write(data, 0, count);

                                            // read next set of data
                                            count = input.read(data);
                                            total += count;

                                            // record this network activity into bandwidth monitor
                                            if (total - totalFlush > 25 * 2048) {
                                                BandwidthMonitor.getInstance().record(total - totalFlush,
                                                        SystemClock.elapsedRealtime() - totalStartTime, totalFlushSleep);

                                                totalFlushSleep = 0;
                                                totalStartTime = SystemClock.elapsedRealtime();
                                                totalFlush = total;
                                            }

                                            // calculate the sleep for this network operation
                                            now = SystemClock.elapsedRealtime();
                                            // Throttling is considered once more than 100 ms have
                                            // passed since start, and only when the monitor
                                            // reports a positive bandwidth.
                                            if (now - start > 100) {

                                                // get the bandwidth
                                                bandwidth = BandwidthMonitor.getInstance().getBandwidth();

                                                if (bandwidth > 0) {
                                                    // get the speed limit
                                                    Pair<Integer, Long> speedLimit = SpeedLimit.getSpeedLimit(context);
                                                    long targetPercent = -1;

                                                    if (speedLimit != null) {
                                                        // Mode 2 uses the second value directly as the
                                                        // percentage of time spent transferring. Mode 1
                                                        // treats it as a rate and converts it to a share of
                                                        // the measured bandwidth: a limit of 50 against a
                                                        // bandwidth of 200 gives 25, and a limit above the
                                                        // bandwidth gives 100. A null or zero mode applies
                                                        // no throttling.
                                                        if (speedLimit.first != null && speedLimit.first != 0) {
                                                            if (speedLimit.first == 2) {
                                                                targetPercent = speedLimit.second;
                                                            } else if (speedLimit.first == 1) {
                                                                targetPercent = 100L * (speedLimit.second > bandwidth ? bandwidth :
                                                                        speedLimit.second) / bandwidth;
                                                            }

                                                            // The percentage is clamped to 10 through 100, so
                                                            // transfer never drops below a tenth of the time.
                                                            if (targetPercent < 10) {
                                                                targetPercent = 10;
                                                            } else if (targetPercent > 100) {
                                                                targetPercent = 100;
                                                            }

                                                            if (targetPercent < 100) {
                                                                // Sleeping elapsed × (100 − p) / p keeps transfer at
                                                                // p percent of wall time. For example, 120 ms at p =
                                                                // 40 sleeps 180 ms, and 120 / 300 is 40%.
                                                                long sleep = 100 - targetPercent;
                                                                sleep = (now - start) * sleep / targetPercent;

                                                                // add additional time to totalFlushSleep count
                                                                totalFlushSleep += sleep;

                                                                try {
                                                                    Thread.sleep(sleep);
                                                                } catch (Throwable e) {
                                                                    ErrorLogger.log(e);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // The next window starts after the sleep, so time
                                                // spent sleeping is not counted as transfer time.
                                                start = SystemClock.elapsedRealtime();
                                            }
                                        }
                                    }

                                    // The output is flushed and closed before the rename, so all
                                    // buffered bytes are in the temporary file by then.
                                    try {
                                        if (output != null) {
                                            output.flush();
                                            output.close();
                                            output = null;
                                        }
                                    } catch (Throwable e) {
                                        ErrorLogger.log(e);
                                    }

                                    try {
                                        if (input != null) {
                                            input.close();
                                            input = null;
                                        }
                                    } catch (Throwable e) {
                                        ErrorLogger.log(e);
                                    }

                                    // rename temporary file to real file
                                    if (tempFile.renameTo(destFile) || destFile.exists()) {
                                        downloadTracker.finish(url);
                                        if (listener != null) {
                                            // With a listener, attributes are applied here before
                                            // onDownloaded. Without one, the caller applies them
                                            // after the future returns.
                                            if (rawAttrs != 0) FileAttributes.apply(dir, rawAttrs);
                                            listener.onDownloaded(url, destFile);
                                        }
                                        return destFile;
                                    } else {
                                        // This exception is caught below, so a failed rename
                                        // counts as a failed attempt and is retried.
                                        throw new RuntimeException("Cannot rename temp downloaded file to target file.");
                                    }

                                } catch (Throwable e) {
                                    ErrorLogger.log(e);

                                    try {
                                        // The partial temporary file is deleted so the next
                                        // attempt starts from an empty file.
                                        if (tempFile != null)
                                            tempFile.delete();
                                    } catch (Throwable cleanupError) {
                                        ErrorLogger.log(cleanupError);
                                    }
                                    try {
                                        if (input != null) {
                                            input.close();
                                            input = null;
                                        }
                                    } catch (Throwable cleanupError) {
                                        ErrorLogger.log(cleanupError);
                                    }
                                    try {
                                        if (output != null) {
                                            output.close();
                                            output = null;
                                        }
                                    } catch (Throwable cleanupError) {
                                        ErrorLogger.log(cleanupError);
                                    }

                                    ErrorLogger.log(e);
                                }
                            }
                            // Reached after three failed attempts: the URL is released, and the
                            // listener, if any, gets onSkipped.
                            if (downloadTracker != null)
                                downloadTracker.finish(url);
                            if (listener != null)
                                listener.onSkipped(url);
                            return null;
                        }

                        @Override
                        public File call() {
                            return downloadContent();
                        }
                    });

                    if (listener == null) {

                        // the download task finishes the url in the tracker when it ends: a second call waits for it

                        try {
                            // Blocks the calling thread until the task ends. Interruption or a
                            // task exception leaves ret null.
                            ret = future.get();
                        } catch (InterruptedException e) {
                            ErrorLogger.log(e);
                        } catch (ExecutionException e) {
                            ErrorLogger.log(e);
                        }

                        if (ret != null && rawAttrs != 0) FileAttributes.apply(dir, rawAttrs);
                    } else {
                        // The task keeps running in the pool, and the listener receives its
                        // outcome.
                        ret = null;
                    }
                }
            } else {
                // No download is needed: the slot is released at once, and the existing file is
                // returned and reported.
                downloadTracker.finish(url);
                ret = file;
                if (listener != null) listener.onDownloaded(url, ret);
            }
        } else {
            if (listener != null) listener.onSkipped(url);
            ret = null;
        }
        return ret;
    }


    /* Cache of downloaded files */

    public static String getFilePath(final Context context, final ImageConfig options, String path) {
        // Returns the absolute path only when the file is present, and null otherwise.
        if (fileExists(context, options, path)) {
            File dir = options.getDirectory();
            return new File(dir, path).getAbsolutePath();
        } else
            return null;
    }


    public static boolean fileExists(final Context context, final ImageConfig options, String path) {
        boolean ret = false;
        // options must not be null. A null context or a null path gives false.
        if (context != null && path != null) {
            File dir = options.getDirectory();

            File file = new File(dir, path);
            ret = file.exists();
        }
        return ret;
    }


    // downloads a file, if it was not existed
    public File download(final Context context, String url, final ImageConfig options, String path) {
        // Blocks until the download is done, and reuses an existing file without downloading.
        return downloadToFile(context, url, path, options.getDirectory(), false, options.getAttributes(), null);
    }

    // download file in background with listener
    public void downloadWithListener(final Context context, String url, final ImageConfig options, String path, final DownloadListener listener) {
        // Returns at once; the outcome arrives only through the listener.
        downloadToFile(context, url, path, options.getDirectory(), false, options.getAttributes(), listener);
    }

    // download file refreshes old one if it existed
    public File downloadRefresh(final Context context, String url, final ImageConfig options, String path) {
        // Blocks and downloads over an existing file when the network is available; without a
        // network it keeps the old file.
        return downloadToFile(context, url, path, options.getDirectory(), true, options.getAttributes(), null);
    }

    /**
     * onFailed fires only when a needed download finds no network. onSkipped fires for null
     * arguments, interruption, or three failed attempts. onDownloaded passes the file when it was
     * already present or once it has been renamed into place.
     */
    public interface DownloadListener {
        void onSkipped(String url);

        void onFailed(String url);

        void onDownloaded(String url, File file);
    }
}
