/*
 * Called once for each answered heartbeat; failed requests produce no call.
 */
package com.valtavo.msdk.manager.thread.heartbeat.p;

/**
 * Receives each heartbeat answer, as SOJsonMapper.fromJson returns it.
 */
public interface XiPuSDKHBP {
    void onSDKHeartBeat(String[] res);
}
