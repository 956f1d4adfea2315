// Stand-in for the outside utility library com.startobj.util: network state.
package com.startobj.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.startobj.util.common.SOCommonUtil;

public final class SONetworkUtil {
    private SONetworkUtil() {
    }

    /** True when the active network is connected; true as well when the check itself fails. */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) SOCommonUtil.app(ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }
}
