/*
 * Argument-free callback for cancelling from a title view.
 */
package com.valtavo.msdk.callback;

public interface XiPuTitleViewCallBack {

    void onCancel();
}
