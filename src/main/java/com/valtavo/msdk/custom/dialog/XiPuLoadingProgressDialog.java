/*
 * Shows a full-window, non-layout-file loading dialog with a centred frame animation. The
 * animation is started in show after the dialog is displayed and stopped by a dismiss listener.
 * The content view, window animation and that listener are all set up in onCreate.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.util.SystemUiUtils;

/**
 * XP风格的Progress等待弹窗
 */
public class XiPuLoadingProgressDialog extends Dialog {

    private static final String TAG = XiPuLoadingProgressDialog.class.getName();

    private Context mContext;

    private RelativeLayout mRootLayout;

    private AnimationDrawable mAnimationDrawable;

    public XiPuLoadingProgressDialog(Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(initView());
        // The window animation style is applied after the content view is set, so it covers this
        // dialog's own show and hide transitions.
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mContext, "xp_dialog_animation"));
        //监听自动停止动画
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            }
        });
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setClickable(true);

        ImageView mLoadImg = new ImageView(mContext);

        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);
        int mImgWidth;
        // The icon is square and sized from the shorter side: 12% of the width in portrait (129 px
        // on a 1080 px wide screen), or 10% of the height in landscape (108 px at 1080).
        if (screenHeight > screenWidth) {
            mImgWidth = (int) (screenWidth * 0.12);
        } else {
            mImgWidth = (int) (screenHeight * 0.10);
        }
        RelativeLayout.LayoutParams mLoadImgParams = new RelativeLayout.LayoutParams(mImgWidth, mImgWidth);
        mLoadImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(mLoadImg, mLoadImgParams);

        mLoadImg.setImageResource(SOCommonUtil.getRes4Dra(mContext, "xp_loading"));
        // The cast requires the xp_loading drawable to be a frame animation; any other drawable
        // type throws ClassCastException here.
        mAnimationDrawable = (AnimationDrawable) mLoadImg.getDrawable();

        return mRootLayout;
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
            //设置开始动画
            if(mAnimationDrawable != null) {
                mAnimationDrawable.start();
            }
        } catch (Exception ignored) {

        }
    }
}
