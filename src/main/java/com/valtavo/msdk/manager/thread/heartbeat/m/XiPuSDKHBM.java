/*
 * Declares the heartbeat contract: set the status true, then start the loop; status false stops
 * it.
 */
package com.valtavo.msdk.manager.thread.heartbeat.m;

import com.valtavo.msdk.manager.thread.heartbeat.p.XiPuSDKHBP;

import java.util.concurrent.ExecutorService;

/**
 * The SDK heartbeat: runs on the given executor until its status is set to false.
 */
public interface XiPuSDKHBM {
    void onSDKHeartBeatStatus(boolean status);

    void onRunSDKHeartBeat(ExecutorService executor, XiPuSDKHBP p);
}
