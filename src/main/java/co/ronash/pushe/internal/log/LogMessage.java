package co.ronash.pushe.internal.log;

/** A log message: its level, its data, its text and its throwable. */
public class LogMessage {

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        FATAL
    }

    private final Level level;
    private final String message;
    private final LogData data;
    private final Throwable throwable;

    public LogMessage(Level level, String message, LogData data, Throwable throwable) {
        this.level = level;
        this.message = message;
        this.data = data;
        this.throwable = throwable;
    }

    public Level getLevel() {
        return level;
    }

    public LogData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
