/*
 * Maps the numeric request types that RequestHandler assigns to full endpoint URLs under the
 * configured base URL.
 */
package com.dallero.sdk.core.api;

import android.content.Context;

class EndpointResolver {

    /**
     * The codes match RequestHandler: 1 device info, 2 stat, 3 install stat, 4 SDK error log, 5
     * token check, 6 remove stat. Any other value yields null, so callers must handle a missing
     * endpoint.
     */
    static String getEndpointUrl(Context context, int requestType) {
        String endpoint;
        switch (requestType) {
            case 1:
                endpoint = UrlBuilder.buildUrl(context, "api/v1/setdeviceid");
                break;
            case 2:
                endpoint = UrlBuilder.buildUrl(context, "api/v1/setstat");
                break;
            case 3:
                endpoint = UrlBuilder.buildUrl(context, "api/v1/setinstallstat");
                break;
            case 4:
                endpoint = UrlBuilder.buildUrl(context, "api/v1/setsdklog");
                break;
            case 5:
                endpoint = UrlBuilder.buildUrl(context, "api/token-valid");
                break;
            case 6:
                endpoint = UrlBuilder.buildUrl(context, "api/v1/setremovestat");
                break;
            default:
                endpoint = null;
        }
        return endpoint;
    }
}
