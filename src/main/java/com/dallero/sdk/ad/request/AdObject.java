/*
 * Holds one ad from the server and carries it between components. parseAd builds a new instance
 * from the JSON reply: the parent class supplies time, response code and message, and the ad
 * fields are read only when the code is 2001. The object is Parcelable so AdResponseHandler can
 * put it in a Bundle for the ADView activity, and the Parcel constructor and writeToParcel must
 * keep the same field order. The getters feed AdRequester's validity check and the display and
 * stats code.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.collector.PublicResponse;
import com.dallero.sdk.storage.SdkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends PublicResponse {

	/**
	 * Android uses this creator to rebuild instances from a Parcel, for example when ADView reads
	 * its Bundle extra. It hands the work to the private Parcel constructor.
	 */
	public static final Parcelable.Creator<AdObject> CREATOR = new Parcelable.Creator<AdObject>() {

        @Override
        public AdObject createFromParcel(Parcel source) {
            return new AdObject(source);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };
	
	/**
	 * Filled from the JSON key "id". AdRequester sends it back as "adId" in a validity check
	 * (loadMode 3).
	 */
	private int id;
	/**
	 * Filled from the JSON key "tariff", not "bid", and sent back under "tariff" in validity
	 * checks.
	 */
	private int bid;
	private int multimediaId;
	private int adType;
	private int actionType;
	private int forceLink;
	private int orientation;
	private int startPicOrientation;
	private String advEndPicUrl;
	private String advEndWebUrl;
	/**
	 * Filled from the JSON key "logo".
	 */
	private String iconUrl;
	private String advName;
	private String advLink;
	private String smsTxt;
	private String action;
	private String packageName;
	/**
	 * Filled from the JSON key "forceTxt".
	 */
	private String forceLinkText;
	private String startPicUrl;
	/**
	 * Local device time at parse, not a value from the server; see parseAd.
	 */
	private String date;
	private String extraText;
	private String token;
	/**
	 * Passed as the tag to SdkUtils.reportException for every parse failure in this class.
	 */
	private String TAG = "AdObject";
	/**
	 * parseAd may read this from the JSON, but AdRequester then overwrites it with the unit code
	 * it requested.
	 */
	private String adUnitId;
	/**
	 * Written with writeParcelable, so it travels in the same Bundle as the other fields.
	 */
	private Bitmap bitmap;
	/**
	 * Parcelled as one byte, 1 for true and 0 for false.
	 */
	private boolean closeEnable;

    /**
     * Construct an AdObject from a Parcel
     */
    private AdObject(Parcel in){
        // The parent reads its fields first, matching the super.writeToParcel call at the start of
        // writeToParcel. Every read below must then follow writeToParcel slot for slot, because a
        // Parcel has no field names and one misplaced read shifts all the values after it.
        super(in);
        this.id = in.readInt();
        this.orientation = in.readInt();
        this.iconUrl = in.readString();
		this.advName = in.readString();
		this.advLink = in.readString();
		this.adType = in.readInt();
		this.advEndPicUrl = in.readString();
		this.advEndWebUrl = in.readString();
		// Second adType slot. writeToParcel also writes adType twice, so both reads are needed to
		// stay aligned, and changing only one side would shift every later field.
		this.adType = in.readInt();
		this.actionType = in.readInt();
		this.action = in.readString();
		this.smsTxt = in.readString();
		this.packageName = in.readString();
		this.multimediaId = in.readInt();
		this.forceLink = in.readInt();
		this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
		this.bid = in.readInt();
		this.startPicUrl = in.readString();
		this.date = in.readString();
		this.token = in.readString();
		this.adUnitId = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.closeEnable = (in.readByte() != 0);
        this.extraText = in.readString();
		this.forceLinkText = in.readString();
    }

	/**
	 * Construct an AdObject
	 */
	public AdObject() {
	}

	/**
	 * AdResponseHandler.showAd compares this with ADType.TYPE_IMAGE to choose between in-place
	 * display and the ADView activity.
	 */
	public int getAdType() {
		return adType;
	}

	/**
	 * Lets code that holds a PublicResponse parse an ad. The result is a new AdObject, not this
	 * instance.
	 */
	@Override
	public PublicResponse parseResponse(Context context, String jsonStr) {
		return parseAd(context, jsonStr);

	}

    /**
     * Returns a new object on every call and leaves this one unchanged, which is why callers write
     * new AdObject().parseAd(...). The base fields are copied first, so a failed or non-2001 reply
     * still gives an object with its code and message set and every ad field at 0 or null.
     */
    public AdObject parseAd(Context context, String jsonStr) {
        // Calls the parent version directly. Calling parseResponse here would dispatch back to
        // this class and recurse without end.
        PublicResponse pubResponse = super.parseResponse(context, jsonStr);
        AdObject adObject = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/M/yyyy HH:mm:ss");
        // The day is always two digits but the month may be one, so the string length varies.
        // Anything that reads it back must use the same pattern.
        String date = simpleDateFormat.format(new Date());
        adObject = new AdObject();
        adObject.setTime(pubResponse.getTime());
        adObject.setResponseCode(pubResponse.getResponseCode());
        adObject.setResponseMessage(pubResponse.getResponseMessage());
        adObject.setDate(date);
        // 2001 is the only code for which the ad body is read. Any other code returns just the
        // base fields and the date.
        if (adObject.getResponseCode() == 2001) {
            // Strips a literal "null" only at the very start, so null{"id":5} parses as {"id":5}.
            // A body without that prefix is left unchanged.
            String dataStr = jsonStr.replaceFirst("^null", "");
            try {
                JSONObject jsonObj = new JSONObject(dataStr);

                // Each key has its own try, so one missing or mistyped value leaves that field at
                // its default (0 or null) and the remaining keys are still read.
                try {
                    adObject.setId(jsonObj.getInt("id"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11100 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setAdType(jsonObj.getInt("type"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11101 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setIconUrl(jsonObj.getString("logo"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11102 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setOrientation(jsonObj.getInt("orientation"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11103 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setAdvName(jsonObj.getString("name"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11104 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setAdvLink(jsonObj.getString("link"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11105 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }
                // endPic and endWeb share log number 11105 with "link". The reported exception
                // still tells them apart.
                try {
                    adObject.setAdvEndPicUrl(jsonObj.getString("endPic"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11105 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");

                }

                try {
                    adObject.setAdvEndWebUrl(jsonObj.getString("endWeb"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11105 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");

                }

                try {
                    adObject.setAction(jsonObj.getString("action"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11106 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                // smsTxt is optional: a missing key is neither logged nor reported, and the field
                // stays null.
                try {
                    adObject.setSmsTxt(jsonObj.getString("smsTxt"));
                } catch (JSONException e) {
                }

                try {
                    adObject.setActionType(jsonObj.getInt("actionType"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11107 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setPackageName(jsonObj.getString("packageName"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11108 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setForceLink(jsonObj.getInt("forceLink"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11109 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                // forceTxt shares log number 11109 with forceLink.
                try {
                    adObject.setForceLinkText(jsonObj.getString("forceTxt"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11109 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                // A multimediaId failure is reported but not logged.
                try {
                    adObject.setMultimediaId(jsonObj.getInt("multimediaId"));
                } catch (JSONException e) {
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setStartPicUrl(jsonObj.getString("startPicUrl"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11110 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                try {
                    adObject.setBid(jsonObj.getInt("tariff"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error "
                            + "11111 " + "------>>>", 5);
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                // A token failure is reported but not logged. AdRequester sends this value back as
                // "verifyToken", and AdResponseHandler passes it to onAdLoaded.
                try {
                    adObject.setToken(jsonObj.getString("token"));
                } catch (JSONException e) {
                    SdkUtils.reportException(context, e, TAG, "parse");
                }

                // A missing adUnitId is silent, since AdRequester sets this field after parsing
                // anyway.
                try {
                    adObject.setAdUnitId(jsonObj.getString("adUnitId"));
                } catch (JSONException e) {
                }

            } catch (JSONException e) {
                // Reached only when the body is not a JSON object at all. The object is still
                // returned with its base fields.
                Logger.log("<<<------ Exception on Ad : Error "
                        + "11112 " + "------>>>", 5);
                SdkUtils.reportException(context, e, TAG, "parse");
            }
        }

        // Never null, so AdRequester can call setAdUnitId on the result directly.
        return adObject;

    }
	
	/**
	 * Set from the JSON key "type".
	 */
	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public void setAdvName(String advName) {
		this.advName = advName;
	}
	public String getAdvName() {
		return advName;
	}
	
	/**
	 * Set from the JSON key "forceLink" as an int, not a boolean. toString prints it as
	 * hasForceLink.
	 */
	public void setForceLink(int forceLink) {
		this.forceLink = forceLink;
	}
	public void setAdvLink(String advLink) {
		this.advLink = advLink;
	}
	public String getAdvLink() {
		return advLink;
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public void setAdvEndPicUrl(String advEndPicUrl) {
		this.advEndPicUrl = advEndPicUrl;
	}
	public String getAdvEndPicUrl() {
		return advEndPicUrl;
	}
	
	public void setMultimediaId(int multimediaId) {
		this.multimediaId = multimediaId;
	}
	public void setAdvEndWebUrl(String advEndWebUrl) {
		this.advEndWebUrl = advEndWebUrl;
	}
	public String getAdvEndWebUrl() {
		return advEndWebUrl;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getAction() {
		return action;
	}
	
	public void setBid(int bid) {
		this.bid = bid;
	}
	
	public void setSmsTxt(String smsTxt) {
		this.smsTxt = smsTxt;
	}
	public String getSmsTxt() {
		return smsTxt;
	}
	
	public void setStartPicUrl(String startPicUrl) {
		this.startPicUrl = startPicUrl;
	}
	public int getActionType() {
		return actionType;
	}
	/**
	 * Overrides the parent's setter and stores the value in this class's own date field, which is
	 * where parseAd's time stamp goes.
	 */
	@Override
	public void setDate(String date) {
		this.date = date;
	}
	public int getForceLink() {
		return forceLink;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getOrientation() {
		return orientation;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public int getMultimediaId() {
		return multimediaId;
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	public int getId() {
		return id;
	}
	
	public void setForceLinkText(String forceLinkText) {
		this.forceLinkText = forceLinkText;
	}
	public String getStartPicUrl() {
		return startPicUrl;
	}
	
	/**
	 * Reads this class's field, so code that holds the object as a PublicResponse still gets the
	 * parse-time stamp.
	 */
	@Override
	public String getDate() {
		return date;
	}
	public int getBid() {
		return bid;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public String getToken() {
		return token;
	}
	
	public String getAdUnitId() {
		return adUnitId;
	}
	
	public String getForceLinkText(){
		return forceLinkText;
	}
	
	/**
	 * Leaves out bitmap and extraText but prints all other fields as they are, token included, so
	 * logging this string logs the token.
	 */
	@Override
	public String toString() {
		return "AdObject{" +
				"mId=" + id +
				", mAdType=" + adType +
				", mIconUrl='" + iconUrl + '\'' +
				", mAdvName='" + advName + '\'' +
				", mAdvLink='" + advLink + '\'' +
				", mAdvEndPicURL='" + advEndPicUrl + '\'' +
				", mAdvEndWebURL='" + advEndWebUrl + '\'' +
				", mAction='" + action + '\'' +
				", mSmsTxt='" + smsTxt + '\'' +
				", mActionType=" + actionType +
				", packageName='" + packageName + '\'' +
				", hasForceLink=" + forceLink +
				", forceLinkText='" + forceLinkText + '\'' +
				", multimediaId=" + multimediaId +
				", mOrientation=" + orientation +
				", mStartPicUrl='" + startPicUrl + '\'' +
				", mStartPicOrientation=" + startPicOrientation +
				", bid=" + bid +
				", date='" + date + '\'' +
				", token='" + token + '\'' +
				", adUnitId='" + adUnitId + '\'' +
				", isCloseEnable=" + closeEnable +
				'}';
	}

	/**
	 * 0 means no file descriptors are flattened into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	    // Parent fields go first, matching super(in) in the Parcel constructor.
	    super.writeToParcel(dest,flags);
        dest.writeInt(this.id);
        dest.writeInt(this.orientation);
        dest.writeString(this.iconUrl);
		dest.writeString(this.advName);
		dest.writeString(this.advLink);
		dest.writeInt(this.adType);
		dest.writeString(this.advEndPicUrl);
		dest.writeString(this.advEndWebUrl);
		// Second adType write, read back by the second adType read in the Parcel constructor.
		dest.writeInt(this.adType);
		dest.writeInt(this.actionType);
		dest.writeString(this.action);
		dest.writeString(this.smsTxt);
		dest.writeString(this.packageName);
		dest.writeInt(this.multimediaId);
		dest.writeInt(this.forceLink);
		// Sits after forceLink and before bid. The constructor reads it at the same position with
		// Bitmap's class loader.
		dest.writeParcelable(this.bitmap, flags);
		dest.writeInt(this.bid);
		dest.writeString(this.startPicUrl);
		dest.writeString(this.date);
		dest.writeString(this.token);
		dest.writeString(this.adUnitId);
        // Stored as one byte because the Parcel constructor reads a byte for this flag.
        dest.writeByte((byte) (this.closeEnable ? 1 : 0));
        dest.writeString(this.extraText);
	    // Last slot. A field added here must also be read last in the Parcel constructor.
	    dest.writeString(this.forceLinkText);
    }


}
