/*
 * Shows a full-screen, left-anchored dialog with a menu list beside a web view. On creation it
 * finds its views and drops menu entries whose is_show is not 1. It then binds the list to a
 * RedEnvelopeAdapter and sets up the web view with a callback and a default URL. Clicking an item
 * builds a URL from the item's base_url plus the common params, app_id and accesstoken. A path
 * ending in "apk" goes to the system as a view intent; any other URL loads in the embedded web
 * view. Pay-done and view-release events from the web view dismiss the dialog.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.custom.adapter.RedEnvelopeAdapter;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * @desc 导航详情页
 */

public class XiPuRedNavigateDialog extends Dialog {
    /**
     * The menu list is filtered in place by removeHiddenBallMenus, which initView runs before the
     * adapter and the web view read it.
     */
    private static final String TAG = XiPuRedNavigateDialog.class.getName();
    private Context mContext;
    private LinearLayout mOutInside;
    private BaseWebView mWebView;
    private ListView mListView;
    private String mUrl;
    private String mDefaultUrl;
    private RedEnvelopeAdapter mRedEnvelopeAdapter;

    public XiPuRedNavigateDialog(@NonNull Context context) {
        // The theme is looked up by resource name at runtime through SOCommonUtil, so the style
        // must exist in the host app's resources.
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is added before the content is set, so the window has no status bar
        // when it is first laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_redbag_navigate"));

        // initView must run first, because initListener attaches to mOutInside and would get null
        // if the views were not found yet.
        initView();
        initListener();
        initWindows();

    }

    private void initWindows() {
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mContext, "xp_navigate_animation"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // The window fills the screen, but LEFT gravity fixes the slide animation's anchor at the
        // left edge.
        getWindow().setGravity(Gravity.LEFT);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        getWindow().setDimAmount(0.0f);
    }

    private void initListener() {
        // mOutInside is the area around the menu panel, so a tap on it closes the dialog.
        mOutInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击外层区域关闭
                dismiss();
            }
        });
    }

    private void initView() {
        mOutInside = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_outinside"));
        mListView = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_listView"));
        mWebView = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_navigate_webview"));

        // Filtering happens before the adapter and initWebView fetch the list, so hidden entries
        // are neither listed nor used as the default URL.
        removeHiddenBallMenus();

        mRedEnvelopeAdapter = new RedEnvelopeAdapter(mContext);
        mRedEnvelopeAdapter.setListData(ParamUtil.getMenuModelList(), new RedEnvelopeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BallMenuModel ballMenuModel) {
                // Items with a null or empty base_url do nothing when clicked.
                if (!TextUtils.isEmpty(ballMenuModel.getBase_url())) {
                    Log.d(XiPuUtil.TAG, "onItemClick: " + ballMenuModel.getBase_url());

                    // The common params are extended with the app id and access token, so every
                    // page opened from the menu receives the same identity values.
                    HashMap<String, String> paramsMap = ParamUtil.getCommonParams(mContext);
                    paramsMap.put("app_id", ParamUtil.getAppID());
                    paramsMap.put("accesstoken", ParamUtil.getAccessToken());
                    mUrl = ballMenuModel.getBase_url();
                    SORequestParams params = new SORequestParams(mUrl, paramsMap);
                    // The separator depends on whether base_url already has a query: a URL ending
                    // in "page" gets "?" before the params, and one ending in "page?x=1" gets "&".
                    mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + params.getParamsStr();
                    Uri uri = Uri.parse(mUrl);
                    String path = uri.getPath();
                    // Only the path is tested, so query parameters added above never change the
                    // choice. A matching path is opened by whichever app handles ACTION_VIEW, not
                    // by the web view.
                    if (path.endsWith("apk")) {
                        Intent intent = new Intent(); //创建Intent对象
                        intent.setAction(Intent.ACTION_VIEW);    //设置动作
                        intent.setData(uri);
                        mContext.startActivity(intent);//开始一个activity
                    } else {
                        mWebView.loadUrl(mUrl);
                    }
                }
            }
        });
        // The first row starts selected before the adapter is attached.
        mRedEnvelopeAdapter.setFirstSelectPosition(0);
        mListView.setAdapter(mRedEnvelopeAdapter);

        initWebView();
    }

    /**
     * Resets the selection to the first row. Before onCreate the adapter is still null, so the
     * call does nothing then.
     */
    public void loadDefaultUrl() {
        if (null != mRedEnvelopeAdapter)
            mRedEnvelopeAdapter.setFirstSelectPosition(0);
    }

    public BaseWebView getWebView() {
        return mWebView;
    }

    private void initWebView() {

        mWebView.addWebEventListener(new XiPuWebCallback() {
            @Override
            public void onWxPay(String wxurl) {
            }

            @Override
            public void onAliPay(String alipayurl) {
            }

            @Override
            public void onPayDone() {
                payDone();
            }

            @Override
            public void onUnPayNoPlugin(String orderId) {
            }

            @Override
            public void onUnPayHasPlugin(String orderId) {

            }

            @Override
            public void onViewRelease() {
                dismiss();
            }

            @Override
            public void onOpenFileChooser(Intent intent, int resultCode) {
                // The chooser is started from XiPuUtil.mActivity, so its result arrives in that
                // activity's onActivityResult, not in this dialog.
                XiPuUtil.mActivity.startActivityForResult(intent, resultCode);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }
        });
        // The default page is the first entry left after filtering. With an empty list no default
        // is set.
        if (ParamUtil.getMenuModelList().size() > 0) {
            mWebView.initDefaultUrl(ParamUtil.getMenuModelList().get(0).getBase_url());
        }
    }

    private void payDone() {
        dismiss();
    }

    private void removeHiddenBallMenus(){

        // Iterator.remove is used because removing through the list inside a for-each loop would
        // throw ConcurrentModificationException. Any is_show value other than 1, including 0,
        // drops the entry.
        Iterator<BallMenuModel> iterator = ParamUtil.getMenuModelList().iterator();
        while (iterator.hasNext()){
            BallMenuModel  nextModel = iterator.next();
            if (nextModel.getIs_show() != 1){
                iterator.remove();
            }
        }

        // Each remaining entry is logged at error level after filtering.
        for (BallMenuModel menuModel : ParamUtil.getMenuModelList()) {
            SOLogUtil.e(TAG,"menuModel: "+menuModel.toString());
        }
    }

    @Override
    public void show() {
        // The system UI is hidden before super.show(). An exception from either call is caught and
        // discarded, so show() always returns normally.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
