// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognition:
// the activity-recognition API and its entry point.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class ActivityRecognition {

    public static final Api<?> API = new Api<Object>();

    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();
}
