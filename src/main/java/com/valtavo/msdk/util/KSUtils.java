/*
 * Wraps the TurboAgent SDK. It reads the app id, name and channel from the manifest meta-data,
 * initializes the agent once, and forwards registration, activation, payment, role, next-day-stay
 * and page pause/resume events. Every event method first checks canReport, which re-reads all
 * three meta-data values through XiPuUtil.mActivity, and then ParamUtil.isUseKS(); if either check
 * fails, the call is skipped. initKSConfig should run before the events are sent.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.startobj.util.log.SOLogUtil;

public class KSUtils {
    private static final String TAG = KSUtils.class.getName();

    private static KSUtils instance = null;
    /**
     * Set only after TurboAgent.init returns. If init throws, it stays false, so a later
     * initKSConfig call tries again.
     */
    private boolean isInit;

    public static KSUtils getInstance() {
        if (instance == null) {
            synchronized (KSUtils.class) {
                if (instance == null) {
                    instance = new KSUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Reads xp_ks_appid from the manifest meta-data. If metaData is null or the key is absent, the
     * resulting exception is caught and the empty default is returned. toString lets a numeric
     * meta-data value come back as text.
     */
    public String getKSAppid(Context context) {
        String mAppId = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mAppId = applicationInfo.metaData.get("xp_ks_appid").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d(TAG, "未配置 xp_ks_appid");
        }
        if (TextUtils.isEmpty(mAppId)) {
            SOLogUtil.d(TAG, "ks id NULL");
        }
        return mAppId;
    }

    /**
     * Same lookup as getKSAppid, for xp_ks_appname; it returns an empty string on any failure.
     */
    public String getKSAppName(Context context) {
        String mAppName = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mAppName = applicationInfo.metaData.get("xp_ks_appname").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "未配置 xp_ks_appname");
        }
        if (TextUtils.isEmpty(mAppName)) {
            SOLogUtil.d(TAG, "ks name NULL");
        }
        return mAppName;
    }

    /**
     * Same lookup as getKSAppid, for xp_ks_channel; it returns an empty string on any failure.
     */
    public String getKSChannel(Context context) {
        String mChannel = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mChannel = applicationInfo.metaData.get("xp_ks_channel").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "未配置 xp_ks_channel");
        }
        if (TextUtils.isEmpty(mChannel)) {
            SOLogUtil.d(TAG, "ks channel NULL");
        }
        return mChannel;
    }

    public void initKSConfig(Context context) {
        if (canReport() && ParamUtil.isUseKS()) {
            try {
                // The flag keeps repeated calls, for example from several activities, from
                // initializing the agent again.
                if (!isInit) {
                    TurboConfig mTurboConfig = TurboConfig.TurboConfigBuilder
                            .create(context)
                            //此处使用App id
                            .setAppId(getKSAppid(context))
                            //此处使用App Name
                            .setAppName(getKSAppName(context))
                            //此处使用App Channel
                            .setAppChannel(getKSChannel(context))
                            //一般测试期间设置为true打印上报日志，正常使用设置为false
                            .setEnableDebug(true)
                            .setOAIDProxy(new OAIDProxy() {
                                // The SDK calls this proxy to get the OAID, so ParamUtil.getOaid()
                                // is read when asked rather than fixed at build time.
                                @Override
                                public String getOAID() {
                                    return ParamUtil.getOaid();
                                }
                            })
                            .build();
                    TurboAgent.init(mTurboConfig);
                    isInit = true;
                    SOLogUtil.d(TAG, "initKSConfig() success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "initKSConfig() Exception: " + e.getMessage());
            }
        }
    }

    public void onRegister() {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onRegister();
            SOLogUtil.d(TAG, "ks onRegister()");
        }
    }

    public void onAppActive() {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onAppActive();
            SOLogUtil.d(TAG, "ks onAppActive()");
        }
    }

    /**
     * Unlike the other events, this one also needs the caller's isReport flag.
     */
    public void onPay(boolean isReport, double totalFee) {
        try {
            SOLogUtil.d(XiPuUtil.TAG, "onPay() isUseKS: " + ParamUtil.isUseKS() + "; isReport: " + isReport);
            if (canReport() && ParamUtil.isUseKS() && isReport) {
                // Divided by 100 as a double, so the fraction is kept: 650 is reported as 6.5.
                TurboAgent.onPay(totalFee / 100);
                SOLogUtil.d(TAG, "onPay() " + totalFee / 100);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "onPay() Exception " + e.getMessage());
        }
    }

    public void onGameCreateRole(String roleName) {
        if (canReport() && ParamUtil.isUseKS()) {
            // A null or empty name is replaced with the literal placeholder role_name, so the SDK
            // always receives a non-empty value.
            roleName = TextUtils.isEmpty(roleName) ? "role_name" : roleName;
            TurboAgent.onGameCreateRole(roleName);
            SOLogUtil.d(TAG, "ks onGameCreateRole() success " + roleName);
        }
    }

    public void onGameUpgradeRole(int roleLevel) {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onGameUpgradeRole(roleLevel);
            SOLogUtil.d(TAG, "ks onGameUpgradeRole() success " + roleLevel);
        }
    }

    public void onNextDayStay() {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onNextDayStay();// 次留上报
            SOLogUtil.d(TAG, "ks onNextDayStay() success");
        }
    }

    /**
     * Returns true only when all three meta-data values are non-empty. Each call does three
     * package manager lookups through XiPuUtil.mActivity, so that activity must be set before any
     * gated method runs.
     */
    private boolean canReport() {
        if (!TextUtils.isEmpty(getKSAppid(XiPuUtil.mActivity)) && !TextUtils.isEmpty(getKSAppName(XiPuUtil.mActivity)) && !TextUtils.isEmpty(getKSChannel(XiPuUtil.mActivity))) {
            return true;
        } else {
            SOLogUtil.d(TAG, "canReport() KS参数有空，无法正常上报");
            return false;
        }
    }

    /**
     * Pause and resume use the same gates as the other events, so with missing config or KS
     * disabled neither is forwarded.
     */
    public void onPause(Activity activity) {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onPagePause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onPageResume(activity);
        }
    }
}
