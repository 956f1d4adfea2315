package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.cqwd.sdve.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valtavo.msdk.ui.BrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** A kwsdk://wxpay link on the pay page, without WeChat and then with it; WeChat's answer goes back to the pay page. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    /** Installs WeChat as the WeChat SDK checks it: its signing certificate, its SDK version and its pay screen. */
    static void installWeChat() throws Exception {
        // Reads the WeChat SDK's private WX_APP_SIGNATURE by reflection, so the installed package
        // is signed with the very certificate the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // The same version value is sent again in the answer below, so the installed package and
        // the answer agree.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void weChatAbsentThenPresent() throws Exception {
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        BrowserActivity page = PayTest.payPage(host);
        String order = "{\"appid\":\"wxd0a1b2c3d4e5f601\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017033010242291fcfe0db70013231072\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1490840662\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
        // The order JSON is UTF-8 encoded, then Base64 encoded into the query; for example, its
        // opening {"appid": becomes eyJhcHBpZCI6.
        String link = "kwsdk://wxpay?" + Base64.getEncoder().encodeToString(order.getBytes(StandardCharsets.UTF_8));

        PayTest.follow(page, link);
        assertTrue(host.until(() -> "请先安装最新版微信客户端".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(host.top() == page);

        installWeChat();
        // Intents are counted from here, so only what the second link sends is read below.
        int before = host.outside.size();
        PayTest.follow(page, link);
        assertTrue(host.until(() -> host.top() instanceof WXPayEntryActivity && host.outside.size() > before, 10000));
        WXPayEntryActivity entry = (WXPayEntryActivity) host.top();
        // The first intent sent outside after the install is the pay request itself, addressed to
        // WeChat's package.
        Intent sent = host.outside.get(before);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("wx2017033010242291fcfe0db70013231072", sent.getStringExtra("_wxapi_payreq_prepayid"));

        // WeChat answers the pay screen's entry with its result: the user cancelled (-2)
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.prepayId = "wx2017033010242291fcfe0db70013231072";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sdk/pay";
        // Addressed to this app's own WXPayEntryActivity. It carries the PayResp bundle plus the
        // message extras: token, content, the version given to the installed package, WeChat's
        // package name and a checksum. NEW_TASK is needed because the intent is started from the
        // application context.
        Intent back = new Intent().setClassName(page.getPackageName(), WXPayEntryActivity.class.getName()).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x28000000, "com.tencent.mm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(back);
        assertTrue(host.until(() -> Lua.heard("onPayError"), 30000));
        // The entry activity passes WeChat's errCode on in its result intent, read here through
        // its shadow.
        assertEquals(-2, shadowOf(entry).getResultIntent().getIntExtra("errCode", 0));
        assertTrue(page.isFinishing() || page.isDestroyed());
        // Lua's last onPayError payload is JSON whose params field is itself a JSON string; for
        // this cancel its success is "0".
        assertEquals("0", new JSONObject(new JSONObject(Lua.last("onPayError")).getString("params")).getString("success"));
    }
}
