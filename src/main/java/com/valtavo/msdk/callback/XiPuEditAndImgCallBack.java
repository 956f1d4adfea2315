/*
 * Callback passing the View clicked when a menu is clicked.
 */
package com.valtavo.msdk.callback;

import android.view.View;

public interface XiPuEditAndImgCallBack {

    void onMenuClick(View view);
}
