// Stand-in for the outside utility library com.startobj.util: toasts from any thread, with no Context argument.
package com.startobj.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.startobj.util.common.SOCommonUtil;

public final class SOToastUtil {
    private SOToastUtil() {
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        final Context app = SOCommonUtil.app(null);
        if (text == null || app == null) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, duration).show());
    }
}
