/*
 * Holds one shared XiPuSDK, created lazily with double-checked locking.
 */
package com.valtavo.msdk;

/**
 * The SDK's public entry. The first getInstance() must run on the main thread, since BXiPuSDK
 * builds its Handler on the calling thread's Looper.
 */
public class XiPuSDK extends BXiPuSDK {

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile XiPuSDK instance;

    private XiPuSDK() {
    }

    public static XiPuSDK getInstance() {
        if (instance == null) {
            synchronized (XiPuSDK.class) {
                if (instance == null) {
                    instance = new XiPuSDK();
                }
            }
        }
        return instance;
    }
}
