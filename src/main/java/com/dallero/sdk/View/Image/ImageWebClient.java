/*
 * Drives the web view that shows an ad's end card, turning its link clicks into ad actions and
 * result events. createWebViewClient returns a WebViewClient whose two URL hooks both feed
 * handleUrl, and whose page-finished hook counts a complete view for image ads. The owning layout
 * must pass in the activity with setActivity before any link or close is handled. It may also set
 * a finish listener, and the full-view flag that decides which close result a video ad reports.
 */
package com.dallero.sdk.View.Image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.View.helper.AdActions;
import com.dallero.sdk.View.helper.AdViewHelper;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.collector.AdTracker;
import com.dallero.sdk.storage.DatabaseHelper;

/**
 * Extends AdTracker to get reportEvent and trackAd, which handleUrl calls on each click.
 */
public class ImageWebClient extends AdTracker {

    private AdObject adModel;
    private Context context;
    private AdListener adListener;
    /**
     * Read once from the listener in the constructor; every stats update and event report for this
     * ad uses it.
     */
    private long statId;
    private Activity activity;
    private PageFinishListener finishListener;
    /**
     * Stays false until setFullView is called, so a video ad closed before then reports
     * adVideoClosedOnView.
     */
    private boolean fullView = false;

    public ImageWebClient(Context context,
                          AdObject adModel, AdListener adListener) {
        this.context = context;
        this.adModel = adModel;
        this.adListener = adListener;
        this.statId = adListener.getStatId();
    }

    /**
     * initialize web view client
     *
     * @return web client
     */
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            // Older platforms call this String form; both forms defer to handleUrl, whose return
            // value tells the web view that the load was consumed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            // On API 24 and up the platform calls this request-based form instead.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The listener is optional and hears about every finished page, whatever the ad
                // type.
                if (finishListener != null)
                    finishListener.onPageDone();

                // Only image ads count a finished load as a complete view: the view state, the
                // stats row for statId and the adViewCompletely result are all updated here.
                if (adModel.getAdType() == ADType.TYPE_IMAGE) {
                    AdViewHelper.setViewState(context,
                            1);

                    DatabaseHelper.getInstance(context).getStatModel()
                            .updateViewAndAction(statId, 4,
                                    1);
                    adListener.sendResult(ADResultListener.ADResult.adViewCompletely,
                            adModel.getToken());
                }
            }
        };
    }

    /** Follows a link of the end card; "intent:finish" (its close link, or back) ends the show. */
    boolean handleUrl(String url) {
        // Any of these action links counts as a click: it is recorded, tracked and opened, and
        // then the activity closes.
        if (url.startsWith("intent:market-url") ||
                url.startsWith("intent:public-url") ||
                url.startsWith("intent:direct-download") ||
                url.startsWith("intent:sms") ||
                url.startsWith("intent:call")) {
            AdViewHelper.setClickState(context, 1);
            // Integer.parseInt throws if the stored state value is not a whole number, and that
            // happens before the ad is opened or the activity is finished.
            DatabaseHelper.getInstance(context).getStatModel()
                    .updateProgress(statId, 4,
                            2,
                            Integer.parseInt(AdViewHelper.getStateValue(context)));
            Logger.log("url->" + url);
            reportEvent(context, statId);
            trackAd(context, adModel);
            AdActions.openAd(activity, adModel);
            // activity must already have been set through setActivity; it is finished right after
            // the ad is opened.
            activity.finish();
            return true;
        } else if (url.startsWith("intent:finish")) {
            AdViewHelper.setCloseState(context, 1);
            if (adModel.getAdType() == ADType.TYPE_IMAGE) {
                adListener.sendResult(ADResultListener.ADResult.adImageClosed,
                        adModel.getToken());
            } else {
                if (fullView)
                    adListener
                            .sendResult(ADResultListener.ADResult.adVideoClosedAfterFulView,
                                    adModel.getToken());
                else
                    adListener
                            .sendResult(ADResultListener.ADResult.adVideoClosedOnView,
                                    adModel.getToken());
            }
            reportEvent(context, statId);
            activity.finish();
        }
        // Every URL is consumed, so the web view never navigates on its own; links that match no
        // prefix do nothing.
        return true;
    }

    /**
     * set current activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * set finish listener
     */
    public void setFinishListener(PageFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * set full view
     *
     * @param fullView true or false
     */
    public void setFullView(boolean fullView) {
        this.fullView = fullView;
    }
}
