package com.dallero.sdk.adunit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.storage.BaseDatabaseHelper;
import com.dallero.sdk.storage.DbOperation;
import com.dallero.sdk.storage.ModelType;
import com.dallero.sdk.storage.Placeholder;
import com.dallero.sdk.storage.SdkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The ad units (table AD_UNIT_ITEMS) with the state of their show rules: how often a unit was asked
 * for (KEY_COUNT) and when it last loaded ("yyyy-MM-dd   HH:mm:ss" in KEY_LAST_TIME).
 */
public class UnitModel extends BaseDatabaseHelper implements AdUnitColumns {

    public static final String[] COLUMNS = extraColumns;
    public static final String[] ALTER_STATEMENTS = addColumnSql;

    private ModelType modelType = ModelType.UNIT_MODEL;

    public UnitModel(SQLiteOpenHelper helper, Context context, Vector<DbOperation> operations) {
        super(helper, context, operations);
    }

    @Override
    protected ContentValues toContentValues(Placeholder placeholder) {
        AdUnit unit = (AdUnit) placeholder;
        ContentValues values = new ContentValues();
        values.put("KEY_AD_UNIT_ID", unit.getUnitId());
        values.put("KEY_NAME", unit.getName());
        values.put("KEY_TYPE", unit.getType().name());
        values.put("KEY_IS_FOR_TIME", unit.getTimeSet() ? 1 : 0);
        values.put("KEY_IS_CLOSE_ENABLE", unit.getCloseEnable() ? 1 : 0);
        values.put("KEY_POPUP_ENABLE", unit.getPopupEnable() ? 1 : 0);
        values.put("KEY_REWARDIING_VALUE", unit.getValue());
        values.put("KEY_AD_TYPE", unit.getAdType());
        return values;
    }

    protected AdUnit fromCursor(Cursor cursor) {
        AdUnit unit = null;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            unit = new AdUnit();
            unit.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
            unit.setUnitId(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
            unit.setName(cursor.getString(cursor.getColumnIndex("KEY_NAME")));
            unit.setType(AdType.valueOf(cursor.getString(cursor.getColumnIndex("KEY_TYPE"))));
            unit.setCount(cursor.getInt(cursor.getColumnIndex("KEY_COUNT")));
            unit.setDateString(cursor.getString(cursor.getColumnIndex("KEY_LAST_TIME")));
            unit.setTimeSet(cursor.getInt(cursor.getColumnIndex("KEY_IS_FOR_TIME")) == 1);
            unit.setCloseEnable(cursor.getInt(cursor.getColumnIndex("KEY_IS_CLOSE_ENABLE")) == 1);
            unit.setPopupEnable(cursor.getInt(cursor.getColumnIndex("KEY_POPUP_ENABLE")) == 1);
            unit.setValue(cursor.getString(cursor.getColumnIndex("KEY_REWARDIING_VALUE")));
            unit.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
        }
        if (cursor != null)
            cursor.close();
        super.closeDatabase();
        return unit;
    }

    public AdUnit getUnitByUnitId(String unitId) {
        String query = "SELECT * FROM AD_UNIT_ITEMS WHERE KEY_AD_UNIT_ID = ? ";
        return fromCursor(super.rawQuery(query, new String[]{unitId}, modelType));
    }

    public void insertUnit(AdUnit unit) {
        ContentValues values = toContentValues(unit);
        values.put("KEY_COUNT", unit.getCount());
        super.insert("AD_UNIT_ITEMS", values, modelType);
    }

    public void saveUnit(AdUnit unit) {
        insertUnit(unit);
    }

    /** Takes the unit's rules as the server sent them; its count and last time stay. */
    public int updateUnit(AdUnit unit) {
        return super.update("AD_UNIT_ITEMS", toContentValues(unit), "KEY_AD_UNIT_ID = ?", new String[]{unit.getUnitId()}, modelType);
    }

    /** The count rule's state: the unit was asked for count times. */
    public int updateUnit(int count, String name, AdType type, String unitId, boolean timeSet) {
        ContentValues values = ruleValues(name, type, timeSet);
        values.put("KEY_COUNT", count);
        return super.update("AD_UNIT_ITEMS", values, "KEY_AD_UNIT_ID = ?", new String[]{unitId}, modelType);
    }

    /** The time rule's state: the unit last loaded at date ("yyyy-MM-dd   HH:mm:ss"). */
    public int updateUnit(String date, String name, AdType type, String unitId, boolean timeSet) {
        ContentValues values = ruleValues(name, type, timeSet);
        values.put("KEY_LAST_TIME", date);
        return super.update("AD_UNIT_ITEMS", values, "KEY_AD_UNIT_ID = ?", new String[]{unitId}, modelType);
    }

    private ContentValues ruleValues(String name, AdType type, boolean timeSet) {
        ContentValues values = new ContentValues();
        values.put("KEY_NAME", name);
        values.put("KEY_TYPE", type.name());
        values.put("KEY_IS_FOR_TIME", timeSet ? 1 : 0);
        return values;
    }

    /** Units new to the table start their time rule at this sync. */
    public int updateSyncTime(String date, String time) {
        return stampNewUnits(date, time);
    }

    /** Units without a last time yet take the time of the server's last answer. */
    public int updateUnitDates(String date, String time) {
        return stampNewUnits(date, time);
    }

    private int stampNewUnits(String date, String time) {
        ContentValues values = new ContentValues();
        values.put("KEY_LAST_TIME", date + "   " + time);
        return super.update("AD_UNIT_ITEMS", values, "KEY_LAST_TIME IS NULL", null, modelType);
    }

    /**
     * Once the configured process interval (minutes) has passed since the last refresh, the units'
     * counts start again from zero.
     */
    public void refresh(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String now = format.format(new Date());
        try {
            long minutes = SdkUtils.minutesBetween(format.parse(ConfigPrefs.getProcessChecker(context)), format.parse(now));
            if (minutes >= ConfigPrefs.getIntervalProcess(context)) {
                ContentValues values = new ContentValues();
                values.put("KEY_COUNT", 0);
                super.update("AD_UNIT_ITEMS", values, null, null, modelType);
            }
            // 0 also on the first refresh: with no time stored the checker reads as now
            if (minutes == 0 || minutes >= ConfigPrefs.getIntervalProcess(context)) {
                ConfigPrefs.setProcessChecker(context, now);
            }
        } catch (ParseException e) {
            SdkUtils.reportException(context, e, "UnitModel", "refresh");
        }
    }

    public void dumpState() {
        Logger.log(getClass().getSimpleName() + "->" + super.toString());
    }
}
