/*
 * Steps the phone register dialog through each refusal, in the order its checks run. The send
 * button first refuses an empty phone and a ten-digit number, then a valid number sends a code and
 * starts a 60-second countdown on the button. Registering is refused in turn for a missing code, a
 * missing password and an unticked agreement; the code itself is fetched from the server. After
 * the success dialog is confirmed, Lua hears onLoginSuccess with the phone number as username and
 * is_newuser true.
 */
package com.talvenor.lua;

import static com.talvenor.lua.AppHost.click;
import static com.talvenor.lua.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavo.msdk.custom.dialog.XiPuRegisterDialog;
import com.valtavo.msdk.custom.dialog.XiPuRegisterSuccessDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** A player registers with a phone number, a code sent to it and a password, and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void registerWithPhoneThenLoggedIn() throws Exception {
        AppHost host = new AppHost();
        click(host.loginDialog().getWindow().getDecorView(), "手机注册");
        View dialog = host.dialog(XiPuRegisterDialog.class);
        List<EditText> fields = views(dialog, EditText.class);   // phone, code, password
        // The send button is found by its label, so it must be looked up before a click changes
        // that label to the countdown.
        TextView send = views(dialog, TextView.class).stream().filter(v -> "获取验证码".contentEquals(v.getText())).findFirst().get();

        send.performClick();
        assertTrue(host.toasted("手机号不能为空"));
        fields.get(0).setText("1391234567");
        send.performClick();
        assertTrue(host.toasted("请输入正确的手机号"));
        fields.get(0).setText("13912345678");
        send.performClick();
        assertTrue(host.toasted("验证码已发送"));
        // Either 60 or 59 is accepted, because a second may tick before the check.
        assertTrue(send.getText().toString().matches("(60|59)s后重发"));
        assertFalse(send.isEnabled());
        // Advancing the main looper by 60 s runs the countdown to its end, after which the label
        // and the enabled state come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        click(dialog, "立即注册");
        assertTrue(host.toasted("验证码不能为空"));
        // The code is fetched for the same number it was sent to.
        fields.get(1).setText(AppHost.stub("stub/code?phone=13912345678"));
        click(dialog, "立即注册");
        assertTrue(host.toasted("密码不能为空"));
        fields.get(2).setText("phone123");
        click(dialog, "立即注册");
        assertTrue(host.toasted("请先阅读并同意《用户协议》和《隐私政策》"));
        click(dialog, "我已阅读并同意 ");
        click(dialog, "立即注册");
        click(host.dialog(XiPuRegisterSuccessDialog.class), "确 定");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 15000));
        JSONObject login = new JSONObject(new JSONObject(Lua.last("onLoginSuccess")).getString("params"));
        assertEquals("13912345678", login.getString("username"));
        // channel_extexds is itself a JSON string inside params, so it takes a third parse.
        assertTrue(new JSONObject(login.getString("channel_extexds")).getBoolean("is_newuser"));
    }
}
