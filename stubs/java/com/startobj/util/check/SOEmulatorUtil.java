// Stand-in for the outside utility library com.startobj.util: emulator detection from the Build fields.
package com.startobj.util.check;

import android.content.Context;
import android.os.Build;

public final class SOEmulatorUtil {
    private SOEmulatorUtil() {
    }

    public static boolean isEmulator(Context ctx) {
        String s = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase();
        return s.contains("generic") || s.contains("goldfish") || s.contains("ranchu")
                || s.contains("android sdk built for") || s.contains("emulator");
    }
}
