/*
 * For each case, fills the login dialog's account and password, taps login and reads the resulting
 * toast: an empty account, an empty password, a wrong password and no active network. The network
 * is removed by setting the shadow ConnectivityManager's active network to null, and the saved one
 * is put back afterwards. At the end the dialog must still show and Lua must never have heard
 * onLoginSuccess.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The login dialog's input checks, a wrong password and no network each show their message. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {

    @Test
    public void eachRefusedLoginShowsItsMessage() throws Exception {
        AppHost host = new AppHost();
        XiPuLoginDialog dialog = host.loginDialog();
        View root = dialog.getWindow().getDecorView();

        assertEquals("账号不能为空", tapLogin(host, root, "", "test1234"));
        assertEquals("密码不能为空", tapLogin(host, root, "tester01", ""));
        assertEquals("密码错误", tapLogin(host, root, "tester01", "wrong99"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络不可用，请检查网络连接", tapLogin(host, root, "tester01", "test1234"));
        // Restoring the saved network info keeps the rest of the run online.
        shadowOf(cm).setActiveNetworkInfo(network);

        assertTrue(dialog.isShowing());
        assertFalse(Lua.heard("onLoginSuccess"));
    }

    /**
     * Returns the latest toast once one appears after the tap, or null if none appears within 20
     * s.
     */
    private static String tapLogin(AppHost host, View root, String account, String password) throws Exception {
        List<EditText> fields = AppHost.views(root, EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        // Clearing the toasts first makes the wait see only this tap's message and not the
        // previous case's.
        ShadowToast.reset();
        AppHost.click(root, "登录");
        host.until(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }
}
