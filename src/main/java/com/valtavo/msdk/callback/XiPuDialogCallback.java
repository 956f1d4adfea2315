/*
 * Two-button dialog callback passing the dialog on cancel or confirm.
 */
package com.valtavo.msdk.callback;

import android.content.DialogInterface;

public interface XiPuDialogCallback {

    void onCancel(DialogInterface dialog);

    void onConfirm(DialogInterface dialog);
}
