/*
 * Sends activation, login and payment reports to the HIO URLs in XiPuConfigInfo as asynchronous
 * GET requests. Each method runs only when ParamUtil.getConfigModel() exists and has hio_report
 * set. It then builds its query from a copy of ParamUtil.getCommonParams, adds app_id and repeats
 * four device fields under second names. Login and pay also carry the access token, and pay adds
 * the order number and amount. Results are only logged: nothing is retried or returned to the
 * caller, and XiPuUtil.mActivity is the context for every request.
 */
package com.valtavo.msdk.util;

import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;

import java.util.HashMap;

public class HIOUtils {
    private static HIOUtils instance;
    private static final String TAG = HIOUtils.class.getName();

    public static HIOUtils getInstance() {
        if (instance == null) {
            synchronized (HIOUtils.class) {
                if (instance == null) {
                    instance = new HIOUtils();
                }
            }
        }
        return instance;
    }

    public void hioActivate() {
        // A null config model skips the report entirely.
        if(ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().isHio_report()) {
            HashMap<String, String> commonParams = new HashMap<>();
            // Copying into a new map keeps the added keys out of the map getCommonParams returned.
            commonParams.putAll(ParamUtil.getCommonParams(XiPuUtil.mActivity));
            commonParams.put("app_id",ParamUtil.getAppID());
            // The aliases are read from the copy after putAll, so a field missing from the common
            // params is put as null.
            commonParams.put("brand", commonParams.get("manufacturer"));
            commonParams.put("client_app_version", commonParams.get("app_version_code"));
            commonParams.put("net", commonParams.get("network"));
            commonParams.put("version", commonParams.get("os_version"));
            SORequestParams params = new SORequestParams(XiPuConfigInfo.REPORT_HIO_ACTIVATE_URL, commonParams);
            // The result only reaches the log: success and HTTP or code errors are logged, and
            // onFinished does nothing.
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "hioActivate() onSuccess");
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e(TAG, "hioActivate() onHttpError() " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "hioActivate() onCodeError() " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    public void hioLogin() {
        if(ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().isHio_report()) {
            HashMap<String, String> commonParams = new HashMap<>();
            commonParams.putAll(ParamUtil.getCommonParams(XiPuUtil.mActivity));
            commonParams.put("app_id",ParamUtil.getAppID());
            // The token is read at call time, so the report carries whatever value ParamUtil holds
            // at that moment.
            commonParams.put("access_token", ParamUtil.getAccessToken());
            commonParams.put("brand", commonParams.get("manufacturer"));
            commonParams.put("client_app_version", commonParams.get("app_version_code"));
            commonParams.put("net", commonParams.get("network"));
            commonParams.put("version", commonParams.get("os_version"));
            SORequestParams params = new SORequestParams(XiPuConfigInfo.REPORT_HIO_LOGIN_URL, commonParams);
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "hioLogin() onSuccess");
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e(TAG, "hioLogin() onHttpError() " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "hioLogin() onCodeError() " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    public void hioPay(String outTradeNO, int amount) {
        if(ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().isHio_report()) {
            HashMap<String, String> commonParams = new HashMap<>();
            commonParams.putAll(ParamUtil.getCommonParams(XiPuUtil.mActivity));
            commonParams.put("app_id",ParamUtil.getAppID());
            commonParams.put("access_token", ParamUtil.getAccessToken());
            commonParams.put("brand", commonParams.get("manufacturer"));
            commonParams.put("client_app_version", commonParams.get("app_version_code"));
            commonParams.put("net", commonParams.get("network"));
            commonParams.put("version", commonParams.get("os_version"));
            // outTradeNO is sent as order_no exactly as given.
            commonParams.put("order_no", outTradeNO);
            // Dividing by the double 100.00 gives a decimal string: 1234 becomes "12.34", 5
            // becomes "0.05" and 100 becomes "1.0".
            commonParams.put("pay_amount", amount / 100.00 + "");
            SORequestParams params = new SORequestParams(XiPuConfigInfo.REPORT_HIO_PAY_URL, commonParams);
            // Uses the same logging-only callback as the other reports, so a failed payment report
            // is never resent.
            SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "hioPay() onSuccess");
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e(TAG, "hioPay() onHttpError() " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "hioPay() onCodeError() " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
}
