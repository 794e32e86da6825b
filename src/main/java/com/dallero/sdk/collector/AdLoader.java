package com.dallero.sdk.collector;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ad.network.HttpClient;
import com.dallero.sdk.ad.network.NetworkChecker;
import com.dallero.sdk.ad.network.ResultCallback;
import com.dallero.sdk.storage.FileStorage;

import java.io.InputStream;

public class AdLoader {


    /**
     * Returns at once, and any result code other than CODE_HAS_INTERNET_ACCESS drops the load
     * without any notice to the caller.
     */
    public static void loadAd(final Context context, final String url) {

        // the resource is downloaded only after the internet access check reports success
        NetworkChecker.checkInternetAccess(context, new ResultCallback() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    downloadResource(context, url);
                }
            }
        });
    }

    private static void downloadResource(final Context context, final String url) {

        // Runs off the main thread because Android rejects network I/O there; the String result is
        // always null and never read.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                InputStream downloadStream = HttpClient.download(context, url);
                // A null stream means nothing was downloaded, so no extraction is attempted.
                if (downloadStream != null) {
                    FileStorage.extractResources(context, downloadStream);
                }
                return null;
            }
        }.execute();
    }
}
