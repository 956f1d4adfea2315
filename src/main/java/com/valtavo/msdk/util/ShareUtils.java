/*
 * Provides one lazily created instance through getInstance(); the class has no fields or methods
 * beyond that.
 */
package com.valtavo.msdk.util;

/**
 * The share entry that BXiPuSDK.getShare() hands to the game.
 */
public class ShareUtils {
    private static ShareUtils instance;

    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }
}
