/*
 * Serves as the SDK's central static store and source of request parameters. Any context passed in
 * is reduced to its application context and remembered, and later context-free calls such as meta
 * and getChannel use that context, or XiPuUtil.mActivity when none has been seen. Meta-data
 * lookups supply the app's keys and switches, getCommonParams builds the device and SDK fields for
 * each request, and the session fields hold server models and status flags set elsewhere in the
 * SDK. The saved-account list lives in memory and as a JSON array in preferences, with the most
 * recently used account kept last.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.PolicyModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.permission.PermissionsChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's state. Settings come from the manifest's meta-data, read on every call as KSUtils
 * reads its own; the session state lives in memory; channel, kid and the account list are kept
 * in the SDK's SharedPreferences.
 */
public class ParamUtil {
    private static final String TAG = ParamUtil.class.getName();

    /**
     * Set by context() and null until some call passes a non-null context; every context-free
     * method depends on that having happened.
     */
    private static Context mContext;
    /**
     * Empty until setChannel runs, or until getChannel loads a stored value.
     */
    private static String mChannel = "";
    private static UserModel mUserModel;
    private static ConfigModel mConfigModel;
    private static PolicyModel mPolicyModel;
    private static AnnouncementModel mAnnouncementModel;
    private static MarqueeModel mMarqueeModel;
    private static AntiAddictionModel mAntiAddictionModel;
    private static AuthenticationModel mAuthenticationModel;
    private static RoleModel mLoginRoleEntity;
    /**
     * Not final, because setMenuModelList replaces the list, but it is never left null.
     */
    private static List<BallMenuModel> mMenuModelList = new ArrayList<>();
    /**
     * Final and only changed in place, so a reference obtained from getUserModelList stays valid
     * across loads and saves.
     */
    private static final List<UserModel> mUserModelList = new ArrayList<>();
    private static final List<String> mNeedPermissionList = new ArrayList<>();
    private static final List<String> mPermissionList = new ArrayList<>();
    /**
     * These status strings start empty rather than null.
     */
    private static String mNeedIdentity = "";
    private static String mForceIdentity = "";
    private static String mIdentityStatus = "";
    private static String mNeedBind = "";
    private static String mShowIdentity = "";
    private static boolean mIsStart;
    private static boolean mIsRunIdentityJob;
    private static boolean mIsGetPolicySuc;
    private static boolean mIsActivate;
    private static boolean mIsUserSplashDestroy;
    private static int mScreenType = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /** The given context's application context is remembered; without one, the last seen. */
    private static Context context(Context context) {
        // Keeping the application context means a remembered activity is not held after it is
        // destroyed; the given context itself is kept only when getApplicationContext returns
        // null.
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
        // If no context was ever passed, the result is XiPuUtil.mActivity, so sp and meta need one
        // of the two to have been set.
        return mContext != null ? mContext : XiPuUtil.mActivity;
    }

    private static SharedPreferences sp(Context context) {
        return context(context).getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME, Context.MODE_PRIVATE);
    }

    /** A meta-data value as text; "" when it, or a context, is missing. */
    private static String meta(String key) {
        // Starts as "" so that every failure path returns the empty string.
        String value = "";
        try {
            Context context = context(null);
            // A missing context, metaData bundle or key each throw inside the try and are caught
            // below; the value is turned into text, so a numeric meta-data entry comes back as its
            // decimal digits.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
        } catch (Exception e) {
            // Logs the unconfigured key at debug level, and the caller still gets "".
            SOLogUtil.d(TAG, "未配置 " + key);
        }
        return value;
    }

    private static boolean metaFlag(String key) {
        // parseBoolean is true only for "true", ignoring case, so a missing key or any other text
        // reads as false.
        return Boolean.parseBoolean(meta(key));
    }

    ////////////// 配置 //////////////

    public static String getAppID() {
        return meta("xp_app_id");
    }

    public static String getAppsecret() {
        return meta("xp_app_secret");
    }

    public static String getWxAppID() {
        return meta("xp_wx_appid");
    }

    public static String getSdkType() {
        return meta("xp_sdk_type");
    }

    public static String getPlatform() {
        // A constant from XiPuConfigInfo, not read from meta-data.
        return XiPuConfigInfo.PLATFORM;
    }

    public static boolean isUseSplash() {
        return metaFlag("xp_use_splash");
    }

    public static boolean isUseJrtt() {
        return metaFlag("xp_use_jrtt");
    }

    public static int getJrttAid() {
        // A missing key gives "" and non-numeric text fails to parse, so both cases come out as 0.
        try {
            return Integer.parseInt(meta("xp_jrtt_aid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getJrttAppName() {
        return meta("xp_jrtt_appname");
    }

    public static String getJrttChannel() {
        return meta("xp_jrtt_channel");
    }

    public static boolean isUseUC() {
        return metaFlag("xp_use_uc");
    }

    public static String getUCAppId() {
        return meta("xp_uc_appid");
    }

    public static String getUCAppName() {
        return meta("xp_uc_appname");
    }

    public static String getUCAppChannel() {
        return meta("xp_uc_channel");
    }

    public static boolean isUseGDT() {
        return metaFlag("xp_use_gdt");
    }

    public static boolean isUseKS() {
        return metaFlag("xp_use_ks");
    }

    public static boolean isUseBaiDu() {
        return metaFlag("xp_use_baidu");
    }

    public static boolean isUseTuia() {
        return metaFlag("xp_use_tuia");
    }

    public static String getTuiaAdvertKey() {
        return meta("xp_tuia_advertkey");
    }

    /** No OAID provider is built in, so there is none to give. */
    public static String getOaid() {
        return "";
    }

    /** No media type is ever chosen in this SDK. */
    public static String getCurrentMediaType() {
        return "";
    }

    /** The device's first non-loopback IPv4 address, or "". */
    public static String getIP() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so with
            // several active networks the first IPv4 match wins, and a device with only IPv6 gets
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null interface enumeration passed to Collections.list,
            // ends the walk with "" after logging.
            SOLogUtil.e(TAG, "getIP() Exception: " + e.getMessage());
        }
        return "";
    }

    ////////////// 公共参数 //////////////

    /**
     * A new map on every call: the device's key (kid, made once and kept), its ids and state,
     * and the SDK's channel, device id, platform and version.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        // Also remembers the application context for later context-free calls.
        Context c = context(context);
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = sp(c);
        String kid = sp.getString(XiPuConfigInfo.SP_KID, "");
        if (TextUtils.isEmpty(kid)) {
            // Created on the first call as 32 hex characters, a random UUID with its four hyphens
            // removed, then saved and reused on later calls until the app's data is cleared.
            kid = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so an immediate second call reads the same kid.
            sp.edit().putString(XiPuConfigInfo.SP_KID, kid).apply();
        }
        params.put("kid", kid);
        // Empty when the phone service or its permission is unavailable, because getImei catches
        // every failure.
        params.put("imei", getImei(c));
        String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "" so this value is always a string.
        params.put("android_id", androidId == null ? "" : androidId);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        String versionCode = "";
        try {
            // The "" prefix turns the int versionCode into text; on failure the field is sent
            // empty.
            versionCode = "" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getCommonParams() versionCode: " + e.getMessage());
        }
        params.put("app_version_code", versionCode);
        params.put("network", getNetwork(c));
        params.put("device_id", SPUtil.getDeviceId());
        // Goes through getChannel, so a stored channel is loaded here when memory is still empty.
        params.put("channel", getChannel());
        params.put("platform", XiPuConfigInfo.PLATFORM);
        params.put("sdk_version", XiPuConfigInfo.SDK_VERSION);
        return params;
    }

    private static String getImei(Context context) {
        try {
            // getDeviceId throws a SecurityException without phone-state permission and can return
            // null; both cases become "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private static String getNetwork(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than WiFi is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            // Failures, such as a missing network-state permission, read as "none".
            return "none";
        }
    }

    ////////////// 渠道 //////////////

    public static void setChannel(Context context, String channel) {
        // null is stored as "", so the in-memory channel is never null.
        mChannel = channel == null ? "" : channel;
        // Persisted so that getChannel can restore it in a later process before setChannel runs
        // again.
        sp(context).edit().putString(XiPuConfigInfo.SP_CHANNEL, mChannel).apply();
    }

    /** The channel in memory, else the one kept from an earlier activation, else "". */
    public static String getChannel() {
        // Reads preferences only while the in-memory value is empty, so an empty stored channel is
        // looked up again on every call, and with no context available it simply returns "".
        if (TextUtils.isEmpty(mChannel) && context(null) != null) {
            mChannel = sp(null).getString(XiPuConfigInfo.SP_CHANNEL, "");
        }
        return mChannel;
    }

    ////////////// 会话状态 //////////////

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    public static String getAccessToken() {
        // Empty when no user is set; with a user it returns the token as stored, which can be
        // null.
        return mUserModel != null ? mUserModel.getAccessToken() : "";
    }

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public static void setConfigModel(ConfigModel configModel) {
        mConfigModel = configModel;
    }

    public static PolicyModel getPolicyModel() {
        return mPolicyModel;
    }

    public static void setPolicyModel(PolicyModel policyModel) {
        mPolicyModel = policyModel;
    }

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    public static void setAnnouncementModel(AnnouncementModel announcementModel) {
        mAnnouncementModel = announcementModel;
    }

    public static MarqueeModel getMarqueeModel() {
        return mMarqueeModel;
    }

    public static void setMarqueeModel(MarqueeModel marqueeModel) {
        mMarqueeModel = marqueeModel;
    }

    public static AntiAddictionModel getAntiAddictionModel() {
        return mAntiAddictionModel;
    }

    public static void setAntiAddictionModel(AntiAddictionModel antiAddictionModel) {
        mAntiAddictionModel = antiAddictionModel;
    }

    public static void setAuthenticationModel(AuthenticationModel authenticationModel) {
        mAuthenticationModel = authenticationModel;
    }

    public static void setLoginRoleEntity(RoleModel roleModel) {
        mLoginRoleEntity = roleModel;
    }

    /** Never null; callers remove items through its iterator. */
    public static List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    public static void setMenuModelList(List<BallMenuModel> menuModelList) {
        // A null argument is replaced by a fresh empty list; otherwise the caller's own list is
        // kept, so the caller's later changes to it show here too.
        mMenuModelList = menuModelList == null ? new ArrayList<BallMenuModel>() : menuModelList;
    }

    public static String getNeedIdentity() {
        return mNeedIdentity;
    }

    public static void setNeedIdentity(String needIdentity) {
        mNeedIdentity = needIdentity;
    }

    public static String getForceIdentity() {
        return mForceIdentity;
    }

    public static void setForceIdentity(String forceIdentity) {
        mForceIdentity = forceIdentity;
    }

    public static String getIdentityStatus() {
        return mIdentityStatus;
    }

    public static void setIdentityStatus(String identityStatus) {
        mIdentityStatus = identityStatus;
    }

    public static String getNeedBind() {
        return mNeedBind;
    }

    public static void setNeedBind(String needBind) {
        mNeedBind = needBind;
    }

    public static String getShowIdentity() {
        return mShowIdentity;
    }

    public static void setShowIdentity(String showIdentity) {
        mShowIdentity = showIdentity;
    }

    public static boolean isIsStart() {
        return mIsStart;
    }

    public static void setIsStart(boolean isStart) {
        mIsStart = isStart;
    }

    public static boolean isIsRunIdentityJob() {
        return mIsRunIdentityJob;
    }

    public static void setIsRunIdentityJob(boolean isRunIdentityJob) {
        mIsRunIdentityJob = isRunIdentityJob;
    }

    public static boolean isIsGetPolicySuc() {
        return mIsGetPolicySuc;
    }

    public static void setIsGetPolicySuc(boolean isGetPolicySuc) {
        mIsGetPolicySuc = isGetPolicySuc;
    }

    /** Whether play is being counted (handler messages HEARTBEAT_SEND_START/STOP); the heartbeat reads it. */
    public static boolean isIsActivate() {
        return mIsActivate;
    }

    public static void setIsActivate(boolean isActivate) {
        mIsActivate = isActivate;
    }

    public static boolean isUserSplashDestroy() {
        return mIsUserSplashDestroy;
    }

    public static void setIsUserSplashDestroy(boolean isUserSplashDestroy) {
        mIsUserSplashDestroy = isUserSplashDestroy;
    }

    public static int getScreenType() {
        return mScreenType;
    }

    public static void setScreenType(int screenType) {
        mScreenType = screenType;
    }

    ////////////// 权限 //////////////

    public static List<String> getNeedPermissionList() {
        // Both permission lists are returned without copying, so changes made through the result
        // change the shared final list.
        return mNeedPermissionList;
    }

    public static List<String> getPermissionList() {
        return mPermissionList;
    }

    public static PermissionsChecker getPermissionsChecker(Context context) {
        // Creates a new checker on every call; nothing is cached.
        return new PermissionsChecker(context);
    }

    ////////////// 账号列表 //////////////

    /** The live list of saved accounts; the last one is the one used last. */
    public static List<UserModel> getUserModelList() {
        return mUserModelList;
    }

    public static void setUserModelList(Context context, List<UserModel> userModelList) {
        // Skips the copy when handed the live list itself, because clearing first would also empty
        // the source and lose every entry.
        if (userModelList != mUserModelList) {
            mUserModelList.clear();
            mUserModelList.addAll(userModelList);
        }
        // Always saves, so passing back the live list after editing it in place persists those
        // edits.
        saveUserList(context);
    }

    /** Puts the current user last in the list, in place of any entry with its name, and saves. */
    public static void saveUserEntityList(Context context) {
        // Nothing happens without a current user that has a non-empty name.
        if (mUserModel == null || TextUtils.isEmpty(mUserModel.getUsername())) {
            return;
        }
        Iterator<UserModel> iterator = mUserModelList.iterator();
        while (iterator.hasNext()) {
            UserModel userModel = iterator.next();
            // Drops the current object and every entry with the same name, so logging in again as
            // a listed account moves it to the end instead of adding a copy; for example, [a, b,
            // c] with current b becomes [a, c, b].
            if (userModel == mUserModel || mUserModel.getUsername().equals(userModel.getUsername())) {
                iterator.remove();
            }
        }
        mUserModelList.add(mUserModel);
        saveUserList(context);
    }

    public static void loadUserList(Context context) {
        // Cleared before parsing, so malformed stored text leaves the list empty, or holding only
        // the entries read before the failing one.
        mUserModelList.clear();
        try {
            // The "[]" default lets a first run load an empty list without error.
            JSONArray array = new JSONArray(sp(context).getString(XiPuConfigInfo.SP_ACCOUNT, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                UserModel userModel = new UserModel();
                // Only username and password are restored, with optString giving "" for a missing
                // key; every other UserModel field stays at its default.
                userModel.setUsername(object.optString("username"));
                userModel.setPassword(object.optString("password"));
                mUserModelList.add(userModel);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "loadUserList() Exception: " + e.getMessage());
        }
    }

    private static void saveUserList(Context context) {
        try {
            JSONArray array = new JSONArray();
            for (UserModel userModel : mUserModelList) {
                // Writes only username and password, which is what loadUserList reads back;
                // org.json drops a key whose value is null, so a null name is saved as a missing
                // key and loads back as "".
                array.put(new JSONObject().put("username", userModel.getUsername()).put("password", userModel.getPassword()));
            }
            // Replaces the previously stored JSON with the whole list each time.
            sp(context).edit().putString(XiPuConfigInfo.SP_ACCOUNT, array.toString()).apply();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "saveUserList() Exception: " + e.getMessage());
        }
    }

    ////////////// 网络 //////////////

    public static void obtainConfig(Activity activity, Handler handler) {
        // Both network calls only hand the activity and handler to the NetworkUtil instance, and
        // what is requested and posted back is decided there.
        NetworkUtil.getInstance().obtainConfig(activity, handler);
    }

    public static void obtainPolicyConfig(Activity activity, Handler handler) {
        NetworkUtil.getInstance().obtainPolicy(activity, handler);
    }
}
