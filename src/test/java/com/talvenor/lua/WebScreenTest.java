/*
 * Opens the user centre page from the ball menu after login and drives its WebViewClient by hand.
 * jump_url links go out as VIEW intents, refresh_window reloads the first URL and unknown commands
 * are left unhandled. An SSL error asks in a dialog, and a long-pressed image is downloaded, or
 * without storage permission the user is sent to the app settings. close_window finishes the page,
 * and a page opened later must answer its own SSL error.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.ui.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** An SDK web page (a ball menu page) handles kwsdk:// links, asks on each SSL error and saves a long-pressed image. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    @Test
    public void webPageHandlesKwsdkLinksSslErrorsAndSavesImages() throws Exception {
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        MainActivity.SDKShowFloat();
        View content = host.top().findViewById(android.R.id.content);
        assertTrue(host.until(() -> AppHost.views(content, MenuBallImageView.class).size() == 1, 2000));
        MenuBallImageView ball = AppHost.views(content, MenuBallImageView.class).get(0);
        FloatBallTest.tap(ball);
        AppHost.click(ball.popupWindow.getContentView(), "用户中心");
        assertTrue(host.until(() -> host.top() instanceof BrowserActivity, 5000));
        Activity page = host.top();
        WebView web = AppHost.views(page.getWindow().getDecorView(), WebView.class).get(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page's first URL; refresh_window must return to it, not to the service page loaded
        // afterwards.
        String home = shadowOf(web).getLastLoadedUrl();

        // Counting from here means only the jump's own intent is read.
        int before = host.outside.size();
        assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://jump_url?url=https%3A%2F%2Fapi.gamesdk.example%2Fpage%2Fnotice"));
        assertTrue(host.until(() -> host.outside.size() > before, 2000));
        assertEquals(Intent.ACTION_VIEW, host.outside.get(before).getAction());
        assertEquals("https://api.gamesdk.example/page/notice", host.outside.get(before).getDataString());
        // With activity checks on, Robolectric throws when no installed activity handles an
        // intent; the weixin link must still be reported as handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // WeChat is not installed
        assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://jump_url?url=weixin%3A%2F%2Fdl%2Fbusiness"));
        // Switched off again, so the later intents need no matching activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        web.loadUrl("https://api.gamesdk.example/page/service");
        assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://refresh_window"));
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        // An unknown kwsdk command returns false, which leaves the WebView to load the link
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "kwsdk://unknown_command"));

        assertTrue(answerSslError(client, web, "否").wasCancelCalled());

        // The hit test result marks an image at this URL as the long-pressed element, which the
        // context menu then offers to save.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://api.gamesdk.example/img/banner.png"));
        saveImage(web);
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://api.gamesdk.example/img/banner.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(host.until(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // With write storage denied, a second save must enqueue no download and instead show a
        // dialog. Its 去设置 button opens the app details settings.
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveImage(web);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        int asked = host.outside.size();
        AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置");
        assertTrue(host.until(() -> host.outside.size() > asked, 2000));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", host.outside.get(asked).getAction());

        assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://close_window"));
        assertTrue(page.isFinishing());

        // the next SSL error, on a page opened after that one closed: asked there, answered to its own handler
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 5000));
        FloatBallTest.tap(ball);
        AppHost.click(ball.popupWindow.getContentView(), "用户中心");
        assertTrue(host.until(() -> host.top() instanceof BrowserActivity, 5000));
        WebView next = AppHost.views(host.top().getWindow().getDecorView(), WebView.class).get(0);
        assertTrue(answerSslError(shadowOf(next).getWebViewClient(), next, "是").wasProceedCalled());
    }

    /** Long-press on the page's image: the context menu's save item. */
    private static void saveImage(WebView web) {
        // A ContextMenuBuilder lets the test build the WebView's context menu without a real long
        // press; createContextMenu runs the page's menu creation on it.
        ContextMenu menu = new ContextMenuBuilder(web.getContext());
        web.createContextMenu(menu);
        assertEquals("保存图片", menu.getItem(0).getTitle().toString());
        // Runs the first item's action as if it were tapped.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
    }

    /**
     * Raises an SSL error on the client with a new handler, expects a showing dialog, clicks the
     * given answer and checks that the dialog closed. It returns the handler's shadow, so the
     * caller can check whether it proceeded or cancelled.
     */
    private static ShadowSslErrorHandler answerSslError(WebViewClient client, WebView web, String answer) {
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // The SslError argument is null, so asking must not depend on the error's details.
        client.onReceivedSslError(web, handler, null);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        AppHost.click(asked.getWindow().getDecorView(), answer);
        assertFalse(asked.isShowing());
        return shadowOf(handler);
    }
}
