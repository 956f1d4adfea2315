/*
 * Walks one-key registration from end to end. The login dialog's button opens the register dialog,
 * whose second field fills once the server returns a free account; the account in the first field
 * then becomes the one that logs in. Register is refused with a toast until the agreement box is
 * ticked, each agreement link opens a rule dialog loading its page, and onLoginSuccess reaches Lua
 * only after the success dialog is confirmed. A second login dialog then shows the account was
 * saved: the one-key button toasts instead of registering, and the saved account logs in.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.valtavo.msdk.custom.dialog.XiPuOneKeyRegisterDialog;
import com.valtavo.msdk.custom.dialog.XiPuRegisterSuccessDialog;
import com.valtavo.msdk.custom.dialog.XiPuRuleDialog;
import com.valtavo.msdk.custom.view.TitleView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One-key register from the login dialog: a free account from the server, agreement, register, logged in. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyRegisterTest {

    @Test
    public void oneKeyRegisterLogsTheNewAccountIn() throws Exception {
        AppHost host = new AppHost();
        AppHost.click(host.loginDialog().getWindow().getDecorView(), "一键注册");
        // The register dialog is found by type among all shown dialogs, because a progress dialog
        // may be the latest one while the account is fetched.
        View root = shown(XiPuOneKeyRegisterDialog.class).getWindow().getDecorView();
        List<EditText> fields = AppHost.views(root, EditText.class);
        // Field 1 is filled by the server's reply, so a non-empty length marks that the account
        // arrived; up to 20 s is allowed.
        assertTrue(host.until(() -> fields.get(1).length() > 0, 20000));
        String account = fields.get(0).getText().toString();
        assertTrue(account.length() > 0);

        AppHost.click(root, "立即注册");
        // The first register click, with the box unticked, must only raise the agreement toast.
        assertTrue(host.until(() -> "请先阅读并同意《用户协议》和《隐私政策》".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("https://api.gamesdk.example/page/agreement", rulePage(root, "《用户协议》"));
        assertEquals("https://api.gamesdk.example/page/policy", rulePage(root, "《隐私政策》"));

        // The label is matched with its trailing space included.
        AppHost.click(root, "我已阅读并同意 ");
        AppHost.click(root, "立即注册");
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof XiPuRegisterSuccessDialog, 20000));
        // Login must not reach Lua while the success dialog shows; only its confirm button sends
        // it.
        assertFalse(Lua.heard("onLoginSuccess"));
        AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确 定");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 10000));
        // Lua's message is JSON whose params field is itself a JSON string, hence the two parses.
        assertEquals(account, new JSONObject(new JSONObject(Lua.last("onLoginSuccess")).getString("params")).getString("username"));

        // the account is saved on this device, so the link no longer registers, and the server knows it
        MainActivity.SDKLogin();
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShadowToast.reset();
        AppHost.click(login, "一键注册");
        assertTrue(host.until(() -> "您已有账号，请直接登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(account, AppHost.views(login, EditText.class).get(0).getText().toString());
        // Clearing the recorded bridge calls lets the next heard check see only the login that
        // follows, not the one from registration.
        Cocos2dxLuaJavaBridge.CALLS.clear();
        AppHost.click(login, "登录");
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 20000));
    }

    /** The last dialog of the type that was shown (a progress dialog may have come after it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        // Each match overwrites found, so the last matching dialog wins; the result is null if no
        // dialog of the type was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog)) found = dialog;
        return found;
    }

    /** Opens a link of the agreement line; returns the page its dialog loads, after closing it. */
    private static String rulePage(View root, String link) {
        AppHost.click(root, link);
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog() instanceof XiPuRuleDialog);
        // The URL is read before the dialog is closed through its title bar's cancel area; the
        // closed check leaves the register dialog ready for the next link.
        String url = shadowOf(AppHost.views(page, WebView.class).get(0)).getLastLoadedUrl();
        AppHost.views(page, TitleView.class).get(0).getCancelLayout().performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return url;
    }
}
