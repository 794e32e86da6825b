package com.dallero.sdk.View.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.storage.SdkUtils;

/**
 * The ad's click action: its action type says what its action is (the ad server's codes): a web page (1),
 * a store page (2, a market: link), a direct download link (3), a number to text (4, with the ad's SMS
 * text) or to call (5).
 */
public class AdActions {

    public static final int SMS = 4;
    public static final int CALL = 5;

    public static void openAd(Activity activity, AdObject ad) {
        Intent intent;
        switch (ad.getActionType()) {
            case SMS:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ad.getAction()));
                intent.putExtra("sms_body", ad.getSmsTxt());
                break;
            case CALL:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ad.getAction()));
                break;
            default: // a web page, store page or download link opens in the app that serves it
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAction()));
                break;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SdkUtils.reportException(activity, e, "AdActions", "openAd");
        }
    }
}
