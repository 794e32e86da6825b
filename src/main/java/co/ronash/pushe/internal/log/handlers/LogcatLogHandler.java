package co.ronash.pushe.internal.log.handlers;

import android.content.Context;
import android.util.Log;

import co.ronash.pushe.i.k;
import co.ronash.pushe.internal.log.c;
import co.ronash.pushe.internal.log.LogData;
import co.ronash.pushe.internal.log.e;

public class LogcatLogHandler implements e {
    public LogcatLogHandler(Context context) {
    }

    private String getLogData(LogData logData) {
        String data;
        if (logData == null) {
            data = "";
        } else {
            k dataJsonBuilder = new k();
            for (String key : logData.a().keySet()) {
                dataJsonBuilder.b(key, logData.a(key));
            }
            data = dataJsonBuilder.a();
        }
        return data;
    }

    @Override
    public void onLog(c logMessage) {
        switch (logMessage.a()) {
            case DEBUG:
                Log.d("Pushe", logMessage.f() + "\n" +
                        getLogData(logMessage.b()));
                break;
            case INFO:
                Log.i("Pushe", logMessage.f() + "\n" +
                        getLogData(logMessage.b()));
                break;
            case WARNING:
                Log.w("Pushe", logMessage.f() + "\n" +
                        getLogData(logMessage.b()));
                break;
            case ERROR:
                Log.e("Pushe", logMessage.f() + "\n" +
                        getLogData(logMessage.b()));
                break;
            case FATAL:
                Log.wtf("Pushe", logMessage.f(), logMessage.h());
                break;
            default:
                Log.e("Pushe", " LogcatLogHandler(): logLevel is not valid:" + logMessage.a(), logMessage.h());
                break;
        }
    }
}
