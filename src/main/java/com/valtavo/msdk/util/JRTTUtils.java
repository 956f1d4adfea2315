/*
 * Forwards game lifecycle events (role creation, login, level-up, registration, purchase) to the
 * AppLog analytics SDK. Registration and purchase also post a parameter map to a reporting
 * endpoint through NetworkUtil. initRangersAppLog configures AppLog and must run before the event
 * methods. Every event method is gated on ParamUtil.isUseJrtt(); the role and registration methods
 * also need the current user model's is_report flag, while jrttPayInfo takes that flag as an
 * argument.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.model.RequestModel;

import java.util.HashMap;

public class JRTTUtils {
    private static final String TAG = JRTTUtils.class.getName();

    private static JRTTUtils instance = null;

    /**
     * Lazily creates the shared instance. The outer null check skips locking once the instance
     * exists, and the inner check stops two threads that both saw null from each creating one.
     */
    public static JRTTUtils getInstance() {
        if (instance == null)
            synchronized (JRTTUtils.class) {
                if (instance == null) {
                    instance = new JRTTUtils();
                }
            }
        return instance;
    }

    public void initRangersAppLog(Context context) {
        if (ParamUtil.isUseJrtt()) {
            SOLogUtil.d(TAG, "initRangersAppLog()");
            try {

                // String concatenation turns the numeric aid into the text form that InitConfig
                // takes; the channel is passed through unchanged.
                final InitConfig config = new InitConfig("" + ParamUtil.getJrttAid(), ParamUtil.getJrttChannel());
                config.setUriConfig(0);
                // Sends AppLog's internal log lines to Logcat under their own tag; the throwable
                // argument is dropped.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d("JJTT", s);
                    }
                });
                config.setEnablePlay(true);
                AppLog.init(context, config);
                SOLogUtil.d(TAG, "initRangersAppLog() success");
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "initRangersAppLog() Exception: " + e.getMessage());
            }
        }
    }

    public void jrttCreateRole(RequestModel re){
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            // The role name is read from the request's params under the role_name key.
            GameReportHelper.onEventCreateGameRole(re.getParams().get("role_name"));
            SOLogUtil.d(TAG, "jrttCreateRole() success");
        }
    }
    public void jrttLoginRole(RequestModel re){
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            GameReportHelper.onEventLogin(re.getParams().get("role_name"), true);
            SOLogUtil.d(TAG, "jrttLoginRole() success");
        }
    }
    public void jrttUpgradeRole(RequestModel re){
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            // parseInt throws NumberFormatException if role_level is missing or not numeric, and
            // with no catch here that exception reaches the caller.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(re.getParams().get("role_level")));
            SOLogUtil.d(TAG, "jrttUpgradeRole() success");
        }
    }

    public void jrttRegister(Context context) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "jrttRegister()");
            GameReportHelper.onEventRegister("examplesdk", true);

            // Same fields as the purchase report except out_trade_no. This report is sent with
            // XiPuUtil.mActivity as its context, not the context argument.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("app_id", ParamUtil.getAppID());
            paramsMap.put("channel", ParamUtil.getChannel());
            paramsMap.put("open_id", ParamUtil.getUserModel().getOpenid());
            paramsMap.put("imei", ParamUtil.getCommonParams(context).get("imei"));
            paramsMap.put("jrtt_appname", ParamUtil.getJrttAppName());
            paramsMap.put("jrtt_channel", ParamUtil.getJrttChannel());
            paramsMap.put("jrtt_aid", "" + ParamUtil.getJrttAid());
            NetworkUtil.getInstance().reportJrtt(XiPuUtil.mActivity, paramsMap, "https://rd.sdk.example/jrtt/jrtt_register_log.php");
        }
    }

    public void jrttPayInfo(Activity context, String out_trade_no, boolean is_report, int totalFee) {
        try {
            SOLogUtil.d(TAG, "jrttPayInfo() isUseJrtt: " + ParamUtil.isUseJrtt() + "; is_report: " + is_report);
            if (ParamUtil.isUseJrtt() && is_report) {
                // totalFee is divided as an int, so the remainder is dropped: 650 becomes 6 and 99
                // becomes 0.
                GameReportHelper.onEventPurchase("type", "钻石", "1", 1, "examplesdk",
                        "人民币", true, totalFee / 100);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("app_id", ParamUtil.getAppID());
                paramsMap.put("channel", ParamUtil.getChannel());
                paramsMap.put("open_id", ParamUtil.getUserModel().getOpenid());
                paramsMap.put("imei", ParamUtil.getCommonParams(context).get("imei"));
                paramsMap.put("jrtt_appname", ParamUtil.getJrttAppName());
                paramsMap.put("jrtt_channel", ParamUtil.getJrttChannel());
                paramsMap.put("jrtt_aid", "" + ParamUtil.getJrttAid());
                paramsMap.put("out_trade_no", out_trade_no);
                NetworkUtil.getInstance().reportJrtt(context, paramsMap, "https://rd.sdk.example/jrtt/jrtt_trade_log.php");
                SOLogUtil.d(TAG, "jrttPayInfo() " + totalFee / 100);
            }
        }catch (Exception e) {
            SOLogUtil.e(TAG, "jrttPayInfo() Exception: " + e.getMessage());
        }
    }
}
