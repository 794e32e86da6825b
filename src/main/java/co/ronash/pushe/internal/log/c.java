package co.ronash.pushe.internal.log;

/** A log message: its level (a()), its data (b()), its text (f()) and its throwable (h()). */
public class c {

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

    public c(Level level, String message, LogData data, Throwable throwable) {
        this.level = level;
        this.message = message;
        this.data = data;
        this.throwable = throwable;
    }

    public Level a() {
        return level;
    }

    public LogData b() {
        return data;
    }

    public String f() {
        return message;
    }

    public Throwable h() {
        return throwable;
    }
}
