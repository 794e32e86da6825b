package com.dallero.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.Logger;

import java.util.Vector;

/**
 * A base class for representing database operations. Includes methods such as update, delete, insert , raw query, exec
 * query , toContentValues .
 * All of these operations are performed with the help of a database object.
 */
public abstract class BaseDatabaseHelper {
    private Vector<DbOperation> operations;
    private SQLiteDatabase db;
    private SQLiteOpenHelper dbHelper;
    private Context mContext;
    private String TAG = "DbContentProvider";

    public BaseDatabaseHelper(SQLiteOpenHelper dbHelper, Context context, Vector<DbOperation> operations) {
        this.dbHelper = dbHelper;
        this.mContext = context;
        this.operations = operations;
    }

    private void openWritableDatabase() {
        db = dbHelper.getWritableDatabase();
    }


    private void openReadableDatabase() {
        db = dbHelper.getReadableDatabase();
    }

    protected abstract ContentValues toContentValues(Placeholder ph);


    /**
     * To apply the changes to a persistent data storage such as a SQLDatabase
     *
     * @param tableName   table name to update
     * @param values      new value to set
     * @param whereClause selected row
     * @param whereArgs   args to clause
     * @param model       model which uses this method
     * @return number of changes
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs, ModelType model) {
        int Result = -1;
        DbOperation operation = new DbOperation(DbOperationType.UPDATE, model);
        try {
            operations.add(operation);
            openWritableDatabase();
            Logger.log("updateDB->" + operations.size());
            Logger.log("DB-ContentValue->" + values.toString());
            Result = db.update(tableName, values, whereClause, whereArgs);
            Logger.log("DB Update Result->" + Result);
        } catch (Exception e) {
            if (mContext != null)
                SdkUtils.reportException(mContext, e, TAG, "update");
            Logger.log(e.getMessage());
        } finally {
            operations.remove(operation);
            closeDatabase();
        }
        return Result;
    }

    /**
     * To delete a row from a table
     *
     * @param tableName   name
     * @param whereClause clause
     * @param whereArg    Arg
     * @param model       this model uses this method
     * @return result
     */
    public int delete(String tableName, String whereClause, String[] whereArg, ModelType model) {
        int Result = -1;
        DbOperation operation = new DbOperation(DbOperationType.DELETE, model);
        try {
            operations.add(operation);
            openWritableDatabase();
            Logger.log("deleteDB->" + operations.size());
            Result = db.delete(tableName, whereClause, whereArg);
        } catch (Exception e) {
            if (mContext != null)
                SdkUtils.reportException(mContext, e, TAG, "delete");
            Logger.log(e.getMessage());
        } finally {
            operations.remove(operation);
            closeDatabase();
        }

        return Result;
    }

    /**
     * To insert ContentValues
     *
     * @param tableName will be insert here
     * @param values    the values will be insert
     * @param model     model which uses this
     * @return row id of insert
     */
    public long insert(String tableName, ContentValues values, ModelType model) {

        long Result = -1;
        DbOperation operation = new DbOperation(DbOperationType.INSERT, model);
        try {
            operations.add(operation);
            openWritableDatabase();
            Logger.log("insertDB->" + operations.size());
            Result = db.insert(tableName, null, values);
            return Result;
        } catch (Exception e) {
            if (mContext != null)
                SdkUtils.reportException(mContext, e, TAG, "insert");
            Logger.log(e.getMessage());
        } finally {
            operations.remove(operation);
            closeDatabase();
        }

        return Result;

    }

    /**
     * Runs the query and returns the result
     *
     * @param sql   query to run
     * @param args  args to clause
     * @param model which uses this
     * @return results
     */
    public Cursor rawQuery(String sql, String[] args, ModelType model) {
        Cursor cursor = null;
        final DbOperation operation = new DbOperation(DbOperationType.SELECT, model);
        try {
            operations.add(operation);
            openReadableDatabase();
            Logger.log("SelectDB->" + operations.size());
            cursor = db.rawQuery(sql, args);
            operations.remove(operation);
        } catch (Exception e) {
            if (mContext != null)
                SdkUtils.reportException(mContext, e, TAG, "rawQuery");
            Logger.log(e.getMessage());
            operations.remove(operation);
            closeDatabase();
        }

        return cursor;
    }

    /**
     * Executes a single SQL statement that is not a query.
     * For example, CREATE TABLE, INSERT, DELETE , etc
     *
     * @param sql       sql statement to exec
     * @param operation to handle with this
     */
    public void execSql(String sql, DbOperation operation) {
        try {
            operations.add(operation);
            openWritableDatabase();
            Logger.log("execSQLDB->" + operations.size());
            db.execSQL(sql);

        } catch (Exception e) {
            if (mContext != null)
                SdkUtils.reportException(mContext, e, TAG, "execSQL");
            Logger.log(e.getMessage());
        } finally {
            operations.remove(operation);
            closeDatabase();

        }
    }

    /**
     * Executes a single SQL statement that is not a query.
     * For example, CREATE TABLE, INSERT, DELETE , etc
     *
     * @param sql           sql statement to run
     * @param bindArguments clause
     * @param operation     to run in this
     */
    public void execSql(String sql, Object[] bindArguments, DbOperation operation) {
        try {
            operations.add(operation);
            openWritableDatabase();
            Logger.log("execSQLDB->" + operations.size());
            db.execSQL(sql, bindArguments);

        } catch (Exception e) {
            if (mContext != null)
                SdkUtils.reportException(mContext, e, TAG, "execSQL");
            Logger.log(e.getMessage());
        } finally {
            operations.remove(operation);
            closeDatabase();
        }

    }

    protected void closeDatabase() {
        Logger.log("CloseDB->" + operations.size());
        // an operation is listed before it opens the database, and the check and the close hold the list's lock
        try {
            synchronized (operations) {
                if (operations.size() == 0) {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
        } catch (Exception e) {
            SdkUtils.reportException(mContext, e, TAG, "closeDB");
        }
    }
}
