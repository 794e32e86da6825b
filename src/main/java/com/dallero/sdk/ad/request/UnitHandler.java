/*
 * Decides, for one ad unit id, whether a load should go ahead, then starts it through a fresh
 * AdRequester. start() looks the unit up through DatabaseHelper's unit model, stores request dates
 * from ConfigPrefs, reports the unit, and dispatches it by load mode. Only listener mode throttles
 * non-reward units: either by minutes since the last stored load time, or by firing on every N-th
 * call, where N is the unit's value. The listener and callback setters must be called before
 * start(), because updateLoadMode reads them only there.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.adunit.AdUnit;
import com.dallero.sdk.adunit.UnitModel;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.preferences.TimingStore;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.SdkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UnitHandler {
    private String unitId;
    private Context context;
    private AdListener reporter;

    private ADResultListener resultListener;
    private AdLoadListener loadListener;
    /**
     * Handed to AdRequester.requestAd; whether it is null also helps choose the load mode.
     */
    private AdObject callback = null;

    /**
     * These values are also passed as the mode argument to requestAd.
     */
    private final int modeListener = 1;
    private final int modeDirect = 2;
    private final int modeInternal = 3;

    private int loadMode;

    private static String TAG = "UnitHandler";

    public UnitHandler(Context context, String unitId, AdListener reporter) {
        this.context = context;
        this.unitId = unitId;
        this.reporter = reporter;
    }

    /**
     * The unit is always reported first. Listener mode then goes through the throttle in
     * processUnit, while the other modes request immediately.
     */
    private void dispatchUnit(AdUnit adUnit) {
        reporter.report(adUnit);

        if (loadMode == modeListener)
            processUnit(adUnit);
        else
            loadAd(adUnit);
    }

    /**
     * A load listener takes priority over a callback; with both set, the mode is modeListener.
     * resultListener plays no part in the choice.
     */
    private void updateLoadMode() {
        if (loadListener != null) loadMode = modeListener;
        else if (callback == null) loadMode = modeDirect;
        else loadMode = modeInternal;
    }

    /**
     * Reward units are never throttled.
     */
    private void processUnit(AdUnit adUnit) {
        if (AdType.REWARD.equals(adUnit.getType())) {
            loadAd(adUnit);
        } else {

            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            UnitModel unitModel = databaseHelper.getUnitModel();
            AdUnit localUnit = unitModel.getUnitByUnitId(adUnit.getUnitId());

            // A unit with no stored row is saved with count 1 and refused, so its first call never
            // loads.
            if (localUnit == null) {
                adUnit.setCount(1);
                unitModel.saveUnit(adUnit);
                reporter.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                return;
            }

            // value is the interval in minutes or the call divisor. It must parse as an int, and
            // in count mode it must be non-zero, since it is the modulus.
            int value = Integer.parseInt(adUnit.getValue());
            Logger.log("interval-->" + value, 3);

            if (adUnit.getTimeSet()) {
                // stored as "yyyy-MM-dd   HH:mm:ss"
                String[] dateTime = localUnit.getDateString().split("   ");
                // Splitting on three spaces yields the date and time halves that parseDateTime
                // expects.
                Date localDate = parseDateTime(dateTime[0], dateTime[1]);
                // The current time is formatted and re-parsed so that both dates go through the
                // same path.
                Date currentDate = parseDateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SimpleDateFormat("HH:mm:ss").format(new Date()));

                long diff = SdkUtils.minutesBetween(localDate, currentDate);
                // With a value of 30, a gap of 29 minutes is refused, while 30 or more loads the
                // ad and stamps the current time as the new last load.
                if (diff >= value) {
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "   " + new SimpleDateFormat("HH:mm:ss").format(new Date());
                    unitModel.updateUnit(date, adUnit.getName(), adUnit.getType(), localUnit.getUnitId(), adUnit.getTimeSet());
                    loadAd(adUnit);
                } else reporter.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
            } else {
                // The count is saved before the test, so every call advances it. With a value of 3
                // and a stored count of 1, the next call gives 2 (refused) and the one after gives
                // 3 (loads).
                int newCount = localUnit.getCount() + 1;
                int result = newCount % value;
                unitModel.updateUnit(newCount, adUnit.getName(), adUnit.getType(), localUnit.getUnitId(), adUnit.getTimeSet());
                Logger.log("count->" + newCount + "result->" + result);
                if (result == 0)
                    loadAd(adUnit);
                else
                    reporter.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
            }
        }
    }

    private void loadAd(AdUnit adUnit) {
        // Timing starts before the request is built, so the recorded duration includes requester
        // setup.
        TimingStore.recordStartRaw(context);
        AdRequester adRequester = new AdRequester(context, adUnit.getUnitId());
        adRequester.setListener(reporter);
        adRequester.requestAd(callback, adUnit.getUnitId(), loadMode);
    }

    /**
     * Turns "yyyy-MM-dd" and "HH:mm:ss" into a Date. Month is 1-based in the text but 0-based in
     * Calendar, hence the minus one. Milliseconds are not set, so they keep the value
     * Calendar.getInstance() captured.
     */
    private Date parseDateTime(String date, String time) {

        String[] dateParts = date.split("-");

        int year = Integer.parseInt(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]);
        int day = Integer.parseInt(dateParts[2]);

        String[] timeParts = time.split(":");

        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);
        int second = Integer.parseInt(timeParts[2]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE,day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,second);

        return calendar.getTime();
    }

    public void start() {
        updateLoadMode();

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        UnitModel unitModel = databaseHelper.getUnitModel();
        AdUnit adUnit = unitModel.getUnitByUnitId(unitId);

        // An unknown unit loads nothing. Listener mode reports it through onLoadError, and the
        // other modes through onAdResult.
        if (adUnit == null) {
            if (loadMode == modeListener)
                reporter.onLoadError(unitId, AdLoadListener.LoadErrorStatus.internalError);
            else
                reporter.onAdResult(ADResultListener.ADResult.internalError);
        } else {
            //update database
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            UnitModel model = helper.getUnitModel();
            String date = ConfigPrefs.getRequestDate(context);
            String time = ConfigPrefs.getRequestTime(context);
            // Writes the ConfigPrefs request date and time through the unit model before dispatch;
            // the affected row count is only logged.
            int rowAffected = model.updateUnitDates(date, time);
            Logger.log("update unit, row affected->" + rowAffected, 1);
            dispatchUnit(adUnit);
        }
    }

    public void setResultListener(ADResultListener listener) {
        resultListener = listener;
    }

    /**
     * Takes effect only if set before start(), where it selects listener mode.
     */
    public void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Also read only at start(). A non-null value selects internal mode unless a load listener is
     * set.
     */
    public void setCallback(AdObject adObject) {
        callback = adObject;
    }
}
