package com.dallero.sdk.collector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.errorlog.ErrorLogItem;
import com.dallero.sdk.packagelog.PackageTableItem;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.stat.StatItems;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalChecker {

    private static String TAG = "InternalChecking";

    /**
     * Queued error logs go out first; old and duplicate package rows are then pruned before units
     * refresh and a single pending stat is sent.
     */
    static void runSync(Context context) {
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = dateFormat.format(date);
        int insertedDate = Integer.parseInt(formattedDate);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        syncErrorLogs(context);
        databaseHelper.dumpState();
        // Today as a yyyyMMdd int, the same form recordAd stores in the item's date.
        databaseHelper.getLogModel().cleanUp(context, insertedDate);
        databaseHelper.getLogModel().deleteDuplicates();
        databaseHelper.getUnitModel().refresh(context);
        sendPendingReport(context);
    }


    // True while the item is still within the configured tracking period.
    private static boolean isPackageValid(Context context, PackageTableItem item) {

        // The result starts true and becomes false once the tracking period is reached or the
        // saved time cannot be parsed.
        boolean isExpired = true;
        DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentFormattedTime = dateFormat.format(new Date());

        String savedFormattedTime = item.getCreatedAt();

        try {
            Date startDate = dateFormat.parse(savedFormattedTime);
            Date endDate = dateFormat.parse(currentFormattedTime);

            // Whole days between creation and now, taken from SdkUtils.splitDuration; reaching the
            // configured track time ends validity.
            long days = SdkUtils.splitDuration(startDate, endDate)[0];

            if (days >= ConfigPrefs.getTrackTime(context)) {
                isExpired = false;
            }
        } catch (ParseException pe) {
            // An unparseable createdAt counts as not valid, so sendInstalledApps deletes the row.
            SdkUtils.reportException(context, pe, TAG, "isPackageValid");
            isExpired = false;
        } catch (NullPointerException ne) {
            // A null createdAt falls back to the yyyyMMdd date: the item stays valid only while
            // that date is today or later.
            SdkUtils.reportException(context, ne, TAG, "isPackageValid");
            isExpired = !isExpired(item);
        }

        return isExpired;
    }


    /**
     * True once today's yyyyMMdd number exceeds the stored date; the same day or a future date
     * gives false.
     */
    private static boolean isExpired(PackageTableItem item) {

        boolean isExpired = true;
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = dateFormat.format(date);
        int insertDate = Integer.parseInt(formattedDate);

        int savedItemDate = item.getDate();
        if (insertDate - savedItemDate <= 0) {
            isExpired = false;
        }
        return isExpired;
    }

    public static void sendInstalledApps(Context context) {

        PackageManager packageManager;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);

        // While a row awaits reporting, only that row is sent on this call and no install scan
        // runs; scanning waits for a call with nothing pending.
        PackageTableItem pendingItem = databaseHelper.getLogModel().findPending();
        if (pendingItem != null) {
            if (pendingItem.getIsInstalled() == 1 && pendingItem.getIsSent() == 0) {
                RequestHandler.sendInstallStat(context, pendingItem);
            } else if (pendingItem.getIsRemoved() == 1 && pendingItem.getIsRemoveSent() == 0) {
                RequestHandler.sendRemoveStat(context, pendingItem);
            }
        } else {
            Vector<PackageTableItem> tableItems = databaseHelper.getLogModel().getAll();
            for (PackageTableItem item : tableItems) {
                if (isPackageValid(context, item)) {
                    packageManager = context.getPackageManager();
                    String packageName = item.getPackageName();

                    try {
                        // A successful lookup means installed. From Android 11 the lookup only
                        // finds packages visible to this app.
                        packageManager.getApplicationInfo(packageName, 0);
                        // installed
                        databaseHelper.getLogModel().markInstalled(item.getId());
                    } catch (PackageManager.NameNotFoundException ne) {

                        // package not found
                        if (item.getIsInstalled() == 1)
                            databaseHelper.getLogModel().markRemoved(item.getId());
                    } catch (Exception e) {
                        Logger.log("<<<------ Exception on Ad : Error 15111 ------>>>", 5);
                        SdkUtils.reportException(context, e, TAG, "sendInstalledApps");
                    }
                } else {
                    // Rows past their tracking period are dropped without a final install check.
                    databaseHelper.getLogModel().deleteById(item.getId());
                }
            }
        }
    }

    /**
     * Sync and install checks run before SdkInitializer.init is called.
     */
    public static void runChecks(Context context) {
        runSync(context);
        sendInstalledApps(context);
        SdkInitializer.init(context);
    }

    private static void sendPendingReport(Context context) {
        // At most one stat is sent per call; the rest wait for later runs.
        StatItems items = DatabaseHelper.getInstance(context).getStatModel().findFirst();
        if (items != null) {
            Logger.log(items.toString(), 4);
            RequestHandler.sendStat(context, items.getId());
        }
    }

    private static void syncErrorLogs(Context context) {
        Vector<ErrorLogItem> vector = DatabaseHelper.getInstance(context).getErrorLogModel().getAll();
        if (vector != null && vector.size() > 0) {
            // ids follow the same order as the JSON entries, so the sender can match sent entries
            // to stored error rows.
            String[] ids = new String[vector.size()];
            JSONArray jsonArray = new JSONArray();
            for (int index = 0; index < vector.size(); index++) {
                ids[index] = "" + vector.get(index).getId();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("error", vector.get(index).getError());
                    jsonObject.put("created_at", vector.get(index).getDate());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    SdkUtils.reportException(context, e, TAG, "logSync");
                }
            }
            Log.v("errors", jsonArray.toString());
            RequestHandler.sendErrorLog(context, jsonArray.toString(), ids);
        }
    }
}
