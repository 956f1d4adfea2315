/*
 * Forwards an activation to NetworkUtil.tuiaApi under the activation subtype, passing the caller's
 * activity through for the request.
 */
package com.valtavo.msdk.util;

import android.app.Activity;

/**
 * Tuia activation report; NetworkUtil.tuiaApi sends it only when Tuia is enabled.
 */
public class TuiaUtils {
    // Tuia's event subtype for an activation (a pay is "6", NetworkUtil.queryPayOrder).
    private static final String SUBTYPE_ACTIVATE = "1";
    private static TuiaUtils instance;

    public static TuiaUtils getInstance() {
        if (instance == null) {
            synchronized (TuiaUtils.class) {
                if (instance == null) {
                    instance = new TuiaUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Every call sends again; nothing here records that an activation was already reported.
     */
    public void tuiaActivate(Activity activity) {
        NetworkUtil.getInstance().tuiaApi(activity, SUBTYPE_ACTIVATE);
    }
}
