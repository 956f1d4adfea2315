/*
 * Dialog callback whose confirm also passes the entered phone text.
 */
package com.valtavo.msdk.callback;

import android.content.DialogInterface;

public interface XiPuForgetPawDialogCallback {

    void onCancel(DialogInterface dialog);

    void onConfirm(DialogInterface dialog, String phone);
}
