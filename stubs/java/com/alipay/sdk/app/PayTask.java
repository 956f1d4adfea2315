// Stand-in for Alipay's pay client (com.alipay.sdk.app.PayTask), a billing service's client that
// can't be had: no payment is made. pay() answers that the user left (6001); each order string is
// printed and kept in ORDERS.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
    public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Ignores the activity, which Alipay's PayTask uses to show its pay screens.
     */
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        System.out.println("PayTask.pay " + orderInfo);
        ORDERS.add(orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
