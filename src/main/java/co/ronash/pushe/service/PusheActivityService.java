package co.ronash.pushe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that activity-recognition updates are sent to (ActivityRecognitionTask's PendingIntent).
 * It takes the updates and binds to no one.
 */
public class PusheActivityService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
