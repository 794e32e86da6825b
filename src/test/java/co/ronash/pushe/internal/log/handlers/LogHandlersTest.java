package co.ronash.pushe.internal.log.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.Log;

import co.ronash.pushe.internal.log.LogData;
import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.internal.log.LogMessage;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogHandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void aWarningReachesMemoryAndLogcat() {
        MemoryLogHandler memory = new MemoryLogHandler(app);
        Logger.addHandler(memory);
        Logger.addHandler(new LogcatLogHandler(app));

        Logger.warn("no activity for intent", new LogData("action", "VIEW", "uri", null));
        LogMessage kept = memory.getLogMessages().get(0);
        assertEquals(LogMessage.Level.WARNING, kept.getLevel());
        assertEquals("no activity for intent", kept.getMessage());
        assertEquals("VIEW", kept.getData().get("action"));
        ShadowLog.LogItem line = last(ShadowLog.getLogsForTag("Pushe"));
        assertEquals(Log.WARN, line.type);
        assertEquals("no activity for intent\n{\"action\":\"VIEW\",\"uri\":null}", line.msg);

        // a warning with a throwable: kept with it, written with no data
        IOException failure = new IOException("down");
        Logger.warn("download failed", failure);
        assertSame(failure, last(memory.getLogMessages()).getThrowable());
        assertNull(last(memory.getLogMessages()).getData());
        assertEquals("download failed\n", last(ShadowLog.getLogsForTag("Pushe")).msg);
        assertEquals(2, memory.getLogMessages().size());
    }
}
