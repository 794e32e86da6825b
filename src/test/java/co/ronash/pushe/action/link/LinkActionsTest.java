package co.ronash.pushe.action.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import co.ronash.pushe.action.ActionType;
import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.internal.log.LogMessage;
import co.ronash.pushe.internal.log.handlers.MemoryLogHandler;
import co.ronash.pushe.util.DataPack;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LinkActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MemoryLogHandler log = new MemoryLogHandler(app);

    @Before
    public void registerLog() {
        Logger.addHandler(log);
    }

    /** Installs an app whose activity pkg/.Main takes the action on URIs of the scheme. */
    private void install(String pkg, String action, String scheme) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void urlActionViewsTheUrlInItsPackage() throws Exception {
        install("org.browser", Intent.ACTION_VIEW, "https");
        UrlAction action = (UrlAction) new UrlAction.Factory().create(
                DataPack.parse("{\"url\":\"https://example.org/news\",\"package\":\"org.browser\"}"));
        assertEquals(ActionType.URL, action.getActionType());

        action.execute(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/news"), started.getData());
        assertEquals("org.browser", started.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals("https://example.org/news", action.toData().getString("url", null));
    }

    @Test
    public void bazaarRateActionEditsTheAppPageInBazaarWhenItIsThere() {
        BazaarRateAction action = (BazaarRateAction) new BazaarRateAction.Factory().create(new DataPack());
        assertEquals(ActionType.CAFE_BAZAAR_RATE, action.getActionType());

        // nothing takes bazaar:// yet: nothing is started, a warning is logged
        action.execute(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        LogMessage warning = log.getLogMessages().get(0);
        assertEquals(LogMessage.Level.WARNING, warning.getLevel());
        assertNotNull(warning.getData());

        install("com.farsitel.bazaar", Intent.ACTION_EDIT, "bazaar");
        action.execute(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        assertEquals(Uri.parse("bazaar://details?id=" + app.getPackageName()), started.getData());
        assertEquals("com.farsitel.bazaar", started.getPackage());
    }

    @Test
    public void intentActionFromDataStartsItsIntentInThePreferredPackage() throws Exception {
        IntentAction action = (IntentAction) new IntentAction.Factory().create(DataPack.parse(
                "{\"action\":\"" + Intent.ACTION_SEND + "\",\"uri\":\"mailto:a@example.org\","
                        + "\"categories\":[\"" + Intent.CATEGORY_DEFAULT + "\"],\"packages\":[\"org.other\",\"org.mail.two\"]}"));
        install("org.mail.one", Intent.ACTION_SEND, "mailto");
        install("org.mail.two", Intent.ACTION_SEND, "mailto");

        // the action and the action built again from its own data start the same intent
        for (IntentAction built : List.of(action, (IntentAction) new IntentAction.Factory().create(action.toData()))) {
            built.execute(app);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, started.getAction());
            assertEquals(Uri.parse("mailto:a@example.org"), started.getData());
            assertEquals(new ComponentName("org.mail.two", "org.mail.two.Main"), started.getComponent());
            assertEquals(Arrays.asList(Intent.CATEGORY_DEFAULT), List.copyOf(started.getCategories()));
        }
        assertEquals(0, log.getLogMessages().size());

        // one preferred package may be given as a string
        IntentAction single = (IntentAction) new IntentAction.Factory().create(DataPack.parse(
                "{\"action\":\"" + Intent.ACTION_SEND + "\",\"uri\":\"mailto:a@example.org\",\"packages\":\"org.mail.one\"}"));
        single.execute(app);
        assertEquals("org.mail.one", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
