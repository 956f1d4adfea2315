package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.ui.BrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Lua's SDKLogout and a web page's kwsdk://switch_account end the session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSession() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/heartbeat-alert.properties");
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        MainActivity main = (MainActivity) host.top();
        Dialog alert = heartbeatAlert(host);
        AppHost.click(alert.getWindow().getDecorView(), "确定");
        assertFalse(alert.isShowing());
        assertFalse(main.isFinishing());

        MainActivity.SDKShowFloat();
        assertTrue(host.until(() -> ball(main) != null, 3000));
        MainActivity.SDKLogout();
        assertTrue(host.until(() -> Lua.heard("onLogout"), 3000));
        assertEquals("0", new JSONObject(new JSONObject(Lua.last("onLogout")).getString("params")).getString("errorCode"));
        assertTrue("the ball stays", host.until(() -> ball(main) == null, 3000));

        // the stopped heartbeat starts anew with the next login: its first beat comes at once once play counts
        host.login("tester01", "test1234");
        MainActivity.SDKRoleLogin("r1", "1", "hero", "s1", "server 1", "0");
        heartbeatAlert(host).dismiss();

        // the user centre page, opened from the ball's menu, switches account
        MainActivity.SDKShowFloat();
        assertTrue(host.until(() -> ball(main) != null, 3000));
        MenuBallImageView ball = ball(main);
        // Both events use the current uptime as their down time and event time, and together they
        // form a tap on the ball.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.click(ball.popupWindow.getContentView(), "用户中心");
        assertTrue(host.until(() -> host.top() instanceof BrowserActivity, 3000));
        Activity page = host.top();
        BaseWebView web = AppHost.views(page.getWindow().getDecorView(), BaseWebView.class).get(0);
        // The URL is handed to the client directly, as if the page itself had navigated to it.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kwsdk://switch_account");
        // The test waits for a count of 2 rather than using heard, because the first logout is
        // still among the recorded calls.
        assertTrue(host.until(() -> Lua.count("onLogout") == 2, 3000));
        assertTrue(page.isFinishing());
        assertTrue("the ball stays", host.until(() -> ball(main) == null, 3000));
    }

    /**
     * Fails the test unless, within 5 s, the latest dialog is showing with the one-hour text; it
     * then returns that dialog.
     */
    private static Dialog heartbeatAlert(AppHost host) throws InterruptedException {
        assertTrue("no heartbeat alert", host.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && HeartbeatTest.shows(ShadowDialog.getLatestDialog(), "您已连续游戏1小时"), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first MenuBallImageView in the activity's content view, or null when there is
     * none.
     */
    private static MenuBallImageView ball(Activity main) {
        return AppHost.views(main.findViewById(android.R.id.content), MenuBallImageView.class).stream().findFirst().orElse(null);
    }
}
