/*
 * Stores the ad units from a server JSON array. Each element is parsed into an AdUnit and stamped
 * with the stored request date and time, then updated in place or inserted if no row changed, and
 * the sync time is set once at the end.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.adunit.AdUnit;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.storage.DatabaseHelper;
import com.dallero.sdk.storage.SdkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AdUnitHandler {

	private String json;
	DatabaseHelper dataManager;
	private Context context;
	private String TAG = "AdUnitHandler";
	
	public AdUnitHandler(Context context, String json) {
		this.context = context;
		this.json = json;
		dataManager = DatabaseHelper.getInstance(context);
	}

	public void updateUnits() {
		try {
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				String event = jsonarray.getString(i);
				AdUnit adUnit = new AdUnit().parseJson(context, event);
				adUnit.setDate(ConfigPrefs.getRequestDate(context));
				adUnit.setTime(ConfigPrefs.getRequestTime(context));
				
				// Insert the unit only when no existing row was updated
				if (adUnit != null && adUnit.getId() > 0
						&& dataManager.getUnitModel().updateUnit(adUnit) == 0)
					dataManager.getUnitModel().insertUnit(adUnit);
			}
			// Reached only when every element was read. A bad element throws to the catch, which
			// keeps the units already saved but leaves the sync time unchanged.
			int affectedRow = dataManager.getUnitModel().updateSyncTime(
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
					new SimpleDateFormat("HH:mm:ss").format(new Date()));
			Logger.log("update unit, row affected->" + affectedRow, 1);
		} catch (JSONException e) {
			e.printStackTrace();
			SdkUtils.reportException(context, e, TAG, "parse");
		}
	}

}
