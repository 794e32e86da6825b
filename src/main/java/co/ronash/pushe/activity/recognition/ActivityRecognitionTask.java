/*
 * Requests activity recognition updates from Google Play services for a limited window on each
 * scheduled run. perform and startUpdates check the permission. startUpdatesWith stores the
 * settings and starts an asynchronous client connection. onConnected then uses the stored context,
 * client and settings to register a PendingIntent for PusheActivityService and schedules removal
 * of the updates and disconnection after removeDelay. startUpdatesWith must therefore run before
 * onConnected, and each call replaces the shared client and pendingIntent fields.
 */
package co.ronash.pushe.activity.recognition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ronash.pushe.Constants;
import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.service.PusheActivityService;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.task.annotation.Schedule;
import co.ronash.pushe.task.annotation.TaskFlag;
import co.ronash.pushe.util.DataPack;
import co.ronash.pushe.util.PermissionHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

/**
 * 21600000 ms is six hours between runs.
 */
@Schedule(period = 21600000L)
@TaskFlag
public class ActivityRecognitionTask extends BaseTask
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    /**
     * Once startUpdatesWith clears it, nothing on this instance sets it back to true.
     */
    private boolean sendNotifications = true;
    /**
     * interval is passed as the update interval in milliseconds. removeDelay of 120000 ms stops
     * the updates two minutes after they are requested.
     */
    private long interval = 0, removeDelay = 120000;
    private GoogleApiClient client;
    private PendingIntent pendingIntent;

    @Override
    @NonNull
    public TaskResult perform(Context context, DataPack params) {
        startUpdates(context);
        // SUCCESS is returned at once. The connection and update request finish asynchronously,
        // and a missing permission is also reported as success.
        return TaskResult.SUCCESS;
    }

    public void startUpdates(Context context) {
        if (hasActivityPermission(context))
            startUpdatesWith(context, false, interval, removeDelay);
    }

    public void startUpdatesWith(Context context, boolean disableNotifications, long interval, long removeDelay) {
        this.context = context;
        if (disableNotifications)
            this.sendNotifications = false;
        this.interval = interval;
        this.removeDelay = removeDelay;

        client =
                new GoogleApiClient.Builder(context)
                        .addApi(ActivityRecognition.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
        client.connect();
    }

    public boolean hasActivityPermission(Context context) {
        return PermissionHelper.hasPermission(context, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {
            // The permission is checked again because it can change between startUpdatesWith and
            // this connection callback.
            if (hasActivityPermission(context)) {
                Intent intent = new Intent(context, PusheActivityService.class);
                intent.putExtra(Constants.get(""), sendNotifications);
                // FLAG_UPDATE_CURRENT with request code 0 reuses an existing matching
                // PendingIntent and replaces its extras, so the latest sendNotifications value is
                // delivered.
                pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ActivityRecognition.ActivityRecognitionApi
                        .requestActivityUpdates(client, interval, pendingIntent);

                // stop the updates again after the configured delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client, pendingIntent);
                        client.disconnect();
                    }
                }, removeDelay);
            }
        } catch (Exception e) {
            Logger.warn("requesting activity updates failed", e);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.warn("connection to ActivityRecognition.API failed");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.warn("connection to ActivityRecognition.API suspended");
    }
}
