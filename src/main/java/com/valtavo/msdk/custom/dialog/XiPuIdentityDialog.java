/*
 * Shows a non-cancelable real-name verification panel in which the user enters a name and an ID
 * number, and sends both to the XiPuConfigInfo.BINDIDENTITY endpoint. onCreate builds the whole
 * view tree in code through initView and then wires clicks in initListener, which must come second
 * because it uses views that initView creates. Pressing confirm runs bindIdentity, which checks
 * the inputs, shows a shared progress dialog and issues an HTTP GET. On success it stores the
 * returned identity status in ParamUtil, dismisses and reports through the callback. When
 * ParamUtil does not force verification, a skip icon does the same without a request.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

/**
 * 实名验证窗口界面
 */
public class XiPuIdentityDialog extends Dialog {

    private static final String TAG = XiPuIdentityDialog.class.getName();

    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private EditAndImgLayout mUseNameEdit;
    private EditAndImgLayout mIdentityEdit;
    private ElevationButton mConfirm;
    /**
     * Only created when ParamUtil.getForceIdentity() returns "0"; in every other case it stays
     * null, and initListener checks for that before attaching the skip handler.
     */
    private RelativeLayout mJumpLayout;
    /**
     * May be null; each call site checks it before calling onConfirm, so a null listener just
     * means the dialog closes with no notification.
     */
    private XiPuDialogCallback mDialogListener;

    public XiPuIdentityDialog(@NonNull Activity context, XiPuDialogCallback dialogListener) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        this.mActivity = context;
        this.mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because the listener setup dereferences mConfirm
        // and reads mJumpLayout, both of which initView assigns.
        this.setContentView(initView());
        initListener();
        // With cancel disabled, the back key and outside taps do not close the dialog, so the only
        // exits are the skip icon (when present) and a successful bind.
        this.setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable full-window root consumes taps that land outside the centre panel instead of
        // leaving them unhandled.
        mRootLayout.setClickable(true);
        //中间面板布局
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);

        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        int layoutWidth;
        int layoutHeight;
        // The panel is sized from the shorter screen side, so it looks the same in both
        // orientations. For example, 1080x1920 portrait and 1920x1080 landscape both give a width
        // of (int)(1080*0.89)=961 and a height of (int)(1080*0.728)=786.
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
        //头部布局
        // start top view
        View mTopView = new View(mActivity);
        //设置头部背景图
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        // A decorative strip 4% of the panel height, e.g. 31 px when the height is 786.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);
        //文本内容
        //标题内容布局 title root
        RelativeLayout mTitleRoot = new RelativeLayout(mActivity);
        // The title row takes 18.6% of the panel height (146 px at 786) and is a RelativeLayout so
        // the title can be centred while the skip icon sits on the right.
        LinearLayout.LayoutParams mTitleRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.186));
        mCenterLayout.addView(mTitleRoot, mTitleRootParams);
        TextView mTitle = new TextView(mActivity);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(SOCommonUtil.S(mActivity, "xp_title_bind_identity"));
        mTitle.setIncludeFontPadding(false);
        // Text sizes are in raw pixels derived from the panel width, so they scale with the panel
        // rather than with the font scale setting; 961*0.045 gives 43 px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.045));
        mTitle.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams mTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleRoot.addView(mTitle, mTitleParams);
        //配置是否强制实名认证
        if ("0".equals(ParamUtil.getForceIdentity())) {
            //如果不是强制，则可以跳过
            mJumpLayout = new RelativeLayout(mActivity);
            // The horizontal padding widens the tappable area around the skip icon; the container
            // is the click target, not the ImageView.
            mJumpLayout.setPadding((int) (layoutWidth * 0.056), 0, (int) (layoutWidth * 0.056), 0);
            RelativeLayout.LayoutParams mJumpLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mJumpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTitleRoot.addView(mJumpLayout, mJumpLayoutParams);
            //jump img
            ImageView mJump = new ImageView(mActivity);
            mJump.setImageResource(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_identity_jump"));
            RelativeLayout.LayoutParams mJumpParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mJumpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mJumpLayout.addView(mJump, mJumpParams);
        }

        //标题分割线
        View mTitleBottomLine = new View(mActivity);
        mTitleBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        LinearLayout.LayoutParams mTitleBottomLineParams = new LinearLayout.LayoutParams(layoutWidth, 1);
        // Leaves a 4.4% gap below the divider before the hint text.
        mTitleBottomLineParams.bottomMargin = (int) (layoutHeight * 0.044);
        mCenterLayout.addView(mTitleBottomLine, mTitleBottomLineParams);
        //内容布局
        //编辑框容器
        int editLayoutWidth = (int) (layoutWidth * 0.83);
        int editLayoutHeight = (int) (layoutHeight * 0.14);
        //添加一个提示语
        TextView mIdentityHint = new TextView(mActivity);
        mIdentityHint.setIncludeFontPadding(false);
        mIdentityHint.setLineSpacing(SODensityUtil.dip2px(mActivity, 1.0f), 1.0f);
        mIdentityHint.setGravity(Gravity.CENTER_VERTICAL);
        mIdentityHint.setText(SOCommonUtil.S(mActivity, "xp_tip_bind_identity"));
        mIdentityHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.034));
        mIdentityHint.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams mIdentityHintParams = new RelativeLayout.LayoutParams(editLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mIdentityHint, mIdentityHintParams);
        //姓名
        mUseNameEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mUseNameEditParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        // EditAndImgLayout is configured through chained setters and then build(); the panel width
        // is passed in as well so the widget can size its inner parts to match.
        mUseNameEdit
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_user"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_name"))
                .setIsShowClear(true)
                .build();
        mCenterLayout.addView(mUseNameEdit, mUseNameEditParams);

        View mUseNameBottomLine = new View(mActivity);
        mUseNameBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mUseNameBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mCenterLayout.addView(mUseNameBottomLine, mUseNameBottomLineParams);
        //身份证号
        mIdentityEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mIdentityEditParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mIdentityEdit
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_identity"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_identity_card"))
                .setIsShowClear(true)
                .build();
        mCenterLayout.addView(mIdentityEdit, mIdentityEditParams);

        View mIdentityBottomLine = new View(mActivity);
        mIdentityBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mIdentityBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mCenterLayout.addView(mIdentityBottomLine, mIdentityBottomLineParams);
        //底部布局
        RelativeLayout mBottomRootLayout = new RelativeLayout(mActivity);
        // MATCH_PARENT in height lets this container take whatever vertical space the rows above
        // leave in the fixed-height panel.
        LinearLayout.LayoutParams mBottomRootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCenterLayout.addView(mBottomRootLayout, mBottomRootLayoutParams);
        //确认按钮
        mConfirm = new ElevationButton(mActivity);
        mConfirm.setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(SOCommonUtil.S(mActivity, "xp_space_confirm"))
                .build();
        // The button is 18% of the panel height (141 px at 786) with a 4% top margin, placed
        // inside the bottom container.
        RelativeLayout.LayoutParams mConfirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.18));
        mConfirmParams.topMargin = (int) (layoutHeight * 0.04);
        mBottomRootLayout.addView(mConfirm, mConfirmParams);
        //添加布局
        // add root view
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    private void initListener() {
        if (mJumpLayout != null) {
            mJumpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping dismisses first and then reports through the same onConfirm used
                    // after a successful bind; the callback can tell the two apart only through
                    // the identity status that a success stores in ParamUtil.
                    dismiss();
                    if (mDialogListener != null) {
                        mDialogListener.onConfirm(XiPuIdentityDialog.this);
                    }
                }
            });
        }
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindIdentity();
            }
        });
    }

    /**
     * Checks run in order (network, then name, then ID number) and stop at the first failure with
     * a toast; the field hint strings double as the error text. Only non-empty text is checked
     * here, and no format check is done on the client.
     */
    private void bindIdentity() {
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
            return;
        } else if (TextUtils.isEmpty(mUseNameEdit.getEditText())) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_hint_name"));
            return;
        } else if (TextUtils.isEmpty(mIdentityEdit.getEditText())) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_hint_identity_card"));
            return;
        }
        // The progress dialog shown here is closed in onFinished, not in the success or error
        // branches.
        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0L);
        // The request carries the app id, platform and access token from ParamUtil along with the
        // two typed values under real_name and identity_no.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("platform", ParamUtil.getPlatform());
        paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        paramsMap.put("real_name", mUseNameEdit.getEditText());
        paramsMap.put("identity_no", mIdentityEdit.getEditText());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.BINDIDENTITY, paramsMap);
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                SOLogUtil.d(TAG, "bindIdentity() onSuccess: " + str);
                try {
                    // The mapper's array is read positionally: index 2 is the status code ("0"
                    // means success), index 1 is a JSON data object holding identity_status, and
                    // index 0 is a message shown as a toast.
                    String[] datas = SOJsonMapper.fromJson(str);
                    if (datas.length != 0) {
                        if ("0".equals(datas[2])) {
                            //成功
                            //保存信息，需要让客户端知道
                            ParamUtil.setIdentityStatus(new XPJSONObject(datas[1]).getStringDef("identity_status"));
                            SOToastUtil.showShort(datas[0]);
                            dismiss();
                            if (mDialogListener != null) {
                                mDialogListener.onConfirm(XiPuIdentityDialog.this);
                            }
                        }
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
                // Transport failures and bad response codes only toast a diagnostic string; the
                // dialog stays open and the user can press confirm again.
                SOToastUtil.showShort("bindIdentity() onHttpError: (" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("bindIdentity() onCodeError: (" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                // Runs after whichever outcome the request ends with, so it pairs with the
                // showProgressDialog call made before the request.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void show() {
        // Calls SystemUiUtils.hideSystemUi on this dialog before showing it; any exception from
        // either step is swallowed, so a failed show leaves no visible dialog and does not
        // propagate to the caller.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ignored) {
        }
    }
}
