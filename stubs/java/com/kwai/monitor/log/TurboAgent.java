// Stand-in for the Kuaishou monitor SDK (com.kwai.monitor.log), which can't be had: it sends
// nothing, prints each event with its values and keeps it in EVENTS.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static void log(String event) {
        System.out.println("TurboAgent " + event);
        EVENTS.add(event);
    }

    public static void init(TurboConfig config) {
        log("init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel
                + " debug=" + config.enableDebug
                + " oaid=" + (config.oaidProxy == null ? null : config.oaidProxy.getOAID()));
    }

    public static void onRegister() {
        log("onRegister");
    }

    public static void onAppActive() {
        log("onAppActive");
    }

    public static void onPay(double amount) {
        log("onPay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        log("onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        log("onGameUpgradeRole " + level);
    }

    public static void onNextDayStay() {
        log("onNextDayStay");
    }

    public static void onPagePause(Activity activity) {
        log("onPagePause " + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        log("onPageResume " + activity.getClass().getSimpleName());
    }
}
