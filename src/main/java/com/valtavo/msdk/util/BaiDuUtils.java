/*
 * Wraps the Baidu conversion-tracking SDK (BaiduAction). init reads the user action set ID and
 * secret key from the app's manifest meta-data and starts BaiduAction, and the register, login and
 * purchase methods then send conversion events. Every public action checks ParamUtil.isUseBaiDu()
 * first, so nothing happens while that flag is off. Register and login also need the matching flag
 * on ParamUtil.getUserModel(), while purchase takes its report flag from the caller. init should
 * run before any logAction call reaches BaiduAction.
 */
package com.valtavo.msdk.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.startobj.util.log.SOLogUtil;

import org.json.JSONObject;

public class BaiDuUtils {

  /**
   * Application context saved by init; no other method reads it.
   */
  private Context context;
  private static BaiDuUtils instance;
  private static final String TAG = BaiDuUtils.class.getName();

  public static BaiDuUtils getInstance() {
    if (instance == null) {
      synchronized (BaiDuUtils.class) {
        if (instance == null) {
          instance = new BaiDuUtils();
        }
      }
    }
    return instance;
  }

  // 读取Android Manifest中配置的user action set id
  public long getUserActionSetID(Context context) {
    // Stays 0 when the lookup throws, for example when the app has no meta-data bundle;
    // Bundle.getInt also returns 0 when the key is absent or not an int.
    long mUserActionSetID = 0L;
    try {
      mUserActionSetID =
        context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("xp_baidu_useractionsetid");
    } catch (Exception e) {
      SOLogUtil.e(TAG, "获取baidu_user action id出错 " + e.getMessage());
    }
    return mUserActionSetID;
  }

  // 读取Android Manifest中配置的appsecretkey
  public String getAppSecretKey(Context context) {
    String mAppSecretKey = "";
    try {
      // A missing key makes get() return null, so toString() throws; the catch logs it and the
      // empty string is returned.
      mAppSecretKey =
        context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_baidu_appsecretkey").toString();
    } catch (Exception e) {
      SOLogUtil.e(TAG, "获取baidu_SecretKey出错 " + e.getMessage());
    }
    if (TextUtils.isEmpty(mAppSecretKey)) {
      SOLogUtil.d(TAG, "--------xp_baidu_appsecretkey NULL---------");
    }
    return mAppSecretKey;
  }

  public String getAccountId(Context context) {
    // Starts as null, and an empty value is turned back into null, so callers get null for both a
    // missing and an empty account ID.
    String mAccountId = null;
    try {
      mAccountId =
        context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("xp_baidu_accountid").toString();
    } catch (Exception e) {
      SOLogUtil.e(TAG, "获取baidu_Accountid出错 " + e.getMessage());
    }
    if (TextUtils.isEmpty(mAccountId)) {
      mAccountId = null;
    }
    SOLogUtil.d(TAG, "baidu_Accountid " + mAccountId);
    return mAccountId;
  }

  /**
   * 向百度SDK传递READ_PHONE_STATE权限已授予的结果
   */
  public void grantPermissions() {
    if (ParamUtil.isUseBaiDu()) {
      SOLogUtil.d(TAG, "baidu grantPermissions: ");
      // Request code 0, with one PERMISSION_GRANTED entry matched by index to READ_PHONE_STATE.
      BaiduAction.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }
  }

  /**
   * 初始化百度SDK
   */
  public void init(Application application) {
    if (ParamUtil.isUseBaiDu()) {
      try {
        SOLogUtil.d(TAG, "baiduInit: ");
        context = application.getApplicationContext();
        // A failed manifest read gives 0 or an empty key rather than an exception; anything
        // BaiduAction itself throws is caught below and logged.
        BaiduAction.init(context, getUserActionSetID(context), getAppSecretKey(context));
        //设置应用程序激活间隔,单位：天
        BaiduAction.setActivateInterval(context, 7);
        BaiduAction.setPrintLog(true);
        BaiduAction.setPrivacyStatus(1);
      } catch (Exception e) {
        e.printStackTrace();
        SOLogUtil.e(TAG, "baiduInitFailed: " + e.getMessage());
      }
    }
  }

  /**
   * 上报注册转化
   */
  public void baiduRegister() {
    if (ParamUtil.isUseBaiDu() && ParamUtil.getUserModel().is_report()) {
      SOLogUtil.d(TAG, "baiduRegister: ");
      BaiduAction.logAction("REGISTER");
    }
  }

  /**
   * 上报登录转化
   */
  public void baiduLogin() {
    if (ParamUtil.isUseBaiDu() && ParamUtil.getUserModel().isIs_login_report()) {
      SOLogUtil.d(TAG, "baiduLogin: ");
      BaiduAction.logAction("LOGIN");
    }
  }

  /**
   * 上报付费转化
   */
  public void baiduPurchase(boolean isReport, int report_amount) {
    SOLogUtil.d(TAG, "baiduPurchase() isUseBaiDu: " + ParamUtil.isUseBaiDu() + "; isReport: " + isReport);
    if (ParamUtil.isUseBaiDu() && isReport) {
      try {
        JSONObject actionParam = new JSONObject();
        // report_amount is passed through unchanged as purchase_money; a JSONException from put
        // lands in the catch and skips the report.
        actionParam.put("purchase_money", report_amount);
        BaiduAction.logAction("PURCHASE", actionParam);
        SOLogUtil.d(TAG, "baiduPurchase() " + report_amount);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
