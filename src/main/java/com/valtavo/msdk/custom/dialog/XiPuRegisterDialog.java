/*
 * Builds and runs a phone-number registration dialog entirely in code: a rounded centre panel
 * sized from the screen holds a title bar, phone, verification-code and password fields, an
 * agreement checkbox with links, and a register button. Tapping send-code validates the number and
 * requests a code over HTTP. On a non-empty reply it starts a countdown that keeps the button
 * disabled; that countdown state lives in millis and timer and is reset when it ends or the dialog
 * stops. Tapping register validates every field and the checkbox, sends the registration request,
 * stores the returned user and session settings through ParamUtil and SPUtil, then replaces itself
 * with a success dialog. The optional callback receives cancel from the title bar and confirm from
 * the success dialog.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.startobj.util.check.SOCheckUtil;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 注册界面
 */

public class XiPuRegisterDialog extends Dialog {

    private static final String TAG = XiPuRegisterDialog.class.getName();
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private EditAndImgLayout mPhoneEdit;//用户名
    private EditAndImgLayout mAuthCodeEdit;//验证码
    private TextView mSendCode;
    private EditAndImgLayout mPawEdit;//密码
    private ImageView mChooseRuleImg;
    private TextView mRuleClickContent;
    private TextView mRulePolicyClickContent;
    private ElevationButton mRegister;

    /**
     * Countdown length in milliseconds for the resend button. onTick overwrites it with the
     * remaining time and timeClear puts it back to 60000, so a timer built by sendTimer normally
     * runs for the full minute.
     */
    private long millis = 60 * 1000;
    /**
     * Countdown created by sendTimer and started only after the server accepts the send-code
     * request; timeClear sets it back to null when it finishes or is cancelled.
     */
    private CountDownTimer timer;

    /**
     * Host activity used for views, resources, toasts, the progress dialog and the success dialog;
     * the HTTP calls, rule dialogs and saving use XiPuUtil.mActivity instead.
     */
    private Activity mActivity;

    /**
     * Optional listener; when it is null, cancel and confirm are simply not reported.
     */
    private XiPuDialogCallback mXiPuDialogCallback;


    /**
     * Builds the dialog with no callback, so closing from the title bar or confirming the success
     * dialog notifies nobody.
     */
    public XiPuRegisterDialog(@NonNull Activity activity) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
        mActivity = activity;
    }


    /**
     * Same style as the other constructor, but keeps a callback that is told about cancel from the
     * title bar and confirm from the success dialog.
     */
    public XiPuRegisterDialog(@NonNull Activity activity, XiPuDialogCallback mXiPuDialogCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
        mActivity = activity;
        this.mXiPuDialogCallback = mXiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree must exist before initListener runs, because that method attaches click
        // handlers to views created in initView.
        setContentView(initView());
        initListener();
        // The back key and outside taps cannot close the dialog; it closes only through the title
        // bar cancel or after a successful registration.
        setCancelable(false);
    }


    /**
     * Builds the whole layout and returns the root. Every size is a fraction of the panel's width
     * or height, so the layout scales with the screen rather than using fixed dimensions.
     */
    private View initView() {
        //总布局
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root consumes taps on the area around the panel.
        mRootLayout.setClickable(true);
        //中间
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int orientationHeight = SODensityUtil.getScreenHeight(mActivity);
        int orientationWidth = SODensityUtil.getScreenWidth(mActivity);
        int mWidth;
        int mHeight;
        // Both branches size the panel from the shorter screen side. For a 1080 by 1920 portrait
        // screen, mWidth is 1080 × 0.89 = 961 and mHeight is 1080 × 0.728 = 786, with the casts
        // truncating the fractions.
        if (orientationHeight > orientationWidth) {
            /*竖屏*/
            mWidth = (int) (orientationWidth * 0.89);
            mHeight = (int) (orientationWidth * 0.728);
        } else {
            /*横屏*/
            mHeight = (int) (orientationHeight * 0.728);
            mWidth = (int) (orientationHeight * 0.89);
        }
        // Centering in the parent keeps the panel in the middle of the full-screen root.
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);
        //顶部条
        View mTopView = new View(mActivity);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        // The top strip is 4% of the panel height, which is 31 px in the 786 px example.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(mWidth,
                (int) (mHeight * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);
        //顶部标题
        mCenterLayout.addView(new TitleView(mActivity)
                .setShowCancel(true)
                .setTitle(SOCommonUtil.S(mActivity, "xp_register_phone"))
                .setLayoutWidth(mWidth)
                .setLayoutHeight(mHeight)
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    // Dismisses first and then reports cancel with this dialog as the argument.
                    @Override
                    public void onCancel() {
                        //点击取消的事件
                        XiPuRegisterDialog.this.dismiss();
                        if (mXiPuDialogCallback != null) {
                            mXiPuDialogCallback.onCancel(XiPuRegisterDialog.this);
                        }
                    }
                })
                .build());
        //手机号码
        int mItemWidth = (int) (mWidth * 0.83);
        int mItemHeight = (int) (mHeight * 0.14);
        mPhoneEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mPhoneEditParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
        mPhoneEdit
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_red_phone"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_phone"))
                .setIsShowClear(true)
                .setHeight(mItemHeight)
                .setLayoutWidth(mWidth)
                .build();
        mCenterLayout.addView(mPhoneEdit, mPhoneEditParams);
        //分割线
        View mPhoneEditBottomLine = new View(mActivity);
        // One-pixel dividers, as wide as a row, separate the input rows.
        mPhoneEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mPhoneEditBottomLineParams = new RelativeLayout.LayoutParams(mItemWidth, 1);
        mCenterLayout.addView(mPhoneEditBottomLine, mPhoneEditBottomLineParams);
        //验证码部分
        LinearLayout mAuthCodeLayout = new LinearLayout(mActivity);
        mAuthCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mAuthCodeLayoutParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
        mCenterLayout.addView(mAuthCodeLayout, mAuthCodeLayoutParams);
        //验证码输入框
        mAuthCodeEdit = new EditAndImgLayout(mActivity);
        // Zero width with weight 1 lets the code field take whatever row width the send button
        // leaves over.
        LinearLayout.LayoutParams mAuthCodeEditParams = new LinearLayout.LayoutParams(0, mItemHeight);
        mAuthCodeEditParams.weight = 1;
        mAuthCodeEdit
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_auth_code"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_code"))
                .setHeight(mItemHeight)
                .setLayoutWidth(mWidth)
                .build();
        mAuthCodeLayout.addView(mAuthCodeEdit, mAuthCodeEditParams);
        //获取验证码按钮
        mSendCode = new TextView(mActivity);
        mSendCode.setIncludeFontPadding(false);
        mSendCode.setGravity(Gravity.CENTER);
        mSendCode.setText(SOCommonUtil.S(mActivity, "xp_send_verify_code"));
        // Text size is in raw pixels tied to the panel width, 961 × 0.042 = 40 px in the example,
        // so it does not follow the system font scale.
        mSendCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mWidth * 0.042));
        mSendCode.setTextColor(Color.parseColor("#666666"));
        // Wrap-content width lets the button grow to fit its countdown text, while its height
        // matches the row.
        LinearLayout.LayoutParams mSendCodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mItemHeight);
        mSendCodeParams.leftMargin = (int) (mWidth * 0.015);
        mSendCodeParams.rightMargin = (int) (mWidth * 0.015);
        mAuthCodeLayout.addView(mSendCode, mSendCodeParams);
        //分割线
        View mAuthCodeEditBottomLine = new View(mActivity);
        mAuthCodeEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mAuthCodeEditBottomLineParams = new RelativeLayout.LayoutParams(mItemWidth, 1);
        mCenterLayout.addView(mAuthCodeEditBottomLine, mAuthCodeEditBottomLineParams);
        //密码
        mPawEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mPawEditParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
        mPawEdit
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_paw"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_phone_pwd"))
                .setIsShowClear(true)
                .setHeight(mItemHeight)
                .setLayoutWidth(mWidth)
                .build();
        mCenterLayout.addView(mPawEdit, mPawEditParams);
        //密码分割线
        View mPawEditBottomLine = new View(mActivity);
        mPawEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mPawEditBottomLineParams = new RelativeLayout.LayoutParams(mItemWidth, 1);
        mCenterLayout.addView(mPawEditBottomLine, mPawEditBottomLineParams);
        //注册协议内容
        LinearLayout mRuleLayout = new LinearLayout(mActivity);
        mRuleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRuleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mRuleLayoutParams = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The agreement row has margins of 3.6% of the panel height above and below, 28 px each in
        // the example.
        mRuleLayoutParams.topMargin = (int) (mHeight * 0.036);
        mRuleLayoutParams.bottomMargin = (int) (mHeight * 0.036);
        mCenterLayout.addView(mRuleLayout, mRuleLayoutParams);
        //协议选择框
        mChooseRuleImg = new ImageView(mActivity);
        // The background is a selector, so toggling the selected state switches its look. That
        // selected state is what doRegisterPhone checks as agreement.
        mChooseRuleImg.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_selector_rule"));
        LinearLayout.LayoutParams mChooseRuleImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mChooseRuleImgParams.leftMargin = (int) (mHeight * 0.018);
        mChooseRuleImgParams.rightMargin = (int) (mHeight * 0.018);
        mRuleLayout.addView(mChooseRuleImg, mChooseRuleImgParams);
        mChooseRuleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips based on the clicked view's own state; the clicked view is mChooseRuleImg
                // itself.
                mChooseRuleImg.setSelected(!v.isSelected());
            }
        });
        //我已同意
        TextView mRegisterRuleContent = new TextView(mActivity);
        mRegisterRuleContent.setIncludeFontPadding(false);
        // A trailing space separates this text from the agreement link that follows it.
        mRegisterRuleContent.setText(SOCommonUtil.S(mActivity, "xp_protocol1") + " ");
        mRegisterRuleContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mWidth * 0.036));
        mRegisterRuleContent.setTextColor(Color.parseColor("#666666"));
        mRuleLayout.addView(mRegisterRuleContent);
        // Tapping the lead-in text toggles the checkbox too, which gives a larger tap target for
        // accepting the agreement.
        mRegisterRuleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseRuleImg.setSelected(!mChooseRuleImg.isSelected());
            }
        });
        //《用户协议》
        mRuleClickContent = new TextView(mActivity);
        mRuleClickContent.setIncludeFontPadding(false);
        mRuleClickContent.setText(SOCommonUtil.S(mActivity, "xp_protocol2"));
        mRuleClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mWidth * 0.036));
        mRuleClickContent.setTextColor(Color.parseColor("#df3435"));
        mRuleLayout.addView(mRuleClickContent);
        //和
        TextView mRulePolicyContent = new TextView(mActivity);
        mRulePolicyContent.setIncludeFontPadding(false);
        // Spaces on both sides keep the joining word apart from the two red links.
        mRulePolicyContent.setText(" " + SOCommonUtil.S(mActivity, "xp_rule_and") + " ");
        mRulePolicyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mWidth * 0.036));
        mRulePolicyContent.setTextColor(Color.parseColor("#666666"));
        mRuleLayout.addView(mRulePolicyContent);
        //《隐私条款》
        mRulePolicyClickContent = new TextView(mActivity);
        mRulePolicyClickContent.setIncludeFontPadding(false);
        mRulePolicyClickContent.setText(SOCommonUtil.S(mActivity, "xp_policy"));
        mRulePolicyClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mWidth * 0.036));
        mRulePolicyClickContent.setTextColor(Color.parseColor("#df3435"));
        mRuleLayout.addView(mRulePolicyClickContent);
        //立即注册按钮
        mRegister = new ElevationButton(mActivity);
        mRegister
                .setLayoutWidth(mWidth)
                .setLayoutHeight(mHeight)
                .setText(SOCommonUtil.S(mActivity, "xp_register_now"))
                .build();
        // The button spans the panel width and is 18% of its height, 141 px in the example.
        LinearLayout.LayoutParams mRegisterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mHeight * 0.18));
        mCenterLayout.addView(mRegister, mRegisterParams);
        //添加到屏幕上
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    /**
     * Attaches the link, send-code and register handlers; it relies on initView having created all
     * these views.
     */
    private void initListener() {
        mRuleClickContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded config model the links do nothing. With one, the link title and
                // the matching text from the config are handed to a new XiPuRuleDialog.
                if (ParamUtil.getConfigModel() != null) {
                    new XiPuRuleDialog(XiPuUtil.mActivity, SOCommonUtil.S(XiPuUtil.mActivity, "xp_protocol2")
                            , ParamUtil.getConfigModel().getAgreement()).show();
                }
            }
        });
        mRulePolicyClickContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ParamUtil.getConfigModel() != null) {
                    new XiPuRuleDialog(XiPuUtil.mActivity, SOCommonUtil.S(XiPuUtil.mActivity, "xp_policy")
                            , ParamUtil.getConfigModel().getPolicy()).show();
                }
            }
        });
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is read at click time and passed on unchanged; trimming happens
                // only when the request is built.
                sendVerifyCode(mPhoneEdit.getEditText());
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three field values are read at click time; validation happens inside
                // doRegisterPhone.
                doRegisterPhone(mPhoneEdit.getEditText(), mAuthCodeEdit.getEditText(), mPawEdit.getEditText());
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(final String phone) {
        // Checks run in the order network, empty number, number format. The first failure shows
        // its toast and returns before any request, progress dialog or timer.
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_phone_empty"));
            return;
        }
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_phone_invalid"));
            return;
        }
        //发送验证码定时器
        sendTimer();
        // sendTimer has just built the countdown but has not started it; it starts only in
        // onSuccess, so a failed request leaves the button enabled for another try. The progress
        // dialog shown here is closed in onFinished whatever the outcome.
        DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        // Only the phone number is trimmed; the app id and platform come from ParamUtil.
        paramsMap.put("phone", phone.trim());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    SOLogUtil.d(TAG, datas.toString());
                    // An empty array leads to nothing beyond the log line. Otherwise the countdown
                    // starts, the button stays disabled until timeClear re-enables it, focus moves
                    // to the code field and the first entry is shown as a toast.
                    if (datas.length != 0) {
                        timer.start();
                        mSendCode.setEnabled(false);
                        mPhoneEdit.clearFocus();
                        mPawEdit.clearFocus();
                        mAuthCodeEdit.requestFocus();
                        SOToastUtil.showShort(datas[0]);
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // Server-reported errors show their own message. Any other exception,
                    // including a parsing failure, is shown after the generic server-error text,
                    // with its message in brackets.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Creates, without starting, a countdown of millis milliseconds that ticks every second,
     * replacing any earlier timer reference.
     */
    private void sendTimer() {
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps millis in step with the remaining time until timeClear resets it.
                XiPuRegisterDialog.this.millis = millisUntilFinished;
                // Integer division truncates, so 42300 ms left shows as 42 followed by the resend
                // suffix.
                String surplusTime = (millisUntilFinished / 1000) + "s后重发";
                mSendCode.setText(surplusTime);
            }

            @Override
            public void onFinish() {
                // The natural end of the countdown re-enables the button and restores its label.
                timeClear();
            }
        };
    }

    /**
     * Validates network, phone, code, password and the agreement checkbox in that order; each
     * failure shows one toast and returns before any request. Unlike sendVerifyCode, this method
     * does not check the phone format.
     */
    private void doRegisterPhone(final String phone, String code, final String password) {
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_phone_empty"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_code_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_password_empty"));
            return;
        }
        if (!mChooseRuleImg.isSelected()) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_agree_protocol"));
            return;
        }
        // Disabling the button blocks a second submit while the request is in flight. onFinished
        // re-enables it on every outcome, including success.
        mRegister.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        // Common parameters go in first so that the specific keys written after them win if a name
        // overlaps.
        paramsMap.putAll(ParamUtil.getCommonParams(mActivity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("verify_code", code);
        paramsMap.put("phone", phone.trim());
        paramsMap.put("password", password);
        SORequestParams params = new SORequestParams(XiPuConfigInfo.REGISTERPHONE_URL, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    SOLogUtil.d(TAG, datas.toString());
                    // Because the payload object is read from datas[1], a non-empty result must
                    // have at least two entries. With only one, the index error is caught below
                    // and shown as a server error.
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        String userstr = jsonObject.getStringDef("userentity");
                        userModel = JSON.parseObject(userstr, UserModel.class);
                        // The stored user gets the phone as typed, untrimmed, and the entered
                        // password; ParamUtil then saves the user entity list.
                        if (userModel != null) {
                            userModel.setUsername( phone);
                            userModel.setPassword( password);
                            ParamUtil.setUserModel( userModel);
                            ParamUtil.saveUserEntityList( XiPuUtil.mActivity);
                        }
                        // Each optional section is updated only when its key is present; a missing
                        // key leaves the previously stored value untouched.
                        if (jsonObject.has("center")) {
                            String centerstr = jsonObject.getStringDef("center");
                            List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            // A null or empty menu list is ignored, so any earlier list is kept.
                            if (menuModelList != null && menuModelList.size() > 0) {
                                ParamUtil.setMenuModelList(menuModelList);
                            }

                        }
                        if (jsonObject.has("notification")) {
                            String notifstr = jsonObject.getStringDef("notification");
                            AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }
                        if (jsonObject.has("game_announce_config")) {
                            String game_announce_config = jsonObject.getStringDef("game_announce_config");
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                            // Only the first marquee entry is kept. If the key is present but the
                            // list is null or empty, the stored marquee is cleared.
                            if(marqueeModelList != null && marqueeModelList.size() >0){
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                Log.d(XiPuUtil.TAG,"获取到跑马灯实例");
                            }else{
                                ParamUtil.setMarqueeModel(null);
                            }
                        }
                        // The identity and binding flags are stored as the raw strings from the
                        // response.
                        if (jsonObject.has("need_identity")) {
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }
                        if (jsonObject.has("force_identity")) {
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }
                        if (jsonObject.has("identity_status")) {
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));

                        }
                        if (jsonObject.has("needbind")) {
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }
                        if (jsonObject.has("show_identity")) {
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }
                        // A device id from the server is stored only when none is saved yet, so an
                        // existing id is never replaced here.
                        if(TextUtils.isEmpty(SPUtil.getDeviceId())) {
                            if (jsonObject.has("device_id")) {
                                SPUtil.setDeviceId(XiPuUtil.mActivity, jsonObject.getStringDef("device_id"));
                            }
                        }
                        // The capture call gets the phone and password. Its own failure is caught
                        // here so it cannot stop the success flow below.
                        try {
                            XiPuUtil.screenCapture(XiPuUtil.mActivity,phone,password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This dialog closes before the success dialog opens. The success dialog's
                        // confirm is forwarded to the callback with the success dialog as
                        // argument, and its cancel is ignored.
                        dismiss();
                        new XiPuRegisterSuccessDialog(mActivity, new XiPuDialogCallback() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }

                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                if (mXiPuDialogCallback != null) {
                                    mXiPuDialogCallback.onConfirm(dialog);
                                }
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // Uses the same error routing as the send-code request: server messages as
                    // they are, anything else behind the generic server-error text.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
                mRegister.setEnabled(true);
            }
        });
    }

    /**
     * Stops a running countdown early and restores the button; when there is no timer it does
     * nothing.
     */
    private void timeCancel() {
        if (timer != null) {
            timer.cancel();
            timeClear();
        }
    }

    /**
     * Restores the send button's enabled state and label, resets millis to the full minute and
     * drops the timer, so the next send builds a fresh one.
     */
    private void timeClear() {
        if (mSendCode != null) {
            mSendCode.setEnabled(true);
            mSendCode.setText(SOCommonUtil.S(mActivity, "xp_send_verify_code"));
        }
        millis = 60 * 1000;
        timer = null;
    }

    @Override
    protected void onStop() {
        // Stopping the dialog cancels the countdown, so it no longer updates the button after the
        // dialog is gone.
        super.onStop();
        timeCancel();
    }

    /**
     * System UI is hidden before the window is shown. Any exception from either step is swallowed;
     * in that case the dialog may not appear and nothing is reported.
     */
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
