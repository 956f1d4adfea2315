package com.talvenor.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valtavo.msdk.custom.dialog.XiPuNavigateDialog;
import com.valtavo.msdk.custom.view.MenuBallDynamicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With a ball_config the web-page ball shows; a tap opens its page in the navigate dialog, which the page can close. */
@RunWith(RobolectricTestRunner.class)
public class WebBallTest {

    @Test
    public void webPageBallOpensItsPageInTheNavigateDialog() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/web_ball.properties");
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        View content = host.top().findViewById(android.R.id.content);
        MainActivity.SDKShowFloat();
        assertTrue(host.until(() -> AppHost.views(content, MenuBallDynamicView.class).size() == 1, 2000));

        FloatBallTest.tap(AppHost.views(content, MenuBallDynamicView.class).get(0));
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof XiPuNavigateDialog, 2000));
        XiPuNavigateDialog dialog = (XiPuNavigateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The URL is also the assertion message, so a failure shows what was actually loaded.
        String page = shadowOf(dialog.getWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://api.gamesdk.example/page/navigate?") && page.contains("accesstoken="));

        // Calls the client directly, as a link tapped in the page would, without the WebView
        // loading anything.
        shadowOf(dialog.getWebView()).getWebViewClient().shouldOverrideUrlLoading(dialog.getWebView(), "kwsdk://close_window");
        assertFalse(dialog.isShowing());
    }
}
