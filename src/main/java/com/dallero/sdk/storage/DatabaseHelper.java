/*
 * Owns the SDK's single SQLite database and hands out the five table models that read and write
 * it. getInstance builds the helper once, creates one shared operation list, and passes the helper
 * and that list to every model. Tables come from CREATE TABLE IF NOT EXISTS statements when the
 * database is first opened. On a file with an older schema version, onUpgrade reruns them and then
 * adds any listed column a table lacks, keeping existing rows.
 */
package com.dallero.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.adunit.UnitModel;
import com.dallero.sdk.errorlog.ErrorLogModel;
import com.dallero.sdk.packagelog.PackageModel;
import com.dallero.sdk.stat.StatModel;
import com.dallero.sdk.storage.ad.AdColumns;
import com.dallero.sdk.storage.ad.AdModel;

import java.util.Vector;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * One helper per process; later getInstance calls return it and ignore their context.
	 */
	private static DatabaseHelper  instance = null;
	
	
	
	private AdModel   adModel;
	private PackageModel    logModel;
	private ErrorLogModel    errorLogModel;
	private StatModel    statModel;
	private UnitModel    unitModel;
	
	/**
	 * The same Vector goes to all five models in initModels.
	 */
	private Vector<DbOperation> cacheList;
	
	private DatabaseHelper(Context context) {
		// Raising the version 26 makes SQLiteOpenHelper run onUpgrade on devices holding an older
		// file.
		super(context, "ADWATCH", null,  26);
	}
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
			// Must be set before initModels, which hands this list to each model.
			instance.cacheList =  new Vector<DbOperation>();
			instance.initModels(context);
		}	
		return instance;
	}
	
	// Runs the matching alter script for every listed column the table does not have yet.
	private void addMissingColumns(SQLiteDatabase db,String tableName, String[] columnNames , String[] alterScript){
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null); 
		for(int b =0 ; b< columnNames.length ; b++){
			int counter =0;
			String columnName = columnNames[b];
			cursor.moveToFirst();
			do {
				int columnIndex = cursor
						.getColumnIndex("name");
				
				if (columnIndex != -1
						&& cursor.getString(columnIndex).equals(columnName)) {	
					// In a do-while, continue jumps to the moveToNext test, so a matching row is
					// not counted.
					continue;
				}
				counter++;
	
			} while (cursor.moveToNext());
			
			// counter reaches the row count only when no row matched. E.g. with 3 columns, none
			// named KEY_TOKEN, counter is 3 of 3, so alterScript[b] runs; if one matches, counter
			// is 2 and nothing runs.
			if(counter == cursor.getCount()){
				db.execSQL(alterScript[b]);
			}
		}
		cursor.close();
	}
	
	private void initModels(Context context){
		adModel    =   new AdModel(instance , context,instance.cacheList );
		statModel  = new StatModel( instance , context ,instance.cacheList);
		unitModel = new UnitModel(instance , context ,instance.cacheList);
		errorLogModel = new ErrorLogModel(instance , context, instance.cacheList);
		logModel = new PackageModel(instance , context, instance.cacheList);
		
	}
	
	public AdModel getAdModel(){
		return adModel;
	}
	
	public ErrorLogModel getErrorLogModel(){
		return errorLogModel;
	}
	
	public PackageModel getLogModel(){
		return logModel;
	}
	
	public StatModel getStatModel(){
		return statModel;
	}
	
	public UnitModel getUnitModel(){
		return unitModel;
	}
	
	
	
	public void dumpState (){
		Logger.log("SqliteDB->"+this.toString());
		this.getAdModel().dumpState();
		this.getErrorLogModel().dumpState();
		this.getLogModel().dumpState();
		this.getStatModel().dumpState();
		this.getUnitModel().dumpState();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.log("SQLiteDB");
		
		// KEY_ID INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert that omits it gets a
		// new id.
		String CREATE_TABLE_ADS =

				"CREATE TABLE IF NOT EXISTS " + AdColumns.TABLE_NAME
				+ " ( " 
				+ AdColumns.COL_ID             + " INTEGER PRIMARY KEY, "
				+ AdColumns.COL_AD_ID           + " INTEGER ,  "
				+ AdColumns.COL_AD_UNIT_ID      + " TEXT , "
				+ AdColumns.COL_AD_TYPE         + " INTEGER , " 
				+ AdColumns.COL_AD_NAME         + " TEXT , "
				+ AdColumns.COL_AD_LOGO         + " TEXT , "
				+ AdColumns.COL_AD_LINK         + " TEXT , " 
				+ AdColumns.COL_AD_END_PIC      + " TEXT , "
				+ AdColumns.COL_AD_END_WEB      + " TEXT , "
				+ AdColumns.COL_SMS_TXT         + " TEXT , "
				+ AdColumns.COL_AD_ACTION       + " TEXT , "
				+ AdColumns.COL_AD_ACTION_TYPE  + " INTEGER , " 
				+ AdColumns.COL_PACKAGE_NAME    + " TEXT , " 
				+ AdColumns.COL_AD_FORCELINK    + " INTEGER , " 
				+ AdColumns.COL_AD_FORCETEXT  + " TEXT , " 
				+ AdColumns.COL_AD_MULTIMEDIA_ID + " INTEGER , "
				+ AdColumns.COL_AD_ORIENTATION   + " INTEGER , "
				+ AdColumns.COL_AD_START_PIC + " TEXT , "
				+ AdColumns.COL_DATE    + " TEXT , "
				+ AdColumns.COL_TOKEN    + " TEXT , "
				+ AdColumns.COL_BID   + " INTEGER"
				
				+ " ) ; ";
		

		// AUTOINCREMENT stops SQLite reusing ids of deleted rows, unlike the plain primary keys of
		// the ad and package tables.
		String CREATE_TABLE_ERROR_LOGS 
						= "CREATE TABLE IF NOT EXISTS TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY_ERROR TEXT , KEY_DATE TEXT ) ;";

		// #table 3 package
		String CREATE_TABLE_PACKAGE = "CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED(KEY_ID  INTEGER PRIMARY KEY ,  KEY_PACKAGE_NAME TEXT ,   KEY_MULTIMEDIA_ID INTEGER,  KEY_AD_ID  INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_DATE  INTEGER ,  KEY_IS_INSTALLED  INTEGER ,  KEY_IS_INSTALL_SENT  INTEGER  ,  KEY_IS_REMOVED  INTEGER  ,  KEY_IS_REMOVE_SENT  INTEGER  ,  KEY_BID  INTEGER  ,  KEY_TOKEN TEXT , KEY_CREATED_AD TEXT ,  KEY_PRIZE_ENABLE INTEGER  ) ; ";

		// #table 4 stats

		String CREATE_TABLE_STATS 
				= " CREATE TABLE IF NOT EXISTS TABLE_AD_STAT ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_AD_ID INTEGER , KEY_AD_MULTIMEDIA_ID INTEGER , KEY_TOKEN TEXT , KEY_BID INTEGER , KEY_IS_TEST_MODE INTEGER , KEY_VIEW_PERCENT INTEGER , KEY_POSITION_VIEWED INTEGER , KEY_ACTION_CODE INTEGER , KEY_MUTED INTEGER , KEY_AD_CLOSED INTEGER , KEY_STOP_NUMBER INTEGER , KEY_VIDEO_QUALITY INTEGER , KEY_FORCE_CLICK INTEGER , KEY_UNIT_CODE TEXT , KEY_DATE TEXT ) ;";

		// ad unit table
		String UNIT_ITEMS_TABLE 
							= "CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_NAME TEXT , KEY_AD_UNIT_ID TEXT , KEY_TYPE TEXT , KEY_COUNT  INTEGER , KEY_IS_FOR_TIME  INTEGER , KEY_IS_CLOSE_ENABLE  INTEGER , KEY_POPUP_ENABLE  INTEGER , KEY_REWARDIING_VALUE TEXT , KEY_AD_TYPE INTEGER , KEY_LAST_TIME TEXT ) ; ";

		// getInstance assigns instance before any model exists, and SQLiteOpenHelper calls
		// onCreate only on first open, after construction, so the guard passes on that path.
		if (instance != null) {
			
			db.execSQL(CREATE_TABLE_ADS);
			db.execSQL(CREATE_TABLE_ERROR_LOGS);
			db.execSQL(CREATE_TABLE_PACKAGE);
			db.execSQL(CREATE_TABLE_STATS);
			db.execSQL(UNIT_ITEMS_TABLE);
		}
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version numbers are not read. Each upgrade first recreates any missing table, so the
		// column checks below run on existing tables, and then adds only the lacking columns;
		// nothing is dropped.
		onCreate(db);
		addMissingColumns(db, "TABLE_PACKAGE_INSTALLED", PackageModel.ADDED_COLUMNS, PackageModel.ALTER_STATEMENTS);
			
		addMissingColumns(db, AdColumns.TABLE_NAME, AdColumns.UPGRADE_COLUMNS, AdColumns.ALTER_STATEMENTS);
	
		addMissingColumns(db, "TABLE_AD_STAT" , StatModel.forceClickColumn, StatModel.addForceClickSql);
		
		addMissingColumns(db,"AD_UNIT_ITEMS",UnitModel.COLUMNS, UnitModel.ALTER_STATEMENTS);

	}
}
