/*
 * After a login with settings that turn the red-envelope ball on, SDKShowFloat adds one
 * MenuRedBagBallView to the activity content. Tapping the ball opens a XiPuRedNavigateDialog that
 * first loads the user center page, and loads the service page with an access token when that menu
 * item is clicked. The app is then restarted and the steps repeated, checking that the new ball
 * opens a new, showing dialog rather than the dismissed one.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.custom.view.MenuRedBagBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With open_red_packet the red-envelope ball shows; a tap opens the navigate dialog whose menu items load their pages. */
@RunWith(RobolectricTestRunner.class)
public class RedBallTest {

    @Test
    public void redEnvelopeBallOpensTheMenuPagesInItsDialog() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/red_ball.properties");
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        View content = host.top().findViewById(android.R.id.content);
        MainActivity.SDKShowFloat();
        // Exactly one ball must appear; a second would mean SDKShowFloat added a duplicate.
        assertTrue(host.until(() -> AppHost.views(content, MenuRedBagBallView.class).size() == 1, 2000));

        FloatBallTest.tap(AppHost.views(content, MenuRedBagBallView.class).get(0));
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof XiPuRedNavigateDialog, 2000));
        XiPuRedNavigateDialog dialog = (XiPuRedNavigateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's first page is the user center, loaded before any menu item is clicked.
        assertTrue(shadowOf(dialog.getWebView()).getLastLoadedUrl().startsWith("https://api.gamesdk.example/page/usercenter?"));
        AppHost.click(dialog.getWindow().getDecorView(), "客服");
        String page = shadowOf(dialog.getWebView()).getLastLoadedUrl();
        // The page is passed as the failure message, so a failed check shows the URL that was
        // actually loaded.
        assertTrue(page, page.startsWith("https://api.gamesdk.example/page/service?") && page.contains("accesstoken="));

        // started again, the new ball opens a dialog of the new screen
        dialog.dismiss();
        host.restart();
        // SDKInited counts both starts, so a count of 2 means the restarted SDK is up before the
        // second login.
        assertTrue(host.until(() -> Lua.count("SDKInited") == 2, 30000));
        host.login("tester01", "test1234");
        View again = host.top().findViewById(android.R.id.content);
        MainActivity.SDKShowFloat();
        assertTrue(host.until(() -> AppHost.views(again, MenuRedBagBallView.class).size() == 1, 2000));
        FloatBallTest.tap(AppHost.views(again, MenuRedBagBallView.class).get(0));
        // The dialog must be a different instance from the dismissed one and must be showing, so
        // reusing a dialog of the old screen fails.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof XiPuRedNavigateDialog
                && ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 2000));
    }
}
