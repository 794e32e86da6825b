package co.ronash.pushe.action;

import android.content.Context;

import co.ronash.pushe.util.DataPack;

/** Something a notification does when it is clicked; it can be written back to a data pack. */
public abstract class Action {

    public abstract ActionType getActionType();

    public abstract void execute(Context context);

    public DataPack toData() {
        return new DataPack();
    }
}
