// Stand-in for UnionPay's pay client (com.unionpay.UPPayAssistEx), a billing service's client that
// can't be had: no wallet is installed and no payment is made; each call is printed.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private static void log(String call) {
        System.out.println("UPPayAssistEx " + call);
    }

    public static boolean checkWalletInstalled(Context context) {
        log("checkWalletInstalled false");
        return false;
    }

    public static void installUPPayPlugin(Context context) {
        log("installUPPayPlugin");
    }

    /** Starts no pay screen, so no result comes back; -1: no pay plugin. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        log("startPay " + tn + " " + mode);
        return -1;
    }
}
