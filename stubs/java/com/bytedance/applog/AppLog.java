// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog), which can't be had: it sends
// nothing, prints each event with its values and keeps it in EVENTS.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    static void log(List<String> events, String event) {
        System.out.println("AppLog " + event);
        events.add(event);
    }

    public static void init(Context context, InitConfig config) {
        String event = "init aid=" + config.aid + " channel=" + config.channel + " uriConfig=" + config.uriConfig
                + " enablePlay=" + config.enablePlay;
        log(EVENTS, event);
        if (config.logger != null) {
            config.logger.log(event, null);
        }
    }

    public static void onResume(Activity activity) {
        log(EVENTS, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log(EVENTS, "onPause " + activity.getClass().getSimpleName());
    }
}
