package ir.tapsell.sdk.cache;

import java.util.HashSet;
import java.util.Set;

/* Lets one download of a url run at a time: acquire waits while the url is being downloaded. */
public class DownloadTracker {

    private final Set<String> running = new HashSet<>();

    public synchronized void acquire(String url) throws InterruptedException {
        while (running.contains(url)) {
            wait();
        }
        running.add(url);
    }

    public synchronized void finish(String url) {
        running.remove(url);
        notifyAll();
    }
}
