package com.dallero.sdk.collector;

import android.content.Context;

import com.dallero.sdk.View.helper.AdViewHelper;
import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.packagelog.PackageModel;
import com.dallero.sdk.packagelog.PackageTableItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AdTracker {

    // Inserts the item, or updates the stored row that has the same package name.
    private void saveRecord(Context context, PackageTableItem item) {
        PackageModel packageTable = DatabaseHelper.getInstance(context).getLogModel();

        PackageTableItem tableItem = packageTable.findByPackageName(item.getPackageName());

        if (tableItem == null) {
            packageTable.insertItem(item);
        } else {
            packageTable.updateItem(item, tableItem);
        }
    }

    private void recordAd(Context context, AdObject adObject) {
        Date date = new Date();

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = dateFormat.format(date);
        // createdAt must keep the "dd/M/yyyy HH:mm:ss" pattern that InternalChecker.isPackageValid
        // parses; any other pattern makes that parse fail.
        DateFormat timeFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String formattedTime = timeFormat.format(new Date());

        // A yyyyMMdd string read as an int keeps calendar order, so a later day is always a larger
        // number.
        int insertedDate = Integer.parseInt(formattedDate);

        PackageTableItem item = new PackageTableItem();
        item.setAdId(adObject.getId());
        item.setPackageName(adObject.getPackageName());
        item.setMultimediaId(adObject.getMultimediaId());
        item.setBid(adObject.getBid());
        // A new record starts with its sent, installed, removed and remove-sent flags all at 0.
        item.setIsSent(0);
        item.setAdUnitId(adObject.getAdUnitId());
        item.setToken(adObject.getToken());
        item.setIsInstalled(0);
        item.setIsRemoved(0);
        item.setIsRemoveSent(0);
        item.setDate(insertedDate);
        item.setCreatedAt(formattedTime);

        saveRecord(context, item);
    }

    protected void reportEvent(Context context, long bId) {
        RequestHandler.sendStat(context, bId);
    }

    protected void trackAd(final Context context, final AdObject adObject) {

        // saveRecord matches rows by package name, so an ad without one is neither stored nor
        // changes the ad state.
        if (adObject.getPackageName() != null && !"".equals(adObject.getPackageName())) {
            AdViewHelper.setAdState(context, 1);
            recordAd(context, adObject);
        }
    }
}
