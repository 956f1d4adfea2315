// Stands in for the JuHe aggregation SDK, which cannot be had: it hands every call on to this app's channel SDK XiPuSDK.
package com.sjjh.juhesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.ParamUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Calls from Lua arrive off the UI thread, so every do* call runs on the activity's UI thread; the
 * SDK answers there too. Failures are reported with code "0" (MainActivity reads "1" as success).
 */
public class JuHeSdk {
    private static final JuHeSdk INSTANCE = new JuHeSdk();
    private static final int SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /** The runtime permissions this app needs; the SDK asks for them before its start-up goes on. */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;
    private OnLoginCallBack loginCallBack;
    private OnLogoutCallBack logoutCallBack;
    private OnPayCallBack payCallBack;
    private OnAppExitCallBack exitCallBack;

    private final XiPuSDKCallback callback = new XiPuSDKCallback() {
        @Override
        public void loginSuccess(HashMap<String, Object> map) {
            if (loginCallBack == null) {
                return;
            }
            String openid = text(map.get("openid"));
            String name = ParamUtil.getUserModel() == null ? "" : ParamUtil.getUserModel().getUsername();
            String channel = ParamUtil.getChannel();
            loginCallBack.onLoginSuccess(new JuHeUserInfo("0", channel, channel, openid, new JSONObject(map).toString(),
                    openid, name, name, text(map.get("sign"))));
        }

        @Override
        public void changeAccount() {
            OnLogoutCallBack cb = logoutCallBack;
            logoutCallBack = null;
            if (cb != null) {
                cb.onLogoutSuccess("logout");
            } else if (loginCallBack != null) {
                loginCallBack.onLogoutSuccess("logout");
            }
        }

        @Override
        public void paySuccess() {
            if (payCallBack != null) {
                payCallBack.onPaySuccess("");
            }
        }

        @Override
        public void payFailure(String msg) {
            if (payCallBack != null) {
                payCallBack.onPayFailed("0", msg, "");
            }
        }

        @Override
        public void exit() {
            OnAppExitCallBack cb = exitCallBack;
            exitCallBack = null;
            if (cb != null) {
                cb.GameExit();
            } else if (activity != null) {
                activity.finish();
            }
        }
    };

    public static JuHeSdk getInstance() {
        return INSTANCE;
    }

    private static XiPuSDK sdk() {
        return XiPuSDK.getInstance();
    }

    public void doJuHeInit(final Activity act, final OnInitCallBack cb) {
        activity = act;
        act.runOnUiThread(() -> {
            try {
                sdk().init(act, callback, SCREEN, PERMISSIONS);
                // the ad SDKs start once XiPuSDK.init has run: BaiDuUtils.init's isUseBaiDu() reads the manifest
                // through the activity that init keeps
                GDTUtils.getInstance().init(act);
                BaiDuUtils.getInstance().init(act.getApplication());
                sdk().welcome(act, SCREEN);
            } catch (RuntimeException e) {
                cb.onInitFailed("0", String.valueOf(e), "");
                return;
            }
            cb.onInitSuccess(new JSONObject());
        });
    }

    public void doJuHeLogin(final OnLoginCallBack cb) {
        activity.runOnUiThread(() -> {
            loginCallBack = cb;
            sdk().login(activity);
        });
    }

    public void doJuHeLogout(final OnLogoutCallBack cb) {
        activity.runOnUiThread(() -> {
            // logout() calls changeAccount() at once, which answers this callback.
            logoutCallBack = cb;
            sdk().logout();
        });
    }

    public void doJuHeShowFloat() {
        activity.runOnUiThread(() -> sdk().showBallMenu(activity, XiPuSDK.LEFT_CENTER));
    }

    public void doJuHeHideFloat() {
        activity.runOnUiThread(() -> sdk().hideBallMenu());
    }

    public void doJuHePay(final JuHePayInfo info, final OnPayCallBack cb) {
        activity.runOnUiThread(() -> {
            payCallBack = cb;
            // the game's price is in yuan, the channel's amount in fen
            int fen = new BigDecimal(info.getProductPrice()).movePointRight(2).intValue();
            RoleModel role = role(info.getServerId(), info.getServerName(), info.getRoleId(), info.getRoleName(), info.getRoleLevel());
            sdk().pay(activity, role, fen, info.getCpOrderId());
        });
    }

    public void doJuHeSubmitGameData(final JuHeGameData data, final String mark) {
        activity.runOnUiThread(() -> {
            RoleModel role = role(data.getServerId(), data.getServerName(), data.getRoleId(), data.getRoleName(), data.getRoleLevel());
            if (JuHeConstants.JUHE_DATA_CREATE_ROLE.equals(mark)) {
                sdk().createRole(activity, role);
            } else if (JuHeConstants.JUHE_DATA_ROLE_LOGIN.equals(mark)) {
                sdk().loginRole(activity, role);
            } else if (JuHeConstants.JUHE_DATA_ROLE_LEVELUP.equals(mark)) {
                sdk().upgradeRole(activity, role);
            }
        });
    }

    public void doJuHeAppExit(final OnAppExitCallBack cb) {
        activity.runOnUiThread(() -> {
            exitCallBack = cb;
            sdk().exitShow();
        });
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The game knows no VIP level or balance: both are "0". */
    private static RoleModel role(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        RoleModel role = new RoleModel();
        role.setServerid(serverId);
        role.setServername(serverName);
        role.setRoleid(roleId);
        role.setRolename(roleName);
        role.setRolelevel(roleLevel);
        role.setViplevel("0");
        role.setRemainder("0");
        return role;
    }

    ////////////// lifecycle //////////////

    public void onCreate(Activity act) {
        activity = act;
        sdk().onCreate(act, act.getIntent());
    }

    public void onStart(Activity act) {
        sdk().onStart();
    }

    public void onRestart(Activity act) {
        sdk().onRestart(act);
    }

    /** Also moves the SDK's start-up on once the policy or welcome screen has closed. */
    public void onResume(Activity act) {
        sdk().onResume(act);
    }

    public void onPause(Activity act) {
        sdk().onPause(act);
    }

    public void onStop(Activity act) {
        sdk().onStop(act);
    }

    public void onDestroy(Activity act) {
        sdk().onDestroy(act);
    }

    public void onNewIntent(Intent intent) {
        sdk().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk().onActivityResult(requestCode, resultCode, data);
    }

    /** The channel SDK has nothing to do on back. */
    public void onBackPressed(Activity act) {
    }

    /** The channel SDK asks for permissions in its own PermissionsActivity. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
