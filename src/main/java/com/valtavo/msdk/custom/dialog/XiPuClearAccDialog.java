/*
 * Builds in code a confirmation dialog that asks whether to delete the account, without using a
 * layout file. A full-window RelativeLayout centers a white rounded card holding a title, a
 * message and a row of two equal-width buttons. All sizes come from the shorter screen side, so
 * the card keeps the same proportions in portrait and landscape. Cancel only closes the dialog,
 * while confirm closes it and calls onConfirm, leaving the actual deletion to the callback.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.util.SystemUiUtils;

/**
 * 是否注销账号
 */

public class XiPuClearAccDialog extends Dialog {

    private static final String TAG = XiPuClearAccDialog.class.getName();

    private Context mContext;
    private XiPuDialogCallback mXiPuDialogCallback;

    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;

    public XiPuClearAccDialog(@NonNull Context context, XiPuDialogCallback xiPuDialogCallback) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_Mask_NavigateDialog"));
        mContext = context;
        mXiPuDialogCallback = xiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built before the dialog is made non-cancelable, so only the two buttons
        // can close it.
        setContentView(initView());
        setCancelable(false);
    }

    private View initView() {
        // 根布局
        mRootLayout = new RelativeLayout(mContext);
        // A clickable root consumes taps on the area around the card.
        mRootLayout.setClickable(true);

        // 中间内容布局
        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);

        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);

        // 布局高宽
        int mCenterLayoutWidth = 0;
        int mCenterLayoutHeight = 0;
        int layoutRootWidth = 0;
        int layoutRootHeight = 0;
        // The shorter side is the base. On a 1080x1920 portrait screen it gives card 852x388,
        // layoutRootWidth 961 and layoutRootHeight 786, and the same screen in landscape gives the
        // same numbers. layoutRootWidth and layoutRootHeight never size a view; they only set text
        // sizes and margins.
        if (screenHeight > screenWidth) {
            layoutRootWidth = (int) (screenWidth * 0.89);
            layoutRootHeight = (int) (screenWidth * 0.728);
            mCenterLayoutWidth = (int) (screenWidth * 0.789);
            mCenterLayoutHeight = (int) (screenWidth * 0.36);
        } else {
            layoutRootWidth = (int) (screenHeight * 0.89);
            layoutRootHeight = (int) (screenHeight * 0.728);
            mCenterLayoutHeight = (int) (screenHeight * 0.36);
            mCenterLayoutWidth = (int) (screenHeight * 0.789);
        }

        // 中心布局参数配置
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(
                mCenterLayoutWidth,
                mCenterLayoutHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        /**
         * 提示标题
         */
        TextView mTitleHint = new TextView(mContext);
        mTitleHint.setPadding(0, 0, 0, 0);
        mTitleHint.setIncludeFontPadding(false);
        mTitleHint.setText(SOCommonUtil.S(mContext, "xp_is_delete"));
        // Text sizes are in pixels; for layoutRootWidth 961 this gives 961*0.042=40.36, cast to
        // 40px.
        mTitleHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.042));
        mTitleHint.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams mTitleHintParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // For layoutRootHeight 786 the title's top margin is 786*0.087, which truncates to 68px.
        mTitleHintParams.topMargin = (int) (layoutRootHeight * 0.087);
        mCenterLayout.addView(mTitleHint, mTitleHintParams);

        /**
         * 提示信息
         */
        TextView mHint = new TextView(mContext);
        mHint.setPadding(0, 0, 0, 0);
        mHint.setIncludeFontPadding(false);
        mHint.setText(SOCommonUtil.S(mContext, "xp_delete_acc_msg"));
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.036));
        mHint.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams mHintParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHintParams.topMargin =  (int) (layoutRootHeight * 0.036);
        mCenterLayout.addView(mHint, mHintParams);

        // 按钮高宽
        int mBottomMenuWidth = (int) (mCenterLayoutWidth * 0.66);
        int mBottomMenuHeight = (int) (mCenterLayoutHeight * 0.2);
        /**
         * 底部按钮
         */
        LinearLayout mBottomMenu = new LinearLayout(mContext);
        mBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mBottomMenuParams = new LinearLayout.LayoutParams(
                mBottomMenuWidth,
                mBottomMenuHeight);
        mBottomMenuParams.topMargin = (int) (layoutRootHeight * 0.076);
        mCenterLayout.addView(mBottomMenu, mBottomMenuParams);

        TextView mNo = new TextView(mContext);
        mNo.setPadding(0, 0, 0, 0);
        mNo.setIncludeFontPadding(false);
        mNo.setGravity(Gravity.CENTER);
        mNo.setText(SOCommonUtil.S(mContext, "xp_delete_cancel"));
        mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.042));
        mNo.setTextColor(Color.parseColor("#df3435"));
        mNo.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_policy_bg_no"));
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(
                0,
                mBottomMenuHeight);
        // A width of 0 with weight 1 on both buttons splits the row evenly after margins.
        noParams.weight = 1;
        mBottomMenu.addView(mNo, noParams);
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the callback is not called and there is no onCancel.
                dismiss();
            }
        });

        TextView mYes = new TextView(mContext);
        mYes.setPadding(0, 0, 0, 0);
        mYes.setIncludeFontPadding(false);
        mYes.setGravity(Gravity.CENTER);
        mYes.setText(SOCommonUtil.S(mContext, "xp_delete_confirm"));
        mYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.042));
        mYes.setTextColor(Color.parseColor("#FFFFFF"));
        mYes.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_policy_bg_yes"));
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(
                0,
                mBottomMenuHeight);
        yesParams.weight = 1;
        // This left margin is the gap between the buttons. With 961 it is 96px, leaving each
        // button (562-96)/2=233px wide.
        yesParams.leftMargin = (int) (layoutRootWidth * 0.1);
        mBottomMenu.addView(mYes, yesParams);
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后销毁弹窗
                dismiss();

                if (mXiPuDialogCallback != null) {
                    mXiPuDialogCallback.onConfirm(XiPuClearAccDialog.this);
                }
            }
        });

        // The card keeps the centered layout params set earlier, and the root becomes the dialog
        // content.
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        try {
            // 隐藏系统导航栏  例如：返回键、消息栏
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ex) {
        }
    }
}
