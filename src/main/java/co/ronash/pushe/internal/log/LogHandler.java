package co.ronash.pushe.internal.log;

/** A log handler: it receives every message logged through the Logger it is registered with. */
public interface LogHandler {
    void onLog(LogMessage logMessage);
}
