// Stand-in for the outside utility library com.startobj.util: storage paths.
package com.startobj.util.file;

import android.content.Context;
import android.os.Environment;

import com.startobj.util.common.SOCommonUtil;

import java.io.File;

public final class SOFileUtil {
    private SOFileUtil() {
    }

    /** The external storage root ("" when not mounted); with {@code appDir}, the app's external files dir. */
    public static String getSDPath(Context ctx, boolean appDir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return "";
        File dir = appDir ? SOCommonUtil.app(ctx).getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static boolean isFolderExist(String path) {
        return new File(path).isDirectory();
    }

    /** The path of {@code fileName} in the app's (created) directory {@code dirName}. */
    public static String obtainFilePath(Context ctx, String dirName, String fileName) {
        Context c = SOCommonUtil.app(ctx);
        File dir = c.getExternalFilesDir(dirName);
        if (dir == null) dir = new File(c.getFilesDir(), dirName);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
