/*
 * Turns the sticky battery broadcast into game events carrying the level in percent and a 1/0
 * charging flag. Each broadcast is compared with the last state sent, so only changes reach the
 * game.
 */
package com.talvenor.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Registered by AppActivity.registerBatteryReceiver for ACTION_BATTERY_CHANGED. Each time the level
 * (in percent) or the charging state changes it notifies the game with event "BATTERY_EVENT" and
 * params {"event":"onBatteryChanged","level":85,"charging":1} (charging 1 or 0). The broadcast is
 * sticky and repeats, so an unchanged state is not sent again.
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Starts at -1, which no computed percent can equal, so the first valid broadcast is always
     * sent.
     */
    private int level = -1;
    private boolean charging;

    /** ctx is the registering activity; the reports go through AppActivity.notifyToGame. */
    public BatteryReceiver(AppActivity ctx) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Drops broadcasts without a level and guards the division below against a zero scale.
        if (raw < 0 || scale <= 0) {
            return;
        }
        // Integer percent, for example raw 17 on scale 20 gives 85.
        int percent = raw * 100 / scale;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Also counts a full battery, or any power source plugged in, as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL
                || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        if (percent == level && isCharging == charging) {
            return;
        }
        level = percent;
        charging = isCharging;
        AppActivity.notifyToGame("BATTERY_EVENT", "{\"event\":\"onBatteryChanged\",\"level\":" + percent
                + ",\"charging\":" + (isCharging ? 1 : 0) + "}");
    }
}
