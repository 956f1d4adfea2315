/*
 * Checks the game shell's helpers that Lua calls, each test building its own activity with
 * Robolectric. getFileList lists shipped assets as semicolon-ended entries; showToast shows a
 * toast, and endGame finishes the activity and kills the process; getCutoutAreas reports a notch
 * to Lua; the battery receiver passes level changes to Lua. Results are read back from
 * ShadowToast, ShadowProcess and the bridge's recorded CALLS.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The game shell's helpers that Lua calls. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void getFileListListsTheShippedAssets() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Each entry ends in a semicolon, so matching the slash through the semicolon checks a
        // whole file name rather than part of one.
        assertTrue(AppActivity.getFileList("").contains("/xp_error.html;"));
    }

    @Test
    public void showToastThenEndGame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.showToast("背包已满");
        // Idling the main looper shows a toast posted to the main thread before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("背包已满", ShadowToast.getTextOfLatestToast());

        assertTrue(AppHost.endsApp(MainActivity::endGame));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void getCutoutAreasReportsTheNotch() {
        View decor = Robolectric.buildActivity(AppActivity.class).setup().get().getWindow().getDecorView();
        // the device's notch, as the system would give it to the window
        WindowInsets notch = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null)).build();
        // The built insets are written into the view root's mLastWindowInsets field, so
        // getCutoutAreas finds the notch on the window.
        ReflectionHelpers.setField(ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl"), "mLastWindowInsets", notch);
        AppActivity.getCutoutAreas();
        shadowOf(Looper.getMainLooper()).idle();
        // The message gives the safe insets as left,top,right,bottom (0,80,0,0), then the bounding
        // rect 400,0,680,80, ending in a semicolon.
        assertEquals("UPT_CUTOUT_AREA 0,80,0,0 400,0,680,80;", Lua.last("UPT_CUTOUT_AREA"));
    }

    @Test
    public void batteryChangesReachLua() throws Exception {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.registerBatteryReceiver();
        battery(85, BatteryManager.BATTERY_STATUS_CHARGING);
        // The same reading sent twice must reach Lua only once, so an unchanged battery state is
        // dropped.
        battery(85, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(84, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // After destroy the receiver must no longer pass changes on, so the 83 reading is missing
        // from the heard list.
        app.pause().stop().destroy();
        battery(83, BatteryManager.BATTERY_STATUS_DISCHARGING);
        List<String> heard = new ArrayList<>();
        for (String[] call : Cocos2dxLuaJavaBridge.CALLS) {
            if (!call[1].contains("BATTERY_EVENT")) continue;
            JSONObject change = new JSONObject(new JSONObject(call[1]).getString("params"));
            // charging comes through as 1 for BATTERY_STATUS_CHARGING and 0 for discharging, as
            // the expected list shows.
            heard.add(change.getString("event") + " " + change.getInt("level") + " " + change.getInt("charging"));
        }
        assertEquals(List.of("onBatteryChanged 85 1", "onBatteryChanged 84 0"), heard);
    }

    /**
     * With scale 100 the level is the percentage directly; idling the looper lets the receiver run
     * before the next broadcast.
     */
    private static void battery(int level, int status) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
