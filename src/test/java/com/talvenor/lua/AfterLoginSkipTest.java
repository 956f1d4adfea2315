/*
 * Drives a full login under Robolectric against the server settings in after-login-skip.properties
 * and checks the chain that follows. The real-name dialog is skipped through its image, the phone
 * binding through its button, and an image notice follows whose picture opens a page outside the
 * app. Lua must hear onLoginSuccess only once the notice is closed, with identity_status "0"
 * because the check was skipped.
 */
package com.talvenor.lua;

import static com.talvenor.lua.AppHost.click;
import static com.talvenor.lua.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valtavo.msdk.custom.dialog.XiPuBindPhoneDialog;
import com.valtavo.msdk.custom.dialog.XiPuIdentityDialog;
import com.valtavo.msdk.custom.dialog.XiPuImageNotifyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a login the real-name check and the phone binding are skipped, then an image notice; logged in. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginSkipTest {

    @Test
    public void skipIdentityAndBindPhoneThenImageNoticeThenLoggedIn() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/after-login-skip.properties");
        AppHost host = new AppHost();
        View login = host.loginDialog().getWindow().getDecorView();
        views(login, EditText.class).get(0).setText("player03");
        views(login, EditText.class).get(1).setText("pass5678");
        click(login, "登录");

        View identity = host.dialog(XiPuIdentityDialog.class);
        // The skip control is the only ImageView with a drawable, and the click is sent to its
        // parent view.
        ImageView skip = views(identity, ImageView.class).stream().filter(v -> v.getDrawable() != null).findFirst().get();
        ((View) skip.getParent()).performClick();
        click(host.dialog(XiPuBindPhoneDialog.class), "跳过");

        View notice = host.dialog(XiPuImageNotifyDialog.class);
        ImageView image = views(notice, ImageView.class).get(0);
        // The picture loads asynchronously, so the test waits up to 15 seconds for a drawable
        // before clicking it.
        assertTrue(host.until(() -> image.getDrawable() != null, 15000));
        image.performClick();
        // The page belongs to no activity of the app, so the host records the intent in outside
        // instead of launching it; the match is on the intent's data URL.
        assertTrue(host.until(() -> host.outside.stream().anyMatch(i -> "https://api.gamesdk.example/page/notice".equals(i.getDataString())), 5000));
        assertFalse(Lua.heard("onLoginSuccess"));
        // The first ImageButton closes the notice, which lets the login finish.
        views(notice, ImageButton.class).get(0).performClick();
        assertTrue(host.until(() -> Lua.heard("onLoginSuccess"), 15000));
        JSONObject params = new JSONObject(new JSONObject(Lua.last("onLoginSuccess")).getString("params"));
        assertEquals("0", new JSONObject(params.getString("channel_extexds")).getString("identity_status"));
    }
}
