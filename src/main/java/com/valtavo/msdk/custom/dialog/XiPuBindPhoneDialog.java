/*
 * Shows a dialog that asks the user to bind a phone number, building its whole view tree in code
 * with sizes scaled from the screen. Tapping the send-code text validates the number, creates a
 * countdown timer and requests a verification code. The timer starts and the text is disabled only
 * when the server reply parses to a non-empty array. The confirm button sends the phone and code
 * to the bind endpoint; on a non-empty reply it stores the phone on the global user model, saves
 * it and closes the dialog. Skipping and a successful bind both dismiss the dialog and call the
 * listener's onConfirm, and every dismissal cancels and resets the countdown through the dismiss
 * listener.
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
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

/**
 * 绑定手机的弹窗
 */
public class XiPuBindPhoneDialog extends Dialog {
    private static final String TAG = XiPuBindPhoneDialog.class.getName();
    private Activity mActivity;
    private EditAndImgLayout mPhoneEdit;
    private EditAndImgLayout mAuthCodeEdit;
    private RelativeLayout mRootLayout;
    private ElevationButton mConfirm;
    private LinearLayout mCenterLayout;
    /**
     * Told through onConfirm both when the bind succeeds and when the user skips; it may be null,
     * so each call site checks it first.
     */
    private XiPuDialogCallback mDialogListener;
    /**
     * Remaining countdown length in milliseconds: it starts at 60000, each tick overwrites it with
     * the time left, and timeClear puts it back to 60000.
     */
    private long mMillis = 60 * 1000;
    /**
     * Null when no countdown is pending. sendTimer creates it before each code request, onSuccess
     * starts it only on a usable reply, and timeClear sets it back to null.
     */
    private CountDownTimer mTimer;
    private TextView mSendCode;
    private TextView mJump;

    /**
     * 构造xp的弹出框
     *
     * @param activity 上下文对象
     */
    public XiPuBindPhoneDialog(@NonNull Activity activity, XiPuDialogCallback dialogListener) {
        // The style resource is looked up by name at run time. The activity is kept because every
        // view, resource string and network check below needs it.
        super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
        this.mActivity = activity;
        this.mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initListener dereferences mSendCode, mConfirm and mJump, which exist
        // only after initView has run. With cancel turned off, the back key does not close the
        // dialog; only skip or a successful bind does.
        super.onCreate(savedInstanceState);
        //初始化界面
        setContentView(initView());
        //初始化监听
        initListener();
        //设置不可取消
        setCancelable(false);
    }


    /**
     * Builds a vertical card centered in a root layout. Every size is a fraction of the card's
     * width or height, so the whole dialog scales with the screen.
     */
    private View initView() {
        //初始化根布局
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);
        //初始化中心布局
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        //获取屏幕宽、高
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        SOLogUtil.d(TAG, "screenWidth: " + screenWidth);
        SOLogUtil.d(TAG, "screenHeight: " + screenHeight);

        int centerWidth = 0;
        int centerHeight = 0;
        // The card is sized from the screen's shorter side in both branches, so it keeps the same
        // proportions after rotation. Example: a 1080x1920 portrait screen gives centerWidth 961
        // (1080*0.890 truncated) and centerHeight 786 (1080*0.728 truncated), and a 1920x1080
        // landscape screen gives the same pair.
        if (screenHeight > screenWidth) {
            centerWidth = (int) (screenWidth * 0.890d);
            centerHeight = (int) (screenWidth * 0.728d);
        } else {
            centerHeight = (int) (screenHeight * 0.728d);
            centerWidth = (int) (screenHeight * 0.890d);
        }
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(centerWidth, centerHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        //顶部水平装饰块的初始化
        View mTopView = new View(mActivity);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(centerWidth, (int) (centerHeight * 0.040d));
        mCenterLayout.addView(mTopView, mTopViewParams);

        //初始化顶部的标题栏
        TextView mTitle = new TextView(mActivity);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(SOCommonUtil.S(mActivity, "xp_bind_phone_title"));
        mTitle.setIncludeFontPadding(false);
        // Text sizes are set in raw pixels from the card width so they scale with it; with
        // centerWidth 961 this title is 43px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (centerWidth * 0.045d));
        mTitle.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (centerHeight * 0.186d));
        mCenterLayout.addView(mTitle, mTitleParams);

        //标题栏下线的初始化
        View mTitleBottomLine = new View(mActivity);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // The line is one pixel high, not one dp, so it stays a single pixel on every screen
        // density.
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(centerWidth, 1);
        mTitleBottomLineParams.bottomMargin = (int) (centerHeight * 0.044d);
        mCenterLayout.addView(mTitleBottomLine, mTitleBottomLineParams);

        //计算出中心输入框的尺寸，以便公用
        int centerChildWidth = (int) (centerWidth * 0.830d);
        int centerChildHeight = (int) (centerHeight * 0.140d);

        //初始化绑定手机的提示
        TextView mBindPhoneHint = new TextView(mActivity);
        mBindPhoneHint.setIncludeFontPadding(false);
        mBindPhoneHint.setLineSpacing(SODensityUtil.dip2px(mActivity, 2), 1);
        mBindPhoneHint.setGravity(Gravity.CENTER_VERTICAL);
        mBindPhoneHint.setText(SOCommonUtil.S(mActivity,"xp_tip_nobind"));
        mBindPhoneHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (centerWidth * 0.036d));
        mBindPhoneHint.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams mBindPhoneHintParams = new RelativeLayout.LayoutParams(centerChildWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mBindPhoneHint, mBindPhoneHintParams);

        //手机号输入框的初始化
        mPhoneEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mPhoneEditParams = new LinearLayout.LayoutParams(centerChildWidth, centerChildHeight);
        mPhoneEdit.setHeight(centerChildHeight).setLayoutWidth(centerWidth)
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_red_phone"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_phone"))
                .setIsShowClear(true)
                .build();
        mCenterLayout.addView(mPhoneEdit, mPhoneEditParams);

        //手机号输入框底线的初始化
        View mPhoneBottomLine = new View(mActivity);
        mPhoneBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mPhoneBottomLineParams = new RelativeLayout.LayoutParams(centerChildWidth, 1);
        mCenterLayout.addView(mPhoneBottomLine, mPhoneBottomLineParams);

        //验证码布局的初始化，水平布局
        LinearLayout mAuthCodeLayout = new LinearLayout(mActivity);
        mAuthCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mAuthCodeLayoutParams = new LinearLayout.LayoutParams(centerChildWidth, centerChildHeight);
        mCenterLayout.addView(mAuthCodeLayout, mAuthCodeLayoutParams);

        //验证码输入框的初始化
        mAuthCodeEdit = new EditAndImgLayout(mActivity);
        // Zero width with weight 1 lets the code input take whatever width is left in the row
        // after the send-code text and its two side margins.
        LinearLayout.LayoutParams mAuthCodeEditParams = new LinearLayout.LayoutParams(0, centerChildHeight);
        mAuthCodeEditParams.weight = 1;
        mAuthCodeEdit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_auth_code"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_code"))
                .setIsShowClear(true)
                .setHeight(centerChildHeight)
                .setLayoutWidth(centerWidth)
                .build();
        mAuthCodeLayout.addView(mAuthCodeEdit, mAuthCodeEditParams);

        //发送验证码的初始化
        mSendCode = new TextView(mActivity);
        mSendCode.setIncludeFontPadding(false);
        mSendCode.setGravity(Gravity.CENTER);
        mSendCode.setText(SOCommonUtil.S(mActivity,"xp_send_verify_code"));
        mSendCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(centerWidth * 0.042d));
        mSendCode.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams mSendCodeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,centerChildHeight);
        mSendCodeParams.leftMargin = (int)(centerWidth * 0.015d);
        mSendCodeParams.rightMargin = (int)(centerWidth * 0.015d);
        mAuthCodeLayout.addView(mSendCode,mSendCodeParams);

        //验证码下边线的初始化
        View mAuthCodeEditBottomLine = new View(mActivity);
        mAuthCodeEditBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        LinearLayout.LayoutParams mAuthCodeEditBottomLineParams = new LinearLayout.LayoutParams(centerChildWidth, 1);
        mCenterLayout.addView(mAuthCodeEditBottomLine, mAuthCodeEditBottomLineParams);

        //确定按钮的初始化
        mConfirm = new ElevationButton(mActivity);
        mConfirm.setLayoutWidth(centerWidth)
                .setLayoutHeight(centerHeight)
                .setText(SOCommonUtil.S(mActivity,"xp_space_confirm"))
                .build();
        // The button fills the card width and is 18% of the card height, with a 6.7% top gap; for
        // a 786px card that is 141px tall with a 52px gap.
        LinearLayout.LayoutParams mConfirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(centerHeight * 0.18d));
        mConfirmParams.topMargin = (int)(centerHeight * 0.067d);
        mCenterLayout.addView(mConfirm,mConfirmParams);

        //跳过按钮的初始化
        mJump = new TextView(mActivity);
        mJump.setPadding(0, 0, 0, 0);
        mJump.setIncludeFontPadding(false);
        mJump.setText(SOCommonUtil.S(mActivity, "xp_bind_jump"));
        mJump.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (centerWidth * 0.042d));
        mJump.setTextColor(Color.parseColor("#df3435"));
        mJump.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mJumpParams = new LinearLayout.LayoutParams(centerChildWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mJump, mJumpParams);


        mRootLayout.addView(mCenterLayout);


        return mRootLayout;
    }

    /**
     * Both click handlers read the inputs' text at click time, so they always see what the user
     * has typed so far.
     */
    private void initListener() {
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(mPhoneEdit.getEditText());
            }
        });
        //确定按钮的监听
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone(mPhoneEdit.getEditText(), mAuthCodeEdit.getEditText());
            }
        });
        //跳过按钮的监听
        mJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which cancels any countdown, before
                // the listener is told. Skipping uses the same onConfirm call as a successful
                // bind, so the callback alone does not tell the two apart.
                dismiss();
                if (null != mDialogListener) {
                    mDialogListener.onConfirm(XiPuBindPhoneDialog.this);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from skip or a successful bind, so a running
                // countdown stops before its ticks can change the text of a closed dialog.
                timeCancel();
            }
        });
    }
    /**
     * Checks in a fixed order (network, then phone, then code) and stops at the first failure with
     * one toast. Unlike sendVerifyCode, it does not check the phone format. The phone is trimmed
     * for both the request and the stored value, while the code is sent as typed.
     */
    private void bindPhone(final String phone, String verifyCode) {
        //检测网络
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_bind_phone_empty"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_bind_phone_code_empty"));
            return;
        }
        //显示progressDialog
        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("phone", phone.trim());
        paramsMap.put("verify_code", verifyCode);
        // This request carries the access token from ParamUtil; the code request does not.
        SORequestParams params = new SORequestParams(XiPuConfigInfo.BINDPHONE_URL, paramsMap);

        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, result);
                try {
                    // fromJson either returns the reply data as an array or throws. An empty array
                    // shows no message and leaves the dialog open.
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length != 0) {
                        SOToastUtil.showShort(datas[0]);
                        //注意绑定手机成功后给全局数据userModel的手机号赋值
                        ParamUtil.getUserModel().setPhone(phone.trim());
                        //重新保存数据到本地
                        ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                        // The phone is saved before the dismiss and the callback, so the listener
                        // already sees the updated user model. The do-not-remind flag for this
                        // username is also removed here.
                        SPUtil.removeNotRemindBindPhone(mActivity,ParamUtil.getUserModel().getUsername());
                        dismiss();
                        if (mDialogListener != null) mDialogListener.onConfirm(XiPuBindPhoneDialog.this);
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // Server-reported errors show their own message. Any other exception,
                    // including a failure in the saving steps above, shows the generic
                    // server-error text.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_server_error"));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport and status-code failures show a raw message with the method name and
                // leave the dialog open for another try.
                SOToastUtil.showShort("bindPhone() onHttpError: (" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("bindPhone() onCodeError: (" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                //关闭progressDialog
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Checks the network, then a non-empty phone, then the mobile-number format, and stops at the
     * first failure with a toast.
     */
    private void sendVerifyCode(final String phone) {
        //检测网络
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_phone_empty"));
            return;
        }
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_phone_invalid"));
            return;
        }

        // The timer is created here but only started in onSuccess. After a failed request, the
        // unstarted timer stays in mTimer until the next send replaces it or the dismiss listener
        // clears it.
        sendTimer();
        //显示progressDialog
        DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);

        HashMap<String, String> paramsMap = new HashMap<>();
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
                    if (datas.length != 0) {
                        // The timer starts and the text is disabled together, which blocks repeat
                        // sends until onFinish re-enables the text.
                        if (mTimer != null) mTimer.start();
                        mSendCode.setEnabled(false);
                        SOToastUtil.showShort(datas[0]);
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        // Unlike bindPhone, the generic message here appends the exception message
                        // in parentheses.
                        SOToastUtil.showShort(SOCommonUtil.S(mActivity,"xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("sendVerifyCode() onHttpError: (" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("sendVerifyCode() onCodeError: (" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                //关闭progressDialog
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Builds, but does not start, a timer that counts down mMillis with one tick per second.
     */
    private void sendTimer() {
        mTimer = new CountDownTimer(mMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMillis = millisUntilFinished;
                // Integer division truncates the seconds, so 45500 ms left shows 45秒后重发.
                String surplusTime = millisUntilFinished / 1000 + "秒后重发";
                mSendCode.setText(surplusTime);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the text is re-enabled and reset, and mMillis
                // returns to 60000 for the next send.
                timeClear();
            }
        };
    }

    /**
     * Acts only when a timer exists. cancel stops further ticks, then timeClear restores the
     * send-code text even if the timer never started.
     */
    private void timeCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            timeClear();
        }
    }

    private void timeClear() {
        // The view exists only after initView has run; mMillis and mTimer are reset whether or not
        // it exists.
        if (null != mSendCode) {
            mSendCode.setEnabled(true);
            mSendCode.setText(SOCommonUtil.S(mActivity, "xp_send_verify_code"));
        }
        mMillis = 60 * 1000;
        mTimer = null;
    }

    @Override
    public void show() {
        // Hides the system UI before showing. Any exception from either call is caught and
        // ignored, so if showing fails the dialog simply does not appear and no error is raised.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
