package com.dallero.sdk.collector;

import android.content.Context;

import com.dallero.sdk.ad.request.AdUnitHandler;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.ResourceDownloader;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.creative.CreativeHandler;
import com.dallero.sdk.preferences.ConfigPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the init JSON into stored SDK settings, one setting at a time, so a partial response
 * updates only the keys it contains.
 */
public class InitializeParser {

    /**
     * Settings whose keys are absent keep their previously stored values; nothing is reset to a
     * default here.
     */
    static void parse(Context context, String jsonData) {

        try {

            // Only a failure of this parse reaches the outer catch, and then no setting is
            // changed.
            JSONObject jsonObject = new JSONObject(jsonData);

            // A missing group becomes an empty object so its keys fail one by one in their own
            // catch blocks. A group that is present but not an object throws here and skips every
            // setting.
            JSONObject colorObj = jsonObject.has("SDKColor") ? jsonObject.getJSONObject("SDKColor") : new JSONObject();
            JSONObject sizeObj = jsonObject.has("SDKSize") ? jsonObject.getJSONObject("SDKSize") : new JSONObject();
            JSONObject labelObj = jsonObject.has("SDKMessages") ? jsonObject.getJSONObject("SDKMessages") : new JSONObject();

            // Each key has its own try, so a missing or mistyped value skips only that setting and
            // the later keys are still applied.
            try {
                // getInt also accepts a numeric string and truncates a fractional number; any
                // other value throws and the old setting stays.
                int cacheTime = jsonObject.getInt("cacheTime");
                ConfigPrefs.setCacheTime(context, cacheTime);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11132 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                int trackTime = jsonObject.getInt("trackTime");
                ConfigPrefs.setTrackTime(context, trackTime);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11133 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                // Stored as given; no check that the font exists happens here.
                String sdkFont = jsonObject.getString("SDKFont");
                ConfigPrefs.setSdkFont(context, sdkFont);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11134 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                // Color strings are stored without any format check; an unusable value surfaces
                // only where it is read.
                String color = colorObj.getString("end_pic_background");
                ConfigPrefs.setEndPicBackground(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11135 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("video_player_background");
                ConfigPrefs.setVideoPlayerBackground(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11136 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("loading_view_background");
                ConfigPrefs.setLoadingViewBackground(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11137 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("image_stroke");
                ConfigPrefs.setImageStroke(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11138 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("remaining_time");
                ConfigPrefs.setRemainingTime(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11139 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("progress_background");
                ConfigPrefs.setProgressBackground(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11140 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                // Keys match case-sensitively, so the mixed casing in these names must equal the
                // server's JSON exactly.
                String color = colorObj.getString("PROGRESS_indicator");
                ConfigPrefs.setProgressIndicator(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11141 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("COLOR_PRIMARY");
                ConfigPrefs.setColorPrimary(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11142 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                String color = colorObj.getString("WAITING_TEXT_COLOR");
                ConfigPrefs.setWaitingTextColor(context, color);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11143 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            // Size values are stored without a range check, so zero or negative numbers are kept
            // as well.
            try {
                int size = sizeObj.getInt("margin_5");
                ConfigPrefs.setMargin5(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11144 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                int size = sizeObj.getInt("margin_4");
                ConfigPrefs.setMargin4(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11145 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                int size = sizeObj.getInt("icon_size");
                ConfigPrefs.setIconSize(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11146 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                int size = sizeObj.getInt("icon_size_large");
                ConfigPrefs.setIconSizeLarge(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11147 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                int size = sizeObj.getInt("end_pic_stroke");
                ConfigPrefs.setEndPicStroke(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11148 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                int size = sizeObj.getInt("end_pic_padding");
                ConfigPrefs.setEndPicPadding(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11149 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                int size = sizeObj.getInt("progress_size");
                ConfigPrefs.setProgressSize(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11150 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                int size = sizeObj.getInt("progress_size_large");
                ConfigPrefs.setProgressSizeLarge(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11151 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                int size = sizeObj.getInt("progress_height");
                ConfigPrefs.setProgressHeight(context, size);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11152 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            // Labels come from the SDKMessages group and follow the same empty-group rule as
            // colors and sizes.
            try {

                String text = labelObj.getString("loadingText");
                ConfigPrefs.setLoadingText(context, text);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11153 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                String text = labelObj.getString("endPicLabel");
                ConfigPrefs.setEndPicLabel(context, text);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11154 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                String text = jsonObject.getString("SDKBaseURL");
                ConfigPrefs.setSdkBaseUrl(context, text);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11155 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                String responseTime = jsonObject.getString("responseTime");
                ConfigPrefs.setRequestTime(context, responseTime);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11156 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                String responseDate = jsonObject.getString("responseDate");
                ConfigPrefs.setRequestDate(context, responseDate);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11157 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                // getBoolean accepts true/false or the strings "true"/"false" in any case; other
                // values throw and keep the old setting.
                boolean duplicateCheck = jsonObject.getBoolean("duplicationCheck");
                ConfigPrefs.setDuplicateCheck(context, duplicateCheck);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11158 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                // The URL is stored before the download starts; if the key is missing, neither the
                // stored URL nor the download is touched.
                String externalResourceUrl = jsonObject.getString("startPicURL");
                ConfigPrefs.setLoadingWebUrl(context,
                        jsonObject.getString("startPicURL"));
                ResourceDownloader.downloadIfMissing(context, externalResourceUrl);


            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11159 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                int pingTime = jsonObject.getInt("intervalProcess");
                ConfigPrefs.setIntervalProcess(context, pingTime);

            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("<<<------ Exception on Ad : Error 11161 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                boolean displayExitDialog = jsonObject.getBoolean("displayExitDialog");
                ConfigPrefs.setExitDialogEnable(context, displayExitDialog);

            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("<<<------ Exception on Ad : Error 11161 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                int downloadCount = jsonObject.getInt("callToAction_download_count");
                ConfigPrefs.setDownloadCount(context, downloadCount);

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11152 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {
                // getString also returns a nested object or array as its JSON text, which the
                // handler then parses. Only JSONException is caught, so any other exception from
                // the handler leaves parse and skips the units step.
                String creativeResponse = jsonObject.getString("creative");
                CreativeHandler creativeHandler = new CreativeHandler(context,
                        creativeResponse);
                creativeHandler.parse();


            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11162 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }

            try {

                // Units are applied last, after every config value above has already been stored.
                String unitResponse = jsonObject.getString("units");
                AdUnitHandler adUnitHandler = new AdUnitHandler(context, unitResponse);
                adUnitHandler.updateUnits();

            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11163 ------>>>", 5);
                SdkUtils.reportException(context, e, "InitializeParser", "parse");
            }


        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11160 ------>>>", 5);
            SdkUtils.reportException(context, e, "InitializeParser", "parse");
        }

    }
}
