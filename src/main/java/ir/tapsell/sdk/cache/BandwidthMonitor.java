package ir.tapsell.sdk.cache;

/* Network bandwidth in bytes per second, from the bytes a download recorded and the time it spent on the network. */
public class BandwidthMonitor {

    private static final BandwidthMonitor instance = new BandwidthMonitor();

    private long bytes = 0;
    private long millis = 0;

    public static BandwidthMonitor getInstance() {
        return instance;
    }

    public synchronized void reset() {
        bytes = 0;
        millis = 0;
    }

    /* elapsed includes the time slept to keep the speed limit, which is not network time */
    public synchronized void record(long count, long elapsed, long slept) {
        bytes += count;
        millis += Math.max(elapsed - slept, 0);
    }

    /* -1 while unknown */
    public synchronized long getBandwidth() {
        return millis > 0 ? bytes * 1000 / millis : -1;
    }
}
