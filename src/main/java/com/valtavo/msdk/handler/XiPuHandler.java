/*
 * Turns Android Message codes posted to this handler into calls on one XiPuHandlerCallback. Init,
 * exit, anti-addiction, login and heartbeat codes map to their own callback methods. The three
 * upgrade codes share onCheckUpdate, with a string tag and msg.obj. The config and policy codes
 * report whether ParamUtil holds a model when the message is handled, not anything carried in the
 * message. A code with no case, or any message that arrives while the callback is null, is
 * dropped.
 */
package com.valtavo.msdk.handler;

import android.os.Handler;
import android.os.Message;

import com.valtavo.msdk.callback.XiPuHandlerCallback;
import com.valtavo.msdk.util.ParamUtil;

public class XiPuHandler extends Handler {

    /**
     * Feature codes are this base plus an offset, so UPGRADE_SUCCESS is 4001 and PRIVATE_POLICY is
     * 4011; they must not collide with 2000 or 4066, because switch case labels have to be
     * distinct constants.
     */
    private static final int HANDLER_CODE = 4000;    //Handler消息定制原则：统一采用 "4开头+3位顺序数字" 的方式（ SDK登录和初始化采用2000字头）

    /**
     * SDK登录和初始化
     */
    public static final int SDK_INIT_CODE = 2000;
    public static final int SDK_LOGIN_SUCCESS = 4066;//登录成功

    /**
     * 功能类消息
     */
    public static final int UPGRADE_SUCCESS = HANDLER_CODE + 1;    //升级成功
    /**
     * Tag passed as the first argument of onCheckUpdate, so one callback method can tell success,
     * failure and normal start apart.
     */
    public static final String CHECK_UPDATE_SUCCESS = "check_update_success";
    public static final int UPGRADE_FAILURE = HANDLER_CODE + 2;    //升级失败
    public static final String CHECK_UPDATE_FAILURE = "check_update_failure";
    public static final int UPGRADE_NORMAL = HANDLER_CODE + 3;    //正常启动
    public static final String CHECK_UPDATE_NORMAL = "check_update_normal";
    public static final int EXIT_SUCCESS = HANDLER_CODE + 4;       //退出
    public static final int CHECK_CONFIG_DATA = HANDLER_CODE + 5;  //检测后台配置回调
    public static final int HEARTBEAT_SEND_START = HANDLER_CODE + 6;  //开始心跳发送计数
    public static final int HEARTBEAT_SEND_STOP = HANDLER_CODE + 7;   //停止心跳发送计数
    public static final int ANTIADDICTION_EXIT = HANDLER_CODE + 8;    //退出防沉迷回调
    public static final int ANTIADDICTION_SHOW = HANDLER_CODE + 9;    //显示防沉迷时间
    public static final int BIND_IDENTIFY_STATUES = HANDLER_CODE + 10;//实名认证状态回调
    public static final int PRIVATE_POLICY = HANDLER_CODE + 11;       //隐私政策回调

    /**
     * Static, so every instance shares it and the most recently constructed handler's callback
     * receives all messages.
     */
    public static XiPuHandlerCallback mXiPuHandlerCallback;

    /**
     * Uses the implicit no-Looper Handler constructor, which binds to the calling thread's Looper,
     * so it must be built on a thread that has one, such as the main thread.
     */
    public XiPuHandler(XiPuHandlerCallback xiPuHandlerCallback) {
        mXiPuHandlerCallback = xiPuHandlerCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mXiPuHandlerCallback != null) {
            switch (msg.what) {
                case SDK_INIT_CODE:
                    mXiPuHandlerCallback.onSDKInit();
                    break;
                case UPGRADE_SUCCESS:
                    mXiPuHandlerCallback.onCheckUpdate(CHECK_UPDATE_SUCCESS, msg.obj);
                    break;
                case UPGRADE_FAILURE:
                    mXiPuHandlerCallback.onCheckUpdate(CHECK_UPDATE_FAILURE, msg.obj);
                    break;
                case UPGRADE_NORMAL:
                    mXiPuHandlerCallback.onCheckUpdate(CHECK_UPDATE_NORMAL, msg.obj);
                    break;
                case EXIT_SUCCESS:
                    mXiPuHandlerCallback.onSDKExit();
                    break;
                case CHECK_CONFIG_DATA:
                    // True only if ParamUtil already holds a config model at the moment this
                    // message is processed.
                    mXiPuHandlerCallback.onCheckConfig(ParamUtil.getConfigModel() != null);
                    break;
                case HEARTBEAT_SEND_START:
                    mXiPuHandlerCallback.onSDKActivate(true);
                    break;
                case HEARTBEAT_SEND_STOP:
                    mXiPuHandlerCallback.onSDKActivate(false);
                    break;
                case ANTIADDICTION_EXIT:
                    mXiPuHandlerCallback.onExitAntiAddiction();
                    break;
                case ANTIADDICTION_SHOW:
                    mXiPuHandlerCallback.onShowAntiAddiction();
                    break;
                case PRIVATE_POLICY:
                    mXiPuHandlerCallback.onCheckPolicy(ParamUtil.getPolicyModel() != null);
                    break;
                case SDK_LOGIN_SUCCESS:
                    mXiPuHandlerCallback.onLoginSuccess();
                    break;
            }
        }
    }
}
