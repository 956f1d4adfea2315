/*
 * Screens the game's role reports. verifyRole rejects a role missing any of five fields.
 * verificationOrSet drops a repeated create or level-up report by remembering each one through
 * SPUtil, keyed per server and role, so the memory survives restarts. verificationOrSet reads the
 * role and its level without null checks, and verifyRole rejects both cases.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.model.RoleModel;

/**
 * Checks of the role data that the game reports.
 */
public class RoleAuthUtils {
    private static final String TAG = RoleAuthUtils.class.getName();
    private static RoleAuthUtils instance;

    public static RoleAuthUtils getInstance() {
        if (instance == null) {
            synchronized (RoleAuthUtils.class) {
                if (instance == null) {
                    instance = new RoleAuthUtils();
                }
            }
        }
        return instance;
    }

    /**
     * True when the role is incomplete: no role, or an empty server id, server name, role id, role
     * name or level.
     */
    public boolean verifyRole(RoleModel role) {
        return role == null || TextUtils.isEmpty(role.getServerid()) || TextUtils.isEmpty(role.getServername())
                || TextUtils.isEmpty(role.getRoleid()) || TextUtils.isEmpty(role.getRolename())
                || TextUtils.isEmpty(role.getRolelevel());
    }

    /**
     * True when the report repeats one already sent: a second "createRole" of the same role, or
     * an "upgradeRole" to the level last reported. Otherwise the report is recorded and false
     * returned.
     */
    public boolean verificationOrSet(Activity activity, String type, RoleModel role) {
        // For server "s1" and role "r9" the id is "s1_r9", so the same role id on another server
        // is tracked separately.
        String id = role.getServerid() + "_" + role.getRoleid();
        if ("createRole".equals(type)) {
            String key = "xp_role_create_" + id;
            // The cast holds because a Boolean default selects SPUtil's getBoolean branch. Before
            // any context is known, get returns false and put does nothing, so every create
            // passes.
            if ((Boolean) SPUtil.getInstance().get(key, false)) {
                SOLogUtil.d(TAG, "createRole() already reported " + id);
                return true;
            }
            SPUtil.getInstance().put(key, true);
        } else if ("upgradeRole".equals(type)) {
            String key = "xp_role_level_" + id;
            // Only the last stored level is compared. Reporting 5, 6, then 5 again sends all
            // three, while 6 twice drops the second. Any other type falls through, records nothing
            // and returns false.
            if (role.getRolelevel().equals(SPUtil.getInstance().get(key, ""))) {
                SOLogUtil.d(TAG, "upgradeRole() level already reported " + id + " " + role.getRolelevel());
                return true;
            }
            SPUtil.getInstance().put(key, role.getRolelevel());
        }
        return false;
    }
}
