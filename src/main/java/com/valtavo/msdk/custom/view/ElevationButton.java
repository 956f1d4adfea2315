/*
 * Draws a button over a shadow image: a shadow view aligned to the bottom of the layout, then a
 * text label with a background drawable, centered horizontally. The label is added after the
 * shadow, so it is drawn on top of it. The setters only store values, and build() removes the
 * children and creates both views from them, so it must follow the setters and be called again
 * after any change.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;

public class ElevationButton extends RelativeLayout {

    private Context mContext;

    /**
     * Base sizes in pixels; widths and the default text size scale from mLayoutWidth, and the
     * default button height from mLayoutHeight.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;

    private String mText;
    /**
     * 0 means unset and selects a text size scaled from the width.
     */
    private int mTextSize;

    // 按钮高度
    private int mButHeight;

    public ElevationButton(Context context) {
        super(context);
        mContext = context;
    }

    public ElevationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ElevationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ElevationButton setLayoutWidth(int layoutWidth) {
        mLayoutWidth = layoutWidth;
        return this;
    }

    public ElevationButton setLayoutHeight(int layoutHeight) {
        mLayoutHeight = layoutHeight;
        return this;
    }

    public ElevationButton setText(String text) {
        mText = text;
        return this;
    }

    public ElevationButton setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public ElevationButton setButHeight(int butHeight) {
        mButHeight = butHeight;
        return this;
    }

    public void build() {
        removeAllViews();
        init();
    }

    private void init() {
        // 按钮阴影部分
        View elevationView = new View(mContext);
        elevationView.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_but_shadow"));
        // For a width of 1000 the shadow is 875 px wide, starts 86 px in so it covers 86 to 961,
        // and spans the full height.
        LayoutParams elevationViewParams = new LayoutParams((int) (mLayoutWidth * 0.875), LayoutParams.MATCH_PARENT);
        elevationViewParams.addRule(ALIGN_PARENT_BOTTOM);
        elevationViewParams.leftMargin = (int) (mLayoutWidth * 0.086);
        addView(elevationView, elevationViewParams);


        // 按钮
        TextView butText = new TextView(mContext);
        butText.setPadding(0, 0, 0, 0);
        butText.setIncludeFontPadding(false);  // 设置TextView上下无字体 padding
        butText.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(mText)) {
            butText.setText(mText);
        }

        // Without a given size, a width of 1000 gives 1000 × 0.042 = 42 px.
        if (mTextSize != 0) {
            butText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }else {
            butText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
        }

        butText.setTextColor(Color.parseColor("#FFFFFF"));
        butText.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_login_but"));

        LayoutParams mButtonParams;
        // Without an explicit height the button is 0.13 × mLayoutHeight tall (800 gives 104 px);
        // in both cases it is 0.83 × width wide, 830 px for 1000. It has no vertical rule, so it
        // sits at the top.
        if (mButHeight != 0) {
            mButtonParams = new LayoutParams((int) (mLayoutWidth * 0.83), mButHeight);
        }else {
            mButtonParams = new LayoutParams((int) (mLayoutWidth * 0.83), (int) (mLayoutHeight * 0.13));
        }

        mButtonParams.addRule(CENTER_HORIZONTAL);

        addView(butText, mButtonParams);

    }

}
