/*
 * Sends Lua's role reports through MainActivity and checks which ones reach the server. Before
 * login, a create is refused with a toast. After login, a report missing its role name or level is
 * refused with a toast naming loginRole or upgradeRole. A complete burst then sends create twice,
 * role login once, and upgrades to level 2 twice and then 3. The server sees one create, one role
 * login and two upgrades, so a repeated identical report is dropped while a new level goes
 * through.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Lua's role reports reach the server through the request queue; refused before login, when incomplete, and when repeated. */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void roleReports() throws Exception {
        AppHost host = new AppHost();
        View login = host.loginDialog().getWindow().getDecorView();
        // Called while the login dialog is up and nobody is logged in, so it must be refused.
        MainActivity.SDKCreateRole("r1", "1", "Hero", "s1", "一区", "0");
        assertTrue(host.until(() -> "用户未登录，请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000));

        List<EditText> fields = AppHost.views(login, EditText.class);
        fields.get(0).setText("tester01");
        fields.get(1).setText("test1234");
        AppHost.click(login, "登录");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 30000));

        // The empty third argument, the role name, makes the role incomplete.
        MainActivity.SDKRoleLogin("r1", "1", "", "s1", "一区", "0");
        assertTrue(host.until(() -> "loginRole() RoleEntity parameter is not complete".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Here the empty second argument, the level, makes it incomplete.
        MainActivity.SDKRoleData("r1", "", "Hero", "s1", "一区", "0");
        assertTrue(host.until(() -> "upgradeRole() RoleEntity parameter is not complete".equals(ShadowToast.getTextOfLatestToast()), 5000));

        MainActivity.SDKCreateRole("r1", "1", "Hero", "s1", "一区", "0");
        MainActivity.SDKCreateRole("r1", "1", "Hero", "s1", "一区", "0");
        MainActivity.SDKRoleLogin("r1", "1", "Hero", "s1", "一区", "0");
        MainActivity.SDKRoleData("r1", "2", "Hero", "s1", "一区", "0");
        MainActivity.SDKRoleData("r1", "2", "Hero", "s1", "一区", "0");
        MainActivity.SDKRoleData("r1", "3", "Hero", "s1", "一区", "0");
        // Only the last report, the second upgrade, is awaited; the counts below rely on the
        // earlier calls having reached the server by then.
        assertTrue(host.until(() -> AppHost.requests("/v1/user/role_upgrade").size() == 2, 30000));

        List<Uri> created = AppHost.requests("/v1/user/create_role");
        assertEquals(1, created.size());
        Uri create = created.get(0);
        // All the fields are joined into one string, so a mismatch shows every value at once.
        assertEquals("s1|一区|r1|Hero|1|0|0", create.getQueryParameter("server_id") + "|" + create.getQueryParameter("server_name") + "|"
                + create.getQueryParameter("role_id") + "|" + create.getQueryParameter("role_name") + "|" + create.getQueryParameter("role_level")
                + "|" + create.getQueryParameter("vip_level") + "|" + create.getQueryParameter("remainder"));
        assertTrue(create.getQueryParameter("accesstoken").length() > 0);
        assertEquals(1, AppHost.requests("/v1/user/role_login").size());
        assertEquals("Hero", AppHost.requests("/v1/user/role_login").get(0).getQueryParameter("role_name"));
        List<Uri> upgrades = AppHost.requests("/v1/user/role_upgrade");
        // The duplicate level-2 report was dropped, so the two upgrades are levels 2 and 3.
        assertEquals("2", upgrades.get(0).getQueryParameter("role_level"));
        assertEquals("3", upgrades.get(1).getQueryParameter("role_level"));
    }
}
