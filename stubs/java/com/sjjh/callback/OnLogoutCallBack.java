// Stands in for the JuHe aggregation SDK, which cannot be had: it hands every call on to this app's channel SDK XiPuSDK.
package com.sjjh.callback;

public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
