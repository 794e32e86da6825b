/*
 * Holds the four fields of a server reply (time, date, response code, message), fills them from a
 * JSON string, and can be passed between Android components as a Parcelable. parseResponse builds
 * a fresh instance and reads each key in its own try block. One absent or malformed key therefore
 * leaves only that field at its default while the rest still load. As a side effect it saves time
 * and date in ConfigPrefs. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.dallero.sdk.collector;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.Placeholder;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.ConfigPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicResponse extends Placeholder implements Parcelable {
    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<PublicResponse> CREATOR = new Creator<PublicResponse>() {
        @Override
        public PublicResponse createFromParcel(Parcel source) {
            return new PublicResponse(source);
        }

        @Override
        public PublicResponse[] newArray(int size) {
            return new PublicResponse[size];
        }
    };
    private String TAG = "PublicResponse";
    private String time;
    private String date;
    private int responseCode;
    private String responseMessage;

    //<editor-fold desc="constructors">
    public PublicResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (time, date, code, message);
     * changing one side without the other misreads the parcel.
     */
    protected PublicResponse(Parcel in) {
        time = in.readString();
        date = in.readString();
        responseCode = in.readInt();
        responseMessage = in.readString();
    }

    //</editor-fold>

    public PublicResponse parseResponse(Context context, String jsonResponse) {
        // Builds and returns a separate object; the instance this method is called on is left
        // unchanged.
        PublicResponse response = new PublicResponse();
        // Removes a literal "null" only at the very start of the body, so "null{\"time\":...}"
        // becomes "{\"time\":...}"; later occurrences stay.
        jsonResponse = jsonResponse.replaceFirst("^null", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);

            try {
                response.setTime(jsonObject.getString("time"));
                // The request time is saved only after a successful read, so a missing "time" key
                // leaves the stored value untouched.
                ConfigPrefs.setRequestTime(context, response.getTime());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11125 ------>>>", 5);
                SdkUtils.reportException(context, e, TAG, "parse");
            }
            try {
                response.setDate(jsonObject.getString("date"));
                ConfigPrefs.setRequestDate(context, response.getDate());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11126 ------>>>", 5);
                SdkUtils.reportException(context, e, TAG, "parse");
            }
            try {
                // getInt throws when the key is absent or cannot be read as an int, leaving
                // responseCode at 0.
                response.setResponseCode(jsonObject.getInt("responseCode"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11127 ------>>>", 5);
                SdkUtils.reportException(context, e, TAG, "parse");
            }
            try {
                response.setResponseMessage(jsonObject.getString("responseMessage"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11128 ------>>>", 5);
                SdkUtils.reportException(context, e, TAG, "parse");
            }


        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11129 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "parse");
        }

        return response;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the flag mask is 0.
        return 0;
    }

    protected void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    protected void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeInt(this.responseCode);
        dest.writeString(this.responseMessage);
    }

    @Override
    public String toString() {
        return "PublicResponse{" +
                "time='" + time + '\'' +
                ", date='" + date + '\'' +
                ", responseCode=" + responseCode +
                ", responseMessage='" + responseMessage + '\'' +
                '}';
    }

    public String getTime() {
        return time;
    }

    //<editor-fold desc="Getters">
    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    //</editor-fold>
}
