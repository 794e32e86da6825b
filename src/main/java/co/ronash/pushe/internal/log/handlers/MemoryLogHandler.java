/*
 * Keeps every LogMessage it receives, in arrival order, in an in-memory list that has no size cap.
 * getLogMessages returns that same list, so callers see later additions and can change it
 * directly.
 */
package co.ronash.pushe.internal.log.handlers;

import android.content.Context;

import co.ronash.pushe.internal.log.LogHandler;
import co.ronash.pushe.internal.log.LogMessage;

import java.util.ArrayList;
import java.util.List;

public class MemoryLogHandler implements LogHandler {

    private List<LogMessage> mLogMessages = new ArrayList<>();

    public MemoryLogHandler(Context context) {
    }

    public List<LogMessage> getLogMessages() {
        return mLogMessages;
    }

    @Override
    public void onLog(LogMessage logMessage) {
        mLogMessages.add(logMessage);
    }
}
