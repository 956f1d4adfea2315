/*
 * Drives the change-password dialog in a logged-in session through each validation message in the
 * order the dialog checks them, then through a correct submission. It checks that Lua receives
 * onLogout with errorCode "0" and that the dialog closes. It then clears the recorded bridge calls
 * and reopens the login dialog, which must hold the new password in its password field and must
 * log in with it.
 */
package com.talvenor.lua;

import static com.talvenor.lua.AppHost.click;
import static com.talvenor.lua.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.valtavo.msdk.custom.dialog.XiPuChangePawDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A logged-in player changes the password in XiPuChangePawDialog; the session ends as on logout. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void changePasswordEndsTheSession() throws Exception {
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        XiPuChangePawDialog change = new XiPuChangePawDialog(host.top());
        change.show();
        View dialog = host.dialog(XiPuChangePawDialog.class);
        // The steps below rely on indexes 0, 1 and 2 being the old, new and repeated fields, so a
        // change in the dialog's field order breaks every step.
        List<EditText> fields = views(dialog, EditText.class);   // old, new, repeated
        click(dialog, "确定");
        assertTrue(host.toasted("原密码不能为空"));
        // A wrong old password goes in first, and it is only reported after the repeat mismatch,
        // so the old-password check runs after all the field checks pass.
        fields.get(0).setText("wrong999");
        click(dialog, "确定");
        assertTrue(host.toasted("新密码不能为空"));
        fields.get(1).setText("changed77");
        click(dialog, "确定");
        assertTrue(host.toasted("请再次输入新密码"));
        fields.get(2).setText("changed78");
        click(dialog, "确定");
        assertTrue(host.toasted("两次输入的新密码不一致"));
        fields.get(2).setText("changed77");
        click(dialog, "确定");
        assertTrue(host.toasted("原密码错误"));
        fields.get(0).setText("test1234");
        click(dialog, "确定");
        assertTrue(host.until(() -> Lua.heard("onLogout"), 15000));
        // The onLogout message is JSON whose params member is itself a JSON string, so the
        // errorCode is read after parsing twice.
        assertEquals("0", new JSONObject(new JSONObject(Lua.last("onLogout")).getString("params")).getString("errorCode"));
        assertFalse(change.isShowing());

        // Without this clear, the onLoginSuccess recorded from the first login would satisfy the
        // wait at the end at once.
        Cocos2dxLuaJavaBridge.CALLS.clear();
        MainActivity.SDKLogin();
        View login = host.dialog(XiPuLoginDialog.class);
        assertEquals("changed77", views(login, EditText.class).get(1).getText().toString());
        click(login, "登录");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 15000));
    }
}
