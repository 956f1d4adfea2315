// Stand-in for the outside utility library com.startobj.util: screen size and density conversions.
package com.startobj.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

import com.startobj.util.common.SOCommonUtil;

public final class SODensityUtil {
    private SODensityUtil() {
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * metrics(ctx).density + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return metrics(ctx).widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return metrics(ctx).heightPixels;
    }

    /** A length of a 360-wide design scaled to the screen's short side. */
    public static int fromPxWidth(Context ctx, float designPx) {
        DisplayMetrics m = metrics(ctx);
        return Math.round(designPx * Math.min(m.widthPixels, m.heightPixels) / 360f);
    }

    private static DisplayMetrics metrics(Context ctx) {
        return SOCommonUtil.app(ctx).getResources().getDisplayMetrics();
    }
}
