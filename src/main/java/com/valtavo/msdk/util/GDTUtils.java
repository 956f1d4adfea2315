/*
 * Connects the SDK to GDTAction. init reads the user action set ID and secret key from manifest
 * meta-data and initialises GDTAction. gdtRegister logs start and register actions and also sends
 * device and user identifiers through NetworkUtil.reportGDT, while gdtPayInfo logs purchases. Only
 * gdtPayInfo checks ParamUtil.isUseGDT(); init and gdtRegister run whenever they are called, so
 * callers decide whether GDT is in use.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.startobj.util.log.SOLogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GDTUtils {
    private static GDTUtils instance;
    private static final String TAG = GDTUtils.class.getName();

    public static GDTUtils getInstance() {
        if (instance == null) {
            synchronized (GDTUtils.class) {
                if (instance == null) {
                    instance = new GDTUtils();
                }
            }
        }
        return instance;
    }

    // 读取Android Manifest中配置的user action set id
    public String getUserActionSetID(Context context) {
        String mUserActionSetID = "";
        try {
            // A missing key or missing meta-data throws inside this chain, leaving the empty
            // string, which is logged as an error and returned.
            mUserActionSetID =
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_gdt_useractionsetid").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getUserActionSetID() Exception: " + e.getMessage());
        }
        if (TextUtils.isEmpty(mUserActionSetID)) {
            SOLogUtil.e(TAG, "getUserActionSetID() is null");
        }
        return mUserActionSetID;
    }

    // 读取Android Manifest中配置的appsecretkey
    public String getAppSecretKey(Context context) {
        String mAppSecretKey = "";
        try {
            mAppSecretKey =
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_gdt_appsecretkey").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getAppSecretKey() Exception: " + e.getMessage());
        }
        if (TextUtils.isEmpty(mAppSecretKey)) {
            SOLogUtil.e(TAG, "getAppSecretKey() is null");
        }
        return mAppSecretKey;
    }

    /**
     * 初始化GDT SDK
     */
    public void init(Context context) {
        // Failed manifest reads pass empty strings to GDTAction.init rather than stopping
        // initialisation.
        GDTAction.init(
                context,
                GDTUtils.getInstance().getUserActionSetID(context),
                GDTUtils.getInstance().getAppSecretKey(context));
    }

    /**
     * GDT游戏注册后调用
     */
    public void gdtRegister(Context context) {
        // Both actions are logged on every call, START_APP first.
        GDTAction.logAction("START_APP");
        GDTAction.logAction("REGISTER");
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", ParamUtil.getAppID());
        map.put("channel", ParamUtil.getChannel());
        map.put("open_id", ParamUtil.getUserModel().getOpenid());
        // imei and android_id come from getCommonParams; a key it lacks gives a null value, which
        // HashMap stores as is.
        map.put("imei", ParamUtil.getCommonParams(context).get("imei"));
        map.put("androidid", ParamUtil.getCommonParams(context).get("android_id"));
        map.put("oaid", ParamUtil.getOaid());
        // XiPuUtil.mActivity, not the context argument, is passed as the context for the report.
        NetworkUtil.getInstance().reportGDT(XiPuUtil.mActivity, map);
        SOLogUtil.d(TAG, "GDT REGISTER & START_APP");
    }

    /**
     * GDT游戏支付成功后调用
     *
     * @param is_report     是否报送
     * @param report_amount 金额
     */
    public void gdtPayInfo(Boolean is_report, int report_amount) {
        SOLogUtil.d(TAG, "gdtPayInfo()  isUseGDT: " + ParamUtil.isUseGDT() + "; is_report: " + is_report);
        if (ParamUtil.isUseGDT() && is_report) {
            try {
                JSONObject actionParam = new JSONObject();
                // The amount is passed unchanged under the key value; a JSONException skips the
                // purchase report and is logged.
                actionParam.put("value", report_amount);
                GDTAction.logAction("PURCHASE", actionParam);
                SOLogUtil.d(TAG, "gdtPayInfo() " + report_amount);
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "gdtPayInfo() Exception: " + e.getMessage());
            }
        }
    }

}
