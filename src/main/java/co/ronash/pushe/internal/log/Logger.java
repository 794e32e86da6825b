package co.ronash.pushe.internal.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's logger: it hands each message to the handlers registered with it. */
public class Logger {

    private static final List<e> handlers = new CopyOnWriteArrayList<>();

    public static void addHandler(e handler) {
        handlers.add(handler);
    }

    public static void warn(String message) {
        log(c.Level.WARNING, message, null, null);
    }

    public static void warn(String message, LogData data) {
        log(c.Level.WARNING, message, data, null);
    }

    public static void warn(String message, Throwable throwable) {
        log(c.Level.WARNING, message, null, throwable);
    }

    private static void log(c.Level level, String message, LogData data, Throwable throwable) {
        c logMessage = new c(level, message, data, throwable);
        for (e handler : handlers) {
            handler.onLog(logMessage);
        }
    }
}
