/*
 * Names the ad table and its columns as the SQL identifiers used by the CREATE and ALTER
 * statements and by AdModel's reads and writes. UPGRADE_COLUMNS and ALTER_STATEMENTS are parallel
 * arrays that DatabaseHelper.onUpgrade walks together to add columns missing from older databases.
 */
package com.dallero.sdk.storage.ad;

public interface AdColumns {

	/**
	 * Each value is the literal column name in TABLE_ADVERTISEMENTS.
	 */
	public static final String COL_ID             = "KEY_ID";
	public static final String COL_AD_ID           = "KEY_AD_ID";
	public static final String COL_AD_UNIT_ID      = "KEY_AD_UNIT_ID";
	public static final String COL_AD_TYPE         = "KEY_AD_TYPE";
	public static final String COL_AD_NAME         = "KEY_AD_NAME";
	public static final String COL_AD_LOGO         = "KEY_AD_LOGO";
	public static final String COL_AD_LINK         = "KEY_AD_LINK";
	public static final String COL_AD_END_PIC      = "KEY_AD_END_PIC";
	public static final String COL_AD_END_WEB      = "KEY_AD_END_WEB";
	public static final String COL_SMS_TXT         = "KEY_SMS_TXT";
	public static final String COL_AD_ACTION       = "KEY_AD_ACTION";
	public static final String COL_AD_ACTION_TYPE  = "KEY_AD_ACTION_TYPE";
	public static final String COL_PACKAGE_NAME    = "KEY_PACKAGE_NAME";
	public static final String COL_AD_FORCELINK    = "KEY_AD_FORCELINK";
	public static final String COL_AD_FORCETEXT    = "KEY_AD_FORCETEXT"; 
	public static final String COL_AD_MULTIMEDIA_ID = "KEY_AD_MULTIMEDIA_ID";
	public static final String COL_AD_ORIENTATION   = "KEY_AD_ORIENTATION";
	public static final String COL_AD_START_PIC = "KEY_AD_START_PIC";
	public static final String COL_DATE    = "KEY_DATE";
	public static final String COL_TOKEN    = "KEY_TOKEN";
	public static final String COL_BID   = "KEY_BID";
	
	
	/**
	 * Entry i here must name the column that ALTER_STATEMENTS[i] adds, since addMissingColumns
	 * reads both arrays by the same index.
	 */
	public static final String[] UPGRADE_COLUMNS =
		{
		 COL_TOKEN,
		 COL_AD_UNIT_ID,
		 COL_SMS_TXT,
		 COL_AD_ACTION,
		 COL_AD_FORCETEXT,
		 COL_AD_END_WEB
		};

	/**
	 * Every column, in the order of the CREATE TABLE statement in DatabaseHelper.
	 */
	public static final String[] COLUMNS = 
		{ 
		 COL_ID ,   COL_AD_ID ,  COL_AD_UNIT_ID , COL_AD_TYPE ,COL_AD_NAME ,
		 COL_AD_LOGO , COL_AD_LINK , COL_AD_END_PIC ,  COL_AD_END_WEB , COL_SMS_TXT ,  COL_AD_ACTION , COL_AD_ACTION_TYPE, COL_PACKAGE_NAME , COL_AD_FORCELINK , COL_AD_FORCETEXT , COL_AD_MULTIMEDIA_ID,
		COL_AD_ORIENTATION, COL_AD_START_PIC,  COL_DATE , COL_TOKEN, COL_BID
		};
	
	
	/**
	 * AdColumns.TABLE_NAME is used here before its declaration; it is a compile-time constant, so
	 * its value is inlined and these strings hold the real table name. Each statement adds a TEXT
	 * column with no default, so existing rows get null there.
	 */
	public static final String[] ALTER_STATEMENTS = 
		{
		 " ALTER TABLE " + AdColumns.TABLE_NAME + " ADD COLUMN " + AdColumns.COL_TOKEN + " TEXT",
		 " ALTER TABLE " + AdColumns.TABLE_NAME + " ADD COLUMN " + AdColumns.COL_AD_UNIT_ID + " TEXT",
		 " ALTER TABLE " + AdColumns.TABLE_NAME + " ADD COLUMN " + AdColumns.COL_SMS_TXT + " TEXT",
		 " ALTER TABLE " + AdColumns.TABLE_NAME + " ADD COLUMN " + AdColumns.COL_AD_ACTION + " TEXT",
		 " ALTER TABLE " + AdColumns.TABLE_NAME + " ADD COLUMN " + AdColumns.COL_AD_FORCETEXT + " TEXT",
		 " ALTER TABLE " + AdColumns.TABLE_NAME + " ADD COLUMN " + AdColumns.COL_AD_END_WEB + " TEXT",
		};
	// #table 1 ad
	public static final String TABLE_NAME = "TABLE_ADVERTISEMENTS";
}
