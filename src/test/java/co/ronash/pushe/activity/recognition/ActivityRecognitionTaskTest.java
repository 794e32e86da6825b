package co.ronash.pushe.activity.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.internal.log.handlers.MemoryLogHandler;
import co.ronash.pushe.service.PusheActivityService;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.util.DataPack;

import com.google.android.gms.location.ActivityRecognition;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionTaskTest {

    private static final String PERMISSION = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<PendingIntent, Long> requests = ActivityRecognition.ActivityRecognitionApi.getRequests();

    private void performAndConnect() {
        assertEquals(TaskResult.SUCCESS, new ActivityRecognitionTask().perform(app, new DataPack()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updatesAreRequestedOnConnectAndRemovedAfterTheDelay() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(app).grantPermissions(PERMISSION);

        performAndConnect();
        assertEquals(1, requests.size());
        PendingIntent pendingIntent = requests.keySet().iterator().next();
        assertEquals(Long.valueOf(0), requests.get(pendingIntent));
        ShadowPendingIntent shadow = shadowOf(pendingIntent);
        assertTrue(shadow.isServiceIntent());
        Intent intent = shadow.getSavedIntent();
        assertEquals(PusheActivityService.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(119999));
        assertEquals(1, requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void noPermissionDoesNothingAndAFailedConnectionIsLogged() {
        MemoryLogHandler log = new MemoryLogHandler(app);
        Logger.addHandler(log);
        shadowOf(app).denyPermissions(PERMISSION);
        performAndConnect();
        assertTrue(log.getLogMessages().isEmpty());

        // permission granted, but Play services is not on the device: the connection fails
        shadowOf(app).grantPermissions(PERMISSION);
        performAndConnect();
        assertTrue(requests.isEmpty());
        assertEquals("connection to ActivityRecognition.API failed", log.getLogMessages().get(0).getMessage());
    }
}
