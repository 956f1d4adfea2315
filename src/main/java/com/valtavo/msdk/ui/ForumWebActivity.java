/*
 * Shows a community web page in a code-built, full-screen layout with a floating share and close
 * menu. initExecute builds the view tree and reads the extras, so it must run before initView.
 * initView then picks the URL (the url extra, otherwise the configured community URL), appends the
 * common and login parameters, and loads it. Custom views from the page go into a hidden frame
 * layered over everything. onBackPressed unwinds that frame first, then the web history, then the
 * activity.
 */
package com.valtavo.msdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;

import java.util.HashMap;

public class ForumWebActivity extends XiPuBaseActivity {
	
	private static final String TAG = ForumWebActivity.class.getName();
	
	private BaseWebView mXpWv_browser;
	/**
	 * Top-most child of mRootView, visible only while the page shows a custom view; onBackPressed
	 * uses its visibility to detect that state.
	 */
	private FrameLayout mFullFrameLayout;
	/**
	 * Stored in onShowCustomView so that onBackPressed can tell the page its custom view is
	 * closed.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private String mUrl;
	private Bundle mBundle;
	
	private RelativeLayout mRootView;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initExecute() {
		setContentView(initLayout());
		// Lays content out under the system bars, hides the navigation bar in immersive mode and
		// requests dark status bar icons.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		mBundle = getIntent().getExtras();
	}

	private View initLayout() {
		mRootView = new RelativeLayout(this);
		
		mXpWv_browser = new BaseWebView(this);
		// Exposes JsInterface to page scripts under the name xpForum before any page is loaded.
		mXpWv_browser.addJavascriptInterface(new JsInterface(), "xpForum");
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mXpWv_browser.addWebEventListener(new XiPuWebCallback() {
			
			@Override
			public void onWxPay(String query) {
				
			}
			
			@Override
			public void onUnPayNoPlugin(String query) {
				
			}
			
			@Override
			public void onUnPayHasPlugin(String query) {
				
			}
			
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				mCustomViewCallback = callback;
		        mFullFrameLayout.removeAllViews();
		        FrameLayout.LayoutParams  viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		        		FrameLayout.LayoutParams.MATCH_PARENT);
		        viewParams.gravity = Gravity.CENTER;
		        mFullFrameLayout.addView(view, viewParams);
		        mFullFrameLayout.setVisibility(View.VISIBLE);
		        setStatusBarVisibility(true);
			}
			
			@Override
			public void onPayDone() {
				
			}
			
			@Override
			public void onOpenFileChooser(Intent intent, int requestCode) {
				startActivityForResult(intent, requestCode);
			}
			
			@Override
			public void onHideCustomView() {
				// Page-initiated exit; unlike onBackPressed, it does not call the stored callback,
				// and it locks the screen back to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mFullFrameLayout.setVisibility(View.GONE);
		        mFullFrameLayout.removeAllViews();
		        setStatusBarVisibility(false);
			}
			
			@Override
			public void onAliPay(String query) {
				
			}
			
			@Override
			public void onViewRelease() {
				finish();
			}
		});
		
		registerForContextMenu(mXpWv_browser);
		
		mRootView.addView(mXpWv_browser, webViewParams);
		
		// 右上角菜单栏
		LinearLayout mRightMenu = new LinearLayout(this);
		
		// Clickable so that taps on the menu's background do not reach the web view beneath.
		mRightMenu.setClickable(true);
		mRightMenu.setBackgroundResource(SOCommonUtil.getRes4Dra(this, "xp_bg_forum_menu"));
		mRightMenu.setOrientation(LinearLayout.HORIZONTAL);
		mRightMenu.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams mRightMenuParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRightMenuParams.topMargin = SODensityUtil.fromPxWidth(this, 10);
		mRightMenuParams.rightMargin = SODensityUtil.fromPxWidth(this, 20);
		mRightMenuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRootView.addView(mRightMenu, mRightMenuParams);
		
		// 分享
		int left = SODensityUtil.fromPxWidth(this, 20);
		int top = SODensityUtil.fromPxWidth(this, 12);
		ImageView mShare = new ImageView(this);
		mShare.setImageResource(SOCommonUtil.getRes4Mip(this, "xp_icon_forum_share"));
		mShare.setPadding(left, top, left, top);
		LinearLayout.LayoutParams mShareParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mXpWv_browser != null) {
					// Runs xpForum.feedback() in the page and ignores its result.
					mXpWv_browser.evaluateJavascript("xpForum.feedback()", null);
				}
			}
		});
		mRightMenu.addView(mShare, mShareParams);
		
		// 分隔线
		View mView = new View(this);
		mView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		LinearLayout.LayoutParams mViewParams = new LinearLayout.LayoutParams(
				2, LinearLayout.LayoutParams.MATCH_PARENT);
		mViewParams.topMargin = top;
		mViewParams.bottomMargin = top;
		mRightMenu.addView(mView, mViewParams);
		
		// 关闭
		ImageView mClose = new ImageView(this);
		mClose.setImageResource(SOCommonUtil.getRes4Mip(this, "xp_icon_forum_close"));
		mClose.setPadding(left, top, left, top);
		LinearLayout.LayoutParams mCloseParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightMenu.addView(mClose, mCloseParams);
		
		mFullFrameLayout = new FrameLayout(this);
		// Clickable so that touches on the full-screen frame do not reach the page; added last so
		// it draws above the web view and the menu.
		mFullFrameLayout.setClickable(true);
		mFullFrameLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams fullFrameParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mRootView.addView(mFullFrameLayout, fullFrameParams);
		
		return mRootView;
	}
	
	private void setStatusBarVisibility(boolean isVisible) {
		// true sets FLAG_FULLSCREEN, hiding the status bar, and false clears it; the mask limits
		// the change to that one flag.
		int flag = isVisible ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		// Relies on mBundle and mXpWv_browser from initExecute; an empty or missing url extra
		// falls back to the configured community URL.
		if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("url"))) {
			mUrl = mBundle.getString("url");
		} else {
			mUrl = ParamUtil.getConfigModel().getCommunity_url();
		}
		
		HashMap<String, String> commonParams = ParamUtil.getCommonParams(this);
		commonParams.put("accesstoken", ParamUtil.getAccessToken());
		commonParams.put("app_id", ParamUtil.getAppID());
		
		SORequestParams params = new SORequestParams(mUrl, commonParams);
		mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + params.getParamsStr();
		
		SOLogUtil.d(TAG, "mUrl: " + mUrl);
		
		// apk 链接交给系统打开
		Uri uri = Uri.parse(mUrl);
		// Only the path is tested, so the appended parameters cannot hide an apk extension.
		if (uri.getPath().endsWith("apk")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			finish();
		} else {
			mXpWv_browser.initDefaultUrl(mUrl);
			mXpWv_browser.loadUrl(mUrl);
		}
	}

	@Override
	public void initListener() {

	}
	
	@Override
	public void onBackPressed() {
		// mCustomViewCallback is non-null here, because the frame only becomes visible in
		// onShowCustomView; closing it also tells the page through onCustomViewHidden.
		if (mFullFrameLayout.getVisibility() == View.VISIBLE) {
			mCustomViewCallback.onCustomViewHidden();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mFullFrameLayout.setVisibility(View.GONE);
			mFullFrameLayout.removeAllViews();
			setStatusBarVisibility(false);
			
		} else if (mXpWv_browser != null && mXpWv_browser.canGoBack()) {
			mXpWv_browser.goBack();
			
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the DialogUtil progress dialog so it does not stay on screen after the
		// activity pauses.
		DialogUtil.getInstance().dismissProgressDialog();
	}
	
	@Override
	public void releaseView() {
		// Detaches the web view from mRootView before destroying it, then nulls it so that back
		// presses and activity results skip it.
		if (mXpWv_browser != null) {
			mXpWv_browser.clearHistory();
			mXpWv_browser.removeAllViews();
			((ViewGroup) mXpWv_browser.getParent()).removeView(mXpWv_browser);
			mXpWv_browser.destroy();
			mXpWv_browser = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands file-chooser results back to the web view.
		if (mXpWv_browser != null) {
			mXpWv_browser.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private class JsInterface {
		
		@JavascriptInterface
		public void share(String shareText) {
			SOLogUtil.d(TAG, "share " + shareText);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			shareIntent = Intent.createChooser(shareIntent, "");
			startActivity(shareIntent);
		}
	}
}
