/*
 * Turns a JSON array of creatives into CreativeItem objects and starts their download. Each
 * element must carry an integer "id", a string "link" and a "media_file" array of strings. A
 * single CreativeDownloader built with the current network type serves every element, so its
 * download limit applies to the whole array.
 */
package com.dallero.sdk.creative;

import android.content.Context;

import com.dallero.sdk.ad.network.NetworkChecker;
import com.dallero.sdk.storage.SdkUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeHandler {
    private Context context;
    private String json;
    public CreativeHandler(Context context, String json){
        this.context = context;
        this.json = json;
    }
    public void parse() {
        int type = NetworkChecker.getNetworkType(context);
        try {
            CreativeDownloader creativeDownloader = new CreativeDownloader(context, type);

            // A JSONException from a malformed array or a missing key stops the loop and is
            // reported; items already handed to the downloader keep downloading.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CreativeItem creativeItem = new CreativeItem();
                creativeItem.setCreativeId(jsonObject.getInt("id"));
                creativeItem.setCreativeLink(jsonObject.getString("link"));
                JSONArray mediaFileArray = jsonObject.getJSONArray("media_file");
                Vector<String> mediaFiles = new Vector<>();

                int count = 0;
                while (count < mediaFileArray.length()) {
                    // Each entry is cast to String, so a number or object here throws
                    // ClassCastException rather than JSONException.
                    String media = (String) mediaFileArray.get(count);
                    mediaFiles.add(media);
                    count = count + 1;
                }
                creativeItem.setMediaFiles(mediaFiles);
                creativeDownloader.download(creativeItem);
            }
        } catch (JSONException e) {
            SdkUtils.reportException(context, e, "CreativeHandler", "parse");
        }
    }
}
