// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog), which can't be had: it sends
// nothing and prints each event with its values.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class AppLog {
    static void log(String event) {
        System.out.println("AppLog " + event);
    }

    /** Prints the event and keeps it in the events list. */
    static void log(List<String> events, String event) {
        log(event);
        events.add(event);
    }

    public static void init(Context context, InitConfig config) {
        String event = "init aid=" + config.aid + " channel=" + config.channel + " uriConfig=" + config.uriConfig
                + " enablePlay=" + config.enablePlay;
        log(event);
        if (config.logger != null) {
            config.logger.log(event, null);
        }
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }
}
