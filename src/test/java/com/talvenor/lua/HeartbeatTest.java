/*
 * Loads settings whose heartbeat reply asks the game to quit, logs in, and waits for the
 * anti-addiction dialog. Back leaves that dialog showing and the game running, and only its
 * confirm finishes MainActivity. The game is then restarted and logged in again. The test checks
 * that the login's progress dialog is a new one and that a new alert appears, which shows the
 * heartbeat started again with the new session.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valtavo.msdk.custom.dialog.XiPuLoadingProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** After login the heartbeat reaches the server; its alert shows the anti-addiction dialog, and is_quit ends the game; a new start beats again. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Test
    public void alertWithQuitEndsTheGame() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/heartbeat-quit.properties");
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        MainActivity main = (MainActivity) host.top();
        // the first beat goes out with the first second of counted play
        assertTrue("no anti-addiction dialog", host.until(() -> shows(ShadowDialog.getLatestDialog(), "今日游戏时间已用完"), 5000));
        Dialog alert = ShadowDialog.getLatestDialog();
        View dialog = alert.getWindow().getDecorView();
        // Back is ignored, so the player can leave only through the confirm.
        alert.onBackPressed();
        assertTrue(alert.isShowing());
        assertFalse(main.isFinishing());
        AppHost.click(dialog, "确定");
        assertTrue("the game was not told to exit", host.until(main::isFinishing, 3000));

        // the player starts the game again: the login's progress shows on the new screen, and the heartbeat runs again
        Dialog progress = lastProgress();
        host.restart();
        assertTrue(host.until(() -> Lua.count("SDKInited") == 2, 30000));
        host.login("tester01", "test1234");
        assertNotSame(progress, lastProgress());
        // The check against alert keeps the first session's dialog, which stays the latest until
        // another is shown, from passing the wait.
        assertTrue("no heartbeat after the restart", host.until(() -> ShadowDialog.getLatestDialog() != alert
                && shows(ShadowDialog.getLatestDialog(), "今日游戏时间已用完"), 5000));
    }

    /**
     * Searches the shown dialogs from newest to oldest for a XiPuLoadingProgressDialog, and
     * returns null when none was shown.
     */
    private static Dialog lastProgress() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof XiPuLoadingProgressDialog) return shown.get(i);
        return null;
    }

    /**
     * True when any TextView in the dialog's window has exactly this text; a null dialog throws a
     * NullPointerException.
     */
    static boolean shows(Dialog dialog, String text) {
        return AppHost.views(dialog.getWindow().getDecorView(), TextView.class).stream().anyMatch(v -> text.equals(v.getText().toString()));
    }
}
