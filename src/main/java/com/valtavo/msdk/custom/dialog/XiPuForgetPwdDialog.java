/*
 * Shows a modal password-reset form where the user enters a phone number, requests a verification
 * code, and then submits that code with a new password. initView builds the view tree in code,
 * sized from the screen's shorter side. initListener wires the send-code text to sendVerifyCode
 * and the confirm button to forgetForSetNewPwd; each validates its input and sends a GET request.
 * A successful code request starts a countdown, built by sendTimer, that locks the send-code text
 * until timeClear or timeCancel restores it, and onStop cancels it. A successful reset dismisses
 * this dialog, opens a success dialog and reports the phone number through the optional callback.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valtavo.msdk.callback.XiPuForgetPawDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class XiPuForgetPwdDialog extends Dialog{
    private static final String TAG = XiPuForgetPwdDialog.class.getName();
    /**
     * Holds the activity for resource lookups, toasts and the progress and success dialogs for the
     * whole life of the dialog.
     */
    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private EditAndImgLayout mPhoneEdit;                //手机号
    private EditAndImgLayout mAuthCodeEdit;             //验证码
    private EditAndImgLayout mPawEdit;                  //密码
    private TextView mSendCode;                         //发送验证码
    private ElevationButton mConfirm;                   //确定设置
    /**
     * Optional; every call on it is null-checked, so a dialog built with the one-argument
     * constructor reports nothing back.
     */
    private XiPuForgetPawDialogCallback mXiPuForgetPawDialogCallback;
    //验证码60秒重发
    private long millis = 60 * 1000;
    /**
     * Built by sendTimer but started only after a successful code request, and set back to null by
     * timeClear. It counts from the millis field, which onTick keeps updating and timeClear resets
     * to 60000 ms.
     */
    private CountDownTimer timer;

    public XiPuForgetPwdDialog(@NonNull Activity context) {
        // The theme is looked up by resource name at runtime, so a style with that exact name must
        // exist in the app's resources.
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mActivity = context;
    }

    public XiPuForgetPwdDialog(@NonNull Activity context, XiPuForgetPawDialogCallback xiPuForgetPawDialogCallback) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mActivity = context;
        mXiPuForgetPawDialogCallback = xiPuForgetPawDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initListener attaches click handlers to mSendCode and
        // mConfirm, so these two calls cannot swap order.
        setContentView(initView());
        initListener();
        // With cancelation off, neither the back key nor an outside touch closes the dialog. Only
        // the title's cancel action or a successful reset dismisses it.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root consumes taps on the area around the card, so they do nothing instead
        // of passing through.
        mRootLayout.setClickable(true);

        //最外面的View
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int layoutWidth, layoutHeight;
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // Both sizes come from the shorter screen side, so the card keeps the same proportions in
        // either orientation. For example, a 1080x1920 portrait screen gives a width of
        // (int)(1080*0.89)=961 and a height of (int)(1080*0.728)=786.
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        } else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        //头部View
        View mTopView = new View(mActivity);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        // The header strip is 4% of card height, so a 786 px card gives a 31 px strip.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);

        //标题View
        mCenterLayout.addView(new TitleView(mActivity).setShowCancel(true)
                .setTitle(SOCommonUtil.S(mActivity, "xp_forget_password"))
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        // Dismisses first and then notifies the callback, passing this dialog so
                        // the receiver can tell which one was closed.
                        dismiss();
                        if (mXiPuForgetPawDialogCallback != null) {
                            mXiPuForgetPawDialogCallback.onCancel(XiPuForgetPwdDialog.this);
                        }
                    }
                }).build());

        //手机号输入
        int editLayoutWidth = (int) (layoutWidth * 0.83);
        int editLayoutHeight = (int) (layoutHeight * 0.14);
        mPhoneEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mPhoneEditParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mPhoneEdit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_red_phone"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_phone"))
                .setIsShowClear(true)
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .build();
        mCenterLayout.addView(mPhoneEdit, mPhoneEditParams);

        //手机号输入下边框
        View mPhoneEditBottomLine = new View(mActivity);
        mPhoneEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mPhoneEditBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mCenterLayout.addView(mPhoneEditBottomLine, mPhoneEditBottomLineParams);

        //验证码输入外部View
        LinearLayout mAuthCodeLayout = new LinearLayout(mActivity);
        mAuthCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mAuthCodeLayoutParams = new LinearLayout.LayoutParams(editLayoutWidth,
                editLayoutHeight);
        mCenterLayout.addView(mAuthCodeLayout, mAuthCodeLayoutParams);

        //验证码输入
        mAuthCodeEdit = new EditAndImgLayout(mActivity);
        // Zero width with weight 1 lets the code field take whatever width remains after the
        // send-code text and its margins.
        LinearLayout.LayoutParams mAuthCodeEditParams = new LinearLayout.LayoutParams(0, editLayoutHeight);
        mAuthCodeEditParams.weight = 1;
        mAuthCodeEdit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_auth_code"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_code"))
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .build();
        mAuthCodeLayout.addView(mAuthCodeEdit, mAuthCodeEditParams);

        //发送验证码按钮
        mSendCode = new TextView(mActivity);
        mSendCode.setIncludeFontPadding(false);                 //Android 让文字在控件里面垂直居中的方法 上下左右 居中
        mSendCode.setGravity(Gravity.CENTER);
        mSendCode.setText(SOCommonUtil.S(mActivity, "xp_send_verify_code"));
        // The text size is in raw pixels scaled to card width: 961*0.042 gives 40 px, and each
        // margin of 961*0.015 gives 14 px.
        mSendCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mSendCode.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams mSendCodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, editLayoutHeight);
        mSendCodeParams.leftMargin = (int) (layoutWidth * 0.015);
        mSendCodeParams.rightMargin = (int) (layoutWidth * 0.015);
        mAuthCodeLayout.addView(mSendCode, mSendCodeParams);

        //验证码输入下边框
        View mAuthCodeEditBottomLine = new View(mActivity);
        mAuthCodeEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mAuthCodeEditBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mCenterLayout.addView(mAuthCodeEditBottomLine, mAuthCodeEditBottomLineParams);

        //密码输入
        mPawEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mPawEditParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mPawEdit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_paw"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_phone_pwd"))
                .setIsShowClear(true)
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .build();
        mCenterLayout.addView(mPawEdit, mPawEditParams);

        //密码输入下边框
        View mPawEditBottomLine = new View(mActivity);
        mPawEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mPawEditBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mCenterLayout.addView(mPawEditBottomLine, mPawEditBottomLineParams);

        //按钮
        mConfirm = new ElevationButton(mActivity);
        mConfirm.setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(SOCommonUtil.S(mActivity, "xp_space_confirm"))
                .build();
        // The confirm button spans the card and is 18% of card height tall, with a 7% top margin.
        // For a 786 px card that is 141 px and 55 px.
        LinearLayout.LayoutParams mConfirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.18));
        mConfirmParams.topMargin = (int) (layoutHeight * 0.07);
        mCenterLayout.addView(mConfirm, mConfirmParams);

        mRootLayout.addView(mCenterLayout);

        return mRootLayout;
    }

    /**
     * 监听
     */
    private void initListener() {
        /**
         * 发送验证码
         */
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone field at click time, so the value validated and sent is whatever
                // is typed at that moment.
                sendVerifyCode(mPhoneEdit.getEditText());
            }
        });

        /**
         * 确定
         */
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SOLogUtil.d(TAG, "mConfirm click");
                // All three fields are read at click time and passed as they are; only the phone
                // is trimmed later, when the request is built.
                forgetForSetNewPwd(mPhoneEdit.getEditText(), mAuthCodeEdit.getEditText(), mPawEdit.getEditText());
            }
        });
    }

    /**
     * 忘记密码或修改密码重设密码
     *
     * @param phoneStr
     * @param vCode
     * @param newpwd
     */
    private void forgetForSetNewPwd(final String phoneStr, String vCode, final String newpwd) {
        // The checks run in a fixed order (network, phone, code, password), and the first failure
        // shows its toast and returns before any UI state changes. Unlike sendVerifyCode, this
        // method does not check the phone's format.
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phoneStr)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_phone_empty"));
            return;
        }
        if (TextUtils.isEmpty(vCode)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_code_empty"));
            return;
        }
        if (TextUtils.isEmpty(newpwd)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_password_empty"));
            return;
        }

        // Disabling the button before the request blocks a second submission while one is in
        // flight; onFinished enables it again after any outcome.
        mConfirm.setEnabled(false);

        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        // Common parameters go in first, so the explicit keys put afterwards replace any
        // same-named entries, because HashMap.put overwrites.
        paramsMap.putAll(ParamUtil.getCommonParams(mActivity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("verify_code", vCode);
        // Only the phone is trimmed; the code and password are sent exactly as typed, spaces
        // included.
        paramsMap.put("phone", phoneStr.trim());
        paramsMap.put("newpwd", newpwd);
        SORequestParams params = new SORequestParams(XiPuConfigInfo.FORGET_PWD_URL, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The mapper's return value is discarded, but it runs before the plain JSON
                    // parse. Any exception it throws lands in the catch below, where an
                    // SOServertReturnErrorException shows its own message as the toast.
                    SOJsonMapper.fromJson(result);
                    JSONObject jsonObject = new JSONObject(result);
                    SOLogUtil.e(XiPuUtil.TAG, jsonObject.toString());
                    int errcode = jsonObject.getInt("errcode");
                    // Only errcode 0 leads to any action here. A missing or non-integer errcode
                    // makes getInt throw, which reaches the catch and shows the server-error
                    // toast.
                    if (errcode == 0) {
                        try {
                            // Receives the phone and the new password. Any exception is printed
                            // and swallowed, so the dialog still closes and the success dialog
                            // still appears.
                            XiPuUtil.screenCapture(XiPuUtil.mActivity, phoneStr, newpwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                        DialogUtil.getInstance().showChangePawSuccessDialog(mActivity, new XiPuDialogCallback() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }

                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                if (mXiPuForgetPawDialogCallback != null) {
                                    // Reads the phone from the field again, which still holds its
                                    // text after this dialog was dismissed, and also passes this
                                    // dialog instance to the callback.
                                    mXiPuForgetPawDialogCallback.onConfirm(XiPuForgetPwdDialog.this, mPhoneEdit.getEditText());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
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
                // Runs after success or error alike, so the progress dialog always closes and the
                // confirm button is enabled again.
                DialogUtil.getInstance().dismissProgressDialog();
                mConfirm.setEnabled(true);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendVerifyCode(final String phone) {
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_phone_empty"));
            return;
        }
        // The format check exists only in this method, so a phone that fails
        // SOCheckUtil.isMobileNO never triggers a code request.
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_phone_invalid"));
            return;
        }
        // The timer is built before the request but started only in onSuccess. If the request
        // fails, the send-code text stays enabled and the unstarted timer remains in the field
        // until timeClear runs.
        sendTimer();
        DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        // This request carries only app_id, platform and the trimmed phone, without the common
        // parameters that the reset request adds.
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        paramsMap.put("phone", phone.trim());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    SOLogUtil.d(TAG, datas.toString());
                    // The countdown starts and the send-code text is disabled only when the result
                    // array is non-empty; its first entry becomes the toast. Focus moves to the
                    // code field so the user can type the code next.
                    if (datas.length != 0) {
                        timer.start();
                        mSendCode.setEnabled(false);
                        mPawEdit.clearFocus();
                        mPawEdit.clearFocus();
                        mAuthCodeEdit.requestFocus();
                        SOToastUtil.showShort(datas[0]);
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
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
                // Only the progress dialog is closed here; the enabled state of the send-code text
                // is controlled by the timer alone.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 60秒重发
     */
    private void sendTimer() {
        // Counts down from the current millis, ticking once per second. onTick writes the
        // remaining time back into millis and shows whole seconds; for example, 45300 ms left
        // shows "45s后重发". onFinish restores the original label through timeClear.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millis = millisUntilFinished;
                String surplusTime = millisUntilFinished / 1000 + "s后重发";
                mSendCode.setText(surplusTime);
            }

            @Override
            public void onFinish() {
                timeClear();
            }
        };
    }

    /**
     * 定时器停止
     */
    private void timeCancel() {
        // The null check makes this a no-op when no timer was built or it was already cleared.
        // Otherwise, cancel stops further ticks before timeClear resets the text.
        if (timer != null) {
            timer.cancel();
            timeClear();
        }
    }

    /**
     * 重置
     */
    private void timeClear() {
        // The guard covers a call made before initView has created the views. Resetting millis to
        // 60000 makes the next sendTimer count a full minute, and dropping the reference marks
        // that no countdown is pending.
        if (mSendCode != null) {
            mSendCode.setEnabled(true);
            mSendCode.setText(SOCommonUtil.S(mActivity, "xp_send_verify_code"));
        }
        millis = 60 * 1000;
        timer = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the dialog cancels any running countdown, so the send-code text is enabled and
        // relabeled if the dialog is shown again.
        timeCancel();
    }

    @Override
    public void show() {
        try {
            // System UI is hidden before super.show. Any exception from either call is caught here
            // and never reaches the caller.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            //do nothing
        }
    }
}
