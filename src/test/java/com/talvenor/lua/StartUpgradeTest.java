/*
 * Walks the start-up upgrade check through two server answers. Under the start-upgrade-unreadable
 * settings the check fails and offers a retry, and it offers it again on the new screen after a
 * restart. With the start-upgrade settings swapped in, the retry brings a forced upgrade dialog
 * that Back leaves up. Confirming sends an outside intent for the download URL, and no config
 * model is kept.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade check at start: a failed check offers a retry; a download URL asks for a forced upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartUpgradeTest {

    @Test
    public void failedCheckRetriesThenDownloadUrlForcesTheUpgrade() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/start-upgrade-unreadable.properties");
        AppHost host = new AppHost();
        host.launch();
        MainActivity.SDKLogin();
        assertTrue(host.until(() -> AppHost.dialog("检查更新失败，请检查网络后重试") != null, 30000));
        // started again, the failed check asks anew on the new screen
        Dialog first = ShadowDialog.getLatestDialog();
        host.restart();
        assertTrue(host.until(() -> AppHost.dialog("检查更新失败，请检查网络后重试") != null && ShadowDialog.getLatestDialog() != first, 30000));

        // Swapped before the retry click, so the retried check reads the settings that carry the
        // download URL.
        AppHost.stub("stub/settings?file=src/test/resources/settings/start-upgrade.properties");
        AppHost.click(AppHost.dialog("检查更新"), "重试");
        assertTrue(host.until(() -> AppHost.dialog("发现新版本") != null, 30000));
        ShadowDialog.getLatestDialog().onBackPressed();   // forced: Back does not close it
        AppHost.click(AppHost.dialog("请更新到新版本"), "确定");
        String download = "https://api.gamesdk.example/page/download";
        assertTrue(host.until(() -> host.outside.stream().anyMatch(intent -> download.equals(intent.getDataString())), 5000));
        assertNotNull(AppHost.dialog("发现新版本"));
        assertNull(ParamUtil.getConfigModel());
    }
}
