/*
 * Checks the floating menu ball from the Lua side: SDKShowFloat adds no MenuBallImageView before
 * login and exactly one after it. Tapping the ball opens its popup menu, whose customer-service
 * entry closes the popup and starts BrowserActivity on the service page with an accesstoken query.
 * SDKHideFloat removes the ball and SDKShowFloat adds a new one. Dragging that new ball from near
 * its corner to the content centre shows a farewell toast and hides it. The tap and touch helpers
 * feed synthetic MotionEvents straight to the ball's dispatchTouchEvent.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.ui.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu ball Lua shows once logged in opens its menu's pages, hides, and goes when dragged to the centre. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void menuBallOpensItsPagesHidesAndGoesWhenDraggedToTheCentre() throws Exception {
        AppHost host = new AppHost();
        XiPuLoginDialog dialog = host.loginDialog();
        MainActivity main = (MainActivity) host.top();
        View content = main.findViewById(android.R.id.content);
        MainActivity.SDKShowFloat();   // not logged in yet: no ball
        // Asserting false on until requires that no ball appears for the whole 500 ms.
        assertFalse(host.until(() -> !AppHost.views(content, MenuBallImageView.class).isEmpty(), 500));
        host.login(dialog, "tester01", "test1234");
        MainActivity.SDKShowFloat();
        assertTrue(host.until(() -> AppHost.views(content, MenuBallImageView.class).size() == 1, 2000));
        MenuBallImageView ball = AppHost.views(content, MenuBallImageView.class).get(0);
        assertTrue(ball.isShown());

        tap(ball);
        assertTrue(ball.popupWindow.isShowing());
        AppHost.click(ball.popupWindow.getContentView(), "客服");
        assertFalse(ball.popupWindow.isShowing());
        assertTrue(host.until(() -> host.top() instanceof BrowserActivity, 5000));
        // The intent's url extra holds the bare page address, while the URL the WebView loads adds
        // a query carrying the access token, so both are checked.
        assertEquals("https://api.gamesdk.example/page/service", host.top().getIntent().getStringExtra("url"));
        String page = shadowOf(AppHost.views(host.top().getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://api.gamesdk.example/page/service?") && page.contains("accesstoken="));
        // MainActivity must be back on top before the hide and show steps, which look in its
        // content view.
        host.top().finish();
        assertTrue(host.until(() -> host.top() == main, 2000));

        MainActivity.SDKHideFloat();
        assertTrue(host.until(() -> AppHost.views(content, MenuBallImageView.class).isEmpty(), 2000));
        MainActivity.SDKShowFloat();
        assertTrue(host.until(() -> AppHost.views(content, MenuBallImageView.class).size() == 1, 2000));
        // The ball is looked up again because this SDKShowFloat added a new view after
        // SDKHideFloat emptied the content view.
        ball = AppHost.views(content, MenuBallImageView.class).get(0);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The move goes straight to the content centre with no UP following, so the ball must
        // react during the move itself.
        touch(ball, MotionEvent.ACTION_MOVE, content.getWidth() / 2f, content.getHeight() / 2f);
        assertEquals("下次再见，奴家会想你的！~", ShadowToast.getTextOfLatestToast());
        assertFalse(ball.isShown());
    }

    /**
     * A DOWN and an UP at the same point, with no move between them, make a tap.
     */
    static void tap(View ball) {
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
    }

    static void touch(View ball, int action, float x, float y) {
        // The coordinates are in the ball's own frame because the event goes straight to the view;
        // both times and the meta state are 0.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
