// Stand-in for Tencent's GDT user action SDK (com.qq.gdt.action), which can't be had: it sends
// nothing, prints each action with its values and keeps it in EVENTS.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GDTAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static void log(String event) {
        System.out.println("GDTAction " + event);
        EVENTS.add(event);
    }

    public static void init(Context context, String userActionSetId, String secretKey) {
        log("init " + userActionSetId);
    }

    public static void logAction(String actionType) {
        log(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        log(actionType + " " + actionParam);
    }
}
