package com.dallero.sdk.ADView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.View.Image.WebLayout;
import com.dallero.sdk.View.Video.VideoView;
import com.dallero.sdk.View.VideoExitDialog;
import com.dallero.sdk.View.helper.AdViewHelper;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.core.AdListener;
import com.dallero.sdk.core.api.RequestHandler;
import com.dallero.sdk.preferences.ConfigPrefs;
import com.dallero.sdk.storage.DatabaseHelper;

/**
 * The full-screen ad activity, started with the extra "bundle" holding the ad ("KEY_AD_OBJECT") and
 * whether it may be closed ("closeEnable"). A video ad plays in a {@link VideoView} and its end card
 * ({@link WebLayout}) is loaded behind it while it plays; an image ad is its end card.
 */
public class ADView extends Activity {

    private AdObject adObject;
    private boolean closeEnable;
    private RelativeLayout rootLayout;
    private VideoView videoView;
    private WebLayout webLayout;
    private VideoExitDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        bundle.setClassLoader(AdObject.class.getClassLoader());
        adObject = bundle.getParcelable("KEY_AD_OBJECT");
        closeEnable = bundle.getBoolean("closeEnable");
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        if (adObject.getAdType() == ADType.TYPE_VIDEO) {
            videoView = new VideoView(this);
            rootLayout.addView(videoView, fullScreen());
            videoView.start(adObject, closeEnable, AdListener.getInstance(this));
        } else {
            initWebLayout();
            initFullImagePanel(true, false);
        }
    }

    private static RelativeLayout.LayoutParams fullScreen() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public AdObject getAdObject() {
        return adObject;
    }

    /** Loads the end card, hidden until it is shown. */
    public void initWebLayout() {
        webLayout = new WebLayout(this, adObject.getOrientation(), adObject, AdListener.getInstance(this));
        webLayout.setParentActivity(this);
        webLayout.setVisibility(View.GONE);
        rootLayout.addView(webLayout, 0, fullScreen());
    }

    /**
     * Shows the end card; after a video (not an image ad) it takes the video's place.
     *
     * @param fullView true if the video was seen to its end
     */
    public void initFullImagePanel(boolean imageAd, boolean fullView) {
        if (!imageAd)
            videoView.setVisibility(View.GONE);
        webLayout.setCompleted(fullView);
        webLayout.setVisibility(View.VISIBLE);
    }

    private boolean isVideoPlaying() {
        return videoView != null && videoView.getVisibility() == View.VISIBLE && !videoView.hasError();
    }

    @Override
    public void onBackPressed() {
        if (isVideoPlaying()) {
            if (ConfigPrefs.getExitDialogEnable(this))
                showExitDialog();
        } else if (webLayout != null)
            webLayout.close();
        else
            super.onBackPressed();
    }

    private void showExitDialog() {
        videoView.pause();
        final VideoExitDialog dialog = exitDialog = new VideoExitDialog(this);
        dialog.setCloseClickListener(v -> {
            dialog.dismiss();
            long adId = AdListener.getInstance(this).getAdId();
            AdViewHelper.setClosed(this, 1);
            DatabaseHelper.getInstance(this).getStatModel().updateAdClosedAndAction(adId, 1, 100);
            RequestHandler.sendStat(this, adId);
            AdListener.getInstance(this).sendResult(ADResultListener.ADResult.adVideoClosedOnView, adObject.getToken());
            finish();
        });
        dialog.setContinueClickListener(v -> {
            dialog.dismissWithAnimation();
            videoView.resume();
        });
        dialog.setOnCancelListener(d -> videoView.resume());
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoPlaying())
            videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // with the exit dialog open the video stays paused: the dialog resumes it
        if (isVideoPlaying() && (exitDialog == null || !exitDialog.isShowing()))
            videoView.resume();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null)
            videoView.reset();
        super.onDestroy();
    }
}
