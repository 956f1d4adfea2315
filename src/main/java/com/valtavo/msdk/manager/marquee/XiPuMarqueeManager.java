/*
 * Shows a scrolling announcement banner over the current activity on a schedule taken from
 * ParamUtil's MarqueeModel. startMarqueeTimedJob runs a background loop that calls
 * checkMarqueeRule about once a second while mMarqueeStatus is true. Inside the model's date and
 * time window, and below the day's play limit, each tick takes 1000 ms off the countdown; at zero,
 * showMarqueeView builds or re-shows the banner on the UI thread. A finished scroll, a tap or the
 * close icon goes through marqueeHide, which raises the day's play count in SPUtil and restarts
 * the countdown. onDestroy stops the loop and drops the views.
 */
package com.valtavo.msdk.manager.marquee;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.date.DateUtils;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;

/**
 * 轮询滚动公告
 */
public class XiPuMarqueeManager {

    private static final String TAG = XiPuMarqueeManager.class.getName();

    private static XiPuMarqueeManager instance;
    /**
     * Loop condition of the background job; set false by stopMarqueeThread, by any exception in a
     * tick, or once the day's plays reach circle_times. initMarqueeParam sets it back to true.
     */
    private static boolean mMarqueeStatus = true;  //轮询控制开关
    /**
     * Milliseconds left before the banner may show again; zero or below means show on the next
     * tick.
     */
    private static long mMarqueeIntervalTime;      //滚动间隔时长
    /**
     * Converts the model's interval to milliseconds: an interval of 5 becomes 300000 ms, which is
     * 300 one-second ticks.
     */
    private static int mIntervalTimeScale = 60000; //interval校正刻度

    private LinearLayout mMarqueeRoot;
    private Animation mMarquee_Animation_in;    // 配置显示动画
    private MarqueeTextView mMarqueeTextView;   // 自定义跑马灯内容
    private AnimationDrawable mMarquee_horn_drawable;//喇叭帧动画

    /**
     * Lazily creates the single shared instance on first call; the views it holds are reused
     * across shows.
     */
    public static XiPuMarqueeManager getInstance() {
        if (instance == null) {
            synchronized (XiPuMarqueeManager.class) {
                if (instance == null) {
                    instance = new XiPuMarqueeManager();
                }
            }
        }
        return instance;
    }

    public void setMarqueeStatus(boolean marqueeStatus) {
        mMarqueeStatus = marqueeStatus;
    }

    private void initMarqueeParam() {
        SOLogUtil.d(TAG, "initMarqueeParam()");
        mMarqueeStatus = true;
        try {
            // The key embeds today's date, so the play count starts from zero each day. If the
            // banner already played today, a restart waits one full interval; otherwise it shows
            // on the first tick.
            int mMarqueeCycles = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(System.currentTimeMillis()) + "_cycles", 0);
            if (mMarqueeCycles > 0) {
                mMarqueeIntervalTime = ParamUtil.getMarqueeModel().getInterval() * mIntervalTimeScale;
            } else {
                mMarqueeIntervalTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMarqueeIntervalTime = 0;
        }
    }

    /**
     * 1. 当前时间在 开始日期与截止日期 范围内；
     * 2. 从开始时间到结束时间为活动期间，其中多次轮询，间隔时间需要跳过；
     * 3. 判断是否已经修改过参数，若未修改过执行第一次轮询，否则执行间隔时间轮询；
     * 4. 全程一直在 循环次数 范围内跑
     *
     * @param marqueesModel
     */
    private void checkMarqueeRule(MarqueeModel marqueesModel) {
        SOLogUtil.d(TAG, "checkMarqueeRule()");
        long current_time_millis = System.currentTimeMillis();
        // Besides the date comparisons, the current time must be at or after start date plus start
        // time and before end date plus end time; outside that window the tick does nothing and
        // the loop keeps running.
        if (DateUtils.compareDateTime(DateUtils.dayStr(current_time_millis), marqueesModel.getStart_date(), "yyyy-MM-dd")
            && DateUtils.compareDateTime(marqueesModel.getEnd_date(), DateUtils.dayStr(current_time_millis), "yyyy-MM-dd")
            && current_time_millis >= DateUtils.dateToStamp(marqueesModel.getStart_date() + " " + marqueesModel.getStart_time())
            && current_time_millis < DateUtils.dateToStamp(marqueesModel.getEnd_date() + " " + marqueesModel.getEnd_time())) {
            int mMarqueeCycles = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(current_time_millis) + "_cycles", 0);
            // A zero count means no play yet today, so any countdown left from the previous day is
            // dropped and the first play happens at once.
            if (mMarqueeCycles == 0 && mMarqueeIntervalTime > 0) {
                mMarqueeIntervalTime = 0;
                SOLogUtil.d(TAG, "marquee circle_times done init interval");
            }
            SOLogUtil.d(TAG, "mMarqueeCycles: " + mMarqueeCycles + "; marqueeModel.getCircle_times(): " + marqueesModel.getCircle_times());
            if (mMarqueeCycles < marqueesModel.getCircle_times()) {
                if (mMarqueeIntervalTime > 0) {
                    // Each tick is about one second apart, so this turns the millisecond countdown
                    // into a tick count.
                    mMarqueeIntervalTime -= 1000;
                }
                SOLogUtil.d(TAG, "mMarqueeIntervalTime: " + mMarqueeIntervalTime);
                // While the banner is visible the countdown stays at zero, so this posts every
                // second; the UI code only acts when the banner is gone or not yet built.
                if (mMarqueeIntervalTime <= 0) {
                    try {
                        showMarqueeView(marqueesModel.getDistance_x(), marqueesModel.getDistance_y(), marqueesModel.getInterval(),
                            marqueesModel.getContent(), marqueesModel.getLink());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SOLogUtil.d(TAG, "marquee circle_times done");
                // Ends the loop; nothing restarts it until startMarqueeTimedJob is called again.
                mMarqueeStatus = false;
            }
        }
    }

    /**
     * 封装滚动公告播放页
     *
     * @param marquee_distance_x
     * @param marquee_distance_y
     * @param interval
     * @param content
     * @param link
     */
    private void showMarqueeView(int marquee_distance_x, int marquee_distance_y, int interval, String content, String link) {
        // The rule check runs on a pool thread, but views may only be touched on the UI thread.
        XiPuUtil.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once built, the views are only shown again, so content, link, position and
                // interval passed on later calls are not applied.
                if (mMarqueeRoot != null && mMarqueeTextView != null) {
                    if (mMarqueeRoot.getVisibility() == View.GONE) {
                        mMarqueeRoot.setVisibility(View.VISIBLE);
                        mMarqueeRoot.startAnimation(mMarquee_Animation_in);
                        mMarquee_horn_drawable.start();
                    }
                } else {
                    ViewGroup mRoot = XiPuUtil.mActivity.findViewById(android.R.id.content);
                    mMarqueeRoot = new LinearLayout(XiPuUtil.mActivity);
                    mMarqueeRoot.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Distances below 10 are read as tenths and from 10 up as percent: distance_x
                    // 8 or 80 both give 0.8 of the screen width.
                    int density_x = (marquee_distance_x >= 10 ? 100 : 10);
                    int density_y = (marquee_distance_y >= 10 ? 100 : 10);
                    mMarquee_Animation_in = AnimationUtils.loadAnimation(XiPuUtil.mActivity, SOCommonUtil.getRes4Anim(XiPuUtil.mActivity, "xp_marquee_in"));
                    mMarquee_Animation_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Scrolling starts only after the slide-in animation has ended.
                            mMarqueeTextView.startScroll();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    LinearLayout mMarqueeLayout = new LinearLayout(XiPuUtil.mActivity);
                    mMarqueeLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(XiPuUtil.mActivity, "xp_bg_marquee"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int) (SODensityUtil.getScreenWidth(XiPuUtil.mActivity) * ((double) marquee_distance_x / (double) density_x)), SODensityUtil.dip2px(XiPuUtil.mActivity, 35));
                    // Top margin is the same fraction of screen height: distance_y 2 gives 0.2 of
                    // the height.
                    layoutParams.topMargin = (int) (SODensityUtil.getScreenHeight(XiPuUtil.mActivity) * ((double) marquee_distance_y / (double) density_y));
                    mMarqueeLayout.setLayoutParams(layoutParams);
                    mMarqueeLayout.setGravity(Gravity.CENTER_VERTICAL);

                    /*喇叭*/
                    ImageView horn_img = new ImageView(XiPuUtil.mActivity);
                    LinearLayout.LayoutParams layoutParams_hornImg = new LinearLayout.LayoutParams(SODensityUtil.dip2px(XiPuUtil.mActivity, 25), SODensityUtil.dip2px(XiPuUtil.mActivity, 25));
                    layoutParams_hornImg.leftMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 6);
                    horn_img.setLayoutParams(layoutParams_hornImg);
                    horn_img.setImageResource(SOCommonUtil.getRes4Dra(XiPuUtil.mActivity, "xp_marquee_list"));
                    // The cast requires the xp_marquee_list drawable to be a frame animation.
                    mMarquee_horn_drawable = (AnimationDrawable) horn_img.getDrawable();

                    /*跑马灯内容*/
                    mMarqueeTextView = new MarqueeTextView(XiPuUtil.mActivity);
                    // Weight 1 lets the text take all width left between the two 25 dp icons.
                    LinearLayout.LayoutParams layoutParams_marquee = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layoutParams_marquee.topMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 2);
                    layoutParams_marquee.leftMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 8);
                    layoutParams_marquee.rightMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 8);
                    mMarqueeTextView.setLayoutParams(layoutParams_marquee);
                    mMarqueeTextView.setGravity(Gravity.CENTER_VERTICAL);
                    mMarqueeTextView.setContent(content);
                    mMarqueeTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    mMarqueeTextView.setTextSize(14);
                    mMarqueeTextView.setMarqueeListener(new MarqueeTextView.onMarqueeStatusListener() {
                        @Override
                        public void onStop() {
                            SOLogUtil.d(TAG, "marquee play stop");
                            // A scroll that runs to its end counts as one play.
                            marqueeHide(interval);
                        }
                    });
                    mMarqueeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SOLogUtil.d(TAG, "click marquee jump url");
                            // Hides and counts the play before opening the link; with an empty
                            // link the tap only hides the banner.
                            marqueeHide(interval);
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(link);
                                intent.setData(content_url);
                                try {
                                    XiPuUtil.mActivity.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    anfe.printStackTrace();
                                }
                            }
                        }
                    });

                    /*关闭图标*/
                    ImageView mMarquee_close = new ImageView(XiPuUtil.mActivity);
                    LinearLayout.LayoutParams layoutParams_closeImg = new LinearLayout.LayoutParams(SODensityUtil.dip2px(XiPuUtil.mActivity, 25), SODensityUtil.dip2px(XiPuUtil.mActivity, 25));
                    layoutParams_closeImg.rightMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 6);
                    mMarquee_close.setLayoutParams(layoutParams_closeImg);
                    mMarquee_close.setImageResource(SOCommonUtil.getRes4Mip(XiPuUtil.mActivity, "xp_marquee_close"));
                    mMarquee_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SOLogUtil.d(TAG, "click marquee close");
                            marqueeHide(interval);
                        }
                    });

                    mMarqueeLayout.addView(horn_img);
                    mMarqueeLayout.addView(mMarqueeTextView);
                    mMarqueeLayout.addView(mMarquee_close);
                    mMarqueeRoot.addView(mMarqueeLayout);
                    // Added to the activity's content view, so the banner is laid over the app's
                    // own layout.
                    mRoot.addView(mMarqueeRoot);
                    mMarqueeRoot.startAnimation(mMarquee_Animation_in);
                    mMarquee_horn_drawable.start();
                }
            }
        });
    }

    /**
     * 隐藏公告
     *
     * @param interval
     */
    private void marqueeHide(int interval) {
        // The visibility check lets only the first of several hide triggers count the play and
        // reset the countdown.
        if (mMarqueeRoot != null && mMarqueeRoot.getVisibility() == View.VISIBLE) {
            mMarqueeRoot.setVisibility(View.GONE);
            mMarqueeTextView.stopScroll();
            mMarquee_horn_drawable.stop();
            getInstance().setMarqueeNextPlayParam(interval);
        }
    }

    /**
     * 开启轮询
     * 每隔一秒进行 公告周期规则检测
     */
    public void startMarqueeTimedJob() {
        SOLogUtil.d(TAG, "startMarqueeTimedJob()");
        try {
            // Skips starting when there is no model or the end-date check fails, which the log
            // reports as the deadline being past.
            if (ParamUtil.getMarqueeModel() == null
                || !DateUtils.compareDateTime(ParamUtil.getMarqueeModel().getEnd_date(), DateUtils.dayStr(System.currentTimeMillis()), "yyyy-MM-dd")) {
                SOLogUtil.d(TAG, "startMarqueeTimedJob() 配置为null或截止日期已过");
                return;
            }
            // Must run before the loop starts, since it reloads the countdown and sets
            // mMarqueeStatus back to true.
            initMarqueeParam();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    while (mMarqueeStatus) {
                        try {
                            checkMarqueeRule(ParamUtil.getMarqueeModel());
                            // Sets the one-second tick that the 1000 ms countdown step in
                            // checkMarqueeRule relies on.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            // Any exception, including a null model, stops the loop instead of
                            // retrying every second.
                            e.printStackTrace();
                            mMarqueeStatus = false;
                        }
                    }
                }
            };
            XiPuThreadManager.getInstance().getSinglePoolThreadForMarqueeJob().execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "startMarqueeTimedJob() Exception: " + e.getMessage());
        }
    }

    /**
     * 累计次数 与 重置时间
     *
     * @param interval
     */
    public void setMarqueeNextPlayParam(int interval) {
        SOLogUtil.d(TAG, "setMarqueeNextPlayParam()");
        long current_time = System.currentTimeMillis();
        int mMarqueeCycles = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(current_time) + "_cycles", 0);
        SPUtil.getInstance().put("xp_marquee_" + DateUtils.dayStr(current_time) + "_cycles", mMarqueeCycles + 1);
        // Restarts the countdown from the full interval, for example 3 becomes 180000 ms before
        // the next show.
        mMarqueeIntervalTime = interval * mIntervalTimeScale;
    }

    public void stopMarqueeThread() {
        SOLogUtil.d(TAG, "stopMarqueeThread()");
        // The loop sees this at its next check, so it exits after at most one more tick.
        mMarqueeStatus = false;
        try {
            XiPuThreadManager.getInstance().getSinglePoolThreadForMarqueeJob().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        SOLogUtil.d(TAG, "onDestroy()");
        try {
            stopMarqueeThread();
            // Removes the banner's children but leaves the root in the content view. If no banner
            // was ever built, the root is null and the exception is caught, after the loop has
            // already been stopped.
            mMarqueeRoot.removeAllViews();
            mMarquee_Animation_in = null;
            mMarquee_horn_drawable = null;
            mMarqueeTextView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
