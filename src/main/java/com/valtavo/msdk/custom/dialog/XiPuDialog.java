/*
 * Builds a centred card dialog in code, with a top strip, a title row, scrollable content text and
 * up to two buttons, from values set on its nested Builder. Builder setters store the values,
 * build() passes the Builder to the constructor, and the constructor copies every value into
 * fields. The view tree is built only when onCreate runs on first show. Every size is a fraction
 * of the shorter screen side, so the card keeps its proportions in portrait and landscape. Button
 * taps go to the XiPuDialogCallback with this dialog as the argument.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.MaxHeightScrollView;
import com.valtavo.msdk.util.SystemUiUtils;

/**
 * <p>描述：协议弹框</p>
 * 1.协议弹框<br>
 */
public class XiPuDialog extends Dialog {

    /**
     * TAG
     */
    private static final String TAG = XiPuDialog.class.getName();

    private Context mContext;

    private RelativeLayout mRootLayout;

    private LinearLayout mCenterLayout;

    private String mTitleContent;
    private String mContent;
    /**
     * Falls back to centred content text, but the constructor always overwrites it with the
     * Builder's value, which has the same default.
     */
    private int mContentGravity = Gravity.CENTER;
    private String mCancel;
    private String mConfirm;
    /**
     * Comes from the Builder, where it is false unless setCancelable(true) was called.
     */
    private boolean mCancelable;
    private boolean mLargeWidth;

    private XiPuDialogCallback mXiPuDialogCallback;

    /**
     * Copies every Builder value; the theme is looked up by its style resource name through the
     * context that the Builder holds.
     */
    public XiPuDialog(Builder builder) {
        super(builder.mContext, SOCommonUtil.getRes4Sty(builder.mContext, "xp_NavigateDialog"));
        this.mContext = builder.mContext;
        this.mTitleContent = builder.mTitleContent;
        this.mContent = builder.mContent;
        this.mContentGravity = builder.mContentGravity;
        this.mCancel = builder.mCancel;
        this.mConfirm = builder.mConfirm;
        this.mCancelable = builder.mCancelable;
        this.mLargeWidth = builder.mLargeWidth;
        this.mXiPuDialogCallback = builder.mXiPuDialogCallback;
    }

    /**
     * The cancelable flag is applied here, after the content view is set, so it takes effect when
     * the dialog is first shown and overrides any earlier setCancelable call on this dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        this.setCancelable(mCancelable);
    }

    /**
     * Lays out the card top to bottom: strip, title, divider, scrolling content, then the button
     * row, all sized from layoutRootWidth, layoutWidth and layoutHeight.
     */
    private View initView() {

        mRootLayout = new RelativeLayout(mContext);
        // The clickable root takes the touches that land on the area around the centred card.
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);
        int layoutRootWidth;
        int layoutWidth;
        int layoutHeight;
        // Picks the shorter side as the base. On a 1080x1920 portrait screen: layoutRootWidth
        // (int)(1080*0.89)=961, layoutHeight (int)(1080*0.728)=786, and layoutWidth is 961 with
        // mLargeWidth or (int)(1080*0.76)=820 without it.
        if (screenHeight > screenWidth) {
            layoutRootWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
            if (mLargeWidth) {
                layoutWidth = (int) (screenWidth * 0.89);
            } else {
                layoutWidth = (int) (screenWidth * 0.76);
            }
        } else {
            layoutRootWidth = (int) (screenHeight * 0.89);
            layoutHeight = (int) (screenHeight * 0.728);
            if (mLargeWidth) {
                layoutWidth = (int) (screenHeight * 0.89);
            } else {
                layoutWidth = (int) (screenHeight * 0.76);
            }
        }
        // Only the width is fixed; the card's height wraps its children, and the rule keeps it
        // centred in the root.
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(layoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        // 顶部背景View
        View mTopView = new View(mContext);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_login_top_view"));
        // The strip spans the full card width and is 4% of layoutHeight tall, (int)(786*0.04)=31
        // px in the portrait example.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(layoutWidth,
                (int) (layoutHeight * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);

        TextView mTitle = new TextView(mContext);
        mTitle.setGravity(Gravity.CENTER);
        // An empty or null title leaves the text blank, but the title row is still added at its
        // fixed height, (int)(786*0.186)=146 px in the example.
        if (!TextUtils.isEmpty(mTitleContent)) {
            mTitle.setText(mTitleContent);
        }
        mTitle.setIncludeFontPadding(false);
        // Text size is given in raw pixels so it scales with the screen: (int)(961*0.045)=43 px in
        // the example.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.045));
        mTitle.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (layoutHeight * 0.186));
        mCenterLayout.addView(mTitle, mTitleParams);
        View mTitleBottomLine = new View(mContext);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#EAEAEA"));
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(layoutRootWidth, 1);
        mCenterLayout.addView(mTitleBottomLine, mTitleBottomLineParams);
        // The content area and the two-button row share this width: (int)(820*0.826)=677 px for
        // the normal card width in the example.
        int editLayoutWidth = (int) (layoutWidth * 0.826);
        // The scroll view gets (int)(786*0.468)=367 px in the example as its height value, and
        // only the content TextView goes inside it.
        MaxHeightScrollView mHintScrollView = new MaxHeightScrollView(mContext, (int)(layoutHeight * 0.468));
        mHintScrollView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams mHintScrollViewParams = new LinearLayout.LayoutParams(editLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHintScrollViewParams.topMargin = (int)(layoutHeight * 0.0879);
        mHintScrollViewParams.bottomMargin = (int)(layoutHeight * 0.1);
        // Overscroll effects are off, so scrolling stops at the edges of the text without a glow.
        mHintScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        mCenterLayout.addView(mHintScrollView, mHintScrollViewParams);
        TextView mHint = new TextView(mContext);
        mHint.setIncludeFontPadding(false);
        mHint.setGravity(mContentGravity);
        mHint.setText(mContent);
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.045));
        mHint.setTextColor(Color.parseColor("#333333"));
        mHintScrollView.addView(mHint);

        LinearLayout mBottomMenu = new LinearLayout(mContext);
        mBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mBottomMenuParams;
        // A lone confirm button spans the whole card. Any other case, including no buttons at all,
        // uses the narrower content width. The row is always added with its bottom margin.
        if (TextUtils.isEmpty(mCancel) && !TextUtils.isEmpty(mConfirm)) {
            mBottomMenuParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            mBottomMenuParams =  new LinearLayout.LayoutParams(editLayoutWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mBottomMenuParams.bottomMargin = (int)(layoutHeight * 0.0915);
        mCenterLayout.addView(mBottomMenu, mBottomMenuParams);

        // The cancel button is built only for a non-empty label. It sits left of confirm, and both
        // have width 0 and weight 1, so they split the row.
        if (!TextUtils.isEmpty(mCancel)) {
            TextView mNo = new TextView(mContext);
            mNo.setPadding(0, 0, 0, 0);
            mNo.setIncludeFontPadding(false);
            mNo.setGravity(Gravity.CENTER);
            mNo.setText(mCancel);
            mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.042));
            mNo.setTextColor(Color.parseColor("#df3435"));
            mNo.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_policy_bg_no"));
            LinearLayout.LayoutParams noParams =
                    new LinearLayout.LayoutParams(0, (int) (layoutHeight * 0.12));
            noParams.weight = 1;
            mBottomMenu.addView(mNo, noParams);
            // The tap is only passed on. The dialog does not dismiss itself here, so the callback
            // decides what happens to the dialog it receives.
            mNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mXiPuDialogCallback != null) {
                        mXiPuDialogCallback.onCancel(XiPuDialog.this);
                    }
                }
            });
        }
        // With both labels set, confirm is a plain TextView beside cancel. With only confirm set,
        // it is an ElevationButton.
        if (!TextUtils.isEmpty(mConfirm)) {
            if (!TextUtils.isEmpty(mCancel)) {
                TextView mYes = new TextView(mContext);
                mYes.setPadding(0, 0, 0, 0);
                mYes.setIncludeFontPadding(false);
                mYes.setGravity(Gravity.CENTER);
                mYes.setText(mConfirm);
                mYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.042));
                mYes.setTextColor(Color.parseColor("#FFFFFF"));
                mYes.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_policy_bg_yes"));
                LinearLayout.LayoutParams mYesParams =
                        new LinearLayout.LayoutParams(0, (int) (layoutHeight * 0.12));
                mYesParams.weight = 1;
                // With the gap removed first, the two weighted buttons share what is left:
                // 677-(int)(961*0.0778)=677-74=603, about 301 px each in the example.
                mYesParams.leftMargin = (int) (layoutRootWidth * 0.0778);
                mBottomMenu.addView(mYes, mYesParams);
                mYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mXiPuDialogCallback != null) {
                            mXiPuDialogCallback.onConfirm(XiPuDialog.this);
                        }
                    }
                });
            } else {
                // The button is configured through chained setters that end in build(), from the
                // card width and height, the label, the text size and a button height of
                // (int)(786*0.12)=94 px.
                ElevationButton mYes = new ElevationButton(mContext);
                mYes.setLayoutWidth(layoutWidth).setLayoutHeight(layoutHeight).setText(mConfirm)
                        .setTextSize((int) (layoutRootWidth * 0.042))
                        .setButHeight((int)(layoutHeight * 0.12)).build();
                // The slot is 17% of layoutHeight, taller than the 12% passed as the button
                // height.
                LinearLayout.LayoutParams mYesParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.17));
                mBottomMenu.addView(mYes, mYesParams);
                mYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mXiPuDialogCallback != null) {
                            mXiPuDialogCallback.onConfirm(XiPuDialog.this);
                        }
                    }
                });
            }
        }

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }

    /**
     * Collects the dialog settings through chained setters, each returning this. Unset strings
     * stay null, and mCancelable and mLargeWidth stay false.
     */
    public static class Builder {

        private Context mContext;
        private String mTitleContent;
        private String mContent;
        private int mContentGravity = Gravity.CENTER;
        private String mCancel;
        private String mConfirm;
        private boolean mCancelable;
        private boolean mLargeWidth;
        private XiPuDialogCallback mXiPuDialogCallback;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitleContent(String title) {
            this.mTitleContent = title;
            return this;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setContentGravity(int contentGravity) {
            this.mContentGravity = contentGravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setLargeWidth(boolean largeWidth) {
            this.mLargeWidth = largeWidth;
            return this;
        }

        public Builder setXiPuDialogCallback(XiPuDialogCallback dialogCallback) {
            this.mXiPuDialogCallback = dialogCallback;
            return this;
        }

        /**
         * Each call creates a new dialog from the Builder's current values. Later setter calls do
         * not change dialogs that were already built.
         */
        public XiPuDialog build() {
            return new XiPuDialog(this);
        }

    }

}
