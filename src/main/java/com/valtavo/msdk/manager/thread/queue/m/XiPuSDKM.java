/*
 * Declares the request queue's steps: join requests, start the sender with a receiver, and stop it
 * with status false.
 */
package com.valtavo.msdk.manager.thread.queue.m;

import com.valtavo.msdk.manager.thread.queue.p.XiPuSDKP;
import com.valtavo.msdk.model.RequestModel;

import java.util.concurrent.ExecutorService;

/**
 * The SDK request queue: requests may be joined before it runs, and go out one at a time, in order.
 */
public interface XiPuSDKM {
    void onJoinSDKRequestQueue(RequestModel re);

    void onRunSDKRequestQueue(ExecutorService executor, XiPuSDKP p);

    void onSDKRequestQueueStatue(boolean status);
}
