// Stand-in for the ByteDance AppLog SDK's game events (com.bytedance.applog), which can't be had:
// it sends nothing, prints each event with its values and keeps it in EVENTS.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEventCreateGameRole(String roleName) {
        AppLog.log(EVENTS, "create_gamerole " + roleName);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log(EVENTS, "log_in " + method + " " + isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log(EVENTS, "update_level " + level);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log(EVENTS, "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean isSuccess, int amount) {
        AppLog.log(EVENTS, "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + isSuccess + " " + amount);
    }
}
