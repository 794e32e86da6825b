/*
 * Hosts the web view that shows an ad's end card and wires it to an ImageWebClient. The
 * constructor builds the web view, fills the layout with it, configures it, and loads either the
 * ad's cached page or its remote end URL. Callers then pass in the parent activity, a finish
 * listener and the completed flag, and the layout forwards each to the client. close reuses the
 * client's close-link handling. If no web view can be made, the ad reports internalError and the
 * activity is finished.
 */
package com.dallero.sdk.View.Image;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.storage.FileStorage;
import com.dallero.sdk.storage.SdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebLayout extends RelativeLayout {

    private String logTag = "WebLayout";
    private Context context;
    private WebView webView;
    private RelativeLayout.LayoutParams webLayoutParams;
    private ImageWebClient webClient;
    /**
     * Starts true, but reaches the client only through setCompleted.
     */
    private boolean completed = true;
    private PageFinishListener finishListener;
    private Activity parentActivity;

    /**
     * Stored from the constructor and only returned by getOrienataion.
     */
    private int orientation;

    private AdObject adModel;
    private AdListener adListener;

    public WebLayout(Context context, int orientation,
                     AdObject adModel, AdListener listener) {
        this(context, null, orientation, adModel, listener);
    }

    public WebLayout(Context context, AttributeSet attrs, int orientation,
                     AdObject adModel, AdListener listener) {
        this(context, attrs, 0, orientation, adModel, listener);
    }

    public WebLayout(Context context,
                     AttributeSet attrs,
                     int defStyleAttr,
                     int orientation,
                     AdObject adModel,
                     AdListener listener) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.orientation = orientation;
        this.adModel = adModel;
        this.adListener = listener;
        // Runs last, so the fields it reads, adModel and adListener among them, are already set.
        initWebView();
    }

    public int getOrienataion() {
        return orientation;
    }

    /**
     * this method is for read image url stream
     *
     * @param in is the stream of html source
     * @return the html data string
     * @throws IOException for fail stream reading
     */

    public static String readStream(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line).append('\n');
        }
        // Reads line by line with the platform default charset and adds '\n' after each line, so a
        // two-line file "a","b" gives "a\nb\n" and an empty stream gives an empty string; closing
        // the reader also closes the stream.
        r.close();
        return total.toString();
    }

    /**
     * initialize web view
     */
    private void initWebView() {
        try {
            webView = new WebView(context);
        } catch (Exception e) {
            // no web view (e.g. its package missing or updating): the ad ends; the parent is not set yet, the
            // context is the ad's activity; the layout keeps a client for its callers
            adListener.onAdResult(ADResultListener.ADResult.internalError);
            ((Activity) context).finish();
            webClient = new ImageWebClient(context, adModel, adListener);
            return;
        }
        // The order matters: the params must exist before the view is added, and setupWebView
        // creates the client that the public setters rely on.
        initLayoutParams();
        addWebViewToLayout();
        setupWebView();
    }

    /**
     * create the layout parameters of the web view
     */
    private void initLayoutParams() {
        webLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        webLayoutParams.addRule(CENTER_HORIZONTAL, 1);
        webLayoutParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * add the web view to the layout
     */
    private void addWebViewToLayout() {
        this.addView(webView, webLayoutParams);
    }


    /**
     * this method is for configuring web view
     */
    private void setupWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Above KitKat (API 19) the view gets a hardware layer; on API 19 and below it gets a
        // software layer, and below API 18 its render priority is also raised.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }
        ws.setLightTouchEnabled(true);
        // Serves cached resources whenever present, even stale ones, and goes to the network only
        // otherwise.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setAppCachePath(context.getDir("ADWATCH", Context.MODE_PRIVATE)
                .getAbsolutePath());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // With no model given, the context must be an ADView to supply its ad object, and the
        // listener's object is the last fallback.
        if (adModel == null) {
            adModel = ((ADView) context).getAdObject();
            if (adModel == null)
                adModel = adListener.getAdObject();
        }
        webClient = new ImageWebClient(context, adModel, adListener);
        webView.setWebViewClient(webClient.createWebViewClient());

        // laod ad
        File localFile = FileStorage.findFileInDir(context,
                "cache", String.valueOf(adModel.getId()));
        String url = null;
        if (localFile != null) {
            try {
                // Logging the cached page content is best-effort: read failures are reported and
                // loading still goes ahead from the file URL.
                Logger.log(WebLayout.readStream(new FileInputStream(localFile)),
                        4);
            } catch (FileNotFoundException e) {
                SdkUtils.reportException(context, e, logTag, "loadWebLayout");
            } catch (Exception e) {
                SdkUtils.reportException(context, e, logTag, "loadWebLayout");
            }
            Logger.log("Cached Web Image");
            url = "file:///" + localFile.getAbsolutePath();
        } else {
            // With no cached file, the ad's end web URL is loaded directly.
            url = adModel.getAdvEndWebUrl();
        }
        Logger.log(url, 4);
        // A load failure reports internalError to the listener but leaves the activity open.
        try {
            webView.loadUrl(url);
        } catch (NullPointerException e) {
            adListener.onAdResult(ADResultListener.ADResult.internalError);
            SdkUtils.reportException(context, e, logTag, "loadWebLayout");
            e.printStackTrace();
        } catch (Exception e) {
            SdkUtils.reportException(context, e, logTag, "loadWebLayout");
            adListener.onAdResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }
    }

    /**
     * marks whether the ad was viewed completely before it gets closed
     *
     * @param completed true if the ad was viewed completely
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
        // Forwards the flag so that a later close link or close() picks the matching video close
        // result.
        webClient.setFullView(completed);
    }

    /** Ends the show as the end card's close link does. */
    public void close() {
        // Sends the same close link the page uses, so results and finishing match; the parent
        // activity must be set first.
        webClient.handleUrl("intent:finish");
    }

    /**
     * Both this layout and its client keep the listener; the client's copy is the one called when
     * a page finishes.
     */
    public void setOnWebFinishListener(PageFinishListener listener) {
        webClient.setFinishListener(listener);
        this.finishListener = listener;
    }

    /**
     * Must be called before any link or close() is handled, because the client finishes this
     * activity.
     */
    public void setParentActivity(Activity parentActivity) {
        webClient.setActivity(parentActivity);
        this.parentActivity = parentActivity;
    }
}
