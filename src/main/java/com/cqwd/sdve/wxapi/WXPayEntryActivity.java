/*
 * Turns the pay page's order into a WeChat Pay request and returns WeChat's answer to the caller.
 * One activity serves both starts. onCreate builds and sends the PayReq. The reply comes back
 * either as a fresh start, which handleIntent in onCreate routes to onResp, or through onNewIntent
 * while this instance still exists. Each answer, refusal or failure ends in back(), which sets the
 * result and finishes.
 */
package com.cqwd.sdve.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.startobj.util.log.SOLogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.util.ParamUtil;

import org.json.JSONObject;

/**
 * Started by BrowserActivity with the extra "content" (the pay page's order JSON) for result
 * XiPuConfigInfo.WX_PAY. It sends the PayReq to WeChat; WeChat answers by starting this activity
 * again, and its errCode goes back to the pay page. A request that WeChat does not take returns -2.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getName();
    /**
     * Created in onCreate and reused by onNewIntent; it stays null only when creating it threw.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            api = WXAPIFactory.createWXAPI(this, ParamUtil.getWxAppID());
            // Started by WeChat with its answer: onResp returns it.
            if (api.handleIntent(getIntent(), this)) {
                return;
            }
            // A missing "content" extra, malformed JSON or a missing required key throws here and
            // lands in the catch. The caller then gets ERR_USER_CANCEL instead of a crash.
            JSONObject json = new JSONObject(getIntent().getStringExtra("content"));
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            // Only "package" has a default; every other field must be present in the order JSON.
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.sign = json.getString("sign");
            if (!api.sendReq(req)) {
                SOLogUtil.d(TAG, "sendReq() refused");
                back(BaseResp.ErrCode.ERR_USER_CANCEL);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "onCreate() Exception: " + e.getMessage());
            back(BaseResp.ErrCode.ERR_USER_CANCEL);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes a later getIntent() see WeChat's reply rather than the
        // original order.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SOLogUtil.d(TAG, "onResp() errCode = " + resp.errCode);
        back(resp.errCode);
    }

    private void back(int code) {
        // The result code is WX_PAY, not RESULT_OK; the errCode extra carries WeChat's own code,
        // for example 0 when the order was paid.
        setResult(XiPuConfigInfo.WX_PAY, new Intent().putExtra("errCode", code));
        finish();
    }
}
