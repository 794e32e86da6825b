package com.dallero.sdk.collector;

import android.content.Context;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResponse extends PublicResponse {

    private int deviceId;

    private void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Returns a new object and leaves this one unchanged. deviceId stays 0 when the key is
     * missing, is not an int, or the text is not a JSON object.
     */
    public InitResponse parseInitResponse(Context context, String initResponse) {
        // Must call super explicitly: parseResponse is overridden below to come back here, so an
        // unqualified call would recurse without end.
        PublicResponse commonResponse = super.parseResponse(context, initResponse);

        InitResponse initResponseObject = new InitResponse();
        initResponseObject.setTime(commonResponse.getTime());
        initResponseObject.setDate(commonResponse.getDate());
        initResponseObject.setResponseCode(commonResponse.getResponseCode());
        initResponseObject.setResponseMessage(commonResponse.getResponseMessage());

        try {

            JSONObject jsonObject = new JSONObject(initResponse);

            try {
                int deviceId = jsonObject.getInt("deviceId");
                initResponseObject.setDeviceId(deviceId);
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11123 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitResponse", "parse");
            }

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11124 ------>>>", 5);
            SdkUtils.reportException(context, e, "InitResponse", "parse");
        }

        return initResponseObject;
    }

    /**
     * Routes generic parsing to the init parser so callers holding a PublicResponse also get the
     * device id.
     */
    @Override
    public PublicResponse parseResponse(Context context, String responseJson) {
        return parseInitResponse(context, responseJson);
    }

    @Override
    public String toString() {
        return "InitResponse{" +
                "time='" + super.getTime() + '\'' +
                ", date='" + super.getDate() + '\'' +
                ", responseCode=" + super.getResponseCode() +
                ", responseMessage='" + super.getResponseMessage() + '\'' +
                ", deviceId=" + deviceId +
                '}';
    }
}
