/*
 * Shows the privacy policy in a centred panel built entirely in code, and blocks the back key
 * until the user answers. The panel holds a title bar, a web view on the policy URL from
 * ParamUtil.getPolicyModel, and two buttons. The title's back button is visible only while the web
 * view is away from that URL. Agreeing stores false through SPUtil.setShowPolicy, opens
 * WelcomeActivity when splash is enabled, and finishes. Refusing finishes every tracked activity
 * and ends the process. initView must run before initListener, because the buttons are created in
 * getView.
 */
package com.valtavo.msdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.callback.XiPuWebCurrentUrlCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.ActivityUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;

public class PrivacyPolicyActivity extends XiPuBaseActivity {

    private final static String TAG = PrivacyPolicyActivity.class.getName();


    private RelativeLayout mRootLayout;

    private LinearLayout mCenterLayout;

    private TitleView mTitleView;

    /**
     * Its page history drives the title's back button, both in onCancel and in the current-URL
     * listener.
     */
    private BaseWebView mWebView;

    private TextView mNo;

    private TextView mYes;


    @Override
    public void initExecute() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // The view tree comes from getView rather than from an inflated layout resource.
        setContentView(this.getView());
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(this, "xp_dialog_animation"));
    }

    private View getView() {
        mRootLayout = new RelativeLayout(this);
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(this);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(this, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(this);
        int screenWidth = SODensityUtil.getScreenWidth(this);
        SOLogUtil.d(TAG, "screenWidth: " + screenWidth);
        SOLogUtil.d(TAG, "screenHeight: " + screenHeight);
        int layoutWidth;
        int layoutHeight;
        // Sizes come from the shorter screen side: width is 0.89 of it and height is 0.728 of it.
        // Example: a 1080 x 1920 portrait screen gives a 961 x 786 panel. The same screen in
        // landscape gives the same panel, because the height, 1080, is then the shorter side.
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        } else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        View mTopView = new View(this);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(this, "xp_bg_login_top_view"));
        // The top strip is 4 percent of the panel height, 31 px for a 786 px panel.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);

        mTitleView = new TitleView(this)
                .setShowCancel(true)
                .setTitle(ParamUtil.getPolicyModel().getTitle())
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    // Steps back one page. Once no history remains there is nothing left to go
                    // back to, so the button is hidden.
                    @Override
                    public void onCancel() {
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                            if (!mWebView.canGoBack()){
                                if (mTitleView.getCancelLayout() != null){
                                    mTitleView.getCancelLayout().setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                })
                .build();
        // Hidden at first because the web view starts on the policy URL.
        if (mTitleView.getCancelLayout() != null){
            mTitleView.getCancelLayout().setVisibility(View.GONE);
        }
        mCenterLayout.addView(mTitleView);

        View mTitleBottomLine = new View(this);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#EAEAEA"));
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(layoutWidth, 1);
        mTitleBottomLineParams.bottomMargin = (int) (layoutHeight * 0.044);
        mCenterLayout.addView(mTitleBottomLine,mTitleBottomLineParams);

        // The web view and button row are 82.6 percent of the panel width, and the row is 14.6
        // percent of its height: 793 x 114 for a 961 x 786 panel.
        int editLayoutWidth = (int) (layoutWidth * 0.826);
        int editLayoutHeight = (int) (layoutHeight * 0.146);

        mWebView = new BaseWebView(this);
        // A height of 0 with weight 1 lets the web view fill whatever panel height the strip,
        // title, divider and button row leave.
        LinearLayout.LayoutParams mWebViewParams = new LinearLayout.LayoutParams(editLayoutWidth, 0);
        mWebViewParams.weight = 1;
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        // The default font size scales with panel width: 961 px gives 11.
        mWebView.getSettings().setDefaultFontSize((int) (layoutWidth * 0.012));
        mWebView.initDefaultUrl(ParamUtil.getPolicyModel().getUrl());
        mWebView.loadUrl(ParamUtil.getPolicyModel().getUrl());
        mWebView.addWebCurrentUrlListener(new XiPuWebCurrentUrlCallback() {
            @Override
            public void onCurrentUrl(String url) {
                if (mTitleView != null && mTitleView.getCancelLayout() != null){
                    // Exact string comparison: any different URL string shows the back button,
                    // even one naming the same page.
                    if (url.equals(ParamUtil.getPolicyModel().getUrl())){
                        mTitleView.getCancelLayout().setVisibility(View.GONE);
                    }else {
                        mTitleView.getCancelLayout().setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mCenterLayout.addView(mWebView, mWebViewParams);

        LinearLayout mBottomMenu = new LinearLayout(this);
        mBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mBottomMenuParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        // Margins are 4.4 and 8.4 percent of panel height, which is 34 and 66 px for a 786 px
        // panel.
        mBottomMenuParams.topMargin = (int) (layoutHeight * 0.044);
        mBottomMenuParams.bottomMargin = (int) (layoutHeight * 0.084);
        mCenterLayout.addView(mBottomMenu, mBottomMenuParams);

        mNo = new TextView(this);
        mNo.setPadding(0, 0, 0, 0);
        mNo.setIncludeFontPadding(false);
        mNo.setGravity(Gravity.CENTER);
        mNo.setText(SOCommonUtil.S(this, "xp_rule_no_agree"));
        // Text size is in raw pixels, 4.2 percent of panel width: 40 px for a 961 px panel.
        mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mNo.setTextColor(Color.parseColor("#df3435"));
        mNo.setBackgroundResource(SOCommonUtil.getRes4Dra(this, "xp_policy_bg_no"));
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(0, editLayoutHeight);
        // Both buttons have weight 1, so they split the row width left after mYes's left margin
        // (74 px for a 961 px panel).
        noParams.weight = 1;
        mBottomMenu.addView(mNo, noParams);

        mYes = new TextView(this);
        mYes.setPadding(0, 0, 0, 0);
        mYes.setIncludeFontPadding(false);
        mYes.setGravity(Gravity.CENTER);
        mYes.setText(SOCommonUtil.S(this, "xp_rule_agree"));
        mYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mYes.setTextColor(Color.parseColor("#FFFFFF"));
        mYes.setBackgroundResource(SOCommonUtil.getRes4Dra(this, "xp_policy_bg_yes"));
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(0, editLayoutHeight);
        yesParams.weight = 1;
        yesParams.leftMargin = (int) (layoutWidth * 0.0778);
        mBottomMenu.addView(mYes, yesParams);


        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    // 禁用返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    public void initListener() {
        // Refusing finishes every activity tracked by ActivityUtils and then ends the process, so
        // nothing runs on past this screen without agreement.
        mNo.setOnClickListener((view) -> {
            ActivityUtils.getInstance().finishAll();
            System.exit(0);
        });
        mYes.setOnClickListener((view) -> {
            // Stored before leaving. The splash screen opens only when ParamUtil reports it is in
            // use; otherwise this activity just finishes.
            SPUtil.setShowPolicy(this, false);
            if (ParamUtil.isUseSplash()) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
            }
            finish();
        });
    }

    @Override
    public void releaseView() {
        // Removes the built children and drops the root reference.
        if (mRootLayout != null) {
            mRootLayout.removeAllViews();
        }
        mRootLayout = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the system bars are hidden again whenever the activity
        // returns to the foreground.
        SystemUiUtils.getInstance().hideSystemUi(this);
    }

    @Override
    public void onClick(View v) {

    }
}
