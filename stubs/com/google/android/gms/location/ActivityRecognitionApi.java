// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionApi
// (an interface there, served by the Play services host app, which is on no machine here).
// It keeps the activity-update requests it is given, as the host does: PendingIntent -> interval.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityRecognitionApi {

    private final Map<PendingIntent, Long> requests = new LinkedHashMap<>();

    public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis,
                                       PendingIntent callbackIntent) {
        checkConnected(client);
        requests.put(callbackIntent, detectionIntervalMillis);
    }

    public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        checkConnected(client);
        requests.remove(callbackIntent);
    }

    /** The requests kept now: the PendingIntent each update goes to and its detection interval. */
    public Map<PendingIntent, Long> getRequests() {
        return Collections.unmodifiableMap(requests);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.hasConnectedApi(ActivityRecognition.API)) {
            throw new IllegalStateException("GoogleApiClient is not connected with ActivityRecognition.API");
        }
    }
}
