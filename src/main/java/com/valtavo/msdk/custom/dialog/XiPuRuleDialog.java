/*
 * Displays a non-cancellable card that loads a rule page from a given URL into a BaseWebView under
 * a TitleView. The card uses the same shorter-side sizing as the other dialogs. The only way out
 * of the dialog is the title view's close button, whose cancel callback dismisses it. The whole
 * view tree, including the page load, is created in onCreate through initView.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.SystemUiUtils;

public class XiPuRuleDialog extends Dialog {
    private static final String TAG = XiPuRuleDialog.class.getName();
    private Activity mActivity;
    private String mTitleContent;
    /**
     * The URL is used unchanged as both the web view's default URL and the first page loaded. No
     * parameters are appended.
     */
    private String mRuleUrl;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;

    public XiPuRuleDialog(@NonNull Activity activity, String titleContent, String url) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
        mActivity = activity;
        mTitleContent = titleContent;
        mRuleUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Back presses do not close the dialog, so the title's cancel button is the only dismiss
        // path.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root takes in taps around the card, so they neither reach the window behind
        // nor trigger anything.
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int windowWidth;
        int windowHeight;
        int height = SODensityUtil.getScreenHeight(mActivity);
        int width = SODensityUtil.getScreenWidth(mActivity);
        // 按屏幕较短边计算对话框尺寸
        if (height > width) {
            windowWidth = (int) (width * 0.89);
            windowHeight = (int) (width * 0.728);
        } else {
            windowHeight = (int) (height * 0.728);
            windowWidth = (int) (height * 0.89);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                windowWidth, windowHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(layoutParams);

        View topView = new View(mActivity);
        topView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(
                windowWidth, (int) (windowHeight * 0.040));
        mCenterLayout.addView(topView, topViewParams);
        // The title view shows the close button and hides customer service. It gets the card's
        // full size so it can size its own parts.
        TitleView titleView = new TitleView(mActivity)
                .setShowCancel(true)//是否显示关闭按钮
                .setTitle(mTitleContent)
                .setLayoutWidth(windowWidth)
                .setLayoutHeight(windowHeight)
                .setShowService(false)//是否显示客服
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                }).build();
        mCenterLayout.addView(titleView);


        BaseWebView webView = new BaseWebView(mActivity);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                (int) (windowWidth * 0.82), LinearLayout.LayoutParams.MATCH_PARENT);
        webViewParams.topMargin = (int) (windowHeight * 0.044);
        // The bottom margin is based on the card width, not its height: 961*0.09 = 86 px.
        webViewParams.bottomMargin = (int) (windowWidth * 0.09);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // The default font size is 1.2% of the card width, so 961 gives 11.
        webView.getSettings().setDefaultFontSize((int) (windowWidth * 0.012));
        // initDefaultUrl is given the same URL just before loadUrl starts the first load.
        webView.initDefaultUrl(mRuleUrl);
        webView.loadUrl(mRuleUrl);
        mCenterLayout.addView(webView, webViewParams);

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
