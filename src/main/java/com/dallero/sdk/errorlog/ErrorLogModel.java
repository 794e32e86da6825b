/*
 * Stores and reads ErrorLogItem rows in TABLE_ERROR_LOGS through the BaseDatabaseHelper calls
 * insert, rawQuery and delete, each tagged with ModelType.ERROR_MODEL. toContentValues maps an
 * item to the KEY_ERROR and KEY_DATE columns, and readRows walks a query cursor, building each
 * item with readRow.
 */
package com.dallero.sdk.errorlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.BaseDatabaseHelper;
import com.dallero.sdk.storage.DbOperation;
import com.dallero.sdk.storage.ModelType;
import com.dallero.sdk.storage.Placeholder;

import java.util.Vector;

public class ErrorLogModel extends BaseDatabaseHelper {
    private ModelType modelType;
    
    public ErrorLogModel(SQLiteOpenHelper sqLiteOpenHelper, Context context, Vector<DbOperation> dbOperations){
        super(sqLiteOpenHelper,context,dbOperations);
        modelType = ModelType.ERROR_MODEL;
    }

    @Override
    protected ContentValues toContentValues(Placeholder item) {
        // KEY_ID is left out, so the item's id is never written on insert.
        ContentValues values = new ContentValues();
        ErrorLogItem errorLogItem = (ErrorLogItem) item;
        values.put("KEY_ERROR", errorLogItem.getError());
        values.put("KEY_DATE", errorLogItem.getDate());
        return values;
    }

    /**
     * Reads the cursor's current row, first moving to the first row when the cursor has not been
     * positioned yet, and returns null for a null or empty cursor. close set to true closes the
     * database through BaseDatabaseHelper; readRows passes false so its loop can go on.
     */
    protected ErrorLogItem readRow(Cursor cursor, boolean close) {
        ErrorLogItem errorLogItem = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1)
                cursor.moveToFirst();
            errorLogItem = new ErrorLogItem();
            errorLogItem.setId(cursor.getInt(cursor
                    .getColumnIndex("KEY_ID")));
            errorLogItem.setError(cursor.getString(cursor
                    .getColumnIndex("KEY_ERROR")));
            errorLogItem.setDate(cursor.getString(cursor
                    .getColumnIndex("KEY_DATE")));
            if(close)
                super.closeDatabase();
        }
        return errorLogItem;
    }

    protected Vector<ErrorLogItem> readRows(Cursor cursor) {
        Vector<ErrorLogItem> list = new Vector<>();
        if (cursor == null || cursor.getCount() == 0) {
            return list;
        }
        // Positions the cursor before the do-while, whose moveToNext then steps through the
        // remaining rows and ends the loop after the last one.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                ErrorLogItem errorLogItem = readRow(cursor,false);
                list.add(errorLogItem);
            } while (cursor.moveToNext());
        }
        return list;
    }

    public void dumpState() {
        Logger.log(getClass().getSimpleName() + "->" + super.toString());
    }
    
    /**
     * With three ids, new char[2] gives two NUL characters, each replaced by "?,", and the
     * trailing "?" makes "?,?,?". An empty array makes the size -1 and throws
     * NegativeArraySizeException.
     */
    public void deleteByIds(String[] ids_strings) {
        // One "?" per id
        String placeholders = new String(new char[ids_strings.length - 1]).replace("\0", "?,") + "?";
        String selection = "KEY_ID IN (" + placeholders + ")";
        super.delete("TABLE_ERROR_LOGS", selection, ids_strings, modelType);
    }

    /**
     * Returns true only when insert gives a positive row id; a constraint violation is logged at
     * level 4 and yields false, as does any other non-positive id.
     */
    public boolean insertItem(ErrorLogItem item) {
        boolean res = false;
        ContentValues contentValues = toContentValues(item);
        try {
            long ID = super.insert("TABLE_ERROR_LOGS", contentValues, modelType);
            if (ID > 0)
                res = true;
        } catch (SQLiteConstraintException exception) {
            Logger.log("ErrorLogModel: " + exception.toString(), 4);
        }
        return res;
    }

    public Vector<ErrorLogItem> getAll() {
        String READ_ERROR_LOG_TABLE_QUERY = "SELECT * FROM TABLE_ERROR_LOGS";
        Cursor cursor = super.rawQuery(READ_ERROR_LOG_TABLE_QUERY, null, modelType);
        return readRows(cursor);
    }

}
