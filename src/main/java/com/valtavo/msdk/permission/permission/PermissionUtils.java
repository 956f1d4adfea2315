/*
 * Turns a list of Android permission names into one short text for permission prompts, through a
 * lazily created shared instance. Permissions map to labels in the order they are first seen, and
 * permissions that share a label collapse into a single entry.
 */
package com.valtavo.msdk.permission.permission;

import android.Manifest;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives the names of permissions as the permission dialogs show them to the user.
 */
public class PermissionUtils {
    private static PermissionUtils mInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PermissionUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionUtils();
        }
        return mInstance;
    }

    /**
     * One display name per permission group, each named once, joined with "、". A permission with
     * no display name here shows the part of its name after the last '.'.
     */
    public String getPermissionNames(List<String> permissions) {
        // The LinkedHashSet keeps first-seen order and drops repeats, so [WRITE_EXTERNAL_STORAGE,
        // READ_EXTERNAL_STORAGE] yields the storage label only once.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    names.add("电话");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    names.add("存储");
                    break;
                default:
                    // For android.permission.CAMERA this gives CAMERA; a name with no dot is kept
                    // whole, because lastIndexOf returns -1 and the substring then starts at 0.
                    names.add(permission.substring(permission.lastIndexOf('.') + 1));
                    break;
            }
        }
        // An empty permission list gives an empty string.
        return TextUtils.join("、", names);
    }
}
