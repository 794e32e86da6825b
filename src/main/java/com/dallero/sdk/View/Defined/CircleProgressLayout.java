/*
 * RelativeLayout that stacks a DonutProgress filling the whole layout with a centered AdTextView
 * on top, in white 12sp text. Both children are created once in the constructor and exposed
 * through getters. Callers update progress and label text directly on those child views.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

public class CircleProgressLayout extends RelativeLayout {

    private Context context;
    private DonutProgress donutProgress;
    private AdTextView donutPercent;
    private LayoutParams fullLayoutParams;
    private LayoutParams centerLayoutParams;

    public CircleProgressLayout(Context context) {
        this(context,null);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initViews because both child views are built from it.
        this.context = context;
        initViews();
    }

    private void initViews() {
        donutProgress = new DonutProgress(context);
        donutPercent = new AdTextView(context);
        donutPercent.setTextColor(Color.parseColor("#ffffff"));
        donutPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        donutPercent.setGravity(Gravity.CENTER);

        // The donut takes the full layout, while the label wraps its text and is centered both
        // ways by the two rules below.
        fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        centerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerLayoutParams.addRule(CENTER_HORIZONTAL);
        centerLayoutParams.addRule(CENTER_VERTICAL);

        // Add order sets drawing order: the label, added second, is drawn above the donut.
        addView(donutProgress,fullLayoutParams);
        addView(donutPercent,centerLayoutParams);
    }

    /**
     * Returns the child view held by this layout, so changes made to it show here.
     */
    public AdTextView getDonutPercent() {
        return donutPercent;
    }

    public DonutProgress getDonutProgress() {
        return donutProgress;
    }
}
