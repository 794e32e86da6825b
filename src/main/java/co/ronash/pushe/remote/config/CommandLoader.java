package co.ronash.pushe.remote.config;

import co.ronash.pushe.util.DataPack;

/** Builds a remote command from the data pack it came in. */
public abstract class CommandLoader {

    public abstract RemoteCommand load(DataPack data);
}
