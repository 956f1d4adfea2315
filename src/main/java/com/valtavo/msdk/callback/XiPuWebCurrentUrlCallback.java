/*
 * Callback passing the web view's current URL.
 */
package com.valtavo.msdk.callback;

public interface XiPuWebCurrentUrlCallback {

    void onCurrentUrl(String url);
}
