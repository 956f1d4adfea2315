/*
 * Hides the system bars for the SDK's screens in two ways. Activities go through
 * XiPuUtil.hideBottomUIMenu, and dialogs get immersive flags on their own window's decor view.
 * Both overloads catch and log any exception, so a failure leaves the bars visible instead of
 * breaking the caller.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.startobj.util.log.SOLogUtil;

/**
 * Full screen without navigation bar, for the SDK's activities and dialogs.
 */
public class SystemUiUtils {
    private static final String TAG = SystemUiUtils.class.getName();
    private static SystemUiUtils instance;

    public static SystemUiUtils getInstance() {
        if (instance == null) {
            synchronized (SystemUiUtils.class) {
                if (instance == null) {
                    instance = new SystemUiUtils();
                }
            }
        }
        return instance;
    }

    public void hideSystemUi(Activity activity) {
        try {
            XiPuUtil.hideBottomUIMenu(activity);
        } catch (Exception e) {
            SOLogUtil.e(TAG, "hideSystemUi() Exception: " + e.getMessage());
        }
    }

    /**
     * Runs before the dialog is shown: its window gets the same flags, so showing it does not
     * bring the system bars back.
     */
    public void hideSystemUi(Dialog dialog) {
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                // HIDE_NAVIGATION and FULLSCREEN hide the bars, and IMMERSIVE_STICKY shows them
                // only briefly after a swipe. The three LAYOUT flags lay the content out as if the
                // bars were absent, so it does not jump when they appear.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "hideSystemUi() Exception: " + e.getMessage());
        }
    }
}
