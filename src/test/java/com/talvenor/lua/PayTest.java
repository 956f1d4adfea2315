package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.valtavo.msdk.ui.BrowserActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Lua pays; the server's order opens the pay page; a pay method ends in the order query: unpaid, then paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Lua's SDKPay of 6.00 for role r1 until the pay page is up; returns it. */
    static BrowserActivity payPage(AppHost host) throws Exception {
        // The price 6.00 is the one the URL checks below expect as amount 600, that is, in cents.
        MainActivity.SDKPay("钻石", "p1", "cp001", "60钻石", "6.00", "1", "x", "r1", "Hero", "10", "s1", "一区");
        // Throws an AssertionError rather than a ClassCastException if the pay page is not the top
        // activity within 30 s.
        if (!host.until(() -> host.top() instanceof BrowserActivity, 30000)) throw new AssertionError("no pay page");
        return (BrowserActivity) host.top();
    }

    /** The page's link to kwsdk://…, as the pay page's web view client sees it. */
    static void follow(BrowserActivity page, String url) {
        WebView web = AppHost.views(page.getWindow().getDecorView(), WebView.class).get(0);
        // The client must return true, meaning it handles the kwsdk link itself instead of loading
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    @Test
    public void payUnpaidThenPaid() throws Exception {
        AppHost host = new AppHost();
        host.login("tester01", "test1234");

        BrowserActivity page = payPage(host);
        String order = page.getIntent().getStringExtra("out_trade_no");
        Uri url = Uri.parse(shadowOf(AppHost.views(page.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        // Clearing the query leaves only the page path, so the query fields can be checked one by
        // one.
        assertEquals("https://api.gamesdk.example/page/pay", url.buildUpon().clearQuery().build().toString());
        assertEquals(order, url.getQueryParameter("out_trade_no"));
        assertEquals("600", url.getQueryParameter("amount"));
        assertEquals("cp001", url.getQueryParameter("callback"));
        assertEquals("r1", url.getQueryParameter("role_id"));

        // Alipay: the stand-in answers "user left"; the order is still unpaid on the server
        String alipayOrder = "app_id=2021&biz_content={\"out_trade_no\":\"" + order + "\"}";
        follow(page, "kwsdk://alipay?" + Base64.getEncoder().encodeToString(alipayOrder.getBytes(StandardCharsets.UTF_8)));
        assertTrue(host.until(() -> Lua.heard("onPayError"), 30000));
        assertEquals(alipayOrder, PayTask.ORDERS.get(0));
        assertTrue(page.isFinishing() || page.isDestroyed());
        assertTrue(!Lua.heard("onPayComplete"));

        // the page's own close link after the order was paid
        page = payPage(host);
        String paidOrder = page.getIntent().getStringExtra("out_trade_no");
        // Each SDKPay makes a new out_trade_no, so marking paidOrder on the server cannot affect
        // the first order.
        assertTrue(!order.equals(paidOrder));
        AppHost.stub("stub/pay?out_trade_no=" + paidOrder);
        // Clearing the recorded calls drops the earlier onPayError, so the checks at the end see
        // only this order's events.
        Cocos2dxLuaJavaBridge.CALLS.clear();
        follow(page, "kwsdk://close_window_pay_success");
        assertTrue(host.until(() -> Lua.heard("onPayComplete"), 30000));
        assertEquals("1", new JSONObject(new JSONObject(Lua.last("onPayComplete")).getString("params")).getString("success"));
        assertTrue(!Lua.heard("onPayError"));
    }
}
