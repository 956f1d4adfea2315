/*
 * Walks a login for an account that must pass the real-name check and bind a phone, with
 * after-login.properties on the server. Each dialog's confirm button is first pressed with fields
 * missing, checking the validation toasts in field order, before valid input goes in. The phone
 * code is fetched from the server, not typed. Lua hears onLoginSuccess only after the text notice
 * is confirmed, with identity_status "1".
 */
package com.talvenor.lua;

import static com.talvenor.lua.AppHost.click;
import static com.talvenor.lua.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valtavo.msdk.custom.dialog.XiPuAnnouncementDialog;
import com.valtavo.msdk.custom.dialog.XiPuBindPhoneDialog;
import com.valtavo.msdk.custom.dialog.XiPuIdentityDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A login whose account needs them: forced real-name check, phone binding by code, text notice, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    @Test
    public void identityThenBindPhoneThenNoticeThenLoggedIn() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/after-login.properties");
        AppHost host = new AppHost();
        View login = host.loginDialog().getWindow().getDecorView();
        views(login, EditText.class).get(0).setText("player02");
        views(login, EditText.class).get(1).setText("pass5678");
        click(login, "登录");

        View identity = host.dialog(XiPuIdentityDialog.class);
        // Without a drawable-bearing skip image the real-name dialog offers no way out except
        // valid input, which makes the check forced.
        assertFalse(views(identity, ImageView.class).stream().anyMatch(v -> v.getDrawable() != null));   // no skip
        List<EditText> fields = views(identity, EditText.class);   // name, ID number
        click(identity, "确 定");
        assertTrue(host.toasted("请输入真实姓名"));
        fields.get(0).setText("张三");
        click(identity, "确 定");
        assertTrue(host.toasted("请输入身份证号码"));
        fields.get(1).setText("11010519491231002X");
        click(identity, "确 定");
        assertTrue(host.toasted("实名认证成功"));

        View bind = host.dialog(XiPuBindPhoneDialog.class);
        fields = views(bind, EditText.class);   // phone, code
        click(bind, "确 定");
        assertTrue(host.toasted("请输入要绑定的手机号"));
        fields.get(0).setText("13700137000");
        // A code is requested before the next empty press, so that press tests the code check and
        // not the phone check.
        click(bind, "获取验证码");
        assertTrue(host.toasted("验证码已发送"));
        click(bind, "确 定");
        assertTrue(host.toasted("请输入验证码"));
        // The server returns the code it issued for this phone, so the test needs no fixed value.
        fields.get(1).setText(AppHost.stub("stub/code?phone=13700137000"));
        click(bind, "确 定");
        assertTrue(host.toasted("绑定成功"));

        View notice = host.dialog(XiPuAnnouncementDialog.class);
        assertFalse(Lua.heard("onLoginSuccess"));
        click(notice, "确定");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 15000));
        JSONObject login2 = new JSONObject(new JSONObject(Lua.last("onLoginSuccess")).getString("params"));
        assertEquals("1", new JSONObject(login2.getString("channel_extexds")).getString("identity_status"));

        // the next login's answer has no notice: the last one is not shown again
        AppHost.stub("stub/settings");
        host.login("player02", "pass5678");
    }
}
