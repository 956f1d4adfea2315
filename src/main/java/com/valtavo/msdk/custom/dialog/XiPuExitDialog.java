/*
 * Shows a fixed exit confirmation card holding one line of message text and a cancel/confirm
 * button pair. All three texts come from string resources looked up by name. The view tree is
 * built in onCreate from fractions of the shorter screen side, the same way as the protocol
 * dialog, but the dialog can never be dismissed with back or outside taps. Each button passes this
 * dialog to the callback's onCancel or onConfirm.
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
 * <p>描述：悬浮球退出游戏弹框</p>
 * 1.悬浮球退出游戏弹框<br>
 */
public class XiPuExitDialog extends Dialog {

    /**
     * TAG
     */
    private static final String TAG = XiPuExitDialog.class.getName();

    private RelativeLayout mRootLayout;

    private LinearLayout mCenterLayout;

    private Context mContext;

    private XiPuDialogCallback mXiPuDialogCallback;

    /**
     * Takes the callback directly with no Builder. The theme is the same named style that the
     * protocol dialog uses.
     */
    public XiPuExitDialog(@NonNull Context context, XiPuDialogCallback dialogCallback) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        this.mContext = context;
        this.mXiPuDialogCallback = dialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // The dialog is always non-cancelable, so only the callback can close it after a button
        // tap.
        this.setCancelable(false);
    }

    private View initView() {

        mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);
        int layoutRootWidth;
        int layoutRootHeight;
        int layoutWidth;
        int layoutHeight;
        // On a 1080x1920 portrait screen: layoutRootWidth (int)(1080*0.89)=961, layoutRootHeight
        // (int)(1080*0.728)=786, layoutHeight (int)(1080*0.36)=388 and card width layoutWidth
        // (int)(1080*0.789)=852.
        if (screenHeight > screenWidth) {
            layoutRootWidth = (int) (screenWidth * 0.89);
            layoutRootHeight = (int) (screenWidth * 0.728);
            layoutHeight = (int) (screenWidth * 0.36);
            layoutWidth = (int) (screenWidth * 0.789);
        } else {
            layoutRootHeight = (int) (screenHeight * 0.728);
            layoutRootWidth = (int) (screenHeight * 0.89);
            layoutHeight = (int) (screenHeight * 0.36);
            layoutWidth = (int) (screenHeight * 0.789);
        }
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        // In the example: message and button row width (int)(852*0.66)=562 px, button row height
        // (int)(388*0.2)=77 px.
        int editLayoutWidth = (int) (layoutWidth * 0.66);
        int editLayoutHeight = (int) (layoutHeight * 0.2);

        TextView mHint = new TextView(mContext);
        mHint.setIncludeFontPadding(false);
        mHint.setGravity(Gravity.CENTER);
        mHint.setText(SOCommonUtil.S(mContext, "xp_is_exit"));
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.045));
        mHint.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams mHintParams = new LinearLayout.LayoutParams(editLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins use layoutRootHeight, not layoutHeight: top (int)(786*0.1465)=115 px, bottom
        // (int)(786*0.0989)=77 px. The card height wraps these.
        mHintParams.topMargin = (int)(layoutRootHeight * 0.1465);
        mHintParams.bottomMargin = (int)(layoutRootHeight * 0.0989);
        mCenterLayout.addView(mHint, mHintParams);

        LinearLayout mBottomMenu = new LinearLayout(mContext);
        mBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mBottomMenuParams =  new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mBottomMenuParams.bottomMargin = (int)(layoutRootHeight * 0.0989);
        mCenterLayout.addView(mBottomMenu, mBottomMenuParams);

        // The cancel button is always present. It and the confirm button have width 0 and weight
        // 1, and both take the row height.
        TextView mNo = new TextView(mContext);
        mNo.setPadding(0, 0, 0, 0);
        mNo.setIncludeFontPadding(false);
        mNo.setGravity(Gravity.CENTER);
        mNo.setText(SOCommonUtil.S(mContext, "xp_delete_cancel"));
        mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutRootWidth * 0.042));
        mNo.setTextColor(Color.parseColor("#df3435"));
        mNo.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_policy_bg_no"));
        LinearLayout.LayoutParams noParams =
                new LinearLayout.LayoutParams(0, editLayoutHeight);
        noParams.weight = 1;
        mBottomMenu.addView(mNo, noParams);
        // The tap is only passed on. The dialog is not dismissed here.
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mXiPuDialogCallback != null) {
                    mXiPuDialogCallback.onCancel(XiPuExitDialog.this);
                }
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
        LinearLayout.LayoutParams mYesParams =
                new LinearLayout.LayoutParams(0, editLayoutHeight);
        mYesParams.weight = 1;
        // The gap is (int)(961*0.1)=96 px in the example, which leaves 562-96=466 px, so each
        // button is about 233 px wide.
        mYesParams.leftMargin = (int) (layoutRootWidth * 0.1);
        mBottomMenu.addView(mYes, mYesParams);
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mXiPuDialogCallback != null) {
                    mXiPuDialogCallback.onConfirm(XiPuExitDialog.this);
                }
            }
        });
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

}
