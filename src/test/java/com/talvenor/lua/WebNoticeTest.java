/*
 * Logs in by hand under the web-notice settings: the login dialog's fields get the name and
 * password, and its login button is clicked. The XiPuWebNotifyDialog that follows must have loaded
 * the notice page with an access token. onLoginSuccess must not reach Lua until the dialog's
 * ImageButton is clicked.
 */
package com.talvenor.lua;

import static com.talvenor.lua.AppHost.click;
import static com.talvenor.lua.AppHost.views;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valtavo.msdk.custom.dialog.XiPuWebNotifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A web notice after login shows the server's page for the user; closing it completes the login. */
@RunWith(RobolectricTestRunner.class)
public class WebNoticeTest {

    @Test
    public void webNoticeThenLoggedIn() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/web-notice.properties");
        AppHost host = new AppHost();
        View login = host.loginDialog().getWindow().getDecorView();
        // The fields are taken in view order: the first gets the user name, the second the
        // password.
        List<EditText> fields = views(login, EditText.class);
        fields.get(0).setText("tester01");
        fields.get(1).setText("test1234");
        click(login, "登录");

        View notice = host.dialog(XiPuWebNotifyDialog.class);
        String url = shadowOf(views(notice, WebView.class).get(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.gamesdk.example/page/notice?") && url.contains("accesstoken="));
        // Checked before the close click, which shows that the login success waits on the notice.
        assertFalse(Lua.heard("onLoginSuccess"));
        views(notice, ImageButton.class).get(0).performClick();
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 15000));
    }
}
