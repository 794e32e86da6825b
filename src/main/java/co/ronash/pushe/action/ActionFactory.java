package co.ronash.pushe.action;

import co.ronash.pushe.util.DataPack;

/** Creates an action from the data pack of a notification. */
public abstract class ActionFactory {

    public abstract Action create(DataPack data);
}
