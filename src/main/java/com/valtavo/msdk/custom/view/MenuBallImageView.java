/*
 * A draggable floating ball placed inside a RelativeLayout by its left and top margins. The
 * constructor picks a start position from a location code, builds the popup menu row, and
 * schedules message 0, which tucks half the ball past the nearer side edge after three seconds. On
 * a press, the touch handler cancels that message and moves the ball with the finger, clamped to
 * the grandparent view's size. On release it either opens the menu, if the finger moved under 8
 * px, or snaps the ball to the nearer side and reschedules the tuck. Dragging the finger into a
 * small square at the screen centre hides the container once and registers a shake listener that
 * forwards to the callback.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuBallImageView extends ImageView {
    public static final String TAG = MenuBallImageView.class.getName();
    /**
     * Created on the first showBallMenu call and reused afterwards; the row and item click
     * handlers dismiss it.
     */
    public PopupWindow popupWindow = null;
    /**
     * Static, so every instance shares it. setupMenuItem clears it and adds two bubble images:
     * index 0 goes before the menu items and index 1 after them, and showBallMenu toggles them by
     * side.
     */
    private static List<ImageView> mMenuImg = new ArrayList<>();
    private Context mContext;
    private Paint mPaint;
    private XPSensorEventListener mXPSEListener;
    /** 球默认尺寸 */
    private int mBallSize = 0;

    /** 球窗口位置的左/上间距 */
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    /**
     * Written only in the right-side branches, either as 0 or as minus half the ball when tucked,
     * and passed as the right margin with every layout update.
     */
    private int mMarginRight = 0;

    /**
     * Taken from the constructor, then refreshed from the grandparent view's size on each press
     * and in autoEdge, so later clamping and side tests use the container's current size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /** 用于延时将悬浮球半隐藏到屏幕边缘 */
    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Example: width 1080, ball 120, left 900. Since 900 > 540, left becomes 1080 - 60
                // = 1020 and right becomes -60, leaving 60 px of the ball visible.
                case 0:
                    /* 隐藏的ball位置放进来 */
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    //判断是在左边还是在右边
                    if (mMarginLeft <= mScreenWidth / 2) {
                        mMarginLeft = 0 - mBallSize / 2;
                    } else {
                        mMarginLeft = mScreenWidth - mBallSize / 2;
                        mMarginRight = 0 - mBallSize / 2;
                    }
                    params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    setLayoutParams(params);
                    // Pressing the ball or opening the menu switches back to the pressed image.
                    setBackgroundResource(xp_bubble_normal);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    /** 悬浮球按下时起始x位置 */
    private int mFirstX;
    /** 悬浮球按下时起始y位置 */
    private int mFirstY;
    /** 悬浮球松开时结束x位置 */
    private int mLastX;
    /** 悬浮球松开时结束y位置 */
    private int mLastY;

    /** 记录上一次ball的窗口的左/上间距 */
    private int mLastMarginLeft = 0;

    /**
     * On each MOVE, the total finger offset since the press is added to these snapshots, so small
     * step errors do not build up.
     */
    private int mLastMarginTop = 0;

    /**
     * Menu row backgrounds, chosen by side when the menu opens; mutate() keeps state changes on
     * these copies from reaching other users of the same resource.
     */
    Drawable drawableLeftBg;
    Drawable drawableRightBg;
    /**
     * Mipmap ids looked up by name; the "rw" and "yw" SDK types replace both with their own
     * variants.
     */
    int xp_bubble_normal;
    int xp_bubble_press;

    /**
     * Set after construction and cleared by sayGoodbye, so the toast, vibration and hiding happen
     * at most once per instance.
     */
    private boolean isSay;
    //监听外部的回调方法
    private XiPuBallMoveCallback mOnBallMoveListener;
    /**
     * The RadioGroup row from setupMenuItem; showBallMenu does nothing while it is null.
     */
    private LinearLayout mMenuLayout;
    protected int mMenuLayoutWidth;

    /**
     * Width and height must be stored before initView, because initCoordinate places the ball with
     * them. A location outside 100 to 105 makes initView throw.
     */
    public MenuBallImageView(Context context, int location, int width, int height, XiPuBallMoveCallback onballMoveListener) {
        super(context);
        this.mScreenWidth = width;
        this.mScreenHeight = height;
        initView(context, location);

        isSay = true;
        mOnBallMoveListener = onballMoveListener;
    }

    /**
     * 初始化控件
     * @param location
     */

    private void initView(Context context, int location) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        // The size must be known before initCoordinate, whose right and bottom positions subtract
        // it from the screen size.
        mBallSize = SODensityUtil.fromPxWidth(mContext, 60);
        // Runs first because setMenuLayout and the background call below both use xp_bubble_press.
        initResID();
        initCoordinate(location);
        setBallDefaultLocation();
        // Built after initCoordinate, so setupMenuItem sees the start margin and shows the bubble
        // image on the matching side.
        setMenuLayout();
        setBackgroundResource(xp_bubble_press);
        /* 悬浮球内容延时3秒启动隐藏 */
        mBallHideHandler.sendEmptyMessageDelayed(0, 3000);

    }

    /**
     * 加载资源文件
     */
    private void initResID() {
        drawableLeftBg = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_menu_left_bg")).mutate();
        drawableRightBg = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_menu_right_bg")).mutate();

        xp_bubble_press = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press");
        xp_bubble_normal = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal");
        // getSdkType() is dereferenced here, so a null type throws. A matching type overrides the
        // defaults set just above.
        if (ParamUtil.getSdkType().equals("rw")) {
            xp_bubble_press = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press_rw");
            xp_bubble_normal = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal_rw");
        } else if (ParamUtil.getSdkType().equals("yw")) {
            xp_bubble_press = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press_yw");
            xp_bubble_normal = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal_yw");
        }
    }

    /**
     * 设置自定义控件默认起始位置、尺寸
     */
    private void setBallDefaultLocation() {
        // Square of the ball size, anchored to the container's top-left so the left and top
        // margins act as absolute coordinates inside it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallSize, mBallSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(params);
    }

    /**
     * get ball location
     */
    private void initCoordinate(int location) {
        // Example for 104 with 1080x1920 and a ball of 120: top = 960 - 60 = 900 and left = 1080 -
        // 120 = 960.
        switch (location) {
            // 左上
            case 100:
                mMarginTop = 0;
                mMarginLeft = 0;
                break;
            // 左中
            case 101:
                mMarginLeft = 0;
                mMarginTop = (mScreenHeight / 2) - (mBallSize / 2);
                break;
            // 左下
            case 102:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mBallSize;
                break;
            // 右上
            case 103:
                mMarginTop = 0;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            // 右中
            case 104:
                mMarginTop = (mScreenHeight / 2) - (mBallSize / 2);
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            // 右下
            case 105:
                mMarginTop = mScreenHeight - mBallSize;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;

            default:
                // Any other code aborts construction.
                throw new RuntimeException("Params Error in position");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // 点击事件时
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending tuck so the ball does not jump while the finger is on it.
                mBallHideHandler.removeMessages(0);
                RelativeLayout parentView = (RelativeLayout) getParent();
                if (parentView != null) {
                    // The grandparent's size serves as the screen bounds for clamping and for the
                    // centre square.
                    ViewGroup root = (ViewGroup) parentView.getParent();
                    mScreenWidth = root.getWidth();
                    mScreenHeight = root.getHeight();
                }
                setBackgroundResource(xp_bubble_press);
                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;

                break;
            // 拖动事件时
            case MotionEvent.ACTION_MOVE:

                // Raw screen coordinates are used, so the offsets stay correct while the view
                // itself moves under the finger.
                int dx = ((int) event.getRawX()) - mFirstX;
                int dy = ((int) event.getRawY()) - mFirstY;
                mMarginLeft = mLastMarginLeft + dx;
                mMarginTop = mLastMarginTop + dy;
                // Keeps the whole ball inside the bounds. Example: width 1080, ball 120, left
                // 1000; since 1000 + 120 >= 1080, left becomes 960.
                if (mMarginLeft <= 0) {
                    mMarginLeft = 0;
                } else if (mMarginLeft + mBallSize >= mScreenWidth) {
                    mMarginLeft = mScreenWidth - mBallSize;
                }
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else if (mMarginTop + mBallSize >= mScreenHeight) {
                    mMarginTop = mScreenHeight - mBallSize;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(params);

                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // The finger position, not the ball, is tested against a square of this half-width
                // around the centre. Example: width 1080 and half-width 100 give x strictly
                // between 440 and 640.
                int centerSize = SODensityUtil.dip2px(mContext, 40);
                /* 屏幕中心矩形区域X */
                int mCenterLittleX = (mScreenWidth / 2) - centerSize;
                int mCenterBigX = (mScreenWidth / 2) + centerSize;

                /* 屏幕中心矩形区域Y */
                int mCenterLittleY = (mScreenHeight / 2) - centerSize;
                int mCenterBigY = (mScreenHeight / 2) + centerSize;

                if (mLastX > mCenterLittleX && mLastX < mCenterBigX && mLastY > mCenterLittleY && mLastY < mCenterBigY) {

                    sayGoodbye();

                }

                // 拖动距离超过阈值时显示提示
                if (Math.abs(mFirstX - mLastX) > 8 || Math.abs(mFirstY - mLastY) > 8) {
                    // Fires on every MOVE event while the finger is more than 8 px from the press
                    // point on either axis, not just once per drag.
                    if (mOnBallMoveListener != null) {
                        mOnBallMoveListener.showTips();
                    }
                }

                break;

            // 松开事件时
            case MotionEvent.ACTION_UP:

                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // Under 8 px on both axes counts as a tap. Exactly 8 px is neither a drag for
                // showTips nor a tap, so it takes the snap branch.
                if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
                    showBallMenu();

                } else {
                    /* 悬浮球内容延时3秒启动隐藏 */
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                    autoEdge();
                }
                // Sent on every release, whether tap or drag.
                if (mOnBallMoveListener != null) {
                    mOnBallMoveListener.hideTips();
                }
                break;
            default:
                break;

        }
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true;
    }

    /**
     * Hides the whole container rather than only the ball, then registers a shake listener so the
     * callback can react once the ball is gone.
     */
    private void sayGoodbye() {

        if (isSay) {
            Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT).show();

            try {
                /** 震动, 时长为1秒*/
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // A missing service or permission throws here; catching it lets the hiding steps
                // still run.
                vibrator.vibrate(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout pView = (RelativeLayout) getParent();
            pView.setVisibility(View.GONE);
            pView.clearFocus();
            pView.setFocusable(false);
            isSay = false;

            onMenuBallDismissing();
        }
    }
    /** 加速传感器事件监听器 */
    private void onMenuBallDismissing() {
        // Each call sets a fresh shake listener on this instance, which forwards onShake to the
        // move callback.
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

    /** 自动贴边 */
    public void autoEdge() {
        // 获取屏幕的宽和高
        RelativeLayout parentView = (RelativeLayout) getParent();
        ViewGroup root = (ViewGroup) parentView.getParent();
        if (root != null) {

            mScreenWidth = root.getWidth();
            mScreenHeight = root.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Snaps to the side that holds the left edge, with the exact middle going left.
            // Example: width 1080, ball 120; left 540 becomes 0 and left 541 becomes 960.
            if (mMarginLeft <= mScreenWidth / 2) {
                mMarginLeft = 0;
            } else {
                mMarginLeft = mScreenWidth - mBallSize;
            }
            params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
            setLayoutParams(params);
        }

    }

    /** 展开菜单窗口 */
    @SuppressLint("NewApi")
    private void showBallMenu() {

        // 如果当前菜单界面不为空, 说明已经实例
        if (mMenuLayout != null) {
            // Created on the first tap and reused for every later opening.
            if (null == popupWindow) {
                popupWindow = new PopupWindow(mMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(true);
                //没有焦点
                popupWindow.setFocusable(false);
                //出场动画
                popupWindow.setAnimationStyle(SOCommonUtil.getRes4Sty(mContext, "xp_ball_style"));
            }
            // The ball stays hidden while the menu shows; the dismiss listener below restores it
            // and restarts the 3-second tuck.
            setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Snapping first pulls a half-tucked ball back to 0 or to width minus size before the
            // side is tested. For example, a tucked left of 1020 becomes 960 and is treated as the
            // right side.
            if (mMarginLeft <= mScreenWidth / 2) {
                mMarginLeft = 0;
            } else {
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
            }
            params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
            setLayoutParams(params);

            if (mMarginLeft <= mScreenWidth / 2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mMenuLayout.setBackgroundDrawable(drawableLeftBg);
                } else {
                    mMenuLayout.setBackground(drawableLeftBg);
                }
                // Left side: the leading bubble image is shown and the window opens at x 0, level
                // with the ball.
                mMenuImg.get(0).setVisibility(View.VISIBLE);
                mMenuImg.get(1).setVisibility(View.GONE);
                popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, 0, mMarginTop);
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mMenuLayout.setBackgroundDrawable(drawableRightBg);
                } else {
                    mMenuLayout.setBackground(drawableRightBg);
                }
                // Right side: the trailing bubble image is shown and the window is positioned with
                // x equal to the container width.
                mMenuImg.get(0).setVisibility(View.GONE);
                mMenuImg.get(1).setVisibility(View.VISIBLE);
                popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mScreenWidth, mMarginTop);
            }

            setBackgroundResource(xp_bubble_press);

            /* 点击菜单选项窗口被关闭时重新启动延时隐藏线程 */
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundResource(xp_bubble_press);
                    // Set on each opening, replacing the previous listener.
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                    setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * 菜单列表
     */
    public void setMenuLayout() {
        // The row and its items use the static XiPuUtil.mActivity as their context, not this
        // view's own context.
        final List<BallMenuModel> menuEntity = ParamUtil.getMenuModelList();
        mMenuLayout = setupMenuItem(XiPuUtil.mActivity, menuEntity);
        mMenuLayoutWidth = mMenuLayout.getWidth();
        // A tap on the row where no item takes the click dismisses the popup.
        mMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @SuppressLint("NewApi")
    private RadioGroup setupMenuItem(Activity activity, final List<BallMenuModel> ballMenuModels) {

        // Clearing the static list first keeps it at exactly two entries, indexed 0 and 1 as
        // showBallMenu expects.
        mMenuImg.clear();

        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioGroup.LayoutParams layoutParams =
                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        radioGroup.setLayoutParams(layoutParams);

        // Leading bubble image, shown only when the ball is on the left.
        final ImageView menuImg = new ImageView(activity);
        menuImg.setBackgroundResource(xp_bubble_press);
        RadioGroup.LayoutParams layoutImgParams =
                new RadioGroup.LayoutParams(SODensityUtil.fromPxWidth(mContext, 60), SODensityUtil.fromPxWidth(mContext, 60));
        radioGroup.addView(menuImg, layoutImgParams);
        mMenuImg.add(menuImg);
        //菜单项
        MenuLayout menuLayout = new MenuLayout(mContext);
        // Item clicks open their URL and then dismiss the popup through this listener.
        menuLayout.setActivity(activity)
                .setMenuData(ballMenuModels)
                .setMenuLayoutClickListener(new MenuLayout.OnMenuLayoutClickListener() {
                    @Override
                    public void onMenuClick() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }).build();

        RadioGroup.LayoutParams layoutMenuParams =
                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        SODensityUtil.fromPxWidth(mContext, 56));
        layoutMenuParams.gravity = Gravity.CENTER;
        radioGroup.addView(menuLayout, layoutMenuParams);

        final ImageView menuImg2 = new ImageView(activity);
        menuImg2.setBackgroundResource(xp_bubble_press);
        // The same params object is reused, giving both images the same square size.
        radioGroup.addView(menuImg2, layoutImgParams);
        mMenuImg.add(menuImg2);

        // Sets the starting visibility from the start position; showBallMenu sets it again on each
        // opening.
        if (mMarginLeft <= mScreenWidth / 2) {
            mMenuImg.get(0).setVisibility(View.VISIBLE);
            mMenuImg.get(1).setVisibility(View.GONE);
        } else {
            mMenuImg.get(0).setVisibility(View.GONE);
            mMenuImg.get(1).setVisibility(View.VISIBLE);
        }

        return radioGroup;
    }
}
