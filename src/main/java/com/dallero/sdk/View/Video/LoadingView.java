/*
 * A full-screen view with a configured background colour and a web view that loads a loading page.
 * The constructor creates the views and configures the web view, builds layout params, adds the
 * web view to fill the layout, and loads the page. The page URL comes from ConfigPrefs, and a
 * cached copy from ResourceDownloader is preferred. It also builds a spinner-and-message container
 * and logo views with their params. Its web client keeps links inside the view and cancels loads
 * that hit an SSL error.
 */
package com.dallero.sdk.View.Video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.View.Defined.AdTextView;
import com.dallero.sdk.View.helper.Dimens;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.storage.ResourceDownloader;
import com.dallero.sdk.preferences.ConfigPrefs;

import java.io.File;

public class LoadingView extends RelativeLayout {
    private WebView webView;

    private ProgressBar spinner;

    private AdTextView titleText;
    private AdTextView messageText;
    private ImageView logoView;
    private ImageView secondaryLogo;
    private LinearLayout loadingContainer;

    private Activity activity;
    private AdObject adModel;
    private RelativeLayout.LayoutParams webParams;
    private RelativeLayout.LayoutParams messageParams;
    private RelativeLayout.LayoutParams logoParams;
    private RelativeLayout.LayoutParams fullParams;

    public LoadingView(Activity activity, AttributeSet attrs,
                       int defStyleAttr, AdObject adModel) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        this.adModel = adModel;
        // The order matters: the web view must exist and be configured before it is added and
        // loaded.
        createViews();
        this.setupLayouts();
        this.addWebViewToLayout();
        this.loadPage();
    }

    public LoadingView(Activity activity, AttributeSet attrs,
                       AdObject adModel) {
        this(activity, attrs, 0, adModel);
    }

    public LoadingView(Activity activity, AdObject adModel) {
        this(activity, null, adModel);
    }

    private void setupLayouts() {
        createMessageParams();
        createLogoParams();
        createSpinnerParams();
        createFullParams();
    }

    private void createViews() {
        createLoadingContainer();

        titleText = new AdTextView(activity);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setText("adsdk.example");

        webView = new WebView(activity);
        // Settings are applied right after creation, before any page is loaded.
        configureWebView();

        logoView = new ImageView(activity);
        logoView.setAdjustViewBounds(true);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        secondaryLogo = new ImageView(activity);
        secondaryLogo.setAdjustViewBounds(true);
        secondaryLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The background colour string comes from ConfigPrefs; parseColor throws if it is not a
        // colour, and construction then fails.
        setBackgroundColor(Color.parseColor(ConfigPrefs.getLoadingViewBackground(activity)));
    }

    private void addWebViewToLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(webView, params);
    }

    private void createLoadingContainer() {
        loadingContainer = new LinearLayout(activity);
        loadingContainer.setOrientation(LinearLayout.VERTICAL);
        loadingContainer.setGravity(Gravity.CENTER);

        spinner = new ProgressBar(activity);
        // The spinner is square, sized from the configured progress size in dp converted to
        // pixels.
        int spinnerSize = Dimens.dpToPx(activity, ConfigPrefs.getProgressSize(activity));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(spinnerSize,
                        spinnerSize);
        params.gravity = Gravity.CENTER;

        messageText = new AdTextView(activity);
        // The message colour is configured, while the text size is fixed at 13sp.
        messageText.setTextColor(Color.parseColor(ConfigPrefs.getWaitingTextColor(activity)));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        messageText.setText("\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0648\u06cc\u062f\u06cc\u0648. \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        messageText.setGravity(Gravity.CENTER);

        loadingContainer.setGravity(Gravity.CENTER);
        loadingContainer.addView(spinner, params);
        loadingContainer.addView(messageText);
    }

    private void createMessageParams() {
        messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int margins = Dimens.dpToPx(activity, Dimens.MARGIN);
        // Bottom-aligned and full width, with the standard margin on all four sides.
        messageParams.addRule(ALIGN_PARENT_BOTTOM, 1);

        messageParams.setMargins(margins,
                margins,
                margins,
                margins);
    }

    private void createLogoParams() {
        logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only left and top margins are set; the logo sits at the top, centred horizontally.
        logoParams.leftMargin = Dimens.dpToPx(activity, Dimens.MARGIN);
        logoParams.topMargin = Dimens.dpToPx(activity, Dimens.MARGIN);

        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    private void createSpinnerParams() {
        // Square params sized from the large icon size in ConfigPrefs, centred in both directions.
        int spinnerSize = Dimens.dpToPx(activity, ConfigPrefs.getIconSizeLarge(activity));
        webParams = new RelativeLayout.LayoutParams(spinnerSize, spinnerSize);
        webParams.addRule(CENTER_HORIZONTAL, 1);
        webParams.addRule(CENTER_VERTICAL, 1);
    }

    private void createFullParams() {
        fullParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        fullParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    private void loadPage() {
        String loadingUrl = ConfigPrefs.getLoadingWebUrl(activity);
        File loadingFile = ResourceDownloader.getCachedFile(activity, loadingUrl);
        if (loadingFile == null) {
            webView.loadUrl(loadingUrl);
            Logger.log(loadingUrl);
        } else {
            webView.loadUrl("file:///" + loadingFile.getAbsolutePath());
            Logger.log("file:///" + loadingFile.getAbsolutePath());
        }
        setupWebClient();

    }

    private void setupWebClient() {
        WebViewClient webClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself, inside this view.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than letting it proceed.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
