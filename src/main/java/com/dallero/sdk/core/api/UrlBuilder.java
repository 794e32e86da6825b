/*
 * Joins the base URL stored in ConfigPrefs with a relative path. No separator is added, so paths
 * such as "api/v1/initialize" rely on the base ending in "/".
 */
package com.dallero.sdk.core.api;

import android.content.Context;

import com.dallero.sdk.preferences.ConfigPrefs;

public class UrlBuilder {

    /**
     * Type 3 gives the checkValidity path, and every other value gives the getad path.
     */
    public static String getUrl(Context context, int requestType) {
        String url;
        if (requestType == 3) {
            url = ConfigPrefs.getSdkBaseUrl(context) + "api/checkValidity";
        } else {
            url = ConfigPrefs.getSdkBaseUrl(context) + "api/getad";
        }
        return url;
    }

    public static String buildUrl(Context context, String type) {
        return ConfigPrefs.getSdkBaseUrl(context) + type;
    }
}
