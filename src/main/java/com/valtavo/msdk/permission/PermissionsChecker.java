/*
 * Checks runtime permissions through ContextCompat against the application context, either
 * reporting whether any requested permission is still denied or listing the denied ones.
 */
package com.valtavo.msdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Holding the application context rather than the caller's context keeps this checker from
        // retaining an Activity.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合
    public boolean lacksPermissions(List<String> permissions) {
        for (String permission : permissions) {
            // Returns at the first denied permission; an empty list yields false.
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public List<String> lacksPermissionsList(List<String> permissions) {
        List<String> unPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                // Keeps the input order and any duplicates; the result is empty when everything is
                // granted.
                unPermission.add(permission);
            }
        }
        return unPermission;
    }

    // 读写权限检查
    public boolean lackStoragePermission() {
        return lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                || lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
