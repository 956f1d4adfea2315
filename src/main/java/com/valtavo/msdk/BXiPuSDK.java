/*
 * Drives a mobile game SDK's lifecycle through Android activities. It covers privacy-policy and
 * splash gating, runtime permission checks, an upgrade check, a two-stage init, login, role and
 * payment reporting, and a heartbeat that feeds anti-addiction alerts. Most steps are
 * asynchronous: a network or UI step posts a message to mXiPuHandler, and the matching callback in
 * the anonymous XiPuHandlerCallback starts the next step. The usual chain is welcome, then
 * onCheckPolicy, then onSDKInit and nextInit1, then upgrade, then onCheckUpdate, then nextInit2.
 * State is shared between this instance's flags and the static stores ParamUtil, SPUtil and
 * XiPuUtil, so call order matters: init must run before the handler chain reaches nextInit1.
 */
package com.valtavo.msdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuHandlerCallback;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.manager.marquee.XiPuMarqueeManager;
import com.valtavo.msdk.manager.menu.XiPuMenuManager;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.manager.thread.heartbeat.p.XiPuSDKHBP;
import com.valtavo.msdk.manager.thread.queue.p.XiPuSDKP;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.permission.PermissionsChecker;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.ForumWebActivity;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.ActivityUtils;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.KSUtils;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.RoleAuthUtils;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.ShareUtils;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.TuiaUtils;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Base implementation that the XiPuSDK singleton builds on; the public methods are synchronized on
 * the instance, so calls from the game and from handler callbacks never run two of them at once.
 */
@SuppressLint("NewApi")
abstract class BXiPuSDK implements IXiPuSDK {

    /**
     * Screen anchors passed as the location argument of showBallMenu and forwarded unchanged to
     * XiPuMenuManager.showSDKMenu; the values run from 100 to 105.
     */
    public static final int LEFT_BOTTOM = 102;
    public static final int LEFT_CENTER = 101;
    public static final int LEFT_TOP = 100;
    public static final int RIGHT_BOTTOM = 105;
    public static final int RIGHT_CENTER = 104;
    public static final int RIGHT_TOP = 103;
    public static final int WX_PAY = 90094001;
    private static final String TAG = BXiPuSDK.class.getName();
    /**
     * Static, so the game's callback set by the last init call is shared across instances; exit
     * paths and logout call it without a null check, so init must have run first.
     */
    private static XiPuSDKCallback mCallback;
    /**
     * Static scratch list that isUnCheckPermissions clears and refills on each check with the
     * permissions still lacking.
     */
    private static List<String> mUnPermissionsList = new ArrayList<>();
    /**
     * Set once nextInit1 has done the one-time setup; it guards against running that setup twice
     * and is cleared again in onDestroy.
     */
    private boolean isSDKInit;
    /**
     * Records a login request made before init finished, so nextInit2 can replay login once setup
     * completes.
     */
    private boolean isSDKLogin;
    /**
     * Host activity used for dialogs and activity starts; init and welcome replace it, and
     * onDestroy sets it to null.
     */
    private Activity mActivity;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Receives the asynchronous results posted by the policy, upgrade, config, heartbeat and
     * dialog steps, and moves the init and login flow forward.
     */
    private XiPuHandler mXiPuHandler = new XiPuHandler(new XiPuHandlerCallback() {
        @Override
        public void onSDKInit() {
            try {
                // Reached through SDK_INIT_CODE, which onCheckPolicy or onResume posts; exceptions
                // are printed only, so a failing first stage leaves init unfinished without
                // telling the game.
                nextInit1(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCheckPolicy(boolean isSuccess) {
            SOLogUtil.d(TAG, "onCheckPolicy " + isSuccess);
            // Set even when the policy request failed, because onResume only posts SDK_INIT_CODE
            // once this flag is true; without it a failed policy fetch would leave init stuck.
            ParamUtil.setIsGetPolicySuc(true);
            // The privacy screen opens only when the stored preference allows it, the fetch
            // succeeded, is_show equals 1, and both url and title are non-empty; any other case
            // skips straight on.
            if (SPUtil.isShowPolicy(mActivity) && isSuccess && ParamUtil.getPolicyModel().getIs_show() == 1 && (!TextUtils.isEmpty(ParamUtil.getPolicyModel().getUrl())) && (!TextUtils.isEmpty(ParamUtil.getPolicyModel().getTitle()))) {
                mActivity.startActivity(new Intent(mActivity, PrivacyPolicyActivity.class));
            } else {
                // With a splash enabled, WelcomeActivity is shown and init waits for it; otherwise
                // init starts at once through SDK_INIT_CODE.
                if (ParamUtil.isUseSplash()) {
                    Intent intent = new Intent(mActivity, WelcomeActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    XiPuSDK.getInstance().getHandler().sendEmptyMessage(XiPuHandler.SDK_INIT_CODE);
                }
            }
        }

        @Override
        public void onCheckUpdate(String status, Object obj) {
            // CHECK_UPDATE_NORMAL means no upgrade is needed, and it is the only branch that
            // continues to the second init stage; SUCCESS and FAILURE stop the chain at a dialog.
            switch (status) {
                case XiPuHandler.CHECK_UPDATE_SUCCESS:
                    // Skips the dialog when the activity is gone or finishing, since a dialog
                    // cannot be attached to a window that is closing.
                    if (mActivity != null && (!mActivity.isFinishing())) {
                        DialogUtil.getInstance().showUpgradeDialog(mActivity, (UpgradeModel) obj);
                    }
                    break;
                case XiPuHandler.CHECK_UPDATE_FAILURE:
                    if (mActivity != null && (!mActivity.isFinishing())) {
                        // The retry dialog gets the handler, so a later choice can post a fresh
                        // result back into onCheckUpdate.
                        DialogUtil.getInstance().showCheckUpgradeDialog(mActivity, mXiPuHandler);
                    }
                    break;
                case XiPuHandler.CHECK_UPDATE_NORMAL:
                    nextInit2();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCheckConfig(boolean isSuccess) {
            // On failure, a progress dialog is shown and the config is fetched again with this
            // handler, so each failed fetch lands back here; the loop ends only when a fetch
            // succeeds and the login view opens.
            if (isSuccess) {
                DialogUtil.getInstance().dismissProgressDialog();
                DialogUtil.getInstance().showSDKLoginView(mActivity);
            } else {
                DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
                ParamUtil.obtainConfig(XiPuUtil.mActivity, mXiPuHandler);
            }
        }

        @Override
        public void onSDKActivate(boolean isActivate) {
            // Stores the activation flag in ParamUtil, where logout sets it back to false.
            ParamUtil.setIsActivate(isActivate);
        }

        @Override
        public void onShowAntiAddiction() {
            AntiAddictionModel antiAddictionModel = ParamUtil.getAntiAddictionModel();
            // The dialog appears only when a model with non-empty alert text exists; is_quit is
            // passed along so the dialog can decide whether to offer quitting.
            if (antiAddictionModel != null && !TextUtils.isEmpty(antiAddictionModel.getAlert_text())) {
                if (mActivity != null && (!mActivity.isFinishing())) {
                    DialogUtil.getInstance().showAntiAddictionDialog(mActivity, antiAddictionModel.getAlert_text(), antiAddictionModel.getIs_quit(), mXiPuHandler);
                }

            }
        }

        @Override
        public void onExitAntiAddiction() {
            // Clears the started flag before handing exit to the game, so a heartbeat arriving
            // later no longer raises the anti-addiction dialog.
            ParamUtil.setIsStart(false);
            mCallback.exit();
        }

        @Override
        public void onSDKExit() {
            ParamUtil.setIsStart(false);
            // Same exit as the anti-addiction path, but it also tells UCUtils the app is exiting
            // before the game's exit callback runs.
            UCUtils.getInstance().ucExitApp();
            mCallback.exit();
        }

        @Override
        public void onLoginSuccess() {
            // Starts the periodic heartbeat; each beat delivers a result array whose element 1 is
            // a JSON body and element 2 a status string.
            XiPuThreadManager.getInstance().runSDKHeartbeat(new XiPuSDKHBP() {
                @Override
                public void onSDKHeartBeat(String[] res) {
                    try {
                        // Holds when res[2] is "0"; the device is then marked activated in shared
                        // preferences, which makes activate skip later requests.
                        if ("0".endsWith(res[2])) {
                            SPUtil.setActivate(mActivity);
                        }
                        // Rebuilds the anti-addiction model on every beat from alert_text, is_quit
                        // and hour; a missing is_quit makes getInt throw, and the beat is then
                        // only logged.
                        XPJSONObject paramsO = new XPJSONObject(res[1]);
                        ParamUtil.setAntiAddictionModel(new AntiAddictionModel(
                                paramsO.getStringDef("alert_text"),
                                paramsO.getInt("is_quit"),
                                paramsO.getStringDef("hour")));
                        // The alert is posted only while the game is marked started and there is
                        // text to show; onShowAntiAddiction then opens the dialog on the handler
                        // side.
                        if (ParamUtil.isIsStart() && ParamUtil.getAntiAddictionModel() != null && !TextUtils.isEmpty(ParamUtil.getAntiAddictionModel().getAlert_text())) {
                            if (mXiPuHandler != null) {
                                mXiPuHandler.sendEmptyMessage(XiPuHandler.ANTIADDICTION_SHOW);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e(TAG, "sendHeartbeat() Exception " + e.getMessage());
                    }
                }
            });
        }
    });

    /**
     * 启动线程运行请求
     */
    private synchronized void runRequestThread() {
        SOLogUtil.d(TAG, "runRequestThread()");
        // Starts the worker that processes the queued RequestModel items; each override below
        // receives the parsed outcome for one kind of request.
        XiPuThreadManager.getInstance().runSDKRequestThread(new XiPuSDKP() {
            @Override
            public void onSDKActivate(String[] result) {
                try {
                    // Same status check as the heartbeat: "0" in result[2] marks activation in
                    // shared preferences.
                    if ("0".endsWith(result[2])) {
                        SPUtil.setActivate(XiPuUtil.mActivity);
                    }
                    // The body must carry both channel and device_id; if either is missing
                    // getString throws, and neither value is saved after the point of failure.
                    JSONObject object = new JSONObject(result[1]);
                    ParamUtil.setChannel(XiPuUtil.mActivity, object.getString("channel"));
                    SPUtil.getInstance().setDeviceId(XiPuUtil.mActivity, object.getString("device_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "onSDKActivate() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onSDKUserBindID(String[] result) {
                try {
                    // Turns the bind-status reply into an AuthenticationModel from identity_status
                    // and birth, replacing any earlier one in ParamUtil.
                    JSONObject dto = new JSONObject(result[1]);
                    AuthenticationModel authenticationModel = new AuthenticationModel(dto.getInt("identity_status"), dto.getString("birth"));
                    ParamUtil.setAuthenticationModel(authenticationModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "onSDKUserBindID() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onSDKReportThird(String flag, RequestModel re) {
                // Two-step dispatch: the request tag is mapped to an index, then the index picks
                // the reporter call, so an unknown tag keeps -1 and reports nothing.
                int index = -1;
                // flag names the reporting target; any other flag is ignored.
                switch (flag) {
                    case "report_jrtt":
                        switch (re.getTag()) {
                            case "createRole":
                                index = 0;
                                break;
                            case "loginRole":
                                index = 1;
                                break;
                            case "upgradeRole":
                                index = 2;
                                break;
                            default:
                                break;
                        }
                        switch (index) {
                            case 0:
                                JRTTUtils.getInstance().jrttCreateRole(re);
                                break;
                            case 1:
                                JRTTUtils.getInstance().jrttLoginRole(re);
                                break;
                            case 2:
                                JRTTUtils.getInstance().jrttUpgradeRole(re);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "report_ks":
                        // This target has no loginRole mapping, so a loginRole request stays at -1
                        // and is not reported here.
                        switch (re.getTag()) {
                            case "createRole":
                                index = 0;
                                break;
                            case "upgradeRole":
                                index = 1;
                                break;
                            default:
                                break;
                        }
                        switch (index) {
                            case 0:
                                // Reads role_name from the request params; that map is the one
                                // built in createRole.
                                KSUtils.getInstance().onGameCreateRole(re.getParams().get("role_name"));
                                break;
                            case 1:
                                // role_level is parsed with Integer.parseInt, so it must be a
                                // plain decimal integer such as "35" for this report to run.
                                KSUtils.getInstance().onGameUpgradeRole(Integer.parseInt(re.getParams().get("role_level")));
                                break;
                            default:
                                break;
                        }
                        break;
                    case "report_uc":
                        // Same three-way tag mapping as report_jrtt, sent to UCUtils.
                        switch (re.getTag()) {
                            case "createRole":
                                index = 0;
                                break;
                            case "loginRole":
                                index = 1;
                                break;
                            case "upgradeRole":
                                index = 2;
                                break;
                            default:
                                break;
                        }
                        switch (index) {
                            case 0:
                                UCUtils.getInstance().ucCreateRole(re);
                                break;
                            case 1:
                                UCUtils.getInstance().ucLoginRole(re);
                                break;
                            case 2:
                                UCUtils.getInstance().ucUpgradeRole(re);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Synchronized read of the static callback stored by init.
     */
    @Override
    public synchronized XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Exposes the internal handler so other components can post SDK_INIT_CODE and the other
     * message codes.
     */
    public Handler getHandler() {
        return mXiPuHandler;
    }

    @Override
    public void thirdInit() {
    }

    /**
     * SDK初始化入口
     *
     * @param activity    主activity
     * @param cpCallback  回调
     * @param screen_type 横竖屏类型
     */
    public synchronized void init(Activity activity, XiPuSDKCallback cpCallback, int screen_type) {
        // Convenience overload; an empty permission array leads to the error log below, and only
        // the three fixed permissions are then required.
        init(activity, cpCallback, screen_type, new String[]{});
    }

    @Override
    public synchronized void init(Activity activity, XiPuSDKCallback cpCallback, int screen_type, String[] perArray) {
        SOLogUtil.d(TAG, "init()");
        // Clears only ParamUtil's other permission list; the needed list keeps entries from
        // earlier calls, and only the contains() checks below stop the three fixed permissions
        // from repeating.
        ParamUtil.getPermissionList().clear();
        // READ_PHONE_STATE is filtered from the game's list here because it is added once below.
        if (perArray != null && perArray.length > 0) {
            for (String p : perArray) {
                if (!p.equals(Manifest.permission.READ_PHONE_STATE)) {
                    ParamUtil.getNeedPermissionList().add(p);
                }
            }
        } else {
            Log.e(XiPuUtil.TAG, "cp传入权限参数为空或size为零");
        }
        // Whatever the game passes, phone state and both storage permissions always end up in the
        // needed list.
        if (!ParamUtil.getNeedPermissionList().contains(Manifest.permission.READ_PHONE_STATE)) {
            ParamUtil.getNeedPermissionList().add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!ParamUtil.getNeedPermissionList().contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ParamUtil.getNeedPermissionList().add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!ParamUtil.getNeedPermissionList().contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ParamUtil.getNeedPermissionList().add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ParamUtil.setScreenType(screen_type);
        // A server URL containing "test" triggers a long toast and a log line, so test builds are
        // obvious on screen.
        if (XiPuConfigInfo.SERVER_URL.contains("test")) {
            SOToastUtil.showLong("测试环境");
            SOLogUtil.d(TAG, "测试环境");
        }
        // The activity and callback are mirrored into XiPuUtil, so utilities outside this class
        // use the same host and callback.
        mActivity = activity;
        mCallback = cpCallback;
        XiPuUtil.mActivity = mActivity;
        XiPuUtil.setCallback(mCallback);
        XiPuUtil.setRequestedOrientation(activity);
        // Only initializes the third-party reporters here; the main init chain begins later,
        // through welcome and the handler.
        initBefOnResumeWithPermission(activity);
    }

    /**
     * 带权限的SDK初始化
     *
     * @param activity
     */
    private synchronized void initBefOnResumeWithPermission(Activity activity) {
        // Below API 23 permissions are granted at install time, so the enabled reporters start at
        // once; from API 23 they start only when every needed permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (ParamUtil.isUseJrtt()) {
                JRTTUtils.getInstance().initRangersAppLog(mActivity);
            }
            if (ParamUtil.isUseUC()) {
                UCUtils.getInstance().ucActivate();
            }
            if (ParamUtil.isUseBaiDu()) {
                BaiDuUtils.getInstance().grantPermissions();
            }
            if (ParamUtil.isUseKS()) {
                KSUtils.getInstance().initKSConfig(mActivity);
            }
        } else {
            if (!isUnCheckPermissions(activity, ParamUtil.getNeedPermissionList())) {
                if (ParamUtil.isUseJrtt()) {
                    JRTTUtils.getInstance().initRangersAppLog(mActivity);
                }
                if (ParamUtil.isUseUC()) {
                    UCUtils.getInstance().ucActivate();
                }
                if (ParamUtil.isUseBaiDu()) {
                    BaiDuUtils.getInstance().grantPermissions();
                }
                if (ParamUtil.isUseKS()) {
                    KSUtils.getInstance().initKSConfig(mActivity);
                }
            }
        }
    }

    ///////////////////////////////判断权限////////////////////////////////////

    private synchronized boolean isUnCheckPermissions(Activity activity, List<String> mCheckPermission) {
        // Returns true when at least one permission is missing; for example, with the camera
        // permission denied, the list gets that one entry and the size is 1.
        mPermissionsChecker = ParamUtil.getPermissionsChecker(activity);
        mUnPermissionsList.clear();
        mUnPermissionsList.addAll(mPermissionsChecker.lacksPermissionsList(mCheckPermission));
        return mUnPermissionsList.size() > 0;
    }

    /**
     * 第一阶段初始化
     *
     * @param activity
     */
    private synchronized void nextInit1(Activity activity) {
        SOLogUtil.d(TAG, "nextInit1()");
        // Checks the needed list and ParamUtil's other list together, so a permission in either
        // one counts.
        List<String> mPermission = new ArrayList<>();
        mPermission.addAll(ParamUtil.getNeedPermissionList());
        mPermission.addAll(ParamUtil.getPermissionList());
        // PermissionsActivity opens only when something is missing and the SP_JUMP_PERMISSIONS
        // preference is false; when that flag is true, init goes on even with permissions missing.
        if (isUnCheckPermissions(activity, mPermission) && !(Boolean) SPUtil.getInstance().get(XiPuConfigInfo.SP_JUMP_PERMISSIONS, false)) {
            activity.startActivity(new Intent(activity, PermissionsActivity.class));
        } else {
            // Guard so repeated SDK_INIT_CODE posts, such as one on every onResume, run the setup
            // only once until onDestroy resets the flag.
            if (!isSDKInit) {
                isSDKInit = true;
                XiPuUtil.init(mActivity);
                ParamUtil.loadUserList(mActivity);
                TuiaUtils.getInstance().tuiaActivate(mActivity);
                // Init now pauses until the upgrade check posts its result, and onCheckUpdate
                // continues with nextInit2 only on CHECK_UPDATE_NORMAL.
                upgrade();
            } else {
                SOLogUtil.e(TAG, "is already init");
            }
        }
    }

    /**
     * 第二阶段初始化
     */
    private synchronized void nextInit2() {
        SOLogUtil.d(TAG, "nextInit2()");
        // A null handler is passed, so this fetch triggers no onCheckConfig callback; login falls
        // back to CHECK_CONFIG_DATA if the config is still missing.
        ParamUtil.obtainConfig(mActivity, null);
        // The request worker must be running before activate queues its request, or nothing would
        // process the queue.
        runRequestThread();
        activate(mActivity);
        // Replays a login that the game asked for before init finished.
        if (isSDKLogin) {
            login(mActivity);
        }
        SOLogUtil.d(TAG, "sdk init Finish");
    }

    @Override
    public synchronized void welcome(Activity activity, int screen_type) {
        SOLogUtil.d(TAG, "welcome()");
        // Replaces the host activity, so policy, privacy and splash screens start from the
        // activity passed here.
        mActivity = activity;
        ParamUtil.setScreenType(screen_type);
        ActivityUtils.getInstance().addActivity(activity);
        // Starts the chain: the policy result comes back through onCheckPolicy on this handler.
        ParamUtil.obtainPolicyConfig(activity, mXiPuHandler);
    }

    /**
     * SDK登录口
     *
     * @param activity 主activity
     */
    @Override
    public synchronized void login(Activity activity) {
        SOLogUtil.d(TAG, "login()");
        // Marked pending first; when init has not finished, the flag stays true and nextInit2
        // calls login again later.
        isSDKLogin = true;
        if (isSDKInit) {
            isSDKLogin = false;
            XiPuMenuManager.getInstance().hideSDKMenu();
            // Clears any previous user before the login view opens, which makes the role and pay
            // methods refuse work until a new login completes.
            ParamUtil.setUserModel(null);
            // With a config loaded, the login view shows at once; otherwise CHECK_CONFIG_DATA
            // leads to onCheckConfig, which fetches the config and then shows the view.
            if (ParamUtil.getConfigModel() != null) {
                DialogUtil.getInstance().showSDKLoginView(activity);
            } else {
                mXiPuHandler.sendEmptyMessage(XiPuHandler.CHECK_CONFIG_DATA);
            }
        }
    }

    /**
     * 登出
     */
    @Override
    public synchronized void logout() {
        SOLogUtil.d(TAG, "logout()");
        // Resets the started, activated, role and identity-job flags before notifying the game,
        // then stops the marquee and the heartbeat; loginRole later sets the role and restarts the
        // heartbeat.
        XiPuMenuManager.getInstance().hideSDKMenu();
        ParamUtil.setIsStart(false);
        ParamUtil.setIsActivate(false);
        ParamUtil.setLoginRoleEntity(null);
        ParamUtil.setIsRunIdentityJob(false);
        XiPuSDK.getInstance().getCallback().changeAccount();
        XiPuMarqueeManager.getInstance().setMarqueeStatus(false);
        XiPuThreadManager.getInstance().stopSDKHeartbeat();
    }

    /**
     * 激活
     *
     * @param activity
     */
    @Override
    public synchronized void activate(Activity activity) {
        SOLogUtil.d(TAG, "activate()");
        // Sends activation only once per device; after the heartbeat or activation reply stores
        // the flag, later calls queue nothing.
        if (!SPUtil.isActivate(activity)) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.putAll(ParamUtil.getCommonParams(activity));
            paramsMap.put("app_id", ParamUtil.getAppID());
            SOLogUtil.d(TAG, "activate: " + paramsMap.get("kid"));
            // Queued with tag "activate", and its reply arrives in onSDKActivate of the request
            // thread.
            RequestModel re = new RequestModel(XiPuConfigInfo.ACTIVATE_URL, paramsMap, "activate", System.currentTimeMillis(), 0);
            XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(re);
        }
    }

    /**
     * 角色创建上报
     *
     * @param context
     * @param roleEntity
     */
    @Override
    public synchronized void createRole(Activity context, RoleModel roleEntity) {
        SOLogUtil.d(TAG, "createRole()");
        // Every role report needs a logged-in user; without one the game only gets a toast.
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(context, "xp_tip_user_not_login"));
            return;
        }
        // verifyRole returns true for incomplete role data, and the report is then dropped with a
        // toast.
        if (RoleAuthUtils.getInstance().verifyRole(roleEntity)) {
            SOLogUtil.d(TAG, "role data:" + roleEntity.toString());
            SOToastUtil.showLong("createRole() RoleEntity parameter is not complete");
            return;
        }
        // A true result from verificationOrSet also stops the report; the same check runs in
        // upgradeRole but not in loginRole.
        if (RoleAuthUtils.getInstance().verificationOrSet(context, "createRole", roleEntity)) {
            return;
        }
        // Common params go in first, so the role-specific keys written after them replace any
        // common entry with the same name.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(context));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());
        // Tag "createRole" is the key onSDKReportThird uses to pick the create-role call for each
        // reporting target.
        RequestModel re = new RequestModel(XiPuConfigInfo.CREATEROLE_URL, paramsMap, "createRole", System.currentTimeMillis(), 0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(re);
    }

    /**
     * 角色登录上报
     *
     * @param context
     */
    @Override
    public synchronized void loginRole(final Activity context, final RoleModel roleEntity) {
        SOLogUtil.d(TAG, "loginRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(context, "xp_tip_user_not_login"));
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(roleEntity)) {
            SOLogUtil.d(TAG, "role data:" + roleEntity.toString());
            SOToastUtil.showLong("loginRole() RoleEntity parameter is not complete");
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(context));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());
        // Queued before the role is stored and the heartbeat starts, so the reply and the later
        // beats refer to this role.
        RequestModel re = new RequestModel(XiPuConfigInfo.LOGINROLE_URL, paramsMap, "loginRole", System.currentTimeMillis(), 0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(re);
        ParamUtil.setLoginRoleEntity(roleEntity);
        if (mXiPuHandler != null) {
            // A role login is what starts the heartbeat; onResume also posts the same start
            // message.
            mXiPuHandler.sendEmptyMessage(XiPuHandler.HEARTBEAT_SEND_START);
        }
    }

    /**
     * 角色升级上报
     *
     * @param context
     * @param roleEntity
     */
    @Override
    public synchronized void upgradeRole(Activity context, RoleModel roleEntity) {
        SOLogUtil.d(TAG, "upgradeRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(context, "xp_tip_user_not_login"));
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(roleEntity)) {
            SOLogUtil.e(TAG, "role data:" + roleEntity.toString());
            SOToastUtil.showLong("upgradeRole() RoleEntity parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verificationOrSet(context, "upgradeRole", roleEntity)) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(context));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());
        // Tag "upgradeRole" routes the reply to each target's upgrade call, such as the role_level
        // report for KSUtils.
        RequestModel re = new RequestModel(XiPuConfigInfo.ROLEUPGRADE_URL, paramsMap, "upgradeRole", System.currentTimeMillis(), 0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(re);
    }

    /**
     * 充值
     *
     * @param context
     * @param roleModel
     * @param amount    支付金额
     * @param extra1    cp自定义参数，作为callback上传
     */
    @Override
    public synchronized void pay(Activity context, RoleModel roleModel, int amount, String extra1) {
        SOLogUtil.d(TAG, "pay()");
        // amount must be positive; a missing user, a null role or an amount of 0 or less returns
        // after a debug log only, with no toast.
        if (ParamUtil.getUserModel() == null || roleModel == null || amount <= 0) {
            SOLogUtil.d(TAG, "pay() parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(roleModel)) {
            SOLogUtil.d(TAG, "role data:" + roleModel.toString());
            SOToastUtil.showLong("pay() RoleEntity parameter is not complete");
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(context));
        // Unix time in whole seconds; for example, 1234567890123 ms becomes "1234567890".
        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("amount", "" + amount);
        // The game's extra1 travels unchanged as the "callback" parameter.
        paramsMap.put("callback", extra1);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleModel.getServerid());
        paramsMap.put("server_name", roleModel.getServername());
        paramsMap.put("role_id", roleModel.getRoleid());
        paramsMap.put("role_name", roleModel.getRolename());
        paramsMap.put("role_level", roleModel.getRolelevel());
        paramsMap.put("vip_level", roleModel.getViplevel());
        paramsMap.put("remainder", roleModel.getRemainder());
        paramsMap.put("timestamp", timestamp);
        // The signature is the MD5 of accesstoken, amount, app_id and timestamp joined as
        // key=value with "&", followed by "|||appsecret=" and the app secret.
        String sign = SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccessToken() + "&amount=" + amount + "&app_id=" + ParamUtil.getAppID() + "&timestamp=" + timestamp + "|||appsecret=" + ParamUtil.getAppsecret());
        paramsMap.put("sign", sign);
        // The signed map goes to NetworkUtil.makePayOrder; this method returns no order result
        // itself.
        NetworkUtil.getInstance().makePayOrder(context, paramsMap);
    }

    @Override
    public void pay(Activity context, RoleModel roleModel, HashMap<String, String> paramsMap) {
        SOLogUtil.d(TAG, "pay()");
        // The amount is read from the caller's map as a string, and only emptiness is checked, not
        // whether it is positive.
        String amount = paramsMap.get("amount");
        if (ParamUtil.getUserModel() == null || roleModel == null || TextUtils.isEmpty(amount)) {
            SOLogUtil.e(TAG, "pay() parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(roleModel)) {
            SOLogUtil.e(TAG, "role data:" + roleModel.toString());
            SOToastUtil.showLong("pay() RoleEntity parameter is not complete");
            return;
        }
        // Writes into the caller's map in place; the common and role params are added after the
        // caller's entries, so they replace any same-named values the caller set.
        paramsMap.putAll(ParamUtil.getCommonParams(context));
        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("server_id", roleModel.getServerid());
        paramsMap.put("server_name", roleModel.getServername());
        paramsMap.put("role_id", roleModel.getRoleid());
        paramsMap.put("role_name", roleModel.getRolename());
        paramsMap.put("role_level", roleModel.getRolelevel());
        paramsMap.put("vip_level", roleModel.getViplevel());
        paramsMap.put("remainder", roleModel.getRemainder());
        paramsMap.put("timestamp", timestamp);
        // Same signature scheme as the int overload, using the amount string exactly as the caller
        // gave it.
        String sign = SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccessToken() + "&amount=" + amount + "&app_id=" + ParamUtil.getAppID() + "&timestamp=" + timestamp + "|||appsecret=" + ParamUtil.getAppsecret());
        paramsMap.put("sign", sign);
        NetworkUtil.getInstance().makePayOrder(context, paramsMap);
    }

    /**
     * 实名认证页面
     *
     * @param activity 主activity
     */
    private synchronized void identity(Activity activity) {
        SOLogUtil.d(TAG, "identity()");
        ConfigModel confModel = ParamUtil.getConfigModel();
        if (confModel != null) {
            XiPuUtil.openUrl(activity, confModel.getIdentity_url(), true);
        } else {
            SOLogUtil.d(TAG, "identity() ConfigModel null no openUrl");
            SOToastUtil.showShort("config为null");
        }
    }

    /**
     * 绑定实名信息认证
     *
     * @param context
     */
    private synchronized void bindIdEntityInfo(Activity context) {
        SOLogUtil.d(TAG, "bindIdEntityInfo()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(context, "xp_tip_bind_id_not_login"));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(context));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        RequestModel re = new RequestModel(XiPuConfigInfo.QUERY_BINDIDENTITY_INFO, paramsMap, "bindIdStatus", System.currentTimeMillis(), 0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(re);
    }

    /**
     * 显示悬浮框
     *
     * @param context
     * @param location 显示位置：LEFT_TOP 左上，RIGHT_TOP 右上，LEFT_CENTER 左中，RIGHT_CENTER 右中，LEFT_BOTTOM 左下，RIGHT_BOTTOM 右下
     */

    public synchronized void showBallMenu(Activity context, final int location) {
        SOLogUtil.d(TAG, "showBallMenu()");
        // location should be one of the six position constants declared at the top of the class.
        XiPuMenuManager.getInstance().showSDKMenu(context, location);
    }

    /**
     * 隐藏悬浮框
     */

    public synchronized void hideBallMenu() {
        SOLogUtil.d(TAG, "hideBallMenu()");
        XiPuMenuManager.getInstance().hideSDKMenu();

    }

    /**
     * 进入用户中心
     */

    private synchronized void showUserCenter(Activity activity) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", XiPuConfigInfo.USERCENTER);
        activity.startActivity(intent);
    }

    public synchronized void openForumView(Activity activity, Bundle bundle) {
        // The forum needs a logged-in user with a non-empty access token.
        if (ParamUtil.getUserModel() == null || TextUtils.isEmpty(ParamUtil.getUserModel().getAccessToken())) {
            SOToastUtil.showShort("Please log in first");
            return;
        }
        Intent intent = new Intent(activity, ForumWebActivity.class);
        // A bundle with a non-empty "url" is forwarded as extras; without one, the config must
        // have a community_url or nothing opens, and the activity then starts with no extras.
        if (bundle != null && (!TextUtils.isEmpty(bundle.getString("url")))) {
            intent.putExtras(bundle);
        } else if (ParamUtil.getConfigModel() == null || TextUtils.isEmpty(ParamUtil.getConfigModel().getCommunity_url())) {
            SOToastUtil.showShort("community_url is null");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 分享
     */
    public ShareUtils getShare() {
        return ShareUtils.getInstance();
    }

    /**
     * 获取微信appid
     */
    public String getWxAppId() {
        return ParamUtil.getWxAppID();
    }


    ////////////// 生命周期 //////////////

    @Override
    public void onCreate(Activity activity, Intent intent) {
        SOLogUtil.d(TAG, "onCreate()");
    }

    @Override
    public void onStart() {
        SOLogUtil.d(TAG, "onStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        SOLogUtil.d(TAG, "onRestart()");
    }

    @Override
    public void onResume(Activity activity) {
        SOLogUtil.d(TAG, "onResume()");
        // Hides the system bars on every resume, since a dialog or another activity may have shown
        // them.
        SystemUiUtils.getInstance().hideSystemUi(activity);
        // Read as (no splash and policy fetched) or (splash used, splash finished and policy
        // fetched); isSDKInit keeps these repeat posts from rerunning setup.
        if ((!(ParamUtil.isUseSplash())) && ParamUtil.isIsGetPolicySuc() || ((ParamUtil.isUseSplash()) && ParamUtil.isUserSplashDestroy() && ParamUtil.isIsGetPolicySuc())) {
            mXiPuHandler.sendEmptyMessage(XiPuHandler.SDK_INIT_CODE);
        }
        if (mXiPuHandler != null) {
            // Heartbeat restarts on each resume and is stopped again in onStop.
            mXiPuHandler.sendEmptyMessage(XiPuHandler.HEARTBEAT_SEND_START);
        }
        // The reporters get resume and pause only when they are enabled in ParamUtil, matching the
        // check used at init.
        if (ParamUtil.isUseJrtt()) {
            AppLog.onResume(activity);
        }
        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        SOLogUtil.d(TAG, "onPause()");
        if (ParamUtil.isUseJrtt()) {
            AppLog.onPause(activity);
        }
        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().onPause(activity);
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        SOLogUtil.d(TAG, "onNewIntent()");
    }

    /**
     * 更新
     */
    private void upgrade() {
        // The result comes back to onCheckUpdate through mXiPuHandler, and that callback decides
        // whether init continues.
        NetworkUtil.getInstance().upgrade(mActivity, mXiPuHandler);
    }

    /**
     * 退出弹窗
     */
    public void exitShow() {
        // mActivity must still be set; onDestroy sets it to null, so calling this after destroy
        // throws.
        if (!mActivity.isFinishing()) {
            // The exit dialog gets the handler so the player's choice can be posted back as a
            // handler message.
            DialogUtil.getInstance().showExitDialog(mActivity, mXiPuHandler);
        }
    }

    /**
     * 将Activity结果转给悬浮菜单
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        SOLogUtil.d(TAG, "onActivityResult()");
        // Only forwarded to XiPuMenuManager; nothing else in this class reads activity results.
        XiPuMenuManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop(Activity activity) {
        SOLogUtil.d(TAG, "onStop()");
        if (mXiPuHandler != null) {
            // Pairs with the heartbeat start in onResume, so beats stop while the activity is not
            // visible.
            mXiPuHandler.sendEmptyMessage(XiPuHandler.HEARTBEAT_SEND_STOP);
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        SOLogUtil.d(TAG, "onDestroy()");
        try {
            if (mXiPuHandler != null) {
                // Drops every pending message first, so no queued init, upgrade or heartbeat
                // callback runs against the cleared state below.
                mXiPuHandler.removeCallbacksAndMessages(null);
            }
            // Resetting the flag lets a later init chain run the one-time setup again.
            isSDKInit = false;
            mActivity = null;
            mPermissionsChecker = null;
            DialogUtil.getInstance().releaseDialog();
            XPSensorEventListener.getInstance(activity).stop();
            XiPuMenuManager.getInstance().onDestroy();
            XiPuMarqueeManager.getInstance().onDestroy();
            XiPuThreadManager.getInstance().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
