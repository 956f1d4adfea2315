/*
 * Callback to the game: exit, account change, login data map, pay success or failure.
 */
package com.valtavo.msdk.callback;

import java.util.HashMap;

public interface XiPuSDKCallback {

    void exit();

    void changeAccount();

    void loginSuccess(HashMap<String, Object> map);

    void paySuccess();

    void payFailure(String msg);
}
