// Stands in for the JuHe aggregation SDK, which cannot be had: it hands every call on to this app's channel SDK XiPuSDK.
package com.sjjh.callback;

import com.sjjh.utils.JuHeUserInfo;

public interface OnLoginCallBack {
    void onLoginSuccess(JuHeUserInfo userInfo);

    void onLoginFailed(String code, String msg, String extra);

    /** Also carries a logout that the channel SDK started itself. */
    void onLogoutSuccess(String msg);
}
