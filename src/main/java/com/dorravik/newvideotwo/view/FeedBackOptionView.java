/*
 * A RadioButton for one feedback option that reads a feedbackType attribute from XML and scales
 * its size, margins and text through DisplayUtil. initAttributes runs at construction: it maps the
 * integer attribute to a FeedbackType, reads layout width, height and button drawable, scales the
 * sizes, applies a scaled text size, and makes the view focusable. The first onMeasure scales the
 * margins and writes the stored width and height into the layout params. Every measure then sets
 * the drawable's bounds. Callers read the selected option's type through getFeedbackType.
 */
package com.dorravik.newvideotwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorravik.wonderfulyueplus.R;
import com.dorravik.newvideotwo.feedback.FeedbackType;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.wonderfulyueplus.R;

@SuppressLint("AppCompatCustomView")
public class FeedBackOptionView extends RadioButton {

    private boolean attributesLoaded = false;
    private boolean layoutParamsApplied = false;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private Drawable background;
    private FeedbackType feedbackType;

    public FeedBackOptionView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FeedBackOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FeedBackOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Makes the attribute loading take effect only once per instance.
        if (attributesLoaded) {
            return;
        } else {
            attributesLoaded = true;
        }
        // Default when the attribute is absent, since the loop below only visits attributes that
        // are actually set.
        feedbackType = FeedbackType.FB_INVALID;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FeedBackOptionView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.FeedBackOptionView_feedbackType) {
                // Compared against each FeedbackType's getValue. Any value that matches none of
                // them also ends as FB_INVALID.
                int typeValue = typedArray.getInt(index, FeedbackType.FB_INVALID.getValue());
                if (typeValue == FeedbackType.FB_INVALID.getValue()) {
                    feedbackType = FeedbackType.FB_INVALID;
                } else if (typeValue == FeedbackType.FB_BUFFERRING.getValue()) {
                    feedbackType = FeedbackType.FB_BUFFERRING;
                } else if (typeValue == FeedbackType.FB_MOSAIC.getValue()) {
                    feedbackType = FeedbackType.FB_MOSAIC;
                } else if (typeValue == FeedbackType.FB_NOT_LOAD.getValue()) {
                    feedbackType = FeedbackType.FB_NOT_LOAD;
                } else if (typeValue == FeedbackType.FB_NOT_MATCH.getValue()) {
                    feedbackType = FeedbackType.FB_NOT_MATCH;
                } else if (typeValue == FeedbackType.FB_NOT_SMOOTH.getValue()) {
                    feedbackType = FeedbackType.FB_NOT_SMOOTH;
                } else if (typeValue == FeedbackType.FB_NOT_SYNC.getValue()) {
                    feedbackType = FeedbackType.FB_NOT_SYNC;
                } else if (typeValue == FeedbackType.FB_NOT_OTHER.getValue()) {
                    feedbackType = FeedbackType.FB_NOT_OTHER;
                } else {
                    feedbackType = FeedbackType.FB_INVALID;
                }
            }
        }
        // Recycled before the variable is reused for the second styleable, since a TypedArray must
        // be returned after use.
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);
        // 0 when the attribute is absent. match_parent and wrap_content come back as the negative
        // constants -1 and -2.
        layoutWidth = typedArray.getLayoutDimension(R.styleable.Views_android_layout_width, 0);
        layoutHeight = typedArray.getLayoutDimension(R.styleable.Views_android_layout_height, 0);
        // The drawable comes from the android:button attribute.
        background = typedArray.getDrawable(R.styleable.Views_android_button);
        typedArray.recycle();

        layoutWidth = (int) DisplayUtil.scaleWidth(layoutWidth);
        layoutHeight = (int) DisplayUtil.scaleHeight(layoutHeight);
        // Goes through the overridden setTextSize, so the XML text size in pixels is passed once
        // through DisplayUtil.setScaledTextSize.
        setTextSize(getTextSize());
        setFocusable(true);
    }

    @Override
    public void setTextSize(float size) {
        DisplayUtil.setScaledTextSize(this, size);
    }

    public FeedbackType getFeedbackType() {
        return this.feedbackType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Done only once, because applyMargins reads the current margins and writes scaled ones
        // back, so repeating it on every measure would scale them again each time.
        if (!layoutParamsApplied) {
            layoutParamsApplied = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (null != layoutParams && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                applyMargins(marginLayoutParams);
                // Only positive sizes replace the layout params, so an absent (0) width or height
                // leaves the value from the layout unchanged.
                if (layoutWidth > 0) {
                    layoutParams.width = layoutWidth;
                }
                if (layoutHeight > 0) {
                    layoutParams.height = layoutHeight;
                }
            }
            // Setting the params requests a new layout with the changed values.
            setLayoutParams(layoutParams);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != background) {
            // Both bounds use the scaled height, so the drawable is a square; for example,
            // layoutHeight 40 gives bounds 0,0,40,40.
            background.setBounds(0, 0, layoutHeight, layoutHeight);
        }
    }

    private void applyMargins(ViewGroup.MarginLayoutParams marginLayoutParams) {
        // Vertical margins are scaled with scaleHeight, horizontal ones with scaleWidth.
        marginLayoutParams.bottomMargin = (int) DisplayUtil.scaleHeight(marginLayoutParams.bottomMargin);
        marginLayoutParams.topMargin = (int) DisplayUtil.scaleHeight(marginLayoutParams.topMargin);
        marginLayoutParams.leftMargin = (int) DisplayUtil.scaleWidth(marginLayoutParams.leftMargin);
        marginLayoutParams.rightMargin = (int) DisplayUtil.scaleWidth(marginLayoutParams.rightMargin);
    }
}
