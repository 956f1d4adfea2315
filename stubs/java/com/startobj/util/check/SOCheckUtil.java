// Stand-in for the outside utility library com.startobj.util: input checks.
package com.startobj.util.check;

public final class SOCheckUtil {
    private SOCheckUtil() {
    }

    /** An 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
    public static boolean isMobileNO(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }
}
