package co.ronash.pushe.internal.log.handlers;

import android.content.Context;

import co.ronash.pushe.internal.log.c;
import co.ronash.pushe.internal.log.e;

import java.util.ArrayList;
import java.util.List;

public class MemoryLogHandler implements e {

    private List<c> mLogMessages = new ArrayList<>();

    public MemoryLogHandler(Context context) {
    }

    public List<c> getLogMessages() {
        return mLogMessages;
    }

    @Override
    public void onLog(c logMessage) {
        mLogMessages.add(logMessage);
    }
}
