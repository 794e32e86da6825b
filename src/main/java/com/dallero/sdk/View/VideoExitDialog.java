/*
 * Builds in code a confirmation dialog: a rounded panel with a title, a message and two text
 * buttons, one to close the video and one to continue it. The layout, window width and both
 * animators are set up once in the constructor, and callers attach button behavior through the two
 * listener setters. show starts a scale-and-fade-in animation and then shows the dialog.
 * dismissWithAnimation plays the reverse and calls dismiss once that animation ends.
 */
package com.dallero.sdk.View;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.dallero.sdk.View.Defined.AdTextView;
import com.dallero.sdk.View.helper.Dimens;
import com.dallero.sdk.View.helper.StringEncoder;
import com.dallero.sdk.preferences.ConfigPrefs;

public class VideoExitDialog extends Dialog {

    private LinearLayout rootLayout;
    private AdTextView titleView;
    private AdTextView messageView;
    private LinearLayout buttonRow;
    private AdTextView closeButton;
    private AdTextView continueButton;
    private Context context;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public VideoExitDialog(@NonNull Context context) {
        super(context);
        // Must be set before buildLayout, which creates every view from this context.
        this.context = context;
        buildLayout();
    }

    private void buildLayout() {
        // requestWindowFeature has to come before setContentView further down. The transparent
        // window background lets the panel's rounded corners show instead of a default window
        // frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Needs rootLayout to exist already, since it sets the drawable on it.
        applyBackground();

        int paddingSmall = Dimens.dpToPx(context, 5);
        int paddingMedium = Dimens.dpToPx(context, 8);
        int paddingLarge = Dimens.dpToPx(context, 12);
        int paddingXLarge = Dimens.dpToPx(context, 16);

        titleView = new AdTextView(context);
        titleView.setText("توجه");
        titleView.setTextStyle(Typeface.BOLD);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // setPadding takes left, top, right, bottom, so the title gets no left padding and the
        // largest padding on the right.
        titleView.setPadding(0, paddingXLarge, paddingXLarge, paddingMedium);

        messageView = new AdTextView(context);
        messageView.setText("در صورت بستن ویدیو، جایزه ای به شما تعلق نمی گیرد");
        // Gravity.RIGHT is absolute, so the message aligns to the right edge whatever the layout
        // direction.
        messageView.setGravity(Gravity.RIGHT);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setPadding(paddingMedium, paddingSmall, paddingXLarge, paddingMedium);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setPadding(paddingXLarge, paddingMedium, paddingXLarge, paddingMedium);

        closeButton = new AdTextView(context);
        closeButton.setText("بستن ویدیو");
        closeButton.setTextColor(Color.parseColor("#333333"));
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        closeButton.setPadding(paddingMedium, paddingMedium, paddingMedium, paddingMedium);

        continueButton = new AdTextView(context);
        continueButton.setText("ادامه ویدیو");
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        continueButton.setTextStyle(Typeface.BOLD);
        continueButton.setTextColor(Color.parseColor("#333333"));
        continueButton.setPadding(paddingLarge, paddingMedium, paddingMedium, paddingMedium);

        // Children are added in display order: title, then message, then the button row holding
        // close before continue.
        buttonRow.addView(closeButton);
        buttonRow.addView(continueButton);
        rootLayout.addView(titleView);
        rootLayout.addView(messageView);
        rootLayout.addView(buttonRow);
        setContentView(rootLayout);

        // Width is 85% of the screen width from StringEncoder.getScreenWidth, truncated to int;
        // e.g. 1080 px gives 918.
        int dialogWidth = (int) (StringEncoder.getScreenWidth(context) * 0.85f);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings and overrides
        // only width and height.
        params.copyFrom(getWindow().getAttributes());
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // Both animators target rootLayout, so they are created only after it exists.
        createShowAnimator();
        createHideAnimator();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(Dimens.dpToPx(context, 8));
        // The color comes from the string returned by ConfigPrefs.getEndPicBackground, and
        // Color.parseColor throws IllegalArgumentException if that string is not a color it
        // understands.
        drawable.setColor(Color.parseColor(ConfigPrefs.getEndPicBackground(context)));

        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setBackground(drawable);
        } else {
            rootLayout.setBackgroundDrawable(drawable);
        }
    }

    private void createHideAnimator() {
        hideAnimator = new AnimatorSet();
        // Scale and alpha run from 1 to 0 together over 250 ms, shrinking the panel toward its
        // center while it fades.
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(rootLayout, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(rootLayout, "scaleY", 1f, 0f),
                ObjectAnimator.ofFloat(rootLayout, "alpha", 1f, 0f)
        );
        // A factor of 1.5 starts fast and slows more sharply than DecelerateInterpolator's default
        // factor of 1.
        hideAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        hideAnimator.setDuration(250);
    }

    private void createShowAnimator() {
        showAnimator = new AnimatorSet();
        // Mirror of the hide animation, with scale and alpha growing from 0 to 1.
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(rootLayout, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(rootLayout, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f)
        );
        showAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        showAnimator.setDuration(250);
    }

    public void dismissWithAnimation() {
        hideAnimator.start();
        // dismiss runs only when the shrink finishes, so the panel stays on screen while it
        // animates out.
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Nothing in this dialog dismisses it on a button click, so the given listener must close it
     * if that is wanted.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setContinueClickListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        // Closes at once without animation; dismissWithAnimation calls this at the end of its
        // animation.
        super.dismiss();
    }

    @Override
    public void show() {
        // Starting the animator before super.show sets the panel to zero scale and full
        // transparency, so it grows in from there.
        showAnimator.start();
        super.show();
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
