/*
 * Shows a non-cancelable dialog where a logged-in user changes their password, then logs the
 * session out so the user must sign in again. onCreate inflates a layout looked up by resource
 * name, binds views in initView and then wires the buttons in initListener; the listeners use the
 * fields that initView fills, so this order matters. A confirm tap runs checkEdit, and only if
 * every local check passes does changePaw send the old and new passwords, with the common params
 * and access token, to the change-password endpoint. A success response stores the new password in
 * the saved user list, clears shared session flags in ParamUtil, asks the host to switch account,
 * and then closes the dialog and notifies the listener.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.manager.marquee.XiPuMarqueeManager;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

/**
 * 修改密码
 */

public class XiPuChangePawDialog extends Dialog {

    private Context mContext;
    /**
     * Null when the one-argument constructor is used, so every call on it is null-checked and the
     * dialog still closes without notifying anyone.
     */
    private XiPuDialogCallback mDialogListener;

    private static final String TAG = XiPuChangePawDialog.class.getName();

    private ImageButton mCancel;
    private TextView mTitle;
    private EditText mOldPaw;
    private EditText mNewPaw;
    private EditText mSureNewPaw;
    private TextView mConfirm;

    private RelativeLayout userServiceRLayout;   // 用户中心-客服

    public XiPuChangePawDialog(@NonNull Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
    }

    public XiPuChangePawDialog(@NonNull Context context, XiPuDialogCallback dialogListener) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mContext = context;
        this.mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name at runtime, so the layout must define every name used
        // in initView; initView has to run after setContentView or findViewById returns null.
        setContentView(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_change_paw"));
        initView();
        initListener();
    }

    private void initView() {
        mCancel = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_login_back_newgame_back"));
        mTitle = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_login_title_name"));
        mOldPaw = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_old_paw"));
        mNewPaw = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_et_new_paw"));
        mSureNewPaw = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ed_sure_new_paw"));
        mConfirm = findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_confirm_change_paw"));

        mCancel.setVisibility(View.VISIBLE);
        mTitle.setText(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_change_password")));

        // 客服
        userServiceRLayout = findViewById(SOCommonUtil.getRes4Id(mContext, "user_service_root"));
        // If the config is null, the service row keeps the visibility set in the layout and gets
        // no click handler.
        final ConfigModel config = ParamUtil.getConfigModel();

        if (config != null) {
            // The service row is shown only for a non-empty URL; an empty or null URL hides it
            // with GONE, so it takes no space.
            if (!TextUtils.isEmpty(config.getService_url())) {
                userServiceRLayout.setVisibility(View.VISIBLE);
                userServiceRLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(config.getService_url());
                        intent.setData(content_url);
                        try {
                            // The browser intent is started from XiPuUtil.mActivity, not from the
                            // dialog context; if no app can handle the URI, the exception is
                            // caught and the tap has no visible effect.
                            XiPuUtil.mActivity.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }
                });
            } else {
                userServiceRLayout.setVisibility(View.GONE);
            }
        }

        // Back-key and outside taps do not close the dialog, so only the cancel button or a
        // successful change closes it.
        setCancelable(false);
    }

    private void initListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel, so the listener always sees it already
                // closed.
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onCancel(XiPuChangePawDialog.this);
                }
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdit();
            }
        });
    }

    /**
     * 重置view
     */
    public void resetView() {
        // Clears all three fields and puts focus back on the old password; it needs onCreate to
        // have run first, because the fields are null before then.
        mOldPaw.setText("");
        mNewPaw.setText("");
        mSureNewPaw.setText("");
        mOldPaw.requestFocus();
    }

    /**
     * The checks run in order and stop at the first failure with one toast, and the network check
     * comes first. For example, new "abc" with confirm "abd" only shows the mismatch toast and
     * sends no request.
     */
    private void checkEdit() {
        if (!SONetworkUtil.isNetworkAvailable(mContext)) {
            SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_network"));
        } else if (TextUtils.isEmpty(mOldPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_old_password_empty")));
        } else if (TextUtils.isEmpty(mNewPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_new_password_empty")));
        } else if (TextUtils.isEmpty(mSureNewPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_sure_new_password_empty")));
        } else if (!TextUtils.equals(mNewPaw.getText().toString(), mSureNewPaw.getText().toString())) {
            SOToastUtil.showShort(mContext.getString(SOCommonUtil.getRes4Str(mContext, "xp_tip_new_password_inconsistent")));
        } else {
            changePaw();
        }
    }

    private void changePaw() {
        // The progress dialog is opened with false, which makes it non-cancelable; the only place
        // that closes it is onFinished.
        DialogUtil.getInstance().showProgressDialog(mContext, false, 0L);
        HashMap<String, String> params_change_paw = new HashMap<>();
        // Common params go in first, so the explicit keys below overwrite any common entry with
        // the same name.
        params_change_paw.putAll(ParamUtil.getCommonParams(mContext));
        params_change_paw.put("app_id", ParamUtil.getAppID());
        params_change_paw.put("accesstoken", ParamUtil.getAccessToken());
        // The confirmation field is not sent, because checkEdit has already made sure it matches
        // the new password.
        params_change_paw.put("old_password", mOldPaw.getText().toString());
        params_change_paw.put("new_password", mNewPaw.getText().toString());
        //定义请求参数
        SORequestParams params = new SORequestParams(XiPuConfigInfo.CHANGE_PASSWORD, params_change_paw);
        //打印参数名（不打印密码和令牌的值）
        SOLogUtil.d(TAG, "changePaw() params: " + params_change_paw.keySet());
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //解析数据
                    String[] datas = SOJsonMapper.fromJson(result);
                    // The first parsed string is shown as a toast when there is one. A
                    // server-reported error reaches the catch block as
                    // SOServertReturnErrorException and is shown there.
                    if (!(0 == datas.length)) {
                        SOToastUtil.showShort(datas[0]);
                    }

                    // 修改用户密码保存到本地
                    ParamUtil.getUserModel().setPassword(mNewPaw.getText().toString());
                    ParamUtil.saveUserEntityList(XiPuUtil.mActivity);

                    // 修改密码要求重新登录
                    XiPuSDK.getInstance().hideBallMenu();
                    XiPuMarqueeManager.getInstance().setMarqueeStatus(false);
                    ParamUtil.setIsStart(false);
                    ParamUtil.setIsActivate(false);
                    ParamUtil.setLoginRoleEntity(null);
                    ParamUtil.setIsRunIdentityJob(false);

                    // 切换账号
                    XiPuSDK.getInstance().getCallback().changeAccount();

                    // The dialog closes and onConfirm fires only after every step above succeeds.
                    // Any exception goes to the catch block and leaves the dialog open with its
                    // fields intact, so the user can retry.
                    dismiss();
                    if (mDialogListener != null) {
                        mDialogListener.onConfirm(XiPuChangePawDialog.this);
                    }

                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // A server error is shown by its own message; any other exception is shown as
                    // the generic server-error text followed by the exception message in
                    // parentheses.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(mContext, "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport failures and error codes only show a toast and leave the dialog open.
                SOToastUtil.showShort("onHttpError: (" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("onCodeError: (" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                // This is the only place the progress spinner is closed, so it depends on the
                // library calling onFinished after every outcome.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    @Override
    public void show() {
        try {
            // 隐藏系统导航栏  例如：返回键、消息栏
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ex) {
        }
    }
}
