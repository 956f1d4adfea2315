/*
 * Drives the forgot-password dialog, opened from the login dialog, against the test server with
 * its settings loaded from a properties file. Each confirm fills one more field, so the toasts
 * come in the dialog's check order, and the code is read from the server stub for that phone.
 * After the success XiPuDialog is confirmed, the login dialog shows the phone filled in and the
 * password empty. The old password is then refused and the new one logs in. A second reset with
 * another phone checks that the login dialog takes that phone rather than the first one.
 */
package com.talvenor.lua;

import static com.talvenor.lua.AppHost.click;
import static com.talvenor.lua.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuForgetPwdDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A player who forgot the password sets a new one with a code sent to the phone; only the new one logs in, each time. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        AppHost host = new AppHost();
        AppHost.startServer();
        // Settings for this run come from the named properties file, and both resets below rely on
        // them.
        AppHost.stub("stub/settings?file=src/test/resources/settings/two-accounts.properties");
        click(host.loginDialog().getWindow().getDecorView(), "忘记密码");
        View dialog = host.dialog(XiPuForgetPwdDialog.class);
        List<EditText> fields = views(dialog, EditText.class);   // phone, code, new password
        click(dialog, "确 定");
        assertTrue(host.toasted("手机号不能为空"));
        fields.get(0).setText("13800138000");
        // The code is requested with only the phone filled in; the confirm that follows still
        // stops at the empty code.
        click(dialog, "获取验证码");
        assertTrue(host.toasted("验证码已发送"));
        click(dialog, "确 定");
        assertTrue(host.toasted("验证码不能为空"));
        // AppHost.stub returns the response text, which here is the code issued for this phone.
        fields.get(1).setText(AppHost.stub("stub/code?phone=13800138000"));
        click(dialog, "确 定");
        assertTrue(host.toasted("密码不能为空"));
        fields.get(2).setText("newpass88");
        click(dialog, "确 定");
        // Confirming the success dialog is what brings back the login dialog checked below.
        click(host.dialog(XiPuDialog.class), "确定");

        View login = host.dialog(XiPuLoginDialog.class);
        List<EditText> account = views(login, EditText.class);
        assertEquals("13800138000", account.get(0).getText().toString());
        // The reset fills in only the phone and leaves the password field empty.
        assertEquals("", account.get(1).getText().toString());
        account.get(1).setText("test1234");
        click(login, "登录");
        assertTrue(host.toasted("密码错误"));
        // A refused password must not be reported to Lua as a login.
        assertFalse(Lua.heard("onLoginSuccess"));
        account.get(1).setText("newpass88");
        click(login, "登录");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 15000));

        // a second reset in the same run: its success dialog fills in its own phone
        click(host.loginDialog().getWindow().getDecorView(), "忘记密码");
        dialog = host.dialog(XiPuForgetPwdDialog.class);
        fields = views(dialog, EditText.class);
        fields.get(0).setText("13900139000");
        click(dialog, "获取验证码");
        assertTrue(host.toasted("验证码已发送"));
        fields.get(1).setText(AppHost.stub("stub/code?phone=13900139000"));
        fields.get(2).setText("second99");
        click(dialog, "确 定");
        click(host.dialog(XiPuDialog.class), "确定");
        login = host.dialog(XiPuLoginDialog.class);
        assertEquals("13900139000", views(login, EditText.class).get(0).getText().toString());
        // The latest dialog is cast to XiPuLoginDialog, so it must be the login dialog reopened by
        // the success confirm.
        host.login((XiPuLoginDialog) ShadowDialog.getLatestDialog(), "13900139000", "second99");
    }
}
