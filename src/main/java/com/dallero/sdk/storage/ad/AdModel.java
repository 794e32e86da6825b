/*
 * Stores ads received for an ad unit as rows of the ad table and reads them back. updateAd
 * converts an AdObject into column values, adds the date and unit id, and inserts a new row.
 * getByUnitId queries by unit id, and fromCursor rebuilds an AdObject from one row and closes the
 * database. getReadyAd does that and then deletes every row of the unit. Database calls go through
 * BaseDatabaseHelper methods tagged with this model's type.
 */
package com.dallero.sdk.storage.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.storage.BaseDatabaseHelper;
import com.dallero.sdk.storage.DbOperation;
import com.dallero.sdk.storage.ModelType;
import com.dallero.sdk.storage.Placeholder;

import java.util.Vector;

public class AdModel extends BaseDatabaseHelper implements AdColumns {
	
	

	/**
	 * The tag AD_MODEL is passed with every query, delete and insert to the base helper.
	 */
	private ModelType  modelType;
	
	
	//#instance
	public AdModel(SQLiteOpenHelper ownerDatabase, Context context,Vector<DbOperation> operations) {
		super(ownerDatabase,context,operations);
		this.modelType=ModelType.AD_MODEL;
	}
	


	
	@Override
	protected ContentValues toContentValues(Placeholder placeholder) {
		// The cast throws ClassCastException for any Placeholder that is not an AdObject.
		final AdObject  ad = (AdObject) placeholder;
		
		// KEY_ID, KEY_DATE and KEY_AD_UNIT_ID are not set here; updateAd adds the last two, and
		// SQLite fills KEY_ID.
		ContentValues values = new ContentValues();
		values.put(COL_BID, 	 		ad.getBid());
		values.put(COL_AD_ID,	ad.getId());
		values.put(COL_TOKEN, 	 		ad.getToken());
		values.put(COL_AD_TYPE, 		ad.getAdType());
		values.put(COL_AD_LOGO, 	ad.getIconUrl());
		
		values.put(COL_AD_NAME, 	ad.getAdvName() );
		values.put(COL_AD_LINK, 	ad.getAdvLink() );
		values.put(COL_AD_END_WEB, 	ad.getAdvEndWebUrl());
		
		
		values.put(COL_AD_ACTION, 	ad.getAction());

		values.put(COL_AD_END_PIC, 	ad.getAdvEndPicUrl());
		values.put(COL_PACKAGE_NAME, 	ad.getPackageName());
		values.put(COL_AD_FORCELINK, 	ad.getForceLink());
		values.put(COL_AD_FORCETEXT, 	ad.getForceLinkText());
		values.put(COL_AD_START_PIC, 	ad.getStartPicUrl());
		
		values.put(COL_AD_ACTION_TYPE, 	ad.getActionType());
		values.put(COL_AD_ORIENTATION, 	ad.getOrientation());
		values.put(COL_AD_MULTIMEDIA_ID, 	ad.getMultimediaId());

		values.put(COL_SMS_TXT, 	ad.getSmsTxt());
		
		return values;
	}

	public AdObject getByUnitId(Context context ,final AdListener listener , final String unitId,int adType){
		final String query = "SELECT * FROM "+TABLE_NAME+" WHERE " + COL_AD_UNIT_ID +"  =  ? ";
		
		// String.valueOf turns a null unitId into the four-letter text null, which is what gets
		// bound.
		Cursor cursor = this.rawQuery(query, new String[]{String.valueOf(unitId)},modelType);
		
		return fromCursor(cursor,true);
	}

	/** The stored ad of the unit, now being shown; its token is spent, so it leaves the stored ads. */
	public AdObject getReadyAd(Context context ,final AdListener listener , final String unitId,int adType){
		AdObject object = getByUnitId(context, listener, unitId, adType);
		// Runs after the read, so a second call for the same unit finds no row and gets null.
		deleteByUnitId(unitId);
		return object;
	}

	protected AdObject fromCursor(Cursor cursor,final boolean closeConnection){
		AdObject ad = null;
		if(cursor==null || cursor.getCount() == 0){
			return ad;
		}
		// Position -1 means a fresh cursor before its first row. A cursor already on a row is read
		// where it stands, so one call turns only one row into an object.
		if(cursor.getPosition() == -1){
			cursor.moveToFirst();
		}
		ad = new AdObject();
		ad.setBid(cursor.getInt(cursor.getColumnIndex(COL_BID)));
		ad.setId(cursor.getInt(cursor.getColumnIndex(COL_AD_ID)));
		ad.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
		ad.setToken(cursor.getString(cursor.getColumnIndex(COL_TOKEN)));
		ad.setAdType(cursor.getInt(cursor.getColumnIndex(COL_AD_TYPE)));
		ad.setIconUrl(cursor.getString(cursor.getColumnIndex(COL_AD_LOGO)));
		ad.setAdvName(cursor.getString(cursor.getColumnIndex(COL_AD_NAME)));
		ad.setAdvLink(cursor.getString(cursor.getColumnIndex(COL_AD_LINK)));
		ad.setAdvEndWebUrl(cursor.getString(cursor.getColumnIndex(COL_AD_END_WEB)));
		
		ad.setAction(cursor.getString(cursor.getColumnIndex(COL_AD_ACTION)));
		
		ad.setAdUnitId(cursor.getString(cursor.getColumnIndex(COL_AD_UNIT_ID)));
		ad.setForceLink(cursor.getInt(cursor.getColumnIndex(COL_AD_FORCELINK)));
		ad.setForceLinkText(cursor.getString(cursor.getColumnIndex(COL_AD_FORCETEXT)));
		ad.setActionType(cursor.getInt(cursor.getColumnIndex(COL_AD_ACTION_TYPE)));

		ad.setAdvEndPicUrl(cursor.getString(cursor.getColumnIndex(COL_AD_END_PIC)));
		ad.setOrientation(cursor.getInt(cursor.getColumnIndex(COL_AD_ORIENTATION)));
		ad.setPackageName(cursor.getString(cursor.getColumnIndex(COL_PACKAGE_NAME)));
		ad.setStartPicUrl(cursor.getString(cursor.getColumnIndex(COL_AD_START_PIC)));
		ad.setMultimediaId(cursor.getInt(cursor.getColumnIndex(COL_AD_MULTIMEDIA_ID)));
		ad.setSmsTxt(cursor.getString(cursor.getColumnIndex(COL_SMS_TXT)));

		// getByUnitId passes true, so the database is closed after this single row is read.
		if(closeConnection){
			super.closeDatabase();
		}
		return ad;
	}


	public void dumpState() {
		Logger.log(this.getClass().getSimpleName() + "->" + super.toString());		
	}



	public void deleteByUnitId(final String unitId) {
		final String clause = " " + COL_AD_UNIT_ID  + "  = ? ";
		this.delete(TABLE_NAME, clause,new String[]{String.valueOf(unitId)}, modelType);
		
	}



	/**
	 * Inserts a new row rather than changing one. A positive row id counts as success; any other
	 * id, or a constraint exception (logged at level 4), gives false.
	 */
	public boolean updateAd(final AdObject ad  , final String date , final String unitId) {
		boolean ok = false;
		final ContentValues values = this.toContentValues(ad);
		values.put(COL_DATE, (date));
		values.put(COL_AD_UNIT_ID, (unitId));
		try {
			long rowId = this.insert(TABLE_NAME, values, modelType);
			if(rowId > 0){
				ok = true;
			}
		} catch (SQLiteConstraintException ex) {
			Logger.log("AdsModel: "+ex.toString(), 4);
		}
		return ok;
	}



	
	
}
