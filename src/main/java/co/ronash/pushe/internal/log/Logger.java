package co.ronash.pushe.internal.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's logger: it hands each message to the handlers registered with it. */
public class Logger {

    private static final List<LogHandler> handlers = new CopyOnWriteArrayList<>();

    public static void addHandler(LogHandler handler) {
        handlers.add(handler);
    }

    public static void warn(String message) {
        log(LogMessage.Level.WARNING, message, null, null);
    }

    public static void warn(String message, LogData data) {
        log(LogMessage.Level.WARNING, message, data, null);
    }

    public static void warn(String message, Throwable throwable) {
        log(LogMessage.Level.WARNING, message, null, throwable);
    }

    private static void log(LogMessage.Level level, String message, LogData data, Throwable throwable) {
        LogMessage logMessage = new LogMessage(level, message, data, throwable);
        for (LogHandler handler : handlers) {
            handler.onLog(logMessage);
        }
    }
}
