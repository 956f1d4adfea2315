// Stand-in for the outside utility library com.startobj.util: resources of the running app looked up by name.
package com.startobj.util.common;

import android.content.Context;

public final class SOCommonUtil {
    private SOCommonUtil() {
    }

    /** The given context, else the running application (the callers make no init call). */
    public static Context app(Context ctx) {
        if (ctx != null) return ctx;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of string resource {@code name}, or {@code name} if there is none. */
    public static String S(Context ctx, String name) {
        int id = getRes4Str(ctx, name);
        return id == 0 ? name : app(ctx).getString(id);
    }

    public static int getRes4Mip(Context ctx, String name) {
        return id(ctx, name, "mipmap");
    }

    public static int getRes4Dra(Context ctx, String name) {
        return id(ctx, name, "drawable");
    }

    public static int getRes4Id(Context ctx, String name) {
        return id(ctx, name, "id");
    }

    public static int getRes4Sty(Context ctx, String name) {
        return id(ctx, name, "style");
    }

    public static int getRes4Lay(Context ctx, String name) {
        return id(ctx, name, "layout");
    }

    public static int getRes4Str(Context ctx, String name) {
        return id(ctx, name, "string");
    }

    public static int getRes4Anim(Context ctx, String name) {
        return id(ctx, name, "anim");
    }

    private static int id(Context ctx, String name, String type) {
        Context c = app(ctx);
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }
}
