/*
 * Drives start-up through both consent screens under the start-policy settings. The policy screen
 * is agreed to, and that choice is stored so the policy is no longer to be shown. The permissions
 * are denied because grantPermissions is false at launch, and the help dialog that follows is
 * skipped. Each screen is awaited in the order it appears, for up to 30 seconds. The test ends
 * once SDKLogin brings up the login dialog.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consent screens at start: the privacy policy agreed to, the permissions denied and skipped; start-up goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {

    @Test
    public void agreedPolicyAndSkippedPermissionsLetStartUpGoOn() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/start-policy.properties");
        AppHost host = new AppHost();
        // Set before launch so that the permissions screen meets a denial and shows its help
        // dialog with the skip choice.
        host.grantPermissions = false;
        MainActivity main = host.launch();
        assertTrue(host.until(() -> host.top() instanceof PrivacyPolicyActivity, 30000));
        AppHost.click(host.top().getWindow().getDecorView(), "同意");
        assertFalse(SPUtil.isShowPolicy(main));

        // denied: a help dialog sends the player to the settings, or, as the policy is shown, lets them skip
        assertTrue(host.until(() -> host.top() instanceof PermissionsActivity && AppHost.dialog("去设置") != null, 30000));
        AppHost.click(AppHost.dialog("去设置"), "跳过");
        MainActivity.SDKLogin();
        assertTrue(host.until(() -> AppHost.dialog("登录") != null, 30000));
    }
}
