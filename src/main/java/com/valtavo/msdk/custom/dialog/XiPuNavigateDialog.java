/*
 * A full-screen, left-aligned dialog that shows a web page beside a transparent strip, and tapping
 * the strip closes it. onCreate sets the layout first. initView then sizes the views and, through
 * initUrl and initWebView, builds the page URL and loads it, so the web view, URL and web listener
 * exist only after onCreate. Pay-done and release events from the page dismiss the dialog, and
 * file-chooser requests go to a shared activity. loadDefaultUrl reloads the built URL later, and
 * show hides the system UI before showing.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

public class XiPuNavigateDialog extends Dialog {

    private static final String TAG = XiPuNavigateDialog.class.getName();

    private Context mContext;
    private LinearLayout mOutInside;
    private LinearLayout mOutInsideView;
    private String mDefaultUrl;
    private BaseWebView mWebView;

    public XiPuNavigateDialog(@NonNull Context context) {
        // The dialog theme is looked up by resource name at runtime instead of by a generated R
        // constant.
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView. initView needs the views from the
        // layout, and initListener needs mOutInside from initView, so these calls must keep this
        // order.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //显示的样式view
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_navigate"));
        initView();
        initListener();
        initWindows();
    }

    /**
     * 注册网页回调并加载默认URL
     */
    private void initWebView() {
        mWebView.addWebEventListener(new XiPuWebCallback() {
            @Override
            public void onPayDone() {
                payDone();
            }

            @Override
            public void onViewRelease() {
                dismiss();
            }

            @Override
            public void onOpenFileChooser(Intent intent, int code) {
                // A Dialog cannot start an activity for a result, so the chooser is launched from
                // the shared activity, and its result returns there.
                XiPuUtil.mActivity.startActivityForResult(intent, code);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            }

            @Override
            public void onHideCustomView() {

            }

            @Override
            public void onWxPay(String wxPayInfo) {

            }

            @Override
            public void onAliPay(String aliPayInfo) {

            }

            @Override
            public void onUnPayNoPlugin(String transactionID) {

            }

            @Override
            public void onUnPayHasPlugin(String data) {
            }
        });
        SOLogUtil.d(TAG, "mUrl: " + mDefaultUrl);
        // The URL is registered with the web view before it is loaded, so the web view already
        // holds the default URL when the first page starts.
        mWebView.initDefaultUrl(mDefaultUrl);
        mWebView.loadUrl(mDefaultUrl);
    }


    /**
     * 获取webview
     *
     * @return 返回base webview类型
     */
    public BaseWebView getWebView() {
        return mWebView;
    }

    /**
     * 初始化url
     */
    private void initUrl() {
        ConfigModel configModel = ParamUtil.getConfigModel();
        // The bundled error page is used when the config, its ball config or the open URL is
        // missing or empty.
        if (configModel == null || configModel.getBall_config() == null || TextUtils.isEmpty(configModel.getBall_config().getOpen_Url())) {
            mDefaultUrl = "file:///android_asset/xp_error.html";
        } else {
            mDefaultUrl = configModel.getBall_config().getOpen_Url();
            HashMap<String, String> paramMap = new HashMap<>();
            //最基本的通用参数
            paramMap.putAll(ParamUtil.getCommonParams(mContext));
            //平台的唯一标识
            paramMap.put("app_id", ParamUtil.getAppID());
            //登录返回的令牌
            paramMap.put("accesstoken", ParamUtil.getAccessToken());
            if (!TextUtils.isEmpty(mDefaultUrl)) {
                SORequestParams requestParams = new SORequestParams(mDefaultUrl, paramMap);
                mDefaultUrl = mDefaultUrl + (mDefaultUrl.contains("?") ? "&" : "?") + requestParams.getParamsStr();
            } else {
                mDefaultUrl = "file:///android_asset/xp_error.html";
            }
        }
    }

    /**
     * 再次加载默认URL
     */
    public void loadDefaultUrl() {
        // mWebView is assigned only in onCreate, so calling this before the dialog is first shown
        // does nothing.
        if (mWebView != null) {
            mWebView.loadUrl(mDefaultUrl);
        }
    }

    /**
     * 设置动画、宽高、对齐和蒙层
     */
    private void initWindows() {
        //设置窗口动画
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mContext, "xp_navigate_animation"));
        //设置宽高匹配父亲
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置 窗口的对齐
        getWindow().setGravity(Gravity.LEFT);
        //设置蒙层透明度，0为全透明
        getWindow().setDimAmount(0f);
    }


    /**
     * 外部区域点击监听
     */
    private void initListener() {
        // 透明部分
        mOutInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 初始化子控件
     */
    private void initView() {
        mOutInside = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_outinside"));
        mOutInsideView = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_out_inside_view"));
        mWebView = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_webview"));

        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);

        //以宽或高中较小者的五分之一作为高度
        int mOutInsideViewHeight;
        // With a 1080x1920 portrait screen the narrower side is 1080, so the view is 216 px tall
        // and 216 / 4 = 54 px wide.
        if (screenHeight > screenWidth) {
            mOutInsideViewHeight = screenWidth / 5;
        } else {
            mOutInsideViewHeight = screenHeight / 5;
        }

        LinearLayout.LayoutParams mOutInsideViewParams = new LinearLayout.LayoutParams(mOutInsideViewHeight / 4, mOutInsideViewHeight);
        mOutInsideView.setLayoutParams(mOutInsideViewParams);
        mOutInsideView.setAlpha(0.8f);

        ConfigModel configModel = ParamUtil.getConfigModel();
        if (configModel != null && configModel.getBall_config() != null) {
            // The width is zero so that the weights split the row. With a scale of 0.6, the web
            // view takes 60% of the width and the tap-to-close strip takes the other 40%. Without
            // a ball config, the widths from the layout file stay unchanged.
            LinearLayout.LayoutParams web_LayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            web_LayoutParams.weight = configModel.getBall_config().getWebview_scale();
            mWebView.setLayoutParams(web_LayoutParams);

            LinearLayout.LayoutParams outInside_LayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            outInside_LayoutParams.weight = 1 - configModel.getBall_config().getWebview_scale();
            mOutInside.setLayoutParams(outInside_LayoutParams);
        }

        // The URL must be built before initWebView reads mDefaultUrl to load it.
        initUrl();
        initWebView();
    }

    /**
     * 支付完成后取消
     */
    private void payDone() {
        this.dismiss();
    }

    @Override
    public void show() {
        try {
            // The system UI is hidden before the window appears. Any exception from hiding the UI
            // or showing the dialog is ignored, so the dialog may simply not appear.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ignored) {
        }
    }

}
