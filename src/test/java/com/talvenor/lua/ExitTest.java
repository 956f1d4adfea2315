/*
 * Starts the app against the test server, waits for the SDK's config model, then drives the exit
 * dialog three ways. Cancel closes the dialog and leaves the activity running. Confirm after
 * doSDKExitGame sends DO_EXIT to Lua and still leaves the activity running. Confirm after
 * SDKExitGame on a restarted activity finishes it, and the restart step also checks that the
 * dialog shown is a new one.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lua asks to leave; the SDK's exit dialog stays on cancel, and on confirm ends the app or tells the game DO_EXIT. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * The dialog is found by this text; the assertNull after cancel shows AppHost.dialog returns
     * null when no such dialog shows.
     */
    private static final String ASK = "确定要退出游戏吗？";

    @Test
    public void exitDialogCancelsEndsOrTellsTheGame() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        // The exit calls are made only after ParamUtil holds a config model, waiting up to 30 s
        // for it.
        assertTrue(host.until(() -> ParamUtil.getConfigModel() != null, 30000));

        MainActivity.SDKExitGame();
        assertTrue(host.until(() -> AppHost.dialog(ASK) != null, 5000));
        AppHost.click(AppHost.dialog(ASK), "取消");
        assertNull(AppHost.dialog(ASK));
        assertFalse(main.isFinishing());

        MainActivity.doSDKExitGame();
        assertTrue(host.until(() -> AppHost.dialog(ASK) != null, 5000));
        AppHost.click(AppHost.dialog(ASK), "确定");
        assertTrue(host.until(() -> Lua.heard("DO_EXIT"), 5000));
        assertFalse(main.isFinishing());

        // started again, the exit dialog is the new screen's
        Dialog asked = ShadowDialog.getLatestDialog();
        MainActivity again = host.restart();
        // A count of 2 means the restarted activity's SDK start-up was reported to Lua a second
        // time.
        assertTrue(host.until(() -> Lua.count("SDKInited") == 2, 30000));
        MainActivity.SDKExitGame();
        assertTrue(host.until(() -> AppHost.dialog(ASK) != null && ShadowDialog.getLatestDialog() != asked, 5000));
        View dialog = AppHost.dialog(ASK);
        // Unlike the doSDKExitGame confirm above, this confirm must finish the activity, and
        // AppHost.endsApp must report true for it.
        assertTrue(AppHost.endsApp(() -> {
            AppHost.click(dialog, "确定");
            host.until(again::isFinishing, 5000);
        }));
        assertTrue(again.isFinishing());
    }
}
