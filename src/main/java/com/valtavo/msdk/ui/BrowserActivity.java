/*
 * Hosts the payment web page and bridges its payment requests to native pay SDKs. initData builds
 * the page URL from intent extras plus request parameters, and initView loads it or hands an apk
 * link to the system. The web callback forwards each request to a main-thread Handler created in
 * initExecute. Every outcome path, whether it comes from a Handler, from onActivityResult or from
 * the page, ends in payDone: that method starts an order query by mOutTradeNO and closes the
 * activity. releaseView tears down the web view, the keyboard listener and all four Handlers.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.alipay.sdk.app.PayTask;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.listener.KeyBoardListener;
import com.valtavo.msdk.model.PayResultModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BrowserActivity extends XiPuBaseActivity {

	private static final String TAG = BrowserActivity.class.getName();
	
	private BaseWebView mXpWv_browser;
	private String mUrl;
	private String mOutTradeNO;
	private HashMap<String, String> mParamsMap;
	
	/**
	 * Read from the is_close_view extra; when false, onBackPressed still queries the order but
	 * keeps the activity open.
	 */
	private boolean mIsCloseView = true;
	private int mAmount = 1;		// 金额
	
	/** 监听键盘事件 */
	private KeyBoardListener mKeyBoardListener;
	
	/**
	 * All four are created on the main thread by alipay(), wxpay() and unpay(). mZfbHandler starts
	 * the PayTask thread and mAliHandler receives its result. mWxHandler launches the pay entry
	 * activity, and mYlHandler starts UPPayAssistEx.
	 */
	private Handler mZfbHandler;
	private Handler mAliHandler;
	private Handler mWxHandler;
	private Handler mYlHandler;
	
	/**
	 * Creates the Handlers the web callbacks post to; a callback that runs while its Handler is
	 * still null ends in that callback's NullPointerException branch.
	 */
	@Override
	public void initExecute() {
		// 接收异步回调
		alipay();
		wxpay();
		unpay();
	}

	@Override
	public void initData(Bundle savedInstanceState) {   
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mUrl = bundle.getString("url");
		
		mOutTradeNO = bundle.getString("out_trade_no");	// 订单号
		mIsCloseView = bundle.getBoolean("is_close_view", true);	// 返回键是否关闭页面
		mParamsMap = (HashMap<String, String>) intent.getSerializableExtra("paramsMap");
		
		if (mParamsMap != null) {
			// Caller-supplied parameters are used as given, with out_trade_no added so the page
			// receives the order number.
			mParamsMap.put("out_trade_no", mOutTradeNO);
			SORequestParams params = new SORequestParams(mUrl, mParamsMap);
			mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + params.getParamsStr();
			
			// A missing or empty amount leaves mAmount at 1; a non-numeric one makes parseInt
			// throw NumberFormatException out of initData.
			String str_amount = mParamsMap.get("amount");
			if (!TextUtils.isEmpty(str_amount)) {
				mAmount = Integer.parseInt(str_amount);
			}
		} else {
			// Without caller parameters, the page gets the common parameters plus app_id and
			// accesstoken, but no order number.
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.putAll(ParamUtil.getCommonParams(getApplicationContext()));
			paramsMap.put("app_id", ParamUtil.getAppID());
			paramsMap.put("accesstoken", ParamUtil.getAccessToken());
			
			if (!TextUtils.isEmpty(mUrl)) {
				SORequestParams params = new SORequestParams(mUrl, paramsMap);
				mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + params.getParamsStr();
			} else {
				// An empty URL falls back to the bundled error page instead of loading nothing.
				mUrl = "file:///android_asset/xp_error.html";
			}
		}
	}

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(getApplicationContext(), 
				"xp_activity_browser"));
		
		mXpWv_browser = findViewById(SOCommonUtil.getRes4Id(
				getApplicationContext(), "xp_wv_browser"));
		
		// Queries from onAliPay and onWxPay are Base64-decoded before posting, while both onUnPay
		// callbacks post the query unchanged as the transaction number.
		mXpWv_browser.addWebEventListener(new XiPuWebCallback() {
			@Override
			public void onWxPay(String query) {
				boolean isPaySupported = true;
				
				try {
					IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), ParamUtil.getWxAppID(), true);
					api.registerApp(ParamUtil.getWxAppID());
					// A client whose getWXAppSupportAPI() is below PAY_SUPPORTED_SDK_INT gets an
					// install prompt, and nothing is posted.
					if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
						isPaySupported = false;
					}

					if (!isPaySupported) {
						SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), 
								"xp_ask_wechat_install"));
					} else {
						Message msg = mWxHandler.obtainMessage();
						msg.obj = new String(Base64.decode(query, Base64.DEFAULT));
						mWxHandler.sendMessage(msg);
					}

				} catch (NullPointerException e) {
					// A NullPointerException anywhere in the block, such as from a Handler not yet
					// created, is shown as missing payment info instead of propagating.
					SOToastUtil.showLong("无支付信息");
					
				} catch (Exception e) {
					SOLogUtil.e(TAG, "onWxPay() Exception: " + e.getMessage());
				}
			}

			@Override
			public void onAliPay(String query) {
				try {
					Message msg = mZfbHandler.obtainMessage();
					msg.obj = new String(Base64.decode(query, Base64.DEFAULT));		// Base64 解码
					mZfbHandler.sendMessage(msg);
				} catch (NullPointerException e) {
					SOToastUtil.showLong("无支付信息");
					
				} catch (Exception e) {
					SOLogUtil.e(TAG, "onAliPay() Exception: " + e.getMessage());
				}
			}

			@Override
			public void onUnPayNoPlugin(String query) {
				try {
					// Passing 2 never opens the install dialog, since checkInstallPlugin only
					// reacts to 1.
					checkInstallPlugin(2);
					
					Message msg = mYlHandler.obtainMessage();
					msg.obj = query;
					mYlHandler.sendMessage(msg);
				} catch (NullPointerException e) {
					SOToastUtil.showLong("无支付信息");
					
				} catch (Exception e) {
					SOLogUtil.e(TAG, "onUnPayNoPlugin() Exception: " + e.getMessage());
				}
			}

			@Override
			public void onUnPayHasPlugin(String query) {
				try {
					// The install dialog does not wait for an answer, so the transaction number is
					// posted straight after, even when the wallet is missing.
					checkInstallPlugin(1);
					
					Message msg = mYlHandler.obtainMessage();
					msg.obj = query;
					mYlHandler.sendMessage(msg);

				} catch (NullPointerException e) {
					SOToastUtil.showLong("无支付信息");
					
				} catch (Exception e) {
					SOLogUtil.e(TAG, "onUnPayHasPlugin() Exception: " + e.getMessage());
				}
			}

			@Override
			public void onPayDone() {
				payDone();
			}
			
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			}
			
			@Override
			public void onHideCustomView() {
			}
			
			// Page-requested close, which finishes without the order query that payDone starts.
			@Override
			public void onViewRelease() {
				finish();
			}
			
			// The chooser result returns through onActivityResult, which forwards it to the web
			// view first.
			@Override
			public void onOpenFileChooser(Intent intent, int requestCode) {
				startActivityForResult(intent, requestCode);
			}
		});
		
		registerForContextMenu(mXpWv_browser);

		// apk 链接交给系统打开
		Uri uri = Uri.parse(mUrl);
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
		
		// The listener's show and hide callbacks are empty; init() starts it, and releaseView
		// later releases its context and drops it.
		mKeyBoardListener = KeyBoardListener.getInstance(this, mXpWv_browser, 
		new KeyBoardListener.OnChangeHeightListener() {
			@Override
			public void onShow(int usableHeightNow) {
				
			}
			@Override
			public void onHidden() {
				
			}
		});
		mKeyBoardListener.init();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@SuppressLint("HandlerLeak")
	private void alipay() {
		// Receives the PayTask result string with what set to 1; any other what is ignored.
		mAliHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					PayResultModel payResultModel = new PayResultModel((String)msg.obj);
					
					String resultStatus = payResultModel.getResultStatus();

					SOLogUtil.d(TAG, "alipay() resultStatus = " + resultStatus);
					
					// Every resultStatus, matched or not, ends in payDone, so the activity closes
					// and the order is queried whatever the SDK reported.
					if (TextUtils.equals(resultStatus, "9000")) {
						payDone();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						payDone();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						payDone();
					} else {
						payDone();
					}
				}
					break;
				default:
					break;
				}
			}
		};
		
		// Runs on the main thread, so the blocking PayTask.pay call is moved to a new thread; its
		// result returns to the main thread through mAliHandler.
		mZfbHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final String payInfo = (String) msg.obj;
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(BrowserActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo, true);

						Message msg = new Message();
						// 1 is the only what value mAliHandler acts on.
						msg.what = 1;
						msg.obj = result;
						mAliHandler.sendMessage(msg);
					}
				};

				// 在子线程中调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		};
	}
	
	/**
	 * Shared end point for all outcomes. With a trade number it starts the order query and then
	 * finishes; with an empty mOutTradeNO it only finishes.
	 */
	private void payDone() {
		if (!TextUtils.isEmpty(mOutTradeNO)) {
			NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
		}
		finish();
	}
	
	@SuppressLint("HandlerLeak")
	private void wxpay() {
		mWxHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// content is the Base64-decoded text posted by onWxPay.
				String content = (String) msg.obj;
				SOLogUtil.d(TAG, "wxpay() params:" + content);
				
				try {
					JSONObject json = new JSONObject(content);
					// A body carrying retcode is treated as an error and its retmsg is logged; a
					// body without it goes to the entry activity. Malformed JSON, a missing retmsg
					// or a missing class all land in the catch and are only logged.
					if (null != json && !json.has("retcode")) {
						// The entry activity is looked up by name inside the host app's package,
						// and loadClass throws when that class is absent. The reply comes back to
						// onActivityResult under WX_PAY.
						String wxActivityName = getPackageName() + ".wxapi.WXPayEntryActivity";
						Intent i = new Intent(BrowserActivity.this, getClassLoader().loadClass(wxActivityName));
						i.putExtra("content", content);
						startActivityForResult(i, XiPuConfigInfo.WX_PAY);
					} else {
						SOToastUtil.showShort("返回错误");
						SOLogUtil.d(TAG, "wxpay() 返回错误" + json.getString("retmsg"));
					}
				} catch (Exception e) {
					SOLogUtil.e(TAG, "Exception: " + e.getMessage());
				}
				
			}
		};
	}
	
	@SuppressLint("HandlerLeak")
	private void unpay() {
		mYlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String tn = (String) msg.obj;
					
					// tn is the page's query string, unmodified; the mode comes from
					// XiPuConfigInfo.YLMODE.
					UPPayAssistEx.startPay(BrowserActivity.this, null, null, tn, XiPuConfigInfo.YLMODE);
				} catch (Exception e) {
					SOLogUtil.e(TAG, "unpay() Exception: " + e.getMessage());
				}
			}
		};
	}

	/**
	 * Only useplugin 1 with no wallet installed shows a non-cancelable yes/no dialog, where
	 * confirming starts installUPPayPlugin. The method returns before the user answers.
	 */
	protected void checkInstallPlugin(int useplugin) {
		// useplugin==1 且未安装银联钱包时，提示安装插件
		if (useplugin == 1 && !UPPayAssistEx.checkWalletInstalled(getApplicationContext())) {

			new XiPuDialog.Builder(this)
				.setTitleContent(SOCommonUtil.S(this, "xp_dialog_tip"))
				.setContent(SOCommonUtil.S(getApplicationContext(), "xp_ask_unpay_install"))
				.setCancel(SOCommonUtil.S(getApplicationContext(), "xp_no"))
				.setConfirm(SOCommonUtil.S(this, "xp_yes"))
				.setContentGravity(Gravity.CENTER_VERTICAL)
				.setCancelable(false)
				.setXiPuDialogCallback(new XiPuDialogCallback() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
					
					@Override
					public void onConfirm(DialogInterface dialog) {
						UPPayAssistEx.installUPPayPlugin(getApplicationContext());
						dialog.dismiss();
					}
				}).build().show();
		}
	}
	/**
	 * Forwards every result to the web view, then settles payment replies. A WX_PAY resultCode
	 * with errCode ERR_OK, ERR_COMM or ERR_USER_CANCEL closes through payDone; a missing errCode
	 * counts as ERR_USER_CANCEL. A RESULT_OK with a pay_result of success, fail or cancel, in any
	 * letter case, also closes. Other values leave the activity open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (mXpWv_browser != null) {
			mXpWv_browser.onActivityResult(requestCode, resultCode, data);
		}
		
		if (resultCode == XiPuConfigInfo.WX_PAY) {
			int errCode = data.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				payDone();
				
			} else if (errCode == BaseResp.ErrCode.ERR_COMM) {
				payDone();
				
			} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				payDone();
			}
			
		} else if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Uri uri = data.getData();
				uri.getPath();
				
			} else if (data != null && data.getExtras() != null) {
				String payResult = data.getExtras().getString("pay_result");
				if (!TextUtils.isEmpty(payResult)) {
					SOLogUtil.d(TAG, "alipay, pay_result = " + payResult);
					if (payResult.equalsIgnoreCase("success")) {
						payDone();
						
					} else if (payResult.equalsIgnoreCase("fail")) {
						payDone();
						
					} else if (payResult.equalsIgnoreCase("cancel")) {
						payDone();
					}
					
				}
			}
			
		}
	}

	
	/**
	 * Each back press starts another order query when a trade number exists. With mIsCloseView
	 * false the press does nothing more, and the web view is not navigated back.
	 */
	@Override
	public void onBackPressed() {
		SOLogUtil.d(TAG, "onBackPressed()");
		if (!TextUtils.isEmpty(mOutTradeNO)) {
			NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
		}
		
		if (mIsCloseView) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DialogUtil.getInstance().dismissProgressDialog();
	}
	
	@Override
	public void releaseView() {
		
		// Detaches the web view before destroying it and then nulls it, so onActivityResult skips
		// it afterwards.
		if (mXpWv_browser != null) {
			mXpWv_browser.clearHistory();
			mXpWv_browser.removeAllViews();
			((ViewGroup) mXpWv_browser.getParent()).removeView(mXpWv_browser);
			mXpWv_browser.destroy();
			mXpWv_browser = null;
		}
		
		if (mKeyBoardListener != null) {
			mKeyBoardListener.releaseContext();
			mKeyBoardListener = null;
		}
		
		// Pending messages are dropped before each Handler is nulled, so a queued pay request or
		// result is not handled after teardown.
		if (mZfbHandler != null) {
			mZfbHandler.removeCallbacksAndMessages(null);
			mZfbHandler = null;
		}
		
		if (mAliHandler != null) {
			mAliHandler.removeCallbacksAndMessages(null);
			mAliHandler = null;
		}
		
		if (mWxHandler != null) {
			mWxHandler.removeCallbacksAndMessages(null);
			mWxHandler = null;
		}
		
		if (mYlHandler != null) {
			mYlHandler.removeCallbacksAndMessages(null);
			mYlHandler = null;
		}
	}
	
}
