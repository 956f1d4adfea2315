/*
 * A draggable floating ball that sits in a parent RelativeLayout and rests half-hidden against a
 * side edge. The constructor places it at one of six edge spots from a position code. After 3 s
 * without a touch, a Handler message tucks half of it past the nearest side edge. A touch pulls it
 * fully back on screen. A short tap opens the red-bag dialog, and a longer drag ends by snapping
 * to the nearest side. Dragging the finger into the screen center hides the parent and arms a
 * shake listener instead. The touch code, the handler and autoEdge all rewrite the same margin
 * fields and push them back through setMargins.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.util.XiPuUtil;

public class MenuRedBagBallView extends ImageView {

	private int xp_bubble_normal;
	private int xp_bubble_press;

	private int mBallsize = 0;
	/**
	 * Margins of the ball inside the parent, which act as x and y offsets because setLocation
	 * anchors the ball to the parent's top-left.
	 */
	private int mMarginLeft = 0;
	private int mMarginTop = 0;
	private int mMarginRight = 0;
	/**
	 * Bounds for clamping and snapping: taken from the constructor, then refreshed from the
	 * parent's parent size on ACTION_DOWN and in autoEdge.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Raw finger position and ball margins saved on ACTION_DOWN; ACTION_MOVE adds the finger's
	 * travel from this point to the saved margins.
	 */
	private int mFirstX;
	private int mFirstY;
	private int mLastX; 
	private int mLastY;
	private Drawable drawableLeft, drawableRight;
	private int mLastMarginLeft = 0;
	private int mLastMarginTop = 0;
	private Paint mPaint;
	private float mRadius = 12; 
	private float pointX = mRadius; 
	private float pointY = mRadius;
	private int mBadgeCount = 0;
	/**
	 * Guards sayGoodbye so that its toast, vibration, hiding and shake registration happen only
	 * once for this view.
	 */
	private boolean isSay = true;
	private boolean isDraw = true;
	private Context mContext;
	/**
	 * Each ball has its own dialog. It is built with the context of this view on its first
	 * tap. Later taps only reload the default URL and show it again.
	 */
	private XiPuRedNavigateDialog mXiPuRedNavigateDialog;
	private XPSensorEventListener mXPSEListener;
	private XiPuBallMoveCallback mXiPuBallMoveCallback;

	public MenuRedBagBallView(Context context, int position, int screenWidth, int screenHeight,XiPuBallMoveCallback xiPuBallMoveCallback){
		super(context);

		this.mScreenWidth=screenWidth;
		this.mScreenHeight=screenHeight;

		initViews(context,position);
		isSay = true;
		this.mXiPuBallMoveCallback=xiPuBallMoveCallback;
	}

	private void initViews(Context context, int position) {
		this.mContext = context;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mPaint.setColor(Color.TRANSPARENT);// 设置颜色

		// 默认球尺寸
		mBallsize = SODensityUtil.fromPxWidth(context, 60);

		// Runs after mBallsize is set, because the edge cases subtract it; setLocation then copies
		// the margins into fresh layout params.
		initCoordinate(position);

		setLocation();

		xp_bubble_normal = SOCommonUtil.getRes4Mip(context, "xp_icon_bubble_normal_redbag");

		this.setBackgroundResource(xp_bubble_normal);

		// Schedules the first tuck; ACTION_DOWN removes message 0 and ACTION_UP re-sends it, so
		// every touch restarts the 3 s wait.
		ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private void initCoordinate(int position) {
		// 初始化
		switch (position) {
		// / 100. TL→ top_left
		// / 101. CL→ center_left
		// / 102. BL→ bottom_left
		// / 103. TR→ top_right
		// / 104. CR→ center_right
		// / 105. BR→ bottom_right
		case 100:
			mMarginTop = 0;
			mMarginLeft = 0;
			break;
		case 101:
			mMarginLeft = 0;
			// Vertically centered, e.g. height 1920 and ball 150 gives 960 - 75 = 885.
			mMarginTop = mScreenHeight / 2 - mBallsize / 2;
			break;
		case 102:
			mMarginLeft = 0;
			mMarginTop = mScreenHeight - mBallsize;
			break;
		case 103:
			mMarginTop = 0;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		case 104:
			mMarginTop = mScreenHeight / 2 - mBallsize / 2;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		case 105:
			mMarginTop = mScreenHeight - mBallsize;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		default:
			// Any code outside 100..105 fails construction.
			throw new RuntimeException("Params Error in position");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 删除气泡，已经获取，也可以在此自动隐藏
			ghostViewHandler.removeMessages(0);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			// Undoes a tuck (negative left, or past width minus the ball) on the same side, so
			// that mLastMarginLeft, the drag's base, is an on-screen value.
			if (mMarginLeft <= mScreenWidth / 2) {
				mMarginLeft = 0;
			} else {
				mMarginLeft = mScreenWidth - mBallsize;
			}
			layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);

			setLayoutParams(layoutParams);
			this.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_normal_redbag"));

			// 取得父布局
			RelativeLayout parentView = (RelativeLayout) getParent();
			if (parentView != null) {
				ViewGroup root=(ViewGroup) parentView.getParent();
				mScreenWidth=root.getWidth();
				mScreenHeight = root.getHeight();
			}

			mFirstX = (int) event.getRawX();
			mFirstY = (int) event.getRawY();
			mLastMarginLeft = mMarginLeft;
			mLastMarginTop = mMarginTop;

			break;
		case MotionEvent.ACTION_UP:

			isDraw = false;

			// 获取相对于屏幕的坐标，以屏幕左上角为原点
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();

			// Under 8 raw px on both axes counts as a tap: down at (500,300) and up at (505,296)
			// gives 5 and 4.
			if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
				//点击事件 弹出导航对话框
				showNavigateDialog();

				// 恢复原样
				this.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_bubble_normal_redbag"));
				ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
				
			} else {
				// 自动向边缘移动
				ghostViewHandler.sendEmptyMessageDelayed(0, 3000);
				
				autoEdge();
			}
			
			// Runs for taps and drags alike, ending any tips shown during the move.
			if (mXiPuBallMoveCallback!=null) {
				mXiPuBallMoveCallback.hideTips();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:

			// 获取相对于屏幕的坐标，以屏幕左上角为原点
			int tempX = (int) event.getRawX() - mFirstX;
			int tempY = (int) event.getRawY() - mFirstY;

			mMarginLeft = mLastMarginLeft + tempX;
			mMarginTop = mLastMarginTop + tempY;

			// Keeps the whole ball inside the bounds: with width 1080 and ball 150, a computed
			// left of 1000 becomes 930.
			if (mMarginLeft <= 0) {
				mMarginLeft = 0;
			} else if (mMarginLeft + mBallsize >= mScreenWidth) {
				mMarginLeft = mScreenWidth - mBallsize;
			}

			if (mMarginTop <= 0) {
				mMarginTop = 0;
			} else if (mMarginTop + mBallsize >= mScreenHeight) {
				mMarginTop = mScreenHeight - mBallsize;
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			this.setLayoutParams(params);

			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();

			// A square of 40 dip either side of the bounds' center, tested against the finger's
			// raw position rather than the ball's.
			int centerSize = SODensityUtil.dip2px(mContext, 40);
			int mCenterLittleX = mScreenWidth / 2 - centerSize;
			int mCenterBigX = mScreenWidth / 2 + centerSize;
			int mCenterLittleY = mScreenHeight / 2 - centerSize;
			int mCenterBigY = mScreenHeight / 2 + centerSize;
			if (mLastX > mCenterLittleX && mLastX < mCenterBigX && mLastY > mCenterLittleY && mLastY < mCenterBigY) {
				sayGoodbye();
			}
			
			// Tips need more than 8 px of travel on either axis, as the tap test needs under 8 on
			// both.
			if (Math.abs(mFirstX - mLastX) > 8 || Math.abs(mFirstY - mLastY) > 8) {
				if (mXiPuBallMoveCallback!=null) {
					mXiPuBallMoveCallback.showTips();
				}
			}
			isDraw = true;
			break;
		default:
			break;
		}
		// Consuming ACTION_DOWN is what keeps the MOVE and UP events of the gesture coming here.
		return true;
	}

	@SuppressLint("HandlerLeak")
	private Handler ghostViewHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				// Pushes half the ball past the nearest side. With width 1080 and ball 150, left
				// becomes -75, or 1005 on the right side, where the right margin is also set to
				// -75. The image changes to match the side.
				if (mMarginLeft <= mScreenWidth / 2) {
					mMarginLeft = 0 -  mBallsize/2;
					layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
					setLayoutParams(layoutParams);
					setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_cicle_red_bag"));
				} else {
					mMarginLeft = mScreenWidth - mBallsize/2;
					mMarginRight = 0 - mBallsize/2;
					layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
					setLayoutParams(layoutParams);
					setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_right"));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void showNavigateDialog() {
		// Without a context, only a log line is written and no dialog appears.
		if (mContext==null) {
			Log.d(XiPuUtil.TAG, "mContext is null");
		}else {
			if (mXiPuRedNavigateDialog==null) {
				mXiPuRedNavigateDialog = new XiPuRedNavigateDialog(mContext);
			}else {
				mXiPuRedNavigateDialog.loadDefaultUrl();
			}
			mXiPuRedNavigateDialog.show();
		}
	}
	
	/**
	 * Null until the first tap creates the dialog.
	 */
	public XiPuRedNavigateDialog getRedNavigateDialog() {
		return mXiPuRedNavigateDialog;
	}

	private void sayGoodbye() {
		if (isSay) {
			Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT).show();
			try {
				// 获取系统震动服务
				Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);// 震动1s
				vib.vibrate(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Hides the whole parent RelativeLayout, not just this view, and takes focus away from
			// it.
			RelativeLayout pView = (RelativeLayout) getParent();
			pView.setVisibility(View.GONE);
			pView.clearFocus();
			pView.setFocusable(false);
			isSay = false;
			onMenuBallDismissing();
		}
	}

	private void setLocation() {
		// A fixed square of mBallsize. The touch code, handler and autoEdge later fetch these
		// params and cast them back to RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallsize, mBallsize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(params);
	}

	/**
	 * 自动吸附到最近的左右边缘
	 */
	public void autoEdge() {
		// 取得父布局
		RelativeLayout parentView = (RelativeLayout) getParent();
		// Reads the size from the parent's parent, as ACTION_DOWN does, then snaps by comparing
		// the left margin with half the width. On width 1080 with ball 150, left 600 goes to 930
		// and left 400 goes to 0; the top margin is kept.
		ViewGroup root=(ViewGroup) parentView.getParent();
		if (root != null) {
			mScreenWidth=root.getWidth();
			mScreenHeight = root.getHeight();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			if (mMarginLeft <= mScreenWidth / 2) {
				mMarginLeft = 0;
			} else {
				mMarginLeft = mScreenWidth - mBallsize;
			}
			layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(layoutParams);
		}
	}
	
	private void onMenuBallDismissing() {
		// Fetches the shake listener lazily. Each shake is forwarded to the move callback's
		// onShake if a callback was given.
		if (mXPSEListener == null)
			mXPSEListener = XPSensorEventListener.getInstance(mContext);
		if (mXPSEListener != null) {
			mXPSEListener.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {
				
				@Override
				public void onShake() {
					if (mXiPuBallMoveCallback!=null) {
						mXiPuBallMoveCallback.onShake();
					}
				}
			});
		}
	}

}
