/*
 * Callback passing the View clicked in a title.
 */
package com.valtavo.msdk.callback;

import android.view.View;

public interface XiPuTitleClickCallBack {

    void onClick(View view);
}
