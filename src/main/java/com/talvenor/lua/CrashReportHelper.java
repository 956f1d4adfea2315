/*
 * Wraps the Bugly start in a catch-all so a failure only costs crash reporting.
 */
package com.talvenor.lua;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts Bugly crash reporting. It never throws: a failing start is only logged, so the game
 * starts without crash reporting.
 */
public class CrashReportHelper {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        try {
            CrashReport.initCrashReport(context, appId, isDebug);
        } catch (Throwable t) {
            Log.e("CrashReportHelper", "initCrashReport() failed: " + t);
        }
    }
}
