/*
 * Builds an overlay of video controls: a close icon at the top-left, a mute icon at the top-right,
 * a bottom-right row holding a circular progress view and remaining-time text, and a centred
 * loading bar. The constructor creates the views, then their layout params, then adds them; this
 * order is required because adding uses both. Sizes, colours and icons come from ConfigPrefs and
 * FileStorage. The getters expose the child views to callers.
 */
package com.dallero.sdk.View.Video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.View.Defined.AdTextView;
import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.helper.Dimens;
import com.dallero.sdk.storage.FileStorage;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.ConfigPrefs;

public class ControllerView extends RelativeLayout {

    private String logTag = "ControllerView";
    private Context context;

    private ImageView closeButton;
    private ImageView muteButton;
    private LinearLayout bottomLayout;
    private CircleProgressLayout progressView;
    private AdTextView remainingTimeText;
    private ProgressBar loadingBar;

    private RelativeLayout.LayoutParams closeParams;
    private RelativeLayout.LayoutParams muteParams;
    private RelativeLayout.LayoutParams bottomParams;
    private RelativeLayout.LayoutParams loadingParams;

    private LinearLayout.LayoutParams progressParams;

    private RelativeLayout.LayoutParams remainingTimeParams;
    private LinearLayout.LayoutParams textParams;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createViews();
        initViews();
        addViewsToLayout();
    }

    /**
     * init view params
     */
    private void initViews() {
        // Each helper only builds params; nothing is added to the layout until addViewsToLayout
        // runs.
        layoutTextParams();
        layoutProgressParams();
        layoutBottomParams();
        layoutCloseParams();
        layoutMuteParams();
        layoutLoadingParams();
        layoutRemainingParams();
    }

    /**
     * add views to layout
     */
    private void addViewsToLayout() {
        addView(closeButton, closeParams);
        addView(muteButton, muteParams);
        // The progress view and the text are placed inside bottomLayout before bottomLayout itself
        // is added.
        bottomLayout.addView(progressView, progressParams);
        bottomLayout.addView(remainingTimeText, textParams);
        addView(bottomLayout, bottomParams);
        // Added last, so the loading bar is drawn above the other controls.
        addView(loadingBar, loadingParams);
    }

    private void createViews() {
        closeButton = new ImageView(context);
        muteButton = new ImageView(context);
        progressView = new CircleProgressLayout(context);
        loadingBar = new ProgressBar(context);

        remainingTimeText = new AdTextView(context);
        remainingTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        // Color.parseColor throws IllegalArgumentException if the configured value is not a colour
        // string, and nothing here catches it, so construction fails.
        remainingTimeText.setTextColor(Color.parseColor(ConfigPrefs.getRemainingTime(context)));
        remainingTimeText.setGravity(Gravity.CENTER);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        // A missing or unreadable icon file is reported and the button is left without an image;
        // construction carries on.
        try {
            closeButton.setImageURI(Uri.fromFile(FileStorage.getFile(context, FileStorage.clearIconName)));
        } catch (Exception e) {
            SdkUtils.reportException(context, e, logTag, "init");
        }

        try {
            muteButton.setImageURI(Uri.fromFile(FileStorage.getFile(context, FileStorage.volumeEnableIconName)));
        } catch (Exception e) {
            SdkUtils.reportException(context, e, logTag, "init");
        }
        createBackground();
    }

    /**
     * Builds a two-layer drawable: a filled background and an indicator clipped horizontally from
     * the start edge, tagged with the background and progress ids a ProgressBar looks up; both
     * colours come from ConfigPrefs and are parsed the same way as above.
     */
    private void createBackground() {
        ShapeDrawable background = new ShapeDrawable();
        background.getPaint().setStyle(Paint.Style.FILL);
        background.getPaint().setColor(Color.parseColor(ConfigPrefs.getProgressBackground(context)));
        ShapeDrawable progressIndicator = new ShapeDrawable();
        progressIndicator.getPaint().setStyle(Paint.Style.FILL);
        progressIndicator.getPaint().setColor(Color.parseColor(ConfigPrefs.getProgressIndicator(context)));
        Drawable progress =
                new ClipDrawable(progressIndicator,
                        Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable ld =
                new LayerDrawable(new Drawable[]{background, progress});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);
    }

    /**
     * create layout params
     */
    private void layoutCloseParams() {
        // The icon size is a dp value from ConfigPrefs converted to pixels; the same margin goes
        // on all four sides.
        int iconSize = Dimens.dpToPx(context, ConfigPrefs.getIconSize(context));
        int padding = Dimens.dpToPx(context, Dimens.MARGIN);
        closeParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        closeParams.addRule(ALIGN_PARENT_TOP, 1);
        closeParams.addRule(ALIGN_PARENT_LEFT, 1);
        // LEFT covers API 16 and below; from API 17, START is added so right-to-left layouts
        // mirror the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            closeParams.addRule(ALIGN_PARENT_START, 1);
        }
        closeParams.setMargins(padding, padding, padding, padding);
    }

    private void layoutMuteParams() {
        int iconSize = Dimens.dpToPx(context, ConfigPrefs.getIconSize(context));
        int padding = Dimens.dpToPx(context, Dimens.MARGIN);
        muteParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        muteParams.addRule(ALIGN_PARENT_TOP, 1);
        muteParams.addRule(ALIGN_PARENT_RIGHT, 1);
        // As with the close button, END is added from API 17 alongside RIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            muteParams.addRule(ALIGN_PARENT_END, 1);
        }
        muteParams.setMargins(padding, padding, padding, padding);
    }

    private void layoutBottomParams() {
        // Wraps its content and sits in the bottom-right corner.
        bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        bottomParams.addRule(ALIGN_PARENT_RIGHT, 1);
    }

    private void layoutProgressParams() {
        // A square progress circle sized from the large progress size in ConfigPrefs, with margins
        // on every side.
        int progressSize = Dimens.dpToPx(context, ConfigPrefs.getProgressSizeLarge(context));
        progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        int padding = Dimens.dpToPx(context, Dimens.MARGIN);
        progressParams.setMargins(padding, padding, padding, padding);
    }

    private void layoutTextParams() {
        // Zero width with weight 1 lets the text take the row's leftover width after the progress
        // view.
        textParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.weight = 1;
    }

    private void layoutRemainingParams() {
        remainingTimeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remainingTimeParams.addRule(ALIGN_PARENT_LEFT, 1);
        remainingTimeParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        int padding = Dimens.dpToPx(context, Dimens.MARGIN);
        remainingTimeParams.setMargins(padding, padding, padding, padding);
    }

    private void layoutLoadingParams() {
        // The same large size as the progress circle, centred in both directions.
        int progressSize = Dimens.dpToPx(context, ConfigPrefs.getProgressSizeLarge(context));
        loadingParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
        loadingParams.addRule(CENTER_HORIZONTAL, 1);
        loadingParams.addRule(CENTER_VERTICAL, 1);
    }


    /**
     * These getters hand out the live child views, so callers change what is shown directly.
     */
    public ProgressBar getLoading() {
        return loadingBar;
    }


    public ImageView getCloseButton() {
        return closeButton;
    }

    public ImageView getMuteButton() {
        return muteButton;
    }

    public CircleProgressLayout getProgressView() {
        return progressView;
    }

    public AdTextView getRemainingTimeText() {
        return remainingTimeText;
    }
}
