/*
 * Hosts SDK web pages in a WebView that comes preconfigured with JavaScript, DOM storage and a
 * user agent suffix, and turns page navigation into app actions. Every URL the page navigates to
 * goes through interceptUrlRule. That method reports the URL to the current-URL listener, carries
 * out the SDK scheme commands (logout, reload, pay results, payment routes, external links), and
 * hands .apk links and non-web schemes to other apps, while ordinary http(s) pages load in place.
 * File inputs are forwarded to the host through XiPuWebCallback.onOpenFileChooser, and the host
 * must later pass its activity result to onActivityResult, which completes whichever file callback
 * is pending. Fullscreen video is relayed to the same callback, the scroll position is restored
 * after leaving fullscreen, and a long press on an image offers a save entry backed by
 * DownloadManager.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.callback.XiPuWebCurrentUrlCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.io.File;

/**
 * Listeners and the default URL are set after construction through addWebEventListener,
 * addWebCurrentUrlListener and initDefaultUrl; until then every callback use is skipped by a null
 * check.
 */
public class BaseWebView extends WebView {

    private static final String TAG = BaseWebView.class.getName();
    private Context mContext;
    /**
     * Request code sent along with the chooser intent; onActivityResult and onActivityResultAboveL
     * act only when a result comes back with this same code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 111;
    /**
     * Pending callback from the single-file openFileChooser path; it is held until
     * onActivityResult delivers one Uri or null, and is then cleared.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Pending callback from onShowFileChooser; it is completed and cleared either in
     * onActivityResultAboveL or on cancel.
     */
    private ValueCallback<Uri[]> mUploadFileList;
    /**
     * Page loaded when a navigation URL is empty or the refresh command arrives; it stays null
     * until initDefaultUrl is called.
     */
    private String mDefaultUrl;
    private XiPuWebCallback mXiPuWebCallback;
    private XiPuWebCurrentUrlCallback mXiPuWebCurrentUrlCallback;

    /**
     * All three constructors keep the context for dialogs, toasts and startActivity calls, and all
     * of them apply the same settings and clients.
     */
    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSettings();
    }

    /**
     * Called once from each constructor, so every instance gets identical settings and both
     * clients, however it was created.
     */
    private void initSettings() {
        WebSettings settings = getSettings();
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持JavaScript
        settings.setJavaScriptEnabled(true);
        // 开启DomStorage缓存
        settings.setDomStorageEnabled(true);
        // 开启数据库缓存
        settings.setDatabaseEnabled(true);
        // 加载网页到宽屏适应屏幕
        settings.setUseWideViewPort(true);
        // 设置js可以直接打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 隐藏放大缩小按钮
        settings.setBuiltInZoomControls(false);
        // Reads the platform's default user agent first and appends a fixed suffix, so pages can
        // tell they run inside this view while the standard part is still sent.
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent + "; KuaiGames-v1");
        //  支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //  设置WebView的布局适应方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        requestFocus();// 触摸焦点起作用
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The setter exists only from API 16; older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            /**
             * 不允许file协议的URL中的JS访问任意来源的内容
             */
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Lets https pages load some http subresources instead of blocking all of them; the setter
        // exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Both shouldOverrideUrlLoading overloads feed interceptUrlRule, so the legacy string form
        // and the API 21 request form behave alike; returning true stops the WebView from loading
        // the URL itself.
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (interceptUrlRule(view, url)) {
                    return true;
                }
                // Not consumed: the default returns false, so the WebView loads the URL as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                if (interceptUrlRule(webView, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only logged here; no page or dialog change is made.
                SOLogUtil.d(TAG, "onReceivedError()" + errorCode + "//" + description + "//" + failingUrl);
            }

            @Override
            @RequiresApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
                SOLogUtil.d(TAG, "onReceivedError()");
                // The API 23 form is flattened into the legacy overload, so both paths share one
                // log format.
                onReceivedError(view, resourceError.getErrorCode(), resourceError.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the shared progress dialog, and onPageFinished or
                // onReceivedSslError dismisses it, so these calls must stay paired.
                SOLogUtil.d(TAG, "onPageStarted() " + url);
                /**
                 * 显示进度动画
                 */
                DialogUtil.getInstance().showProgressDialog(mContext, true, 0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SOLogUtil.d(TAG, " onPageFinished()");
                /**
                 * 取消显示进度动画
                 */
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SslErrorHandler is passed on to the SSL error dialog instead of being
                // answered here, and the progress dialog is closed first so the two are not shown
                // together.
                SOLogUtil.d(TAG, "onReceivedSslError() ");
                /**
                 * 取消显示进度动画
                 */
                DialogUtil.getInstance().dismissProgressDialog();

                /**
                 * 弹出提示框
                 */
                DialogUtil.getInstance().showSSlErrorDialog(mContext, handler);
            }

        });

        setWebChromeClient(new WebChromeClient() {

            // Platform file chooser from API 21: the callback is stored, a chooser for any
            // openable type is sent to the host, and returning true tells the WebView the callback
            // will be completed later through onActivityResult.
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {// android 5.0+
                mUploadFileList = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onOpenFileChooser(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
                return true;
            }

            // Same flow for older WebViews, storing the single-Uri callback; it carries no
            // @Override because the public WebChromeClient API does not declare it, so its exact
            // signature is what lets those WebViews find it.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                mUploadFile = uploadFile;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onOpenFileChooser(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The fullscreen view and its callback are forwarded so the host can display it
                // and later leave fullscreen.
                super.onShowCustomView(view, callback);
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Set here and read by the next onScrollChanged, which restores the scroll
                // position saved before fullscreen.
                isHideCustomView = true;
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onHideCustomView();
                }
            }

        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null turns the
     * callbacks off.
     */
    public void addWebEventListener(XiPuWebCallback xiPuWebCallback) {
        this.mXiPuWebCallback = xiPuWebCallback;
    }

    /**
     * Same single-listener rule as addWebEventListener.
     */
    public void addWebCurrentUrlListener(XiPuWebCurrentUrlCallback xiPuWebCurrentUrlCallback) {
        this.mXiPuWebCurrentUrlCallback = xiPuWebCurrentUrlCallback;
    }

    public void initDefaultUrl(String defaultUrl) {
        mDefaultUrl = defaultUrl;
    }

    private boolean interceptUrlRule(WebView webView, String url) {
        boolean isDealt = false;
        // The listener sees every URL, including the ones handled below.
        if (mXiPuWebCurrentUrlCallback != null) {
            mXiPuWebCurrentUrlCallback.onCurrentUrl(url);
        }
        //先不判断url是否正确
        if (TextUtils.isEmpty(url)) {
            // An empty URL is replaced by the default page and counts as handled.
            webView.loadUrl(mDefaultUrl);
            isDealt = true;
        } else {
            // The query string is kept raw and passed unchanged to the payment callbacks.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String path = uri.getPath();
            String host = uri.getHost();
            String params = uri.getQuery();
            // SDK commands are told apart only by the host part of the URL; the path is ignored.
            if (scheme.equals(XiPuConfigInfo.AGREEMENT_SCHEME)) {
                if (host.equals(XiPuConfigInfo.AGREEMENT_SWITCH_ACCOUNT)) {
                    /**
                     * 注销当前登录
                     */
                    XiPuSDK.getInstance().logout();
                    if (mXiPuWebCallback != null) {
                        mXiPuWebCallback.onViewRelease();
                    }
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_REFRESH_WINDOW)) {
                    //重新加载
                    webView.loadUrl(mDefaultUrl);
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_SUCCESS) || host.equals(XiPuConfigInfo.AGREEMENT_PAY_FAILED)
                        || host.equals(XiPuConfigInfo.AGREEMENT_PAY_CONFIRM) || host.equals(XiPuConfigInfo.AGREEMENT_PAY_CANCEL)
                        || host.equals(XiPuConfigInfo.AGREEMENT_CLOSE_WINDOW)) {
                    /**
                     * 支付成功或失败后进行回调
                     */
                    if (mXiPuWebCallback != null) {
                        // All pay outcomes and the close command share this one callback, so the
                        // host cannot tell them apart from it.
                        mXiPuWebCallback.onPayDone();
                    }
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_JUMP_URL)) {
                    // The target comes from the url query parameter and opens in whatever app
                    // handles ACTION_VIEW; if none does, the exception is only printed.
                    String clickUrl = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(clickUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_ALIPAY)) {
                    /**
                     * 支付宝支付
                     */
                    if (mXiPuWebCallback != null) {
                        // The raw query string is passed through as the payment parameters; the
                        // same holds for the three payment branches below.
                        mXiPuWebCallback.onAliPay(params);
                    }
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_WECHAT)) {
                    /**
                     * 微信支付
                     */
                    if (mXiPuWebCallback != null) {
                        mXiPuWebCallback.onWxPay(params);
                    }
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN)) {
                    /**
                     * 微信或支付宝未登录或未安装 且 当前设备有浏览器
                     */
                    if (mXiPuWebCallback != null) {
                        mXiPuWebCallback.onUnPayHasPlugin(params);
                    }
                } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN)) {
                    /**
                     * 微信或支付宝未登录或未安装 且 当前设备无浏览器
                     */
                    if (mXiPuWebCallback != null) {
                        mXiPuWebCallback.onUnPayNoPlugin(params);
                    }
                } else {
                    // 未知指令不拦截
                    return isDealt;
                }
                // Reached by every recognised command, so all of them keep the WebView from
                // loading the SDK URL.
                isDealt = true;
            } else if (scheme.equals("http") || scheme.equals("https")) {
                // Only http(s) links whose path ends in .apk leave the WebView, handed to another
                // app through ACTION_VIEW; every other web link returns false and loads in place.
                if (path.endsWith(".apk")) {
                    //在外部浏览器中下载网页中的APK文件
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                    isDealt = true;
                }
            } else {
                // The prefix is checked on the full URL text; on a match a fixed chat app launcher
                // activity is started in a new task, and if it is absent a toast asks the user to
                // install it.
                if (url.startsWith("mqqwpa")) {
                    try {
                        //启动qq，并进入聊天窗口
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                        SOToastUtil.showLong(SOCommonUtil.S(mContext, "xp_ask_qq_install"));
                    }
                } else {
                    try {
                        //js唤醒app
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        ((Activity) mContext).startActivityIfNeeded(intent, -1);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                        // Missing payment apps are recognised by the URL prefix and get an install
                        // hint; any other failure is only printed.
                        if (url.startsWith("alipay")) {
                            SOToastUtil.showLong(SOCommonUtil.S(mContext, "xp_ask_alipay_install"));
                        } else if (url.startsWith("weixin")) {
                            SOToastUtil.showLong(SOCommonUtil.S(mContext, "xp_ask_wechat_install"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every non-web scheme counts as handled, even when no app could be started, so
                // the WebView never tries to load it.
                isDealt = true;
            }
        }
        return isDealt;
    }

    /**
     * The host activity must forward its own result here. An OK result with the chooser code goes
     * to the list callback if one is pending, and otherwise sends a single Uri to the legacy
     * callback. A cancel delivers null and clears the pending callback, so the page can open a
     * chooser again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (mUploadFileList != null || mUploadFile != null) {
                    // data may be null when the picker returns no intent, in which case the legacy
                    // callback receives null.
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }
                    /**
                     * android 5.0
                     */
                    if (mUploadFileList != null) {
                        // The list callback takes priority when both are set, and
                        // onActivityResultAboveL builds its own array from data.
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (mUploadFile != null) {
                        mUploadFile.onReceiveValue(result);
                        mUploadFile = null;
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            } else if (mUploadFileList != null) {
                mUploadFileList.onReceiveValue(null);
                mUploadFileList = null;
            }
        }
    }

    /**
     * Builds the array for the API 21 callback. For example, two files in ClipData give a
     * two-element array, and a result with only a data URI gives a one-element array. When the
     * intent carries both, only the single data URI is kept. A null intent yields null, which
     * reaches the page as no selection.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadFileList == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        /**
         * 将选择的文件回传给JS页面
         */
        mUploadFileList.onReceiveValue(results);
        // Cleared so a later result with the same code cannot complete a callback that was already
        // answered.
        mUploadFileList = null;
    }

    /**
     * Package-visible flag set by onHideCustomView and cleared on the next scroll change.
     */
    boolean isHideCustomView;
    /**
     * Last non-zero scroll offsets, used as the position to return to after fullscreen.
     */
    private int mOldX, mOldY;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Zero old offsets are never stored. For example, a change from y=800 to y=0 stores 800,
        // and the next change starting from y=0 leaves it there, so 800 is what gets restored.
        if (oldl != 0) mOldX = oldl;
        if (oldt != 0) mOldY = oldt;
        /**
         * 退出全屏播放后，调用scrollTo
         */
        if (isHideCustomView) {
            isHideCustomView = false;
            // Delayed 200 ms so the restore runs after the layout change from leaving fullscreen;
            // it runs once per exit because the flag is cleared first.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseWebView.this.scrollTo(mOldX, mOldY);
                }
            }, 200);
        }
    }

    /**
     * 长按保存图片
     */
    @Override
    protected void onCreateContextMenu(ContextMenu contextMenu) {
        super.onCreateContextMenu(contextMenu);
        // The hit test describes the element under the long press; only image and image-link hits
        // get the save entry.
        final WebView.HitTestResult webViewHitTestResult = getHitTestResult();
        if (webViewHitTestResult.getType() == HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            contextMenu.add(0, 1, 0, SOCommonUtil.S(mContext, "xp_pic_save"))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Without storage permission, a dialog offers to open the app's
                            // permission settings instead of saving.
                            if (ParamUtil.getPermissionsChecker(mContext).lackStoragePermission()) {
                                new XiPuDialog.Builder(mContext)
                                        .setTitleContent(SOCommonUtil.S(mContext, "xp_dialog_tip"))
                                        .setContent(SOCommonUtil.S(mContext, "xp_pic_save_hint"))
                                        .setContentGravity(Gravity.CENTER_VERTICAL)
                                        .setCancel(SOCommonUtil.S(mContext, "xp_cancel"))
                                        .setConfirm(SOCommonUtil.S(mContext, "xp_permission_to_setting"))
                                        .setXiPuDialogCallback(new XiPuDialogCallback() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                dialogInterface.dismiss();
                                            }

                                            @Override
                                            public void onConfirm(DialogInterface dialogInterface) {
                                                XiPuUtil.startAppPermissionsSettings(mContext);
                                                dialogInterface.dismiss();
                                            }
                                        }).build().show();
                            } else {
                                // For these hit types the extra holds the image URL; a value
                                // URLUtil rejects only shows the failure toast.
                                final String DownloadImageURL = webViewHitTestResult.getExtra();
                                if (URLUtil.isValidUrl(DownloadImageURL)) {
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadImageURL));
                                    request.allowScanningByMediaScanner();
                                    // The name is built from the current time in milliseconds, so
                                    // saves made in different milliseconds get distinct names
                                    // under the public Pictures/forum folder.
                                    String fileName = "forum_" + System.currentTimeMillis() + ".png";
                                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/forum").getAbsolutePath();
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/forum/" + fileName);
                                    DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    // enqueue returns as soon as the download is queued, and the
                                    // success toast follows right away.
                                    downloadManager.enqueue(request);
                                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_success_save"));
                                    try {
                                        // Exceptions from the media insert and the scan broadcast
                                        // are only printed and do not touch the queued download.
                                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filePath, fileName, "");
                                        File file = new File(filePath, fileName);
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(file);
                                        intent.setData(uri);
                                        mContext.sendBroadcast(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_failure_save"));
                                }
                            }
                            // Returning false lets the menu item's default handling continue after
                            // this listener.
                            return false;
                        }
                    });
        }
    }
}
