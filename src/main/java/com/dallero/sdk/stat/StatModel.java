/*
 * Reads and writes rows of TABLE_AD_STAT through the BaseDatabaseHelper methods, mapping them to
 * and from StatItems. The usual flow is insert to get the row id, then the update methods change
 * one or a few columns of that row, or bump its stop count, as viewing goes on. findById and
 * findFirst read a row back through fromCursor, and deleteById removes it. Every helper call is
 * tagged with ModelType.STAT_MODEL, either through modelType or through a DbOperation built in
 * place. Row ids go into WHERE clauses by string concatenation; since they are longs, the text is
 * digits with an optional minus sign.
 */
package com.dallero.sdk.stat;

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

import java.util.Vector;

public class StatModel extends BaseDatabaseHelper implements StatColumns {
    /**
     * Handed to every base insert, update, query and delete so the helper can tell these calls
     * belong to the stats model.
     */
    private ModelType modelType = ModelType.STAT_MODEL;

    public StatModel(SQLiteOpenHelper helper, Context context, Vector<DbOperation> dbs) {
        super(helper, context, dbs);
    }

    /**
     * Returns the new row id from the base insert, or -1 when SQLite rejects the row with a
     * constraint error; other exceptions reach the caller.
     */
    public long insert(StatItems item) {
        ContentValues cv = toContentValues(item);
        long id = -1;
        try {
            id = super.insert("TABLE_AD_STAT", cv, modelType);
        }catch (SQLiteConstraintException ex){
            Logger.log("StatModel: "+ex.toString(),4);
        }
        return id;
    }

    @Override
    protected ContentValues toContentValues(Placeholder placeholder) {
        StatItems item = (StatItems) placeholder;
        ContentValues cv = new ContentValues();
        cv.put("KEY_AD_ID", item.getAdvId());
        cv.put("KEY_AD_MULTIMEDIA_ID", item.getMultimediaId());
        cv.put("KEY_TOKEN", item.getAdToken());
        cv.put("KEY_BID", item.getBid());
        cv.put("KEY_IS_TEST_MODE", item.getIsTestMode());
        cv.put("KEY_VIEW_PERCENT", item.getViewPercent());
        cv.put("KEY_POSITION_VIEWED", item.getPositionViewed());
        cv.put("KEY_ACTION_CODE", item.getActionCode());
        cv.put("KEY_MUTED", item.getAdMuted());
        cv.put("KEY_UNIT_CODE", item.getUnitCode());
        cv.put("KEY_AD_CLOSED", item.getAdClosed());
        cv.put("KEY_STOP_NUMBER", item.getStopCount());
        cv.put("KEY_VIDEO_QUALITY", item.getQuality());
        cv.put("KEY_DATE", item.getDate());

        cv.put("KEY_FORCE_CLICK", item.getIsForceClick());

        return cv;
    }

    public StatItems findById(long id) {
        // For id 42 this gives "SELECT * FROM TABLE_AD_STAT  WHERE KEY_ID =42  ;".
        String query = "SELECT * FROM TABLE_AD_STAT  WHERE KEY_ID =" + id + "  ;";
        return fromCursor(super.rawQuery(query, null, modelType), true);
    }

    /**
     * Returns null for a null or empty cursor. A cursor that is not yet positioned is moved to its
     * first row; one already on a row is read where it stands. closeDatabase runs only inside the
     * non-empty branch and only when dbClose is true.
     */
    protected StatItems fromCursor(Cursor cursor, boolean dbClose) {
        StatItems item = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1)
                cursor.moveToFirst();

            item = new StatItems();

            // getColumnIndex gives -1 for a column missing from the result, so every name read
            // here must be present in the query's columns.
            item.setId(cursor.getLong(cursor.getColumnIndex("KEY_ID")));
            item.setUnitCode(cursor.getString(cursor.getColumnIndex("KEY_UNIT_CODE")));
            item.setAdvId(cursor.getInt(cursor.getColumnIndex("KEY_AD_ID")));
            item.setMultimediaId(cursor.getInt(cursor.getColumnIndex("KEY_AD_MULTIMEDIA_ID")));
            item.setBid(cursor.getInt(cursor.getColumnIndex("KEY_BID")));
            item.setIsTestMode(cursor.getInt(cursor.getColumnIndex("KEY_IS_TEST_MODE")));
            item.setPositionViewed(cursor.getInt(cursor.getColumnIndex("KEY_POSITION_VIEWED")));
            item.setViewPercent(cursor.getInt(cursor.getColumnIndex("KEY_VIEW_PERCENT")));
            item.setQuality(cursor.getInt(cursor.getColumnIndex("KEY_VIDEO_QUALITY")));
            item.setActionCode(cursor.getInt(cursor.getColumnIndex("KEY_ACTION_CODE")));
            item.setAdClosed(cursor.getInt(cursor.getColumnIndex("KEY_AD_CLOSED")));
            item.setAdMuted(cursor.getInt(cursor.getColumnIndex("KEY_MUTED")));
            item.setAdToken(cursor.getString(cursor.getColumnIndex("KEY_TOKEN")));
            item.setStopCount(cursor.getInt(cursor.getColumnIndex("KEY_STOP_NUMBER")));
            item.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
            // Needs the upgraded schema, since KEY_FORCE_CLICK exists only after the ALTER TABLE
            // step.
            item.setIsForceClick(cursor.getInt(cursor.getColumnIndex("KEY_FORCE_CLICK")));
            if (dbClose)
                super.closeDatabase();
        }
        return item;
    }

    public void dumpState() {
        // Logs the base helper's string form, prefixed with this class's simple name.
        Logger.log(getClass().getSimpleName() + "->" + super.toString());
    }

    public void updatePositionViewed(long id, int positionViewed) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_POSITION_VIEWED", positionViewed);
        // Changes KEY_POSITION_VIEWED only; the result is ignored, so a missing row goes
        // unnoticed.
        super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
    }

    public void updateViewAndAction(long id, int viewPercent, int action) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_VIEW_PERCENT", viewPercent);
        cv.put("KEY_ACTION_CODE", action);
        super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
    }

    /**
     * Sets view percent, action code and viewed position in a single update of the row.
     */
    public void updateProgress(long id, int viewPercent, int action, int viewPos) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_VIEW_PERCENT", viewPercent);
        cv.put("KEY_ACTION_CODE", action);
        cv.put("KEY_POSITION_VIEWED", viewPos);
        super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
    }

    public void incrementStopCount(long id) {
        // The increment is done inside SQLite, so it builds on the stored value rather than on a
        // copy held in memory: a stop number of 2 becomes 3.
        String sql = "UPDATE TABLE_AD_STAT SET KEY_STOP_NUMBER = KEY_STOP_NUMBER"
                + " + ? WHERE KEY_ID = ?";
        // Goes through execSql because ContentValues can only set fixed values, not column
        // arithmetic; the two bound arguments are the step "1" and the id.
        super.execSql(sql, new String[]{"1", id + ""}, new DbOperation(DbOperationType.UPDATE, ModelType.STAT_MODEL));
    }

    public void updateAdClosedAndAction(long id, int adClosed, int adAction) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_AD_CLOSED", adClosed);
        cv.put("KEY_ACTION_CODE", adAction);
        super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
    }

    /**
     * Returns true when at least one row matched the id and false when none did.
     */
    public boolean updateViewPercent(long id, int viewPercent) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_VIEW_PERCENT", viewPercent);
        int updated = super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
        return updated > 0;
    }

    public StatItems findFirst() {
        // There is no ORDER BY, so which row comes back is up to SQLite; returns null when the
        // table is empty.
        String query = "SELECT * FROM TABLE_AD_STAT  limit 1;";
        return fromCursor(super.rawQuery(query, null, modelType), true);
    }

    public void deleteById(long id) {
        // The logged count is 0 when no row has that id.
        int deleted = super.delete("TABLE_AD_STAT", " KEY_ID  = " + id + " ", null, modelType);
        Logger.log("Done with ->" + deleted, 1);
    }

    public void updateMuted(long id, int muted) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_MUTED", muted);
        super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
    }

    public void updateVideoQuality(long id, int quality) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_VIDEO_QUALITY", quality);
        super.update("TABLE_AD_STAT", cv, " KEY_ID  = " + id + " ", null, modelType);
    }


}
