package com.talvenor.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.sjjh.juhesdk.JuHeSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Cocos2d-x activity. It requests landscape, draws into the display cutout from API 28, and
 * offers static helpers that report to Lua through the Cocos2dxLuaJavaBridge.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * This is static, so one value is shared by every activity instance. setClassType overwrites
     * it.
     */
    static String clsName = "AppActivity";

    BatteryReceiver batteryReceiver = null;
    OrientationEventListener mOrientationListener = null;
    int curOrientation = 0;
    DebuggerUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 提前初始化bugly
        boolean isDebug = BuildConfig.DEBUG;
        String appId = "YOUR_BUGLY_APP_ID";
        // This runs before super.onCreate so crash reporting is already active while the engine
        // starts.
        CrashReportHelper.initCrashReport(getApplicationContext(), appId, isDebug);
        
        super.onCreate(savedInstanceState);
        setKeepScreenOn(true);
        resetScreenOrientation();
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 全面屏适配
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Below API 28 the method returns here, so any setup added after this check is skipped on
        // older devices. Put such setup above the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // SHORT_EDGES lets the content extend into the cutout. getCutoutAreas reports the insets
        // the game then has to keep clear.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
    }
    
    /**
     * Re-applies the landscape request whenever the observed setting changes. It only acts once
     * registered with a content resolver.
     */
    private ContentObserver mContentConfigObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            resetScreenOrientation();
            Log.d("Cutout", "resetScreenOrientation");
        }
    };

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String orientationStr = "";
        // Every value other than landscape, including undefined, is logged as "portrait". The raw
        // number is appended, e.g. "landscape2".
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationStr = "landscape";
                break;
            default:
                orientationStr = "portrait";
                break;
        }
        Log.v("ORIENTATION", orientationStr + newConfig.orientation);
    }

    public static void registerBatteryReceiver() {
        // The cast requires the current engine context to be an AppActivity. Call this once per
        // instance: a second call replaces the field, and onDestroy unregisters only the receiver
        // held there.
        AppActivity ctx = (AppActivity) getContext();
        ctx.batteryReceiver = new BatteryReceiver(ctx);
        ctx.registerReceiver(ctx.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null unless registerBatteryReceiver was called.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The landscape request is applied again each time the activity returns from stopped.
        resetScreenOrientation();
    }

    /**
     * Recursively lists asset paths below path. An entry name without "." is taken as a directory
     * and listed too. Each entry is added after its children, e.g. "res" holding dir "ui" with
     * "a.png" gives ["res/ui/a.png", "res/ui"]. A listing that throws is logged, and whatever was
     * gathered so far is kept.
     */
    public static ArrayList<String> getFileListInte(String path) {
        AssetManager assetManager = AppActivity.getContext().getAssets();

        ArrayList<String> fileList = new ArrayList<String>();
        try {
            String[] listName = assetManager.list(path);
            for (int i = 0; i <listName.length; i++) {
                String full_name = path + "/" + listName[i];
                // 名字里没有"."的当作目录递归
                if (listName[i].indexOf(".") < 0) {
                    fileList.addAll(getFileListInte(full_name));
                }

                fileList.add(full_name);
            }
        } catch (IOException ex) {
            Log.e("tag", ex.getMessage());
        }
        return fileList;
    }

    /**
     * Puts ";" after every path, the last one included: "res/ui/a.png;res/ui;". An empty or
     * unreadable folder gives "".
     */
    public static String getFileList(String path) {
        ArrayList<String> fileList = getFileListInte(path);
        String fileListStr = "";
        for (String item : fileList) {
            fileListStr += item;

            fileListStr += ";";
        }

        return fileListStr;
    }

    /**
     * Sends "UPT_CUTOUT_AREA left,top,right,bottom " to the Lua global NativeCallback, followed by
     * "l,t,r,b;" for each bounding rect, e.g. "UPT_CUTOUT_AREA 0,80,0,0 400,0,680,80;". Nothing is
     * sent below API 28, or when the window has no insets or no cutout.
     */
    public static void getCutoutAreas() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        Cocos2dxActivity app = (Cocos2dxActivity) AppActivity.getContext();
        final View decorView = app.getWindow().getDecorView();
        // Posted to the decor view because root insets stay null until the view is attached.
        decorView.post(new Runnable() {
            public void run() {
                // Repeated inside the runnable so the API 28 calls are guarded where they actually
                // run.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    return;
                }

                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (null == rootWindowInsets) {
                    Log.e("Cutout", "rootWindowInsets为空了");
                    return;
                }

                final DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (null == displayCutout) {
                    Log.e("Cutout", "displayCutout为空");
                    return;
                }

                List<Rect> rects = displayCutout.getBoundingRects();
                Cocos2dxActivity ctx = (Cocos2dxActivity) AppActivity.getContext();
                String info = "UPT_CUTOUT_AREA " + displayCutout.getSafeInsetLeft() + ","
                        + displayCutout.getSafeInsetTop() + "," + displayCutout.getSafeInsetRight() + ","
                        + displayCutout.getSafeInsetBottom() + " ";
                if (null != rects) {
                    for (int i = 0; i < rects.size(); i++) {
                        Rect r = rects.get(i);
                        info += (r.left + "," + r.top + "," + r.right + "," + r.bottom + ";");
                    }
                }
                final String logStr = info;
                // Lua is called on the GL thread, not on the UI thread that runs this post.
                ctx.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("NativeCallback", logStr);
                    }
                });
            }
        });
    }

    /**
     * MainActivity sets "HYActivity" in its onCreate. Until then getClassType returns
     * "AppActivity".
     */
    public static void setClassType(String clsType) {
        clsName = clsType;
    }

    public static String getClassType() {
        return clsName;
    }

    /**
     * Chooses the request by API level. 18 and up get USER_LANDSCAPE. 9 to 17 get
     * SENSOR_LANDSCAPE, but only when auto-rotate is on. Everything else gets fixed LANDSCAPE.
     */
    private void resetScreenOrientation() {
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) != 0) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        // The request is only set when it differs, so calls from onCreate, onRestart and the
        // observer don't repeat an identical request.
        if (requestedOrientation != getRequestedOrientation()) {
            setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Posts {"event": event, "params": params} to the Lua global NativeNotify on the GL thread.
     * params is stored as a string, so a JSON payload arrives escaped and has to be decoded a
     * second time. With no context the event is dropped.
     */
    static public void notifyToGame(final String event, final String params) {

        Cocos2dxActivity con = (Cocos2dxActivity) getContext();
        if (con != null) {
            con.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsObj = new JSONObject();
                    try {
                        jsObj.put("event", event);
                        jsObj.put("params", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("NativeNotify", jsObj.toString());
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK receives each permission result after super.
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This is an inner, non-static class, so an instance needs an enclosing AppActivity.
     */
    public class DebuggerUtils {

        /**
         * 判断应用是否开启debuggable模式
         */
        public boolean isDebuggable(Context context) {
            boolean isDebuggable = false;
            try {
                ApplicationInfo info = context.getApplicationInfo();
                isDebuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (Exception e) {
            }
            return isDebuggable;
        }

        /**
         * Exits at once if the app is debuggable. Otherwise it starts a thread that polls every
         * 300 ms for the life of the process and exits when a debugger connects or a tracer
         * appears. The check after start covers the first interval.
         */
        public void checkDebuggableInNotDebugModel(final Context context) {
            if (this.isDebuggable(context)) {
                System.exit(0);

            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(300);
                            // 调试器已连接  或  进程被跟踪
                            if (Debug.isDebuggerConnected() || isUnderTraced()) {
                                System.exit(0);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, "SafeGuardThread").start();
            if (isUnderTraced()) {
                System.exit(0);
            }

        }

        /**
         * Reads /proc/<pid>/status and treats a non-zero TracerPid as traced, e.g.
         * "TracerPid:\t1234". An unreadable file or an unparsable value counts as not traced.
         */
        private boolean isUnderTraced() {
            File fileStatus = new File(String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid()));
            boolean isTraced = false;
            try {
                BufferedReader statusLineReader = new BufferedReader(new FileReader(fileStatus));

                String tmp;
                while ((tmp = statusLineReader.readLine()) != null) {
                    if (tmp.contains("TracerPid")) {
                        String[] str = tmp.split(":");
                        // The line must split on ':' into exactly two parts. Any other shape is
                        // ignored.
                        if (str.length == 2 && Integer.parseInt(str[1].trim()) != 0) {
                            isTraced = true;
                            break;
                        }
                    }
                }

                statusLineReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isTraced;
        }
    }
}
