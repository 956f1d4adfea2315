// Stand-in for the outside utility library com.startobj.util: logging through android.util.Log.
package com.startobj.util.log;

import android.util.Log;

public final class SOLogUtil {
    private SOLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
