/*
 * Callback for SDK start-up results: init, policy, update, config, activation, plus
 * anti-addiction, exit and login events.
 */
package com.valtavo.msdk.callback;

public interface XiPuHandlerCallback {

    void onSDKInit();

    void onCheckPolicy(boolean isSuccess);

    void onCheckUpdate(String status, Object obj);

    void onCheckConfig(boolean isSuccess);

    void onSDKActivate(boolean isActivate);

    void onShowAntiAddiction();

    void onExitAntiAddiction();

    void onSDKExit();

    void onLoginSuccess();
}
