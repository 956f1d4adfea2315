/*
 * Caps a ScrollView's height at a fixed pixel value so short content wraps and long content
 * scrolls.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView that wraps its content up to maxHeight and scrolls past it.
 */
public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public MaxHeightScrollView(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // Replaces the parent's height spec entirely, so a parent smaller than mMaxHeight does
            // not shrink it. A maxHeight of 0 or less keeps the parent's spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
