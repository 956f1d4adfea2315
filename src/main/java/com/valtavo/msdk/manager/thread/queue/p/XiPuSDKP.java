/*
 * The tags activate and bindIdStatus map to the first two methods. The three role reports call the
 * third once per flag.
 */
package com.valtavo.msdk.manager.thread.queue.p;

import com.valtavo.msdk.model.RequestModel;

/**
 * Receives the results of the SDK request queue, one call per request tag.
 */
public interface XiPuSDKP {
    void onSDKActivate(String[] result);

    void onSDKUserBindID(String[] result);

    void onSDKReportThird(String flag, RequestModel re);
}
