/*
 * Callback from a web page. The four pay methods each pass the page's query string. The others
 * forward custom full-screen views, view release, and file-chooser intents with their request
 * code.
 */
package com.valtavo.msdk.callback;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;

public interface XiPuWebCallback {

    void onWxPay(String query);

    void onAliPay(String query);

    void onUnPayNoPlugin(String query);

    void onUnPayHasPlugin(String query);

    void onPayDone();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void onViewRelease();

    void onOpenFileChooser(Intent intent, int requestCode);
}
