/*
 * Turns on all five report flags in the app's manifest metadata and loads settings with an account
 * dated yesterday, so that today's login counts as a next-day return. It then checks that login,
 * role creation and upgrade, and a paid order each reach the report SDKs' recorded EVENTS and the
 * report requests the server saw. The pay part reuses PayTest's helpers, with the order marked
 * paid before the close link is followed.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

/**
 * With the report flags on, the report SDKs start, and login (a next-day one), role data and a paid order reach
 * the report SDKs and the report URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportsOfLoginRolesAndPay() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The metadata bundle is changed in place on the package info, before startServer and
        // AppHost, so the SDK starts with the flags already on.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).applicationInfo.metaData;
        for (String flag : new String[]{"xp_use_jrtt", "xp_use_ks", "xp_use_gdt", "xp_use_baidu", "xp_use_tuia"}) meta.putString(flag, "true");
        AppHost.startServer();
        // an account created yesterday: today's login is its next-day return
        Path settings = Paths.get("target/reports-next-day.properties");
        // The settings are copied into target with the accounts line appended, so the shared
        // resource file stays unchanged.
        Files.writeString(settings, Files.readString(Paths.get("src/test/resources/settings/reports.properties"))
                + "accounts=veteran01:test1234::" + LocalDate.now().minusDays(1) + "\n");
        AppHost.stub("stub/settings?file=" + settings);
        AppHost host = new AppHost();
        host.login("veteran01", "test1234");

        assertTrue(GDTAction.EVENTS.contains("init 300001"));
        assertTrue(BaiduAction.EVENTS.contains("init 500001"));
        assertTrue(TurboAgent.EVENTS.contains("onAppActive"));
        assertTrue(TurboAgent.EVENTS.contains("onNextDayStay"));
        assertTrue(BaiduAction.EVENTS.contains("LOGIN"));
        // The login report is awaited; exactly one request means it was not sent twice.
        assertTrue(host.until(() -> AppHost.requests("/v1/hio/report/login").size() == 1, 10000));
        assertTrue(!AppHost.requests("/v1/hio/report/activate").isEmpty());
        // The report carries the same access token the SDK holds after login.
        assertEquals(ParamUtil.getAccessToken(), AppHost.requests("/v1/hio/report/login").get(0).getQueryParameter("access_token"));

        MainActivity.SDKCreateRole("r1", "1", "Hero", "s1", "一区", "0");
        MainActivity.SDKRoleData("r1", "2", "Hero", "s1", "一区", "0");
        // Create was called first, so its event is checked without a wait once the later upgrade
        // has been seen.
        assertTrue(host.until(() -> TurboAgent.EVENTS.contains("onGameUpgradeRole 2"), 30000));
        assertTrue(TurboAgent.EVENTS.contains("onGameCreateRole Hero"));

        String order = PayTest.payPage(host).getIntent().getStringExtra("out_trade_no");
        AppHost.stub("stub/pay?out_trade_no=" + order);
        PayTest.follow((BrowserActivity) host.top(), "kwsdk://close_window_pay_success");
        // Two tuia requests are awaited; the second one carries the pay, whose subType is checked
        // at the end.
        assertTrue(host.until(() -> AppHost.requests("/v1/hio/report/pay").size() == 1 && AppHost.requests("tuia.cn").size() == 2, 30000));
        // From the same 6.00 price, these SDKs get 600 in cents, while TurboAgent and the hio
        // report get 6.0.
        assertTrue(GDTAction.EVENTS.contains("PURCHASE {\"value\":600}"));
        assertTrue(BaiduAction.EVENTS.contains("PURCHASE {\"purchase_money\":600}"));
        assertTrue(TurboAgent.EVENTS.contains("onPay 6.0"));
        assertTrue(GameReportHelper.EVENTS.contains("purchase type 钻石 1 1 examplesdk 人民币 true 6"));
        Uri hio = AppHost.requests("/v1/hio/report/pay").get(0);
        assertEquals(order + " 6.0", hio.getQueryParameter("order_no") + " " + hio.getQueryParameter("pay_amount"));
        assertEquals(order, AppHost.requests("jrtt_trade_log.php").get(0).getQueryParameter("out_trade_no"));
        assertEquals("6", AppHost.requests("tuia.cn").get(1).getQueryParameter("subType"));
    }
}
