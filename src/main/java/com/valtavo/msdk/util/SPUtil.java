/*
 * Wraps one private SharedPreferences file for the SDK. The instance get/put pair stores typed
 * values under any key, and the static helpers read and write fixed flags and ids. Every path goes
 * through sp(), which caches an application context from any static call that passes one. Instance
 * calls therefore work only after some context was seen or XiPuUtil.mActivity is set. Writes use
 * apply(), so they reach memory at once and disk later.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.msdk.config.XiPuConfigInfo;

/**
 * The SDK's SharedPreferences (XiPuConfigInfo.SDK_SP_NAME). The static methods remember the
 * application context they get; getInstance() and getDeviceId() use it, else XiPuUtil.mActivity.
 */
public class SPUtil {
    private static SPUtil instance;
    private static Context mContext;

    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The application context is cached instead of the caller's activity when one exists, and a
     * null argument leaves the cache unchanged. Returns null only when neither the cache nor
     * XiPuUtil.mActivity gives a context.
     */
    private static SharedPreferences sp(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
        Context c = mContext != null ? mContext : XiPuUtil.mActivity;
        return c == null ? null : c.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the key with the getter that the default value's type selects; without a context
     * the default is returned.
     */
    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp(null);
        if (sp == null) {
            return defaultValue;
        }
        // The default's type picks the getter, so the default must match the stored type, or
        // SharedPreferences throws ClassCastException. A default of any other type, such as Long,
        // reads the key as a string.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences sp = sp(null);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Mirrors get: Integer and Boolean are stored natively and anything else as its
        // toString(), so such values come back only through a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static boolean isShowPolicy(Context context) {
        return sp(context).getBoolean(XiPuConfigInfo.SP_ISSHOWPOLICY, true);
    }

    public static void setShowPolicy(Context context, boolean isShow) {
        sp(context).edit().putBoolean(XiPuConfigInfo.SP_ISSHOWPOLICY, isShow).apply();
    }

    public static void setActivate(Context context) {
        sp(context).edit().putBoolean(XiPuConfigInfo.SP_ISACTIVATE, true).apply();
    }

    public static boolean isActivate(Context context) {
        SharedPreferences sp = sp(context);
        // Either key marks activation, so a flag under the older key still counts; setActivate
        // writes only the newer one.
        return sp.getBoolean(XiPuConfigInfo.SP_ISACTIVATE, false) || sp.getBoolean(XiPuConfigInfo.SP_ISACTIVATE_OLD, false);
    }

    public static void setDeviceId(Context context, String deviceId) {
        sp(context).edit().putString(XiPuConfigInfo.SP_DERVICE_ID, deviceId).apply();
    }

    /**
     * Takes no context, so it relies on one cached earlier or on XiPuUtil.mActivity, and gives an
     * empty string when neither exists.
     */
    public static String getDeviceId() {
        SharedPreferences sp = sp(null);
        return sp == null ? "" : sp.getString(XiPuConfigInfo.SP_DERVICE_ID, "");
    }

    public static String getTuiaID(Context context) {
        return sp(context).getString(XiPuConfigInfo.SP_TUIAID, "");
    }

    public static void setTuiaID(Context context, String tuiaId) {
        sp(context).edit().putString(XiPuConfigInfo.SP_TUIAID, tuiaId).apply();
    }

    /**
     * When the user last chose not to be reminded to bind a phone, in millis; 0 when never.
     */
    public static long getNotRemindBindPhone(Context context, String username) {
        // The key is the prefix followed by the username, so each account keeps its own time;
        // removeNotRemindBindPhone clears it so this returns 0 again.
        return sp(context).getLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + username, 0L);
    }

    public static void removeNotRemindBindPhone(Context context, String username) {
        sp(context).edit().remove(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + username).apply();
    }
}
