/*
 * Holds the SDK's background executors as static, lazily created fields and starts the jobs that
 * run on them. An identity job ticks once a second on its own single thread, counting per user
 * toward a threshold that opens the configured force-identity URL. The heartbeat and the request
 * queue each hand their executor to a separate handler object. The static fields are shared by
 * every caller. onDestroy shuts down and nulls all five executors, so the next getter or start
 * call builds fresh ones.
 */
package com.valtavo.msdk.manager.thread;

import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.manager.thread.heartbeat.m.I.XiPuSDKHBMImpl;
import com.valtavo.msdk.manager.thread.heartbeat.m.XiPuSDKHBM;
import com.valtavo.msdk.manager.thread.heartbeat.p.XiPuSDKHBP;
import com.valtavo.msdk.manager.thread.queue.m.I.XiPuSDKMImpl;
import com.valtavo.msdk.manager.thread.queue.m.XiPuSDKM;
import com.valtavo.msdk.manager.thread.queue.p.XiPuSDKP;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XiPuThreadManager {
    private static final String TAG = XiPuThreadManager.class.getName();

    //SDK 心跳机制
    private static ExecutorService mFixedThreadPoolHeartbeat;
    private static XiPuSDKHBM mXiPuSDKHBM;
    private static XiPuSDKM mXiPuSDKM;
    private static ExecutorService mSingleThreadPoolIdentityJob;
    private static ExecutorService mSingleThreadPoolMarqueeJob;
    private static ExecutorService mCacheThreadPool;
    private static ExecutorService mSingleThreadPoolSDKRequest;
    private static XiPuThreadManager mInstance;

    public static XiPuThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (XiPuThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new XiPuThreadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each getter creates its executor on first use and returns that same one until onDestroy
     * nulls it.
     */
    public ExecutorService getSinglePoolThreadForIdentityJob() {
        if (mSingleThreadPoolIdentityJob == null) {
            mSingleThreadPoolIdentityJob = Executors.newSingleThreadExecutor();
        }
        return mSingleThreadPoolIdentityJob;
    }

    public ExecutorService getSinglePoolThreadForMarqueeJob() {
        if (mSingleThreadPoolMarqueeJob == null) {
            mSingleThreadPoolMarqueeJob = Executors.newSingleThreadExecutor();
        }
        return mSingleThreadPoolMarqueeJob;
    }

    public ExecutorService getCachePoolThread() {
        if (mCacheThreadPool == null) {
            mCacheThreadPool = Executors.newCachedThreadPool();
        }
        return mCacheThreadPool;
    }

    /**
     * The run flag is set even when no user is logged in, but the job is only queued when one is.
     * On the single-thread executor, a second start while a loop is running waits in the queue
     * until that loop ends.
     */
    public void startIdentityTimedJob() {
        SOLogUtil.d(TAG, "startIdentityTimedJob()");
        ParamUtil.setIsRunIdentityJob(true);
        if(ParamUtil.getUserModel() != null){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The loop ends when the flag is cleared by checkIdentityTime, by onDestroy,
                    // or by the catch below. An interrupt from shutdownNow breaks the sleep and
                    // lands in that catch.
                    while (ParamUtil.isIsRunIdentityJob()) {
                        try {
                            checkIdentityTime();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ParamUtil.setIsRunIdentityJob(false);
                        }
                    }
                }
            };
            getInstance().getSinglePoolThreadForIdentityJob().execute(runnable);
        }
    }

    /**
     * Counts one tick per call in SPUtil under a key built from the user's openid, so each user
     * has a separate count. Example: a stored 3599 becomes 3600; the next call reads 3600, opens
     * the URL on XiPuUtil.mActivity and stops the loop. At one tick per second that comes about an
     * hour in.
     */
    private void checkIdentityTime() {
        int time = (int) SPUtil.getInstance().get("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), 0);
        if (time >= 3600) {   //弹认证弹窗
            XiPuUtil.openUrl(XiPuUtil.mActivity, ParamUtil.getConfigModel().getForce_identity_url(), false);
            ParamUtil.setIsRunIdentityJob(false);
        } else {
            SPUtil.getInstance().put("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), time + 1);
        }
    }

    /**
     * Only the first call starts a heartbeat. Later calls, with any params, are ignored until
     * stopSDKHeartbeat or onDestroy nulls the handler. Errors are swallowed.
     */
    public void runSDKHeartbeat(XiPuSDKHBP pXiPuSDKHBP) {
        try {
            if (mFixedThreadPoolHeartbeat == null)
                mFixedThreadPoolHeartbeat = Executors.newFixedThreadPool(1);
            if (mXiPuSDKHBM == null) {
                mXiPuSDKHBM = new XiPuSDKHBMImpl();
                mXiPuSDKHBM.onSDKHeartBeatStatus(true);
                mXiPuSDKHBM.onRunSDKHeartBeat(mFixedThreadPoolHeartbeat, pXiPuSDKHBP);
            }
        } catch (Exception e) {

        }
    }

    /**
     * If no heartbeat was started, the call on the null handler throws inside the try, so nothing
     * is shut down or cleared. shutdownNow after shutdown interrupts the running task, and nulling
     * both fields lets runSDKHeartbeat start again.
     */
    public void stopSDKHeartbeat() {
        try {
            mXiPuSDKHBM.onSDKHeartBeatStatus(false);
            mFixedThreadPoolHeartbeat.shutdown();
            mFixedThreadPoolHeartbeat.shutdownNow();
            mXiPuSDKHBM = null;
            mFixedThreadPoolHeartbeat = null;
        } catch (Exception e) {

        }
    }

    /**
     * Returns the same queue object that runSDKRequestThread drives, creating it if neither method
     * has yet.
     */
    public XiPuSDKM getSDKRequestQueue() {
        if (mXiPuSDKM != null) {
            return mXiPuSDKM;
        } else {
            mXiPuSDKM = new XiPuSDKMImpl();
            return mXiPuSDKM;
        }
    }

    /**
     * Every call hands the shared single-thread executor and queue to onRunSDKRequestQueue with
     * the given params, so anything it runs on that executor runs one task at a time.
     */
    public void runSDKRequestThread(XiPuSDKP pXiPuSDKP) {
        if (mSingleThreadPoolSDKRequest == null)
            mSingleThreadPoolSDKRequest = Executors.newSingleThreadExecutor();
        if (mXiPuSDKM == null)
            mXiPuSDKM = new XiPuSDKMImpl();
        mXiPuSDKM.onRunSDKRequestQueue(mSingleThreadPoolSDKRequest, pXiPuSDKP);
    }

    public void onDestroy() {
        try {
            if (mFixedThreadPoolHeartbeat != null) {
                mFixedThreadPoolHeartbeat.shutdown();
                mFixedThreadPoolHeartbeat.shutdownNow();
                mFixedThreadPoolHeartbeat = null;
            }
            if (mXiPuSDKHBM != null) {
                mXiPuSDKHBM.onSDKHeartBeatStatus(false);
                mXiPuSDKHBM = null;
            }

            // The flag is cleared before the identity pool is shut down, so the loop also exits
            // when the interrupt arrives outside the sleep.
            ParamUtil.setIsRunIdentityJob(false);
            if (mSingleThreadPoolIdentityJob != null) {
                mSingleThreadPoolIdentityJob.shutdown();
                mSingleThreadPoolIdentityJob.shutdownNow();
                mSingleThreadPoolIdentityJob = null;
            }

            if (mSingleThreadPoolMarqueeJob != null) {
                mSingleThreadPoolMarqueeJob.shutdown();
                mSingleThreadPoolMarqueeJob.shutdownNow();
                mSingleThreadPoolMarqueeJob = null;
            }

            if (mSingleThreadPoolSDKRequest != null) {
                mSingleThreadPoolSDKRequest.shutdown();
                mSingleThreadPoolSDKRequest.shutdownNow();
                mSingleThreadPoolSDKRequest = null;
            }

            if (mCacheThreadPool != null) {
                mCacheThreadPool.shutdown();
                mCacheThreadPool.shutdownNow();
                mCacheThreadPool = null;
            }

            if (mXiPuSDKM != null) {
                mXiPuSDKM.onSDKRequestQueueStatue(false);
                mXiPuSDKM = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
