/*
 * Builds an announcement dialog entirely in code: a white centred card holding a top strip, a
 * title, a divider line, scrollable HTML content and one confirm button. Title, content, content
 * gravity, button text, cancelability and callback are fixed when the dialog is constructed,
 * either through the Builder or through the callback-only constructor. The view tree is created in
 * onCreate, which Android runs on the first show(). Every size is a fraction of the card's width
 * or height, and the card size comes from the screen's shorter side.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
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
import com.valtavo.msdk.util.SystemUiUtils;

/**
 * description: 公告弹框
 *
 * Class:       XiPuAnnouncementDialog
 */

public class XiPuAnnouncementDialog extends Dialog {
    private static final String TAG = XiPuAnnouncementDialog.class.getName();
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private Context mContext;
    private String mTitleContent;
    private String mContent;
    /**
     * Applied as the gravity of the content text view, so it positions the content text inside
     * that view.
     */
    private int mContentGravity = Gravity.CENTER;
    private String mConfirm;
    /**
     * Defaults to false and is never set by the callback-only constructor, so that form of the
     * dialog cannot be cancelled.
     */
    private boolean mCancelable;
    private XiPuDialogCallback mXiPuDialogCallback;

    /**
     * Leaves title, content and button text null, gravity CENTER and cancelable false; no setter
     * on the dialog changes them afterwards, so this form shows an empty card with a button.
     */
    public XiPuAnnouncementDialog(@NonNull Context context, XiPuDialogCallback xiPuDialogCallback) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        mXiPuDialogCallback = xiPuDialogCallback;
    }

    /**
     * Copies each Builder value once; later changes to the Builder do not reach a dialog that is
     * already built.
     */
    public XiPuAnnouncementDialog(Builder builder) {
        super(builder.mContext, SOCommonUtil.getRes4Sty(builder.mContext, "xp_NavigateDialog"));
        mContext = builder.mContext;
        mTitleContent = builder.mTitleContent;
        mContent = builder.mContent;
        mContentGravity = builder.mContentGravity;
        mConfirm = builder.mConfirm;
        mCancelable = builder.mCancelable;
        mXiPuDialogCallback = builder.mXiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Runs inside onCreate, so it overrides any setCancelable call the caller made on the
        // dialog before its first show().
        setCancelable(mCancelable);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setClickable(true); //防止不满足点击后消失
        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,"xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int height = SODensityUtil.getScreenHeight(mContext);
        int width = SODensityUtil.getScreenWidth(mContext);
        //自适应宽高比
        int mCenterLayoutWidth;
        int mCenterLayoutHeight;
        // Both branches size the card from the shorter side: for 1080x1920 or 1920x1080 the card
        // is 961 wide (1080*0.89) and 786 high (1080*0.728). A square screen takes the else
        // branch, which gives the same result.
        if(height > width){ //竖屏
            mCenterLayoutWidth = (int) (width * 0.89);
            mCenterLayoutHeight = (int) (width * 0.728);
        }else{
            mCenterLayoutHeight = (int) (height * 0.728);
            mCenterLayoutWidth = (int) (height * 0.89);
        }

        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(mCenterLayoutWidth,mCenterLayoutHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        View mTopView = new View(mContext);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_login_top_view"));
        // Height is 4% of the card: 31 px for a 786 px card.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(mCenterLayoutWidth,(int)(mCenterLayoutHeight * 0.040));
        mCenterLayout.addView(mTopView,mTopViewParams);

        //弹框标题
        TextView mTitle = new TextView(mContext);
        mTitle.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(mTitleContent)) {
            mTitle.setText(mTitleContent);
        }
        mTitle.setIncludeFontPadding(false);
        // Size is in raw pixels, not sp, so the text scales with the card rather than with the
        // user's font setting: 961*0.045 gives 43 px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mCenterLayoutWidth * 0.045));
        mTitle.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(mCenterLayoutHeight * 0.186));
        mCenterLayout.addView(mTitle,mTitleParams);

        //脱离标题的线
        View mTitleBottomLine = new View(mContext);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#EAEAEA"));
        // A fixed 1 px height, so the line does not scale with the card.
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(mCenterLayoutWidth,1);
        mCenterLayout.addView(mTitleBottomLine,mTitleBottomLineParams);

        //公告内容
        int mEditLayoutWidth = (int) (mCenterLayoutWidth * 0.826);
        ScrollView mHintScrollView = new ScrollView(mContext);
        mHintScrollView.setPadding(0,0,0,0);
        LinearLayout.LayoutParams mHintScrollViewParams = new LinearLayout.LayoutParams(mEditLayoutWidth,(int)(mCenterLayoutHeight * 0.468));
        mHintScrollViewParams.topMargin = (int) (mCenterLayoutHeight * 0.044);
        mHintScrollViewParams.bottomMargin = (int) (mCenterLayoutHeight * 0.044);
        mHintScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCenterLayout.addView(mHintScrollView,mHintScrollViewParams);

        TextView mHint = new TextView(mContext);
        mHint.setIncludeFontPadding(false);
        mHint.setGravity(mContentGravity);
        // Content is parsed as HTML. Null or empty content leaves the text view blank. API 24 and
        // later use the legacy mode flag, and older versions use the one-argument call.
        if (!TextUtils.isEmpty(mContent)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mHint.setText(Html.fromHtml(mContent, Html.FROM_HTML_MODE_LEGACY));
            }else{
                mHint.setText(Html.fromHtml(mContent));
            }
        }
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mCenterLayoutWidth * 0.042));
        mHint.setTextColor(Color.parseColor("#333333"));
        mHintScrollView.addView(mHint);

        ElevationButton mYes = new ElevationButton(mContext);
        mYes.setLayoutWidth(mCenterLayoutWidth).setLayoutHeight(mCenterLayoutHeight).setText(mConfirm).build();
        LinearLayout.LayoutParams mYesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(mCenterLayoutHeight * 0.17));
        // In a vertical layout the weight hands leftover height to the button. For a 786 px card
        // the fixed heights add up to 779 px (31+146+1+34+367+34+133+33), so the button grows by 7
        // px.
        mYesParams.weight = 1;
        mYesParams.bottomMargin = (int) (mCenterLayoutHeight * 0.042);
        mCenterLayout.addView(mYes,mYesParams);

        // Clicking does not dismiss the dialog by itself; the callback gets the dialog so it can
        // close it. With no callback, a click does nothing.
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mXiPuDialogCallback != null){
                    mXiPuDialogCallback.onConfirm(XiPuAnnouncementDialog.this);
                }
            }
        });

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        // System UI is hidden before the window is shown. An exception from either call ends
        // show() without being rethrown.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        }catch (Exception e){
        }
    }

    public static class Builder {
        private Context mContext;
        private String mTitleContent;
        private String mContent;
        private int mContentGravity = Gravity.CENTER;
        private String mConfirm;
        private boolean mCancelable;
        private XiPuDialogCallback mXiPuDialogCallback;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitleContent(String titleContent) {
            mTitleContent = titleContent;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setContentGravity(int contentGravity) {
            mContentGravity = contentGravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setXiPuDialogCallback(XiPuDialogCallback xiPuDialogCallback) {
            mXiPuDialogCallback = xiPuDialogCallback;
            return this;
        }

        /**
         * Each call makes a new dialog from the Builder's current values, so one Builder can
         * produce several dialogs.
         */
        public XiPuAnnouncementDialog build() {
            return new XiPuAnnouncementDialog(this);
        }
    }
}
