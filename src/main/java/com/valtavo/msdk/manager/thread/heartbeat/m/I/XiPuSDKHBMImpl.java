/*
 * Runs the SDK heartbeat as a one-second polling loop on the caller's executor.
 * onSDKHeartBeatStatus(true) must come first, because the loop only runs while mStatus holds and
 * onRunSDKHeartBeat never sets it. Each heartbeat carries the common params plus app id and access
 * token. It is sent asynchronously, so a slow server does not delay the ticks. Answers go to p as
 * fromJson's array; failures are only logged.
 */
package com.valtavo.msdk.manager.thread.heartbeat.m.I;

import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.manager.thread.heartbeat.m.XiPuSDKHBM;
import com.valtavo.msdk.manager.thread.heartbeat.p.XiPuSDKHBP;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Ticks once a second while its status is true. Only the ticks in which a user is logged in and
 * play is counted (ParamUtil.isIsActivate, set by handler messages HEARTBEAT_SEND_START/STOP)
 * count; the first such tick sends a heartbeat, and then every INTERVAL_TICKS counted ticks.
 */
public class XiPuSDKHBMImpl implements XiPuSDKHBM {
    private static final String TAG = XiPuSDKHBMImpl.class.getName();
    // XiPuConfigInfo names no heartbeat URL.
    private static final String HEARTBEAT_URL = XiPuConfigInfo.SERVER_URL + "user/heartbeat";
    private static final int INTERVAL_TICKS = 60;
    /**
     * Volatile, so a false written from another thread ends the loop within about a second.
     */
    private volatile boolean mStatus;

    @Override
    public void onSDKHeartBeatStatus(boolean status) {
        mStatus = status;
    }

    @Override
    public void onRunSDKHeartBeat(ExecutorService executor, final XiPuSDKHBP p) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Local to each run, so a new run sends at once on its first counted tick.
                int ticks = 0;
                try {
                    while (mStatus) {
                        if (ParamUtil.getUserModel() != null && ParamUtil.isIsActivate()) {
                            // For example, counted ticks 0, 60 and 120 send. Logging out after 30
                            // counted ticks pauses the count without resetting it, so the next
                            // send comes 30 counted ticks after play resumes.
                            if (ticks % INTERVAL_TICKS == 0) {
                                send(p);
                            }
                            ticks++;
                        }
                        // Sleeps even on uncounted ticks, so the loop polls once a second
                        // throughout.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    SOLogUtil.d(TAG, "heartbeat interrupted");
                }
            }
        });
    }

    private void send(final XiPuSDKHBP p) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(XiPuUtil.mActivity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        SOHttpConnection.get(XiPuUtil.mActivity, new SORequestParams(HEARTBEAT_URL, paramsMap), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception from parsing, including fromJson's server error, or from p is
                    // caught and logged.
                    p.onSDKHeartBeat(SOJsonMapper.fromJson(result));
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "onSDKHeartBeat() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, "heartbeat onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "heartbeat onCodeError: " + cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
