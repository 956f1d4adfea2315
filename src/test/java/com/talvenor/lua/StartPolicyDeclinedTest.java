/*
 * Launches under the start-policy settings and waits up to 30 seconds for the privacy policy
 * screen. It then declines the policy and checks that the click ends the app and that the
 * MainActivity kept from launch is finishing.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertTrue;

import com.valtavo.msdk.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's privacy policy asks for consent at start; declining it ends the app. */
@RunWith(RobolectricTestRunner.class)
public class StartPolicyDeclinedTest {

    @Test
    public void decliningThePolicyEndsTheApp() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/start-policy.properties");
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        assertTrue(host.until(() -> host.top() instanceof PrivacyPolicyActivity, 30000));
        assertTrue(AppHost.endsApp(() -> AppHost.click(host.top().getWindow().getDecorView(), "不同意")));
        assertTrue(main.isFinishing());
    }
}
