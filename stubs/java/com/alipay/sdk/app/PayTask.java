// Stand-in for Alipay's pay client (com.alipay.sdk.app.PayTask), a billing service's client that
// can't be had: no payment is made. pay() answers that the user left (6001) unless a test has set
// paid itself; each order string is printed and kept in ORDERS.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
    /** Only a test sets this; while false every pay() answers unpaid. */
    public static volatile boolean paid = false;
    public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<>());

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        System.out.println("PayTask.pay " + orderInfo);
        ORDERS.add(orderInfo);
        return paid ? "resultStatus={9000};memo={};result={}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
