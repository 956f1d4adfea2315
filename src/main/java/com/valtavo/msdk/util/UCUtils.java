/*
 * Reports lifecycle events as debug logs: activation, register, role create, login and upgrade,
 * pay and exit. A pay is also posted to the backend through NetworkUtil.reportUC. Activation and
 * exit need only the UC switch. User and role events also need a user model whose is_report flag
 * is set, checked in canReportUser. Role events read the role name and level from the request's
 * params.
 */
package com.valtavo.msdk.util;

import android.app.Activity;

import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.model.RequestModel;

import java.util.HashMap;

/**
 * UC attribution events. No UC SDK ships with this app, so the events are logged; the pay is
 * also reported to the backend. Every call is gated on ParamUtil.isUseUC().
 */
public class UCUtils {
    private static final String TAG = UCUtils.class.getName();

    private static UCUtils instance = null;

    public static UCUtils getInstance() {
        if (instance == null) {
            synchronized (UCUtils.class) {
                if (instance == null) {
                    instance = new UCUtils();
                }
            }
        }
        return instance;
    }

    public void ucActivate() {
        if (ParamUtil.isUseUC()) {
            SOLogUtil.d(TAG, "ucActivate() " + ParamUtil.getUCAppId() + " " + ParamUtil.getUCAppName() + " " + ParamUtil.getUCAppChannel());
        }
    }

    public void ucRegister() {
        if (canReportUser()) {
            SOLogUtil.d(TAG, "ucRegister() " + ParamUtil.getUserModel().getOpenid());
        }
    }

    public void ucCreateRole(RequestModel re) {
        if (canReportUser()) {
            // A missing role_name key only logs "null", since string concatenation prints a null
            // value that way.
            SOLogUtil.d(TAG, "ucCreateRole() " + re.getParams().get("role_name"));
        }
    }

    public void ucLoginRole(RequestModel re) {
        if (canReportUser()) {
            SOLogUtil.d(TAG, "ucLoginRole() " + re.getParams().get("role_name"));
        }
    }

    public void ucUpgradeRole(RequestModel re) {
        if (canReportUser()) {
            SOLogUtil.d(TAG, "ucUpgradeRole() " + re.getParams().get("role_name") + " " + re.getParams().get("role_level"));
        }
    }

    /**
     * Like JRTTUtils.jrttPayInfo: the report flag comes from the order query, and every exception
     * is caught and logged.
     */
    public void ucPayInfo(Activity activity, String out_trade_no, boolean is_report, int totalFee) {
        try {
            SOLogUtil.d(TAG, "ucPayInfo() isUseUC: " + ParamUtil.isUseUC() + "; is_report: " + is_report);
            if (ParamUtil.isUseUC() && is_report) {
                // The order is identified by app id, channel, the user's open id, the device imei
                // and the trade number; the amount is only logged, never sent.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("app_id", ParamUtil.getAppID());
                paramsMap.put("channel", ParamUtil.getChannel());
                // This path does not check the user model for null; if it is null the exception
                // lands in the catch below, which logs it and sends no report.
                paramsMap.put("open_id", ParamUtil.getUserModel().getOpenid());
                paramsMap.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
                paramsMap.put("out_trade_no", out_trade_no);
                NetworkUtil.getInstance().reportUC(activity, paramsMap);
                // totalFee is divided by 100.0 for the log, so 1999 prints as 19.99.
                SOLogUtil.d(TAG, "ucPayInfo() " + totalFee / 100.0);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "ucPayInfo() Exception: " + e.getMessage());
        }
    }

    public void ucExitApp() {
        if (ParamUtil.isUseUC()) {
            SOLogUtil.d(TAG, "ucExitApp()");
        }
    }

    private boolean canReportUser() {
        // A null model short-circuits before is_report() is called, so a caller without a login
        // reports nothing.
        return ParamUtil.isUseUC() && ParamUtil.getUserModel() != null && ParamUtil.getUserModel().is_report();
    }
}
