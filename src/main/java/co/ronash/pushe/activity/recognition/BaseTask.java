package co.ronash.pushe.activity.recognition;

import android.content.Context;

import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.util.DataPack;

/** A task of the SDK: it is performed with the data pack it was given. */
public abstract class BaseTask {

    public abstract TaskResult perform(Context context, DataPack params);
}
