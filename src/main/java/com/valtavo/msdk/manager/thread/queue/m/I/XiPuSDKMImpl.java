/*
 * Runs the SDK request queue as one worker loop on the caller's executor. onJoinSDKRequestQueue
 * may add requests at any time, even before the loop starts. The loop takes them in order and
 * sends each through send(), which blocks until the request finishes. dispatch() routes each
 * answer by tag to the current XiPuSDKP. The queue, mRunning and mXiPuSDKP are shared between
 * threads; onSDKRequestQueueStatue(false) ends the loop.
 */
package com.valtavo.msdk.manager.thread.queue.m.I;

import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.manager.thread.queue.m.XiPuSDKM;
import com.valtavo.msdk.manager.thread.queue.p.XiPuSDKP;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends the queued requests one at a time, in the order they joined: each waits for the previous
 * one to finish. A request whose transport failed is tried again, up to MAX_COUNT tries in all.
 */
public class XiPuSDKMImpl implements XiPuSDKM {
    private static final String TAG = XiPuSDKMImpl.class.getName();
    private static final int MAX_COUNT = 3;
    /**
     * Each flag produces one onSDKReportThird call per role report, in this order.
     */
    private static final String[] REPORT_FLAGS = {XiPuConfigInfo.SDK_ID_JRTT_REPORT, "report_ks", "report_uc"};
    /**
     * Unbounded, so offer never blocks or drops a request.
     */
    private final LinkedBlockingQueue<RequestModel> mQueue = new LinkedBlockingQueue<>();
    private volatile boolean mRunning;
    private volatile XiPuSDKP mXiPuSDKP;

    @Override
    public void onJoinSDKRequestQueue(RequestModel re) {
        mQueue.offer(re);
    }

    /**
     * The latest p receives the results. On a single-thread executor a second call only queues a
     * second loop behind the running one.
     */
    @Override
    public void onRunSDKRequestQueue(ExecutorService executor, XiPuSDKP p) {
        mXiPuSDKP = p;
        // Set before the task starts, so the loop does not exit at once and a stopped queue can be
        // restarted.
        mRunning = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (mRunning) {
                        // The one-second timeout lets an idle loop notice mRunning turning false.
                        RequestModel re = mQueue.poll(1, TimeUnit.SECONDS);
                        // Trace for a request whose count starts at 0: a failed send makes the
                        // count 1, then 2. The third failure stops because 2 + 1 is not below 3,
                        // and the request is dropped. It is also dropped when mRunning turns false
                        // between tries.
                        while (re != null && mRunning && !send(re) && re.getCount() + 1 < MAX_COUNT) {
                            re.setCount(re.getCount() + 1);
                            // Waits two seconds between tries of the same request.
                            Thread.sleep(2000);
                        }
                    }
                } catch (InterruptedException e) {
                    SOLogUtil.d(TAG, "request queue interrupted");
                }
            }
        });
    }

    @Override
    public void onSDKRequestQueueStatue(boolean status) {
        mRunning = status;
    }

    /**
     * Sends re and waits for its onFinished. Returns false when the request did not get through.
     */
    private boolean send(final RequestModel re) throws InterruptedException {
        // Turns the asynchronous call into a blocking one, released by onFinished.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can write the outcome.
        final boolean[] ok = {true};
        SOHttpConnection.get(XiPuUtil.mActivity, new SORequestParams(re.getUrl(), re.getParams()), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dispatch(re, result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, re.getTag() + " onHttpError: " + ex.getMessage());
                // When isOnCallback is true the request counts as delivered and is not retried;
                // otherwise it is retried.
                ok[0] = isOnCallback;
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, re.getTag() + " onCodeError: " + cex.getMessage());
                ok[0] = false;
            }

            @Override
            public void onFinished() {
                latch.countDown();
            }
        });
        // If onFinished has not come within 30 seconds, send returns whatever ok holds then: true
        // unless an error callback already ran.
        latch.await(30, TimeUnit.SECONDS);
        return ok[0];
    }

    /**
     * A server error (SOServertReturnErrorException from fromJson) is logged and not retried. A
     * failing receiver does not stop the queue.
     */
    private void dispatch(RequestModel re, String result) {
        XiPuSDKP p = mXiPuSDKP;
        try {
            String[] res = SOJsonMapper.fromJson(result);
            // Tags other than these are parsed and then ignored.
            switch (re.getTag()) {
                case "activate":
                    p.onSDKActivate(res);
                    break;
                case "bindIdStatus":
                    p.onSDKUserBindID(res);
                    break;
                case "createRole":
                case "loginRole":
                case "upgradeRole":
                    for (String flag : REPORT_FLAGS) {
                        // Each flag has its own try, so one failing report does not skip the
                        // others.
                        try {
                            p.onSDKReportThird(flag, re);
                        } catch (Exception e) {
                            SOLogUtil.e(TAG, flag + " " + re.getTag() + " Exception: " + e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, re.getTag() + " Exception: " + e.getMessage());
        }
    }
}
