/*
 * Callback for a generated account: name and password, or a failure message.
 */
package com.valtavo.msdk.callback;

public interface XiPuRandomAccountCallback {

    void onSuccess(String userName, String password);

    void onFailed(String msg);
}
