/*
 * Shows a draggable floating ball inside a RelativeLayout, starting at one of six edge positions
 * and tucking half of itself off-screen after three seconds without a touch. Its image comes from
 * the remote ball config through Glide: the unfolded image while active, the folded one while
 * tucked. When the config is closed or the load fails, a bundled drawable chosen by SDK type is
 * used instead. The touch handler, the hide handler and autoEdge all read and write the same
 * margin and bound fields. A press cancels the pending hide and pulls the ball fully on-screen, a
 * drag moves it within bounds, and a release either opens the navigate dialog on a tap or snaps
 * the ball to the nearer side; each release re-queues the hide. Dragging the finger into a central
 * square hides the container and routes later shake events to the move callback.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.custom.dialog.XiPuNavigateDialog;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;

/**
 * description :悬浮球View 动态版
 */
public class MenuBallDynamicView extends ImageView {
    private Context mContext;//context
    private int mMenuBallWidth = 0;//悬浮球宽度
    private int mMenuBallHeight = 0;//悬浮球高度
    /**
     * These bounds are used for clamping and for choosing a side. They start as the constructor
     * arguments and are refreshed from the container's parent on each press and in autoEdge.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * These margins are written into the layout params. mMarginRight changes only when a
     * right-side start code sets it to 0 or when tucking right sets it to minus half the ball
     * width, so it keeps whichever of these happened last.
     */
    private int mMarginLeft = 0, mMarginTop = 0, mMarginRight = 0;
    /**
     * Snapshot taken at press, so each move computes the margins from the press origin plus the
     * total finger offset rather than adding up small steps.
     */
    private int mLastMarginLeft = 0, mLastMarginTop = 0;//记录上次移动之前的左上距离
    private int mFirstX, mFirstY;//移动前的坐标
    private int mLastX, mLastY;//移动后的坐标
    /**
     * True until the ball has once been dragged to the centre; it guards sayGoodbye so the toast,
     * vibration, hiding and shake registration happen only one time for this view.
     */
    private boolean isSay;//隐藏熄灭的标志
    private XiPuNavigateDialog mXiPuNavigateDialog;//Dialog
    private Paint mPaint;//画笔
    private XiPuBallMoveCallback mOnBallMoveListener;//Ball move callback
    private String mMenuBallUrl;
    private static final String TAG = MenuBallDynamicView.class.getName();
    private XPSensorEventListener mXPSEListener;//摇一摇监听器

    /**
     * 构造函数
     *
     * @param context                context
     * @param mLocationCode          位置，100左上；101左中；102左下；103右上；104右中；105右下
     * @param width                  screen width
     * @param height                 screen height
     * @param mOnBallMoveListener 球拖动的回调
     */
    public MenuBallDynamicView(Context context, int mLocationCode, int width, int height,
                               XiPuBallMoveCallback mOnBallMoveListener) {
        super(context);
        this.mScreenWidth = width;
        this.mScreenHeight = height;
        // initViews derives start positions from the screen size, so the width and height must be
        // assigned before it runs.
        initViews(context, mLocationCode);
        isSay = true;
        this.mOnBallMoveListener = mOnBallMoveListener;
    }

    /**
     * 初始化数据
     *
     * @param context context
     */
    private void initViews(Context context, int mLocationCode) {
        // initMenuBall runs before initCoordinate because the start margins subtract the unfolded
        // ball size, and initMenuLocation then builds the params from both the size and the
        // margins.
        this.mContext = context;
        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        initMenuBall(true);
        initCoordinate(mLocationCode);
        initMenuLocation();
        // Queues the first auto-hide three seconds after creation; touches cancel and re-queue
        // this same message 0.
        mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Tucks to the nearer side using the width of the image shown before folding,
                    // since initMenuBall(false) updates the size only afterwards. With a 1080-wide
                    // area and a 120-pixel ball, a left margin of 500 becomes -60, while 700
                    // becomes left 1020 and right -60.
                    if (mMarginLeft <= mScreenWidth / 2) {
                        mMarginLeft = 0 - mMenuBallWidth / 2;
                        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                        MenuBallDynamicView.this.setLayoutParams(layoutParams);
                    } else {
                        mMarginLeft = mScreenWidth - mMenuBallWidth / 2;
                        mMarginRight = 0 - mMenuBallWidth / 2;
                        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                        MenuBallDynamicView.this.setLayoutParams(layoutParams);
                    }
                    //悬浮球消失的时候使用未展开的图片
                    initMenuBall(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化悬浮球图标
     *
     * @param isDefault 是展开的图片 ture 还是没有展开的图片 false
     */
    private void initMenuBall(final boolean isDefault) {
        // Default size used when no open config supplies one; the same conversion is applied to
        // the config sizes below.
        mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, 60);
        mMenuBallHeight = SODensityUtil.fromPxWidth(mContext, 60);
        ConfigModel cm = ParamUtil.getConfigModel();
        // Only a non-null, open ball config selects the remote image; any other case falls through
        // to the bundled drawable.
        if (cm != null &&
                cm.getBall_config() != null &&
                cm.getBall_config().isOpen()) {
            //获取悬浮球图片地址
            if (isDefault) {
                mMenuBallUrl = cm.getBall_config().getImages().getUnfold().getUrl();
                mMenuBallWidth = SODensityUtil.fromPxWidth(mContext,
                        cm.getBall_config().getImages().getUnfold().getWidth());
                mMenuBallHeight = SODensityUtil.fromPxWidth(mContext,
                        cm.getBall_config().getImages().getUnfold().getHeight());
            } else {
                mMenuBallUrl = cm.getBall_config().getImages().getFold().getUrl();
                mMenuBallWidth = SODensityUtil.fromPxWidth(mContext,
                        cm.getBall_config().getImages().getFold().getWidth());
                mMenuBallHeight = SODensityUtil.fromPxWidth(mContext,
                        cm.getBall_config().getImages().getFold().getHeight());
            }

            // The image is scaled to the computed size, and Glide's ALL strategy caches both the
            // source and the resized result on disk, so repeated fold and unfold swaps can be
            // served from cache.
            Glide.with(mContext)
                    .load(mMenuBallUrl)
                    .override(mMenuBallWidth, mMenuBallHeight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // The bundled drawable is used when the remote image fails, as when
                            // there is no open ball config; "rw" and "yw" SDK types have their
                            // own variants.
                            setLocationMenu(isDefault);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The image is applied as the background rather than the ImageView
                            // content, the same way setLocationMenu applies its resource.
                            setBackground(resource);
                        }
                    });
        } else {
            SOLogUtil.e(TAG, "initMenuBall() ball config isopen = false");
            setLocationMenu(isDefault);
        }
    }

    /**
     * Picks the press (unfolded) or normal (folded) bundled mipmap; any SDK type other than the
     * two suffixed ones uses the unsuffixed names.
     */
    private void setLocationMenu(boolean isDefault) {
        int mMenuLocationRes;
        // equals is called on the returned value, so getSdkType must not return null here.
        if (ParamUtil.getSdkType().equals("rw")) {
            mMenuLocationRes = isDefault ?
                    SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press_rw") :
                    SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal_rw");
        } else if (ParamUtil.getSdkType().equals("yw")) {
            mMenuLocationRes = isDefault ?
                    SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press_yw") :
                    SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal_yw");
        } else {
            mMenuLocationRes = isDefault ?
                    SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press") :
                    SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal");
        }
        setBackgroundResource(mMenuLocationRes);
    }

    /**
     * 设置悬浮球的坐标
     *
     * @param mLocation 位置
     */
    private void initCoordinate(int mLocation) {
        // Codes 100 to 105 map to the top, middle and bottom of each side. For example, 101 with a
        // height of 1920 and a ball height of 120 gives a top margin of 900. Any other code
        // throws, so the constructor fails on an unknown location.
        switch (mLocation) {
            case 100:
                mMarginTop = 0;
                mMarginLeft = 0;
                break;
            case 101:
                mMarginLeft = 0;
                mMarginTop = (mScreenHeight / 2 - mMenuBallHeight / 2);
                break;
            case 102:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mMenuBallHeight;
                break;
            case 103:
                mMarginTop = 0;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            case 104:
                mMarginTop = (mScreenHeight / 2 - mMenuBallHeight / 2);
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            case 105:
                mMarginTop = mScreenHeight - mMenuBallHeight;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            default:
                throw new RuntimeException("Params Error in position");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下的时候,展开,停止消失操作
                mBallHideHandler.removeMessages(0);
                //重新设置边距以强制后刷新
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) getLayoutParams();
                // A press first pulls a tucked ball fully back inside on its current side, so the
                // half-hidden ball comes out as soon as it is touched.
                if (mMarginLeft <= mScreenWidth / 2) {
                    mMarginLeft = 0;
                } else {
                    mMarginLeft = mScreenWidth - mMenuBallWidth;
                }
                layoutParams1.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                this.setLayoutParams(layoutParams1);
                //修改图片
                initMenuBall(true);
                //获得父容器 Relative
                RelativeLayout parentLayout = (RelativeLayout) this.getParent();
                // Bounds are refreshed from the container's parent before the drag starts, so the
                // clamping in ACTION_MOVE uses the current size.
                if (parentLayout != null) {
                    View view = (ViewGroup) parentLayout.getParent();
                    this.mScreenWidth = view.getWidth();
                    this.mScreenHeight = view.getHeight();
                }
                //获取手指按下的坐标
                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;
                break;
            case MotionEvent.ACTION_UP:
                //获取手指放开的坐标.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // A release within 8 pixels of the press on both axes counts as a tap. A press at
                // (100,200) released at (105,203) opens the dialog, while a release at (100,215)
                // counts as a drag and snaps the ball to an edge. Both paths queue the hide again.
                if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
                    showNavigateDialog();
                    //弹框的时候，就是用展开的图标
                    initMenuBall(true);
                    //还是要走3秒隐藏的
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    //移动松手后的自动隐藏机制
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                    //自动移到边
                    autoEdge();
                }
                // Tips are hidden on every release, whether it was a tap or a drag.
                if (mOnBallMoveListener != null) {
                    mOnBallMoveListener.hideTips();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //获取手指移动的距离.
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int movedX = nowX - mFirstX;
                int movedY = nowY - mFirstY;

                //移动指定距离
                mMarginLeft = mLastMarginLeft + movedX;
                mMarginTop = mLastMarginTop + movedY;

                //处理一下左边Margin值超出情况
                if (mMarginLeft <= 0) {
                    mMarginLeft = 0;
                } else if ((mMarginLeft + mMenuBallWidth) >= mScreenWidth) {
                    mMarginLeft = mScreenWidth - mMenuBallWidth;
                }
                //处理一下顶部Margin值超出情况
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else if ((mMarginTop + mMenuBallHeight) >= mScreenHeight) {
                    mMarginTop = mScreenHeight - mMenuBallHeight;
                }

                //设置最终结果
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.getLayoutParams();
                layoutParams2.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                this.setLayoutParams(layoutParams2);

                //记录最后移动后的坐标.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                //拖到屏幕中心区域时隐藏悬浮球
                int center_smallerX = mScreenWidth / 2 - SODensityUtil.dip2px(mContext, 40f);
                int center_biggerX = mScreenWidth / 2 + SODensityUtil.dip2px(mContext, 40f);
                int center_smallerY = mScreenHeight / 2 - SODensityUtil.dip2px(mContext, 40f);
                int center_biggerY = mScreenHeight / 2 + SODensityUtil.dip2px(mContext, 40f);
                if (mLastX > center_smallerX && mLastX < center_biggerX && mLastY > center_smallerY && mLastY < center_biggerY) {
                    sayGoodbye();
                }
                //判断显示提示窗的时机
                if (Math.abs(mFirstX - mLastX) > 8 || Math.abs(mFirstY - mLastY) > 8) {
                    if (mOnBallMoveListener != null) {
                        mOnBallMoveListener.showTips();
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed so this view keeps receiving the following ACTION_MOVE and
        // ACTION_UP events.
        return true;
    }

    /**
     * 展示导航窗
     */
    private void showNavigateDialog() {
        // The dialog is created on the first tap and reused after that, with loadDefaultUrl called
        // before each later show.
        if (mContext != null) {
            if (mXiPuNavigateDialog == null) {
                mXiPuNavigateDialog = new XiPuNavigateDialog(mContext);
            } else {
                mXiPuNavigateDialog.loadDefaultUrl();
            }
            mXiPuNavigateDialog.show();
        }
    }

    public XiPuNavigateDialog getNavigateDialog() {
        return mXiPuNavigateDialog;
    }

    /** 隐藏悬浮球所在的容器，并开始监听摇一摇 */
    private void sayGoodbye() {
        // Once this has run, isSay stays false, so later drags to the centre do nothing.
        if (isSay) {
            Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT).show();
            try {
                // A failure to get or use the vibrator is caught and printed so the hiding below
                // still happens.
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hides the whole parent container rather than only the ball, and removes its focus.
            RelativeLayout pView = (RelativeLayout) this.getParent();
            pView.setVisibility(GONE);
            pView.clearFocus();
            pView.setFocusable(false);
            isSay = false;
            //Dismiss 之后的操作
            onMenuBallDismissing();
        }
    }

    /** 初始化悬浮球位置 */
    private void initMenuLocation() {
        // Params are sized to the ball at creation and anchored top-left, so the margins act as
        // absolute offsets within the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMenuBallWidth, mMenuBallHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        this.setLayoutParams(layoutParams);
    }

    /** 自动回边的方法：靠右靠左的自动处理 */
    public void autoEdge() {
        // Bounds are refreshed before choosing a side, so the snap follows the parent's current
        // size.
        RelativeLayout parentLayout = (RelativeLayout) this.getParent();
        View view = (ViewGroup) parentLayout.getParent();
        //获取父容器的宽高
        if (view != null) {
            this.mScreenWidth = view.getWidth();
            this.mScreenHeight = view.getHeight();
            RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // With a width of 1080 and a 120-pixel ball, a margin of 540 snaps to 0 while 541
            // snaps to 960.
            if (mMarginLeft <= mScreenWidth / 2) {
                mMarginLeft = 0;
            } else {
                mMarginLeft = mScreenWidth - mMenuBallWidth;
            }
            paramsRight.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
            this.setLayoutParams(paramsRight);
        }
    }

    // Dismiss 之后的事情，监听摇一摇
    private void onMenuBallDismissing() {
        // The instance is fetched once and reused; each call replaces the shake listener with one
        // that forwards to the move callback if one was given.
        if (mXPSEListener == null) {
            mXPSEListener = XPSensorEventListener.getInstance(mContext);
        }
        if (mXPSEListener != null) {
            mXPSEListener.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {
                @Override
                public void onShake() {
                    if (mOnBallMoveListener != null) {
                        mOnBallMoveListener.onShake();
                    }
                }
            });
        }
    }
}
