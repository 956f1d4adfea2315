/*
 * Loads settings under which the server asks for the account's play to be timed, logs in, and
 * checks that the per-account counter in SPUtil starts counting. The counter's key is built from
 * the userid in onLoginSuccess. The test then logs out, sets the counter one second short of an
 * hour and logs in again. It expects the identity BrowserActivity to open, and Back must not close
 * that page.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An unverified account the server asks to time plays; at an hour of counted play the forced identity page opens. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTimerTest {

    @Test
    public void anHourOfPlayOpensTheIdentityPage() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/identity-timer.properties");
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        // The key is xp_show_identity_ followed by the userid read from the login message's nested
        // params JSON.
        String played = "xp_show_identity_" + new JSONObject(new JSONObject(Lua.last("onLoginSuccess")).getString("params")).getString("userid");
        assertTrue("play is not timed", host.until(() -> (int) SPUtil.getInstance().get(played, 0) > 0, 3000));

        // The timer counts real seconds (Thread.sleep), kept per account across sessions: end this session, let its
        // count stop (one tick at most), and let the earlier sessions have played 59:59.
        MainActivity.SDKLogout();
        // A condition that is never true turns until into a plain 1.2 s wait, longer than one tick
        // of the stopping timer, so that tick cannot overwrite the value set next.
        host.until(() -> false, 1200);
        // 3599 seconds is 59:59, so one counted second in the next session reaches the hour.
        SPUtil.getInstance().put(played, 3599);
        host.login("tester01", "test1234");
        assertTrue("no identity page", host.until(() -> host.top() instanceof BrowserActivity, 5000));
        Activity page = host.top();
        assertEquals("https://api.gamesdk.example/page/identity", page.getIntent().getStringExtra("url"));
        page.onBackPressed();
        assertFalse("the identity page can be left", page.isFinishing());
    }
}
