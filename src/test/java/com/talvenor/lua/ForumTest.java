/*
 * Calls openForumView through XiPuSDK before login and checks that it only shows a toast and
 * starts nothing. After login the same call starts ForumWebActivity, whose WebView loads the
 * community page with the access token and app_id in its query. The page's xpForum JavaScript
 * interface is called by reflection from another thread, and its share must start a chooser,
 * recorded in host.outside, that wraps an ACTION_SEND carrying the shared text. Last, a
 * full-screen custom view from the WebChromeClient switches the orientation to sensor, and Back
 * hides it through its callback and restores portrait without leaving the activity.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.ui.ForumWebActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The forum opens the community page with the user's parameters, only once logged in; the page's share opens the chooser. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Test
    public void forumIsRefusedBeforeLoginThenOpensTheCommunityPageAndShares() throws Exception {
        AppHost host = new AppHost();
        XiPuLoginDialog dialog = host.loginDialog();
        MainActivity main = (MainActivity) host.top();
        XiPuSDK.getInstance().openForumView(main, null);
        assertTrue(host.until(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // Nothing was started, so MainActivity is still on top.
        assertSame(main, host.top());

        host.login(dialog, "tester01", "test1234");
        XiPuSDK.getInstance().openForumView(main, null);
        assertTrue(host.until(() -> host.top() instanceof ForumWebActivity, 5000));
        WebView web = AppHost.views(host.top().getWindow().getDecorView(), WebView.class).get(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://api.gamesdk.example/page/community?"));
        // The token in the URL must be the one ParamUtil holds for the logged-in session.
        assertTrue(page, page.contains("accesstoken=" + ParamUtil.getAccessToken()) && page.contains("app_id="));

        Object xpForum = shadowOf(web).getJavascriptInterface("xpForum");
        Method share = xpForum.getClass().getMethod("share", String.class);
        // setAccessible lets invoke reach the method even when the interface's class is not
        // public.
        share.setAccessible(true);
        Thread js = new Thread(() -> {   // the page calls it on the web view's JavaScript thread
            try {
                share.invoke(xpForum, "来社区看看");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // host.outside records intents that leave the app; its size before the call marks the
        // index where the chooser will be added.
        int before = host.outside.size();
        js.start();
        js.join();
        // The chooser may be started after the thread has ended, so the test waits for it rather
        // than checking at once.
        assertTrue(host.until(() -> host.outside.size() > before, 2000));
        Intent chooser = host.outside.get(before);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来社区看看", send.getStringExtra(Intent.EXTRA_TEXT));

        // a video in full screen, left with Back: the page is told it is hidden
        ForumWebActivity forum = (ForumWebActivity) host.top();
        boolean[] hidden = {false};
        // The flag records whether the activity hides the custom view through the callback it was
        // given.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(forum), () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, forum.getRequestedOrientation());
        // Back while the custom view shows only leaves full screen; the assertSame below checks
        // that the activity stayed on top.
        forum.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, forum.getRequestedOrientation());
        assertSame(forum, host.top());
    }
}
