/*
 * Callback for an account list: pick or remove, each with its UserModel.
 */
package com.valtavo.msdk.callback;

import com.valtavo.msdk.model.UserModel;

public interface XiPuAccountCallBack {

    void onAccountItemClick(UserModel userModel);

    void onRemoveAccount(UserModel userModel);
}
