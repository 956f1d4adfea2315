/*
 * Declares the SDK's whole surface for the game. It covers setup (init, welcome, login, activate),
 * logout, and the three role reports. There are two pay forms, and the activity lifecycle calls
 * the host forwards.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

import java.util.HashMap;

public interface IXiPuSDK {

    XiPuSDKCallback getCallback();

    void thirdInit();

    void init(Activity activity, XiPuSDKCallback cpCallback, int screen_type, String[] perArray);

    void welcome(Activity activity, int screen_type);

    void login(Activity activity);

    void logout();

    void activate(Activity activity);

    void createRole(Activity context, RoleModel roleEntity);

    void loginRole(Activity context, RoleModel roleEntity);

    void upgradeRole(Activity context, RoleModel roleEntity);

    void pay(Activity context, RoleModel roleModel, int amount, String extra1);

    /**
     * Second pay form, taking the order as a parameter map instead of an amount and extra1.
     */
    void pay(Activity context, RoleModel roleModel, HashMap<String, String> paramsMap);

    /**
     * The lifecycle methods mirror Activity callbacks of the same names.
     */
    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
