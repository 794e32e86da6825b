/*
 * Writes each LogMessage to Android logcat under the tag "Pushe", picking the Log method from the
 * message level. For DEBUG through ERROR the text is the message, a newline, then the message's
 * LogData as JSON from getLogData. FATAL instead passes the message's throwable to Log.wtf and
 * drops the data. The constructor takes a Context but keeps nothing, so instances hold no state.
 */
package co.ronash.pushe.internal.log.handlers;

import android.content.Context;
import android.util.Log;

import co.ronash.pushe.internal.log.LogData;
import co.ronash.pushe.internal.log.LogHandler;
import co.ronash.pushe.internal.log.LogMessage;
import co.ronash.pushe.util.JsonBuilder;

public class LogcatLogHandler implements LogHandler {
    public LogcatLogHandler(Context context) {
    }

    /**
     * Null data yields an empty string, so the caller still appends the newline. Otherwise every
     * key from asMap() is copied into the JSON, with each value fetched again through get(key).
     */
    private String getLogData(LogData logData) {
        String data;
        if (logData == null) {
            data = "";
        } else {
            JsonBuilder dataJsonBuilder = new JsonBuilder();
            for (String key : logData.asMap().keySet()) {
                dataJsonBuilder.put(key, logData.get(key));
            }
            data = dataJsonBuilder.build();
        }
        return data;
    }

    @Override
    public void onLog(LogMessage logMessage) {
        switch (logMessage.getLevel()) {
            case DEBUG:
                Log.d("Pushe", logMessage.getMessage() + "\n" +
                        getLogData(logMessage.getData()));
                break;
            case INFO:
                Log.i("Pushe", logMessage.getMessage() + "\n" +
                        getLogData(logMessage.getData()));
                break;
            case WARNING:
                Log.w("Pushe", logMessage.getMessage() + "\n" +
                        getLogData(logMessage.getData()));
                break;
            case ERROR:
                Log.e("Pushe", logMessage.getMessage() + "\n" +
                        getLogData(logMessage.getData()));
                break;
            // FATAL is the only level here that attaches the throwable, and the only one that
            // leaves out the LogData.
            case FATAL:
                Log.wtf("Pushe", logMessage.getMessage(), logMessage.getThrowable());
                break;
            // A level not matched above is logged at error level with its throwable, and the text
            // names the unknown level.
            default:
                Log.e("Pushe", " LogcatLogHandler(): logLevel is not valid:" + logMessage.getLevel(), logMessage.getThrowable());
                break;
        }
    }
}
