// Stand-in for Baidu's conversion action SDK (com.baidu.mobads.action), which can't be had: it sends
// nothing, prints each call with its values and keeps it in EVENTS.
package com.baidu.mobads.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BaiduAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static void log(String event) {
        System.out.println("BaiduAction " + event);
        EVENTS.add(event);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }

    /**
     * Context and secretKey are ignored and only the set id is printed, whereas the real SDK needs
     * all three to start reporting actions.
     */
    public static void init(Context context, long userActionSetId, String secretKey) {
        log("init " + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
        log("setActivateInterval " + days);
    }

    public static void setPrintLog(boolean printLog) {
        log("setPrintLog " + printLog);
    }

    public static void setPrivacyStatus(int status) {
        log("setPrivacyStatus " + status);
    }

    public static void logAction(String actionType) {
        log(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        log(actionType + " " + actionParam);
    }
}
