package co.ronash.pushe.remote.config;

/** A command sent to the app from the push server. */
public abstract class RemoteCommand {

    public enum Type {
        ASK_IMEI_PERMISSION
    }

    public abstract Type getType();
}
