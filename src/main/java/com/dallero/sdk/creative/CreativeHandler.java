package com.dallero.sdk.creative;

import android.content.Context;

import com.dallero.sdk.ad.network.NetworkChecker;
import com.dallero.sdk.storage.SdkUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeHandler {
    private Context c;
    private String json;
    public CreativeHandler(Context c, String json){
        this.c = c;
        this.json = json;
    }
    public void parse() {
        int type = NetworkChecker.getNetworkType(c);
        try {
            CreativeDownloader creativeDownloader = new CreativeDownloader(c, type);

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CreativeItem creativeItem = new CreativeItem();
                creativeItem.setCreativeId(jsonObject.getInt("id"));
                creativeItem.setCreativeLink(jsonObject.getString("link"));
                JSONArray jsonArray2 = jsonObject.getJSONArray("media_file");
                Vector<String> mediaFiles = new Vector<>();

                int count = 0;
                while (count < jsonArray2.length()) {
                    String media = (String) jsonArray2.get(count);
                    mediaFiles.add(media);
                    count = count + 1;
                }
                creativeItem.setMediaFiles(mediaFiles);
                creativeDownloader.download(creativeItem);
            }
        } catch (JSONException e) {
            SdkUtils.reportException(c, e, "CreativeHandler", "parse");
        }
    }
}
