// Stands in for the JuHe aggregation SDK, which cannot be had: it hands every call on to this app's channel SDK XiPuSDK.
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject result);

    void onInitFailed(String code, String msg, String desc);
}
