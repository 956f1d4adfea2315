/*
 * Builds a title bar whose settings come from chained setters and whose children are created only
 * when build() runs. build() first clears any earlier children, so the bar can be rebuilt after
 * settings change. Heights, margins and text sizes are fractions of the given layout width and
 * height. The bar holds an optional cancel area that reports to the title-view callback and a
 * centered title with an optional click callback. It also holds an optional service link on the
 * right that opens the config's service URL, and a 1 px bottom line.
 */
package com.valtavo.msdk.custom.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

public class TitleView extends RelativeLayout {

	private static final String TAG = TitleView.class.getName();

	/**
	 * Pixel sizes that every proportion in init() is taken from; if they are never set they stay
	 * 0, and the bar gets zero size.
	 */
	private int mLayoutWidth, mLayoutHeight;

	private XiPuTitleViewCallBack mXiPuTitleViewCallBack;
	private XiPuTitleClickCallBack mXiPuTitleClickCallBack;

	/**
	 * Both default to true, so a setter must be called before build() to leave a part out.
	 */
	private boolean isShowCancel = true, isShowService = true;

	private String mTitle;

	private Context mContext;
	
	/**
	 * Set by build() only when the cancel part is shown; each such build replaces it with a new
	 * layout.
	 */
	private RelativeLayout mCancelLayout;

	public TitleView(Context context) {
		super(context);
		mContext=context;
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
	}

	public TitleView setShowCancel(boolean isShowCancel) {
		this.isShowCancel = isShowCancel;
		return this;
	}

	public TitleView setShowService(boolean isShowService) {
		this.isShowService = isShowService;
		return this;
	}

	public TitleView setLayoutWidth(int mLayoutWidth) {
		this.mLayoutWidth = mLayoutWidth;
		return this;
	}

	public TitleView setLayoutHeight(int mLayoutHeight) {
		this.mLayoutHeight = mLayoutHeight;
		return this;
	}

	public TitleView setTitle(String mTitle) {
		this.mTitle = mTitle;
		return this;
	}

	public TitleView setTitleViewListener(XiPuTitleViewCallBack xiPuTitleViewCallBack) {
		this.mXiPuTitleViewCallBack = xiPuTitleViewCallBack;
		return this;
	}

	public TitleView setTitleClickListener(XiPuTitleClickCallBack xiPuTitleClickCallBack) {
		this.mXiPuTitleClickCallBack = xiPuTitleClickCallBack;
		return this;
	}
	
	public RelativeLayout getCancelLayout() {
		return mCancelLayout;
	}
	
	/**
	 * Setters only store values, and nothing appears until this runs. Calling removeAllViews first
	 * lets a repeat call avoid doubling the children.
	 */
	public TitleView build() {
		removeAllViews();
		init();
		return this;
	}

	private void init() {
		// TitleView
		LayoutParams mTitleParams = new LayoutParams(mLayoutWidth, (int) (mLayoutHeight * 0.186));
		this.setLayoutParams(mTitleParams);

		if (isShowCancel) {
			//取消按钮
			mCancelLayout = new RelativeLayout(mContext);
			LayoutParams cancelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			mCancelLayout.setLayoutParams(cancelLayoutParams);
			//x图标
			ImageView cancel = new ImageView(mContext);
			cancel.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_arrow_cancel"));
			RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Equal side margins of 5.9% of the width (1080 gives 63 px each) enlarge the tappable
			// cancel area around the icon.
			cancelParams.leftMargin = (int) (mLayoutWidth * 0.059);
			cancelParams.rightMargin = (int) (mLayoutWidth * 0.059);
			cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cancel.setLayoutParams(cancelParams);
			//将x图标添加到取消布局
			mCancelLayout.addView(cancel);
			//将取消布局添加到主布局
			addView(mCancelLayout);
			//添加取消布局点击事件
			mCancelLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mXiPuTitleViewCallBack != null) {
						mXiPuTitleViewCallBack.onCancel();
					}
				}
			});
		}

		TextView title = new TextView(mContext);
		title.setText(mTitle);
		title.setIncludeFontPadding(false);
		// Pixel text size scaled from the width: 1080 × 0.045 = 48.6, truncated to 48.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.045));
		title.setTextColor(Color.parseColor("#666666"));
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		this.addView(title, titleParams);

		// The listener is attached only if the callback was set before build(); setting it later
		// needs another build().
		if (mXiPuTitleClickCallBack != null) {
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mXiPuTitleClickCallBack.onClick(v);
				}
			});
		}

		// 客服
		if (ParamUtil.getConfigModel() == null) {
			SOLogUtil.d(TAG, "configModel is null");
		} else {
			final ConfigModel config = ParamUtil.getConfigModel();
			if (isShowService) {
				if (config != null && !TextUtils.isEmpty(config.getService_url())) {
					// service_url 服务中心地址
					final LinearLayout mTitleServiceLayout = new LinearLayout(mContext);
					mTitleServiceLayout.setOrientation(LinearLayout.HORIZONTAL);
					mTitleServiceLayout.setGravity(Gravity.CENTER);
					final LayoutParams mTitleServiceLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT);
					mTitleServiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Pinned to the right with 8% of the width as margin, 86 px at width 1080.
					mTitleServiceLayoutParams.rightMargin = (int) (mLayoutWidth * 0.08);
					addView(mTitleServiceLayout, mTitleServiceLayoutParams);

					final ImageView mServiceImg = new ImageView(mContext);
					mServiceImg.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_user_service"));
					LinearLayout.LayoutParams mServiceImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					mServiceImgParams.rightMargin = SODensityUtil.fromPxWidth(mContext, 4);
					mTitleServiceLayout.addView(mServiceImg, mServiceImgParams);

					final TextView mServiceContent = new TextView(mContext);
					mServiceContent.setIncludeFontPadding(false);
					mServiceContent.setText(SOCommonUtil.S(mContext, "xp_usercenter_service"));
					mServiceContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
					mServiceContent.setTextColor(Color.parseColor("#666666"));
					mTitleServiceLayout.addView(mServiceContent);

					mTitleServiceLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The URL is read from the captured config at click time and opened
							// from XiPuUtil.mActivity, not this view's context. If no app can
							// handle it, the exception is printed and nothing opens.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(config.getService_url());
							intent.setData(content_url);
							try {
								XiPuUtil.mActivity.startActivity(intent);
							} catch (ActivityNotFoundException anfe) {
								anfe.printStackTrace();
							}
						}
					});
				}
			}
		}

		View mTitleBottomLine = new View(mContext);
		mTitleBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
		// One pixel tall across the full layout width. It is added last, so it draws above the
		// earlier children.
		LayoutParams mTitleBottomLineParams = new LayoutParams(mLayoutWidth, 1);
		mTitleBottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mTitleBottomLine, mTitleBottomLineParams);
	}
}
