/*
 * Keeps one row per tracked package in TABLE_PACKAGE_INSTALLED and moves each row through four 0/1
 * flags: installed, install sent, removed and remove sent. The mark methods set a flag to 1 by
 * KEY_ID, findNotInstalled and findPending pick rows by those flags, and deleteStale,
 * deleteDuplicates and cleanUp remove rows by age, by duplicated KEY_AD_ID or by a fully reported
 * removal. Every call goes through BaseDatabaseHelper tagged with ModelType.PACKAGE_MODEL, and
 * reads map cursor rows back to PackageTableItem with readRow and readRows.
 */
package com.dallero.sdk.packagelog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.BaseDatabaseHelper;
import com.dallero.sdk.storage.DbOperation;
import com.dallero.sdk.storage.DbOperationType;
import com.dallero.sdk.storage.ModelType;
import com.dallero.sdk.storage.Placeholder;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.ConfigPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PackageModel extends BaseDatabaseHelper implements PackageTableSchema {
    private ModelType modelType;

    public PackageModel(SQLiteOpenHelper sqLiteOpenHelper, Context context, Vector<DbOperation> dbOperations) {
        super(sqLiteOpenHelper, context, dbOperations);
        modelType = ModelType.PACKAGE_MODEL;
    }

    @Override
    protected ContentValues toContentValues(Placeholder item) {
        // KEY_ID is not written; isSent goes to KEY_IS_INSTALL_SENT and createdAt to
        // KEY_CREATED_AD, the same column names readRow reads back.
        PackageTableItem packageTableItem = (PackageTableItem) item;
        ContentValues values = new ContentValues();
        values.put("KEY_AD_ID", packageTableItem.getAdId());
        values.put("KEY_PACKAGE_NAME", packageTableItem.getPackageName());
        values.put("KEY_AD_UNIT_ID", packageTableItem.getAdUnitId());
        values.put("KEY_MULTIMEDIA_ID", packageTableItem.getMultimediaId());
        values.put("KEY_IS_INSTALLED", packageTableItem.getIsInstalled());
        values.put("KEY_IS_INSTALL_SENT", packageTableItem.getIsSent());
        values.put("KEY_IS_REMOVED", packageTableItem.getIsRemoved());
        values.put("KEY_IS_REMOVE_SENT", packageTableItem.getIsRemoveSent());
        values.put("KEY_PRIZE_ENABLE", packageTableItem.getPrizeEnable());
        values.put("KEY_TOKEN", packageTableItem.getToken());
        values.put("KEY_BID", packageTableItem.getBid());
        values.put("KEY_DATE", packageTableItem.getDate());
        values.put("KEY_CREATED_AD", packageTableItem.getCreatedAt());
        return values;
    }

    /**
     * An unpositioned cursor is moved to its first row, and only the current row is read. close
     * set to true closes the database after the read, which findByPackageName and findPending
     * request. The fields are set directly because PackageTableItem shares this package.
     */
    protected PackageTableItem readRow(Cursor cursor, boolean close) {
        PackageTableItem packageTableItem = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1)
                cursor.moveToFirst();
            packageTableItem = new PackageTableItem();
            packageTableItem.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
            packageTableItem.adId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
            packageTableItem.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
            packageTableItem.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
            packageTableItem.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
            packageTableItem.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
            packageTableItem.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
            packageTableItem.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
            packageTableItem.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
            packageTableItem.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
            packageTableItem.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
            packageTableItem.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
            // KEY_DATE is read as an int that deleteStale compares to todayDate by subtraction,
            // while KEY_CREATED_AD is the text timestamp that cleanUp parses.
            packageTableItem.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
            packageTableItem.createdAt = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));
            if (close)
                super.closeDatabase();
        }
        return packageTableItem;
    }

    protected Vector<PackageTableItem> readRows(Cursor cursor) {
        Vector<PackageTableItem> list = new Vector<>();
        if (cursor == null || cursor.getCount() == 0) {
            return list;
        }
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                PackageTableItem displayItem = readRow(cursor, false);
                list.add(displayItem);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Returns the first row with this package name, or null when there is none; String.valueOf
     * turns a null name into the text "null", which is then matched as a name.
     */
    public PackageTableItem findByPackageName(String packageName) {
        String FIND_DISPLAY_BY_APP_ID_TABLE_QUERY =
                "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_PACKAGE_NAME  =  ? ";
        Cursor cursor = super.rawQuery(FIND_DISPLAY_BY_APP_ID_TABLE_QUERY, new String[]{String.valueOf(packageName)}, modelType);

        return readRow(cursor, true);
    }

    public void dumpState() {
        Logger.log(getClass().getSimpleName() + "->" + super.toString());
    }

    /**
     * Rows whose install flag is still 0; an empty vector when there are none.
     */
    public Vector<PackageTableItem> findNotInstalled() {
        String GET_EVENTS_QUERY = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_IS_INSTALLED = 0";
        Cursor cursor = super.rawQuery(GET_EVENTS_QUERY, null, modelType);
        return readRows(cursor);
    }

    /**
     * Sets the flag that findNotInstalled and deleteStale test against 0; findPending then picks
     * the row until markInstallSent is called.
     */
    public void markInstalled(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_IS_INSTALLED", 1);
        String where_cause = " KEY_ID  =  " + id;
        super.update("TABLE_PACKAGE_INSTALLED", contentValues, where_cause, null, modelType);
    }

    public void markInstallSent(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_IS_INSTALL_SENT", 1);
        String where_cause = " KEY_ID  =  " + id;
        super.update("TABLE_PACKAGE_INSTALLED", contentValues, where_cause, null, modelType);
    }

    /**
     * A row qualifies when its install or its removal is flagged but not yet sent; only the first
     * row the query returns is read, and null comes back when none qualify.
     */
    public PackageTableItem findPending() {
        String SEARCH_QUERY = "SELECT * FROM TABLE_PACKAGE_INSTALLED"
                + " WHERE (KEY_IS_INSTALLED  =  1  AND  KEY_IS_INSTALL_SENT  =  0 )"
                + " OR (KEY_IS_REMOVED  =  1  AND  KEY_IS_REMOVE_SENT =  0 )";
        Cursor cursor = super.rawQuery(SEARCH_QUERY, null, modelType);
        return readRow(cursor, true);
    }

    public void deleteById(int id) {
        super.delete("TABLE_PACKAGE_INSTALLED", " KEY_ID  =  " + id, null, modelType);
    }

    /**
     * Any difference over 71 or over 8871 is also over 2, so the date part matches exactly when
     * todayDate minus KEY_DATE exceeds 2: with todayDate 100, an uninstalled row dated 97 is
     * deleted and one dated 98 is kept. Rows with a removal both flagged and sent are deleted
     * whatever their date.
     */
    public void deleteStale(int todayDate) {
        String DELETE_INSTALL_BASE_ON_DATE_COUNT_TABLE_QUERY = "(( "
                + (todayDate + "  -  KEY_DATE  > 2  OR ")
                + (todayDate + "  -  KEY_DATE  > 71  OR ")
                + (todayDate + "  -  KEY_DATE  > 8871  ")
                + ")  AND  KEY_IS_INSTALLED  =  0 )"
                + " OR  (KEY_IS_REMOVED = 1  AND  KEY_IS_REMOVE_SENT =  1 ) ";

        super.delete("TABLE_PACKAGE_INSTALLED", DELETE_INSTALL_BASE_ON_DATE_COUNT_TABLE_QUERY, null, modelType);
    }

    /**
     * The subquery keeps one KEY_ID for each KEY_AD_ID, the one SQLite returns for the group, and
     * every other row sharing that ad id is deleted; rows are grouped by ad id only, not by
     * package name.
     */
    public void deleteDuplicates() {
        String DELETE_DUPLICATES_EVENTS_QUERY = "delete FROM TABLE_PACKAGE_INSTALLED " +
                "where KEY_ID not in (SELECT KEY_ID FROM TABLE_PACKAGE_INSTALLED" +
                " group by KEY_AD_ID ) ";
        super.execSql(DELETE_DUPLICATES_EVENTS_QUERY, new DbOperation(DbOperationType.DELETE, ModelType.PACKAGE_MODEL));
    }

    public Vector<PackageTableItem> getAll() {
        String GET_ALL_QUERY = "SELECT * FROM TABLE_PACKAGE_INSTALLED";
        Cursor cursor = super.rawQuery(GET_ALL_QUERY, null, modelType);
        return readRows(cursor);
    }

    public void markRemoveSent(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_IS_REMOVE_SENT", 1);
        String where_cause = " KEY_ID  =  " + id;
        super.update("TABLE_PACKAGE_INSTALLED", contentValues, where_cause, null, modelType);
    }

    public void markRemoved(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_IS_REMOVED", 1);
        String where_cause = " KEY_ID  =  " + id;
        super.update("TABLE_PACKAGE_INSTALLED", contentValues, where_cause, null, modelType);
    }

    /**
     * True only for a positive row id; a constraint violation is logged at level 4 and gives
     * false.
     */
    public boolean insertItem(PackageTableItem item) {
        boolean res = false;
        ContentValues contentValues = toContentValues(item);
        try {
            long ID = super.insert("TABLE_PACKAGE_INSTALLED", contentValues, modelType);
            if (ID > 0)
                res = true;
        } catch (SQLiteConstraintException exception) {
            Logger.log("PackagesModel: " + exception.toString(), 4);
        }
        return res;
    }

    /**
     * Copies token, ad id, ad unit id, multimedia id and bid from item onto the row with oldItem's
     * id; that row's flags, package name, date and creation time are kept.
     */
    public void updateItem(PackageTableItem item, PackageTableItem oldItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_TOKEN", item.getToken());
        contentValues.put("KEY_AD_ID", item.getAdId());
        contentValues.put("KEY_AD_UNIT_ID", item.getAdUnitId());
        contentValues.put("KEY_MULTIMEDIA_ID", item.getMultimediaId());
        contentValues.put("KEY_BID", item.getBid());
        String where_cause = " KEY_ID  =  " + oldItem.getId();
        super.update("TABLE_PACKAGE_INSTALLED", contentValues, where_cause, null, modelType);
    }

    /**
     * Loads every row first and then works row by row, so deletions during the loop do not disturb
     * the iteration; a row already removed by deleteStale earlier in the loop only gets updates or
     * deletes that match nothing.
     */
    public void cleanUp(Context context, int todayDate) {
        Vector<PackageTableItem> items = getAll();
        for (PackageTableItem item : items) {
            String window = "KEY_ID =  " + item.getId();
            // A removal that is both flagged and sent ends the row, the same case deleteStale also
            // removes.
            if (item.getIsRemoved() == 1 && item.getIsRemoveSent() == 1) {
                super.delete("TABLE_PACKAGE_INSTALLED", window, null, modelType);
            } else {
                // The current time is formatted and parsed again with this pattern, so both dates
                // compared have the same whole-second precision as the stored value.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                String currentDateandTime = sdf.format(new Date());
                Logger.log("item id->" + item.getId() + " || created_at->" + item.getCreatedAt());
                // "".equals(null) is false, so a null value still reaches the null check without
                // an exception; a row given its creation time here is not checked for age until
                // the next cleanUp.
                if ("".equals(item.getCreatedAt()) || item.getCreatedAt() == null) {
                    // Rows without a creation time get the current one
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("KEY_CREATED_AD", currentDateandTime);
                    super.update("TABLE_PACKAGE_INSTALLED", contentValues, window, null, modelType);
                } else {
                    String old = item.getCreatedAt();
                    try {
                        Date oldDate = sdf.parse(old);
                        Date currentDate = sdf.parse(currentDateandTime);
                        long[] elapsed = SdkUtils.splitDuration(oldDate, currentDate);
                        // Deletes the row once elapsed[0], the first part of the duration returned
                        // by SdkUtils.splitDuration, reaches the track time configured in
                        // ConfigPrefs.
                        if (elapsed[0] >= ConfigPrefs.getTrackTime(context))
                            super.delete("TABLE_PACKAGE_INSTALLED", window, null, modelType);
                    } catch (ParseException | NullPointerException exception) {
                        // A creation time that does not match the pattern falls back to
                        // deleteStale, which runs over the whole table, once for each such row.
                        SdkUtils.reportException(context, exception, "PackageModel", "databaseCleanUps2");
                        deleteStale(todayDate);
                    }
                }
            }
        }
    }
}
