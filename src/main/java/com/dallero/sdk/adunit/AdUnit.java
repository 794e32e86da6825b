/*
 * Holds the settings of one ad unit, read from a server JSON response and carried between Android
 * components as a Parcelable. parseJson builds a fresh AdUnit and reads each key in its own try
 * block, so one missing or mistyped key leaves only that field at its default and the rest are
 * still read. parseResponse is the PublicResponse entry point and hands off to parseJson. The
 * Parcel constructor and writeToParcel must read and write the same ten values in the same order;
 * id, count and dateString are not carried and come back as 0 or null.
 */
package com.dallero.sdk.adunit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.collector.PublicResponse;
import com.dallero.sdk.storage.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit extends PublicResponse {
    private String dateString;
    /**
     * Passed to SdkUtils.reportException as the source tag for every parse failure below.
     */
    private String tag = "AdUnit";
    private int count, id, styleId;
    private String name, unitId;
    /**
     * timeSet is only set to true for interstitial units whose "value" object has type "time"; it
     * stays false for rewarded units.
     */
    private boolean timeSet = false, closeEnable;
    private AdType type;
    /**
     * Separate from type: adType is the raw integer from the "adType" key, while type is derived
     * from the "type" string.
     */
    private int adType;
    private String subType, value;
    private boolean popupEnable;

    public AdUnit() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later read onto the wrong value.
     */
    private AdUnit(Parcel in) {
        styleId = in.readInt();
        name = in.readString();
        unitId = in.readString();
        // AdType.valueOf throws IllegalArgumentException if the written name is not a constant of
        // AdType.
        type = AdType.valueOf(in.readString());
        subType = in.readString();
        value = in.readString();
        timeSet = in.readByte() != 0;
        closeEnable = in.readByte() != 0;
        adType = in.readInt();
        popupEnable = in.readByte() != 0;
    }

    /**
     * Returns a new AdUnit and leaves the receiver untouched; the response must be non-null
     * because replaceFirst is called on it. If the text is not a JSON object at all, the outer
     * catch logs and the item comes back with every field at its default.
     */
    public AdUnit parseJson(Context context, String response) {
        AdUnit item = new AdUnit();
        // the raw response may carry a stray "null" ahead of the JSON
        String temp = response.replaceFirst("^null", "");
        // The pattern is anchored, so "null{\"id\":3}" becomes "{\"id\":3}" while a "null" later
        // in the text is kept.
        try {
            JSONObject json = new JSONObject(temp);
            Logger.log(json.toString());
            try {
                item.setId(json.getInt("id"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11130 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                item.setStyleId(json.getInt("style_id"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11131 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                item.setName(json.getString("name"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11132 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                item.setUnitId(json.getString("unitCode"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11133 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                String type = json.getString("type");
                // Only "rewarded", in any letter case, gives REWARD; every other value, such as
                // "video", falls through to INTERSTITIAL.
                if ("rewarded".equalsIgnoreCase(type)) {
                    item.setType(AdType.REWARD);
                } else {
                    item.setType(AdType.INTERSTITIAL);
                }
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11134 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                // Only the integer 1 enables closing; 0, 2 or any other number gives false.
                item.setCloseEnable(json.getInt("close_enable") == 1);
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11135 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                item.setSubType(json.getString("sub_type"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11136 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                item.setAdType(json.getInt("adType"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11138 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                // Same 1-means-true rule as close_enable.
                item.setPopupEnable(json.getInt("popup_enable") == 1);
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11140 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
            try {
                // Must run after the type block above, since timeSet depends on the type already
                // being set. For an interstitial whose value object lacks "type", the exception
                // fires before setValue, so value also stays null.
                JSONObject valueObject = json.getJSONObject("value");
                if(AdType.INTERSTITIAL.equals(item.getType()))
                    item.setTimeSet("time".equals(valueObject.getString("type")));
                item.setValue(valueObject.getString("value"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11137 ------>>>", 5);
                SdkUtils.reportException(context, e, tag, "parse");
            }
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11139 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "parse");
        }
        return item;
    }

    public String getName() {
        return name;
    }

    public void setStyleId(int style_id) {
        this.styleId = style_id;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeSet(boolean timeSet) {
        this.timeSet = timeSet;
    }

    /**
     * The receiver is only used as a factory; the parsed data lives in the returned object.
     */
    @Override
    public PublicResponse parseResponse(Context context, String response) {
        return parseJson(context,response);
    }

    public String getUnitId() {
        return unitId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }

    public AdType getType() {
        return type;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setPopupEnable(boolean popupEnable) {
        this.popupEnable = popupEnable;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getTimeSet() {
        return timeSet;
    }

    public String getDateString() {
        return dateString;
    }

    public int getCount() {
        return count;
    }

    public int getAdType() {
        return adType;
    }

    public int getId() {
        return id;
    }

    public boolean getCloseEnable(){
        return this.closeEnable;
    }

    public boolean getPopupEnable(){
        return this.popupEnable;
    }

    /**
     * Includes dateString and count, which never go through a Parcel.
     */
    @Override
    public String toString() {
        return  "AdUnit{" +
                "dateString='" + dateString + '\'' +
                ", count=" + count +
                ", id=" + id +
                ", style_id=" + styleId +
                ", name='" + name + '\'' +
                ", unitId='" + unitId + '\'' +
                ", closeEnable=" + closeEnable +
                ", popupEnable=" + popupEnable +
                ", type=" + type +
                ", adType=" + adType +
                ", sub_type='" + subType + '\'' +
                ", value='" + value + '\'' +
                ", isTimeSet=" + timeSet +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(styleId);
        dest.writeString(name);
        dest.writeString(unitId);
        dest.writeString(type.name());
        dest.writeString(subType);
        dest.writeString(value);
        dest.writeByte((byte) (timeSet ? 1 : 0));
        dest.writeByte((byte) (closeEnable ? 1 : 0));
        dest.writeInt(adType);
        dest.writeByte((byte) (popupEnable ? 1 : 0));
    }

    /**
     * Android uses this to rebuild AdUnit objects and arrays from a Parcel, through the private
     * constructor.
     */
    public static final Parcelable.Creator<AdUnit> CREATOR
            = new Parcelable.Creator<AdUnit>() {
        public AdUnit createFromParcel(Parcel in) {
            return new AdUnit(in);
        }

        public AdUnit[] newArray(int size) {
            return new AdUnit[size];
        }
    };
}
