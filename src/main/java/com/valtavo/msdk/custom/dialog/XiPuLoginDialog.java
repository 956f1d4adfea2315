/*
 * Builds and drives a login dialog in code: an account field with a saved-account dropdown, a
 * password field, a login button, and links to forgot-password, phone registration and one-key
 * registration. A successful login request stores the user and session settings in ParamUtil.
 * userCallBack then queues follow-up dialogs (identity, bind phone, announcement), and runDialog
 * shows them one at a time; each confirm pops the next. When the queue is empty, or the
 * announcement is confirmed, loginCallBack reports the result to the SDK callback and dismisses
 * this dialog. A hidden config panel, opened from the title, lists setup values and copies a
 * tapped value to the clipboard.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuAccountCallBack;
import com.valtavo.msdk.callback.XiPuConfigCallback;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuEditAndImgCallBack;
import com.valtavo.msdk.callback.XiPuForgetPawDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.adapter.ConfigAdapter;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.AccountView;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.manager.marquee.XiPuMarqueeManager;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.HIOUtils;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.KSUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements XiPuConfigCallback so that ConfigAdapter can report taps on the config list back
 * through configListItemClick.
 */
public class XiPuLoginDialog extends Dialog implements XiPuConfigCallback {

    private static final String TAG = XiPuLoginDialog.class.getName();
    /**
     * Host activity from the constructor; most views, resources and follow-up dialogs are built on
     * it, though some calls use XiPuUtil.mActivity instead.
     */
    private Activity mActivity;
    /**
     * Created in initData and filled by obtainLastConfigInfo, which therefore must run after
     * initData.
     */
    private ConfigAdapter configAdapter;

    public XiPuLoginDialog(@NonNull Activity context) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        mActivity = context;
    }

    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;

    private EditAndImgLayout mAccountEdit;
    private EditAndImgLayout mPawEdit;
    private ElevationButton mLogin;
    private TextView mForgetPaw;
    private TextView mPhoneRegister;
    private TextView mOneKeyRegister;
    private RelativeLayout mAccountDataLayout;
    private AccountView mAccountView;

    /**
     * Dialog box size in pixels, set by initView; every other dimension in the layout is a
     * fraction of these two values.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * 83% of layoutWidth; shared by both edit fields, their divider lines and the saved-account
     * list so that they line up.
     */
    private int editLayoutWidth;
    private RelativeLayout mConfigLayout;
    private ListView mConfigListView;


    /**
     * Queue of follow-up dialogs built by userCallBack and consumed from the front by runDialog;
     * it is cleared before each rebuild so entries never pile up across logins.
     */
    private ArrayList<XiPuConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<>();

    /**
     * initView must run first because initListener and initData dereference the views it creates.
     * The dialog is made non-cancelable, so back presses and outside taps do not close it; it
     * closes only through its own flows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        initListener();
        initData();
        setCancelable(false);
    }

    /**
     * Rebuilds the whole UI from scratch, for example after the content was cleared on login
     * success and the bind-phone dialog was cancelled. Old children are removed first so the
     * previous view tree is detached before a new one replaces it.
     */
    public void resetView() {
        if (mRootLayout != null) {
            mRootLayout.removeAllViews();
        }
        setContentView(initView());
        initListener();
        initData();
    }

    /**
     * Creates the full view tree and assigns every view field. The box is sized from the shorter
     * screen side, so it keeps the same size in portrait and landscape. Example on a 1080x1920
     * portrait screen: layoutWidth = 961 and layoutHeight = 786.
     */
    private View initView() {

        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root consumes touches that land outside the inner views, so they go no
        // further.
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // The shorter side is the base in both branches: a 1920x1080 landscape screen also gives
        // 961 x 786.
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        } else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }
        // This same LayoutParams object is reused for mConfigLayout, so the config panel gets the
        // identical size and centring and covers the login box exactly.
        RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(mCenterLayoutParams);

        View mTopView = new View(mActivity);
        mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        // Decorative strip 4% of the box height, about 31 px in the 786 px example.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(mTopView, mTopViewParams);

        mCenterLayout.addView(new TitleView(mActivity)
                .setShowCancel(false)
                .setTitle(SOCommonUtil.S(mActivity, "xp_login"))
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTitleClickListener(new XiPuTitleClickCallBack() {
                    @Override
                    public void onClick(View v) {
                        // The config panel is shown only once XiPuUtil.countDeveloperTap() returns
                        // true for this title tap.
                        if (XiPuUtil.countDeveloperTap() && mConfigLayout != null) {
                            mConfigLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .build());

        // With the 961 x 786 example, the edit fields are 797 px wide and 110 px tall.
        editLayoutWidth = (int) (layoutWidth * 0.83);
        int editLayoutHeight = (int) (layoutHeight * 0.14);

        mAccountEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mAccountEditParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mAccountEditParams.topMargin = (int) (layoutHeight * 0.04);
        mAccountEdit
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_user"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_username"))
                .setRightIcon(SOCommonUtil.getRes4Dra(mActivity, "xp_selector_arrow"))
                .setEditAndImgListener(new XiPuEditAndImgCallBack() {
                    @Override
                    public void onMenuClick(View view) {
                        // The arrow on the account field toggles the saved-account dropdown
                        // between shown and gone.
                        if (mAccountDataLayout != null) {
                            mAccountDataLayout.setVisibility(mAccountDataLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    }
                })
                .build();
        mCenterLayout.addView(mAccountEdit, mAccountEditParams);

        // A RelativeLayout is used here so that mAccountDataLayout, added later as a sibling, can
        // lie on top of the password field and login button when the dropdown opens.
        RelativeLayout mBottomParentLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams mBottomParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mCenterLayout.addView(mBottomParentLayout, mBottomParentLayoutParams);

        LinearLayout mBottomLinearLayout = new LinearLayout(mActivity);
        mBottomLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mBottomLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mBottomParentLayout.addView(mBottomLinearLayout, mBottomParentLayoutParams);

        View mAccountBottomLine = new View(mActivity);
        mAccountBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mAccountBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mBottomLinearLayout.addView(mAccountBottomLine, mAccountBottomLineParams);

        mPawEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams mPawEditParams = new LinearLayout.LayoutParams(editLayoutWidth, editLayoutHeight);
        mPawEdit
                .setHeight(editLayoutHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_paw"))
                .setHint(SOCommonUtil.S(mActivity, "xp_hint_password"))
                .setShowPawMode(true)
                .setRightIcon(SOCommonUtil.getRes4Dra(mActivity, "xp_selector_paw"))
                .build();
        mBottomLinearLayout.addView(mPawEdit, mPawEditParams);

        View mPawBottomLine = new View(mActivity);
        mPawBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mPawBottomLineParams = new RelativeLayout.LayoutParams(editLayoutWidth, 1);
        mBottomLinearLayout.addView(mPawBottomLine, mPawBottomLineParams);

        mLogin = new ElevationButton(mActivity);
        mLogin
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(SOCommonUtil.S(mActivity, "xp_login_but"))
                .build();
        LinearLayout.LayoutParams mConfirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.18));
        mConfirmParams.topMargin = (int) (layoutHeight * 0.07);
        mBottomLinearLayout.addView(mLogin, mConfirmParams);

        LinearLayout mBottomMenuLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams mBottomMenuLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomMenuLayoutParams.bottomMargin = (int) (layoutHeight * 0.022);
        mBottomLinearLayout.addView(mBottomMenuLayout, mBottomMenuLayoutParams);

        mForgetPaw = new TextView(mActivity);
        mForgetPaw.setIncludeFontPadding(false);
        mForgetPaw.setGravity(Gravity.CENTER);
        mForgetPaw.setText(SOCommonUtil.S(mActivity, "xp_forget_password"));
        mForgetPaw.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mForgetPaw.setTextColor(Color.parseColor("#666666"));
        // One params object with weight 1 and zero width is shared by all three links, so they
        // split the row into equal thirds.
        LinearLayout.LayoutParams mMenuParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        mMenuParams.weight = 1;
        mBottomMenuLayout.addView(mForgetPaw, mMenuParams);

        mPhoneRegister = new TextView(mActivity);
        mPhoneRegister.setIncludeFontPadding(false);
        mPhoneRegister.setGravity(Gravity.CENTER);
        mPhoneRegister.setText(SOCommonUtil.S(mActivity, "xp_register_phone"));
        mPhoneRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mPhoneRegister.setTextColor(Color.parseColor("#df3435"));
        mBottomMenuLayout.addView(mPhoneRegister, mMenuParams);

        mOneKeyRegister = new TextView(mActivity);
        mOneKeyRegister.setIncludeFontPadding(false);
        mOneKeyRegister.setGravity(Gravity.CENTER);
        mOneKeyRegister.setText(SOCommonUtil.S(mActivity, "xp_register_onekey"));
        mOneKeyRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mOneKeyRegister.setTextColor(Color.parseColor("#df3435"));

        mBottomMenuLayout.addView(mOneKeyRegister, mMenuParams);

        // Added after mBottomLinearLayout in the same RelativeLayout, so it is drawn over the
        // password area and starts hidden.
        mAccountDataLayout = new RelativeLayout(mActivity);
        // Clickable so that taps on the dropdown background are consumed and do not reach the
        // fields underneath.
        mAccountDataLayout.setClickable(true);
        mAccountDataLayout.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "xp_bg_acc_list"));
        // Width is 103% of editLayoutWidth (797 + 23 = 820 px in the example) and height is 54% of
        // the box (424 px); initData gives AccountView the same height.
        RelativeLayout.LayoutParams mAccountDataLayoutParams = new RelativeLayout.LayoutParams(editLayoutWidth + (int) (editLayoutWidth * 0.03), (int) (layoutHeight * 0.54));
        mAccountDataLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBottomParentLayout.addView(mAccountDataLayout, mAccountDataLayoutParams);
        mAccountDataLayout.setVisibility(View.GONE);

        mAccountView = new AccountView(mActivity);
        mAccountDataLayout.addView(mAccountView);


        mConfigLayout = new RelativeLayout(mActivity);
        mConfigLayout.setClickable(true);
        mConfigLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        // mConfigLayout is added after mCenterLayout and uses the same params, so when visible it
        // covers the login box completely.
        mConfigLayout.setLayoutParams(mCenterLayoutParams);
        mConfigListView = new ListView(mActivity);
        mConfigListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mConfigLayout.addView(mConfigListView);

        ImageView mConfigLayoutClose = new ImageView(mActivity);
        mConfigLayoutClose.setClickable(true);
        mConfigLayoutClose.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_clear"));
        RelativeLayout.LayoutParams mConfigLayoutCloseParams = new RelativeLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity, 36), SODensityUtil.fromPxWidth(mActivity, 36));
        mConfigLayoutCloseParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        mConfigLayoutCloseParams.rightMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        mConfigLayoutCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mConfigLayout.addView(mConfigLayoutClose, mConfigLayoutCloseParams);
        mConfigLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfigLayout != null) {
                    mConfigLayout.setVisibility(View.GONE);
                }
            }
        });
        // Hidden until the title tap check in the TitleView listener passes.
        mConfigLayout.setVisibility(View.GONE);


        // Order matters: the config panel is added last so it sits above the login box.
        mRootLayout.addView(mCenterLayout);
        mRootLayout.addView(mConfigLayout);

        return mRootLayout;
    }


    /**
     * Forgot-password and phone-register dismiss this dialog before opening theirs; each callback
     * calls show() again on cancel to bring it back.
     */
    private void initListener() {
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        mForgetPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here and re-showing from the callbacks keeps only one dialog visible
                // at a time.
                dismiss();
                showForgetPwdDialog();
            }
        });
        mPhoneRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                showPhoneRegisterDialog();
            }
        });
        mOneKeyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here: showOneKeyRegisterDialog may refuse and only show a toast, and
                // in that case this dialog must stay up.
                showOneKeyRegisterDialog();
            }
        });

    }

    /**
     * Configures the saved-account list and its callbacks, prefills the fields from the stored
     * accounts, then creates the config adapter empty and fills it.
     */
    private void initData() {
        if (mAccountView != null) {
            mAccountView
                    .setHeight((int) (layoutHeight * 0.54))
                    .setWidth(editLayoutWidth)
                    .setLayoutWidth(layoutWidth)
                    .setUserModelList(ParamUtil.getUserModelList())
                    .setXiPuAccountCallBack(new XiPuAccountCallBack() {
                        @Override
                        public void onAccountItemClick(UserModel userModel) {
                            // Picking a saved account copies its stored credentials into both
                            // fields, then closes the dropdown and resets the arrow state.
                            mAccountEdit.setEditText(userModel.getUsername());
                            mPawEdit.setEditText(userModel.getPassword());
                            mAccountDataLayout.setVisibility(View.GONE);
                            mAccountEdit.setRightIconSelected(false);
                        }

                        @Override
                        public void onRemoveAccount(UserModel userModel) {
                            SOLogUtil.d(TAG, "onRemoveAccount: " + userModel.toString());
                            SOLogUtil.d(TAG, "onRemoveAccount1111 size: " + ParamUtil.getUserModelList().size());
                            // Works on a copy of the stored list and writes it back through
                            // ParamUtil.setUserModelList with the activity. Removal depends on how
                            // List.contains and remove match UserModel instances.
                            List<UserModel> mUserModels = new ArrayList<UserModel>();
                            mUserModels.addAll(ParamUtil.getUserModelList());
                            if (mUserModels.contains(userModel)) {
                                mUserModels.remove(userModel);
                                ParamUtil.setUserModelList(mActivity, mUserModels);
                            }
                            SOLogUtil.d(TAG, "onRemoveAccount2222 size: " + ParamUtil.getUserModelList().size());
                            mAccountView
                                    .setUserModelList(ParamUtil.getUserModelList())
                                    .build();
                            // Re-runs the prefill so the fields show the final remaining account,
                            // or are cleared when none is left.
                            obtainLastUserInfo();
                        }
                    }).build();
        }
        obtainLastUserInfo();
        // Starts with an empty array; obtainLastConfigInfo supplies the real rows right after.
        configAdapter = new ConfigAdapter(mActivity, new String[]{}, this);
        mConfigListView.setAdapter(configAdapter);
        obtainLastConfigInfo();
    }


    /**
     * Uses XiPuUtil.mActivity rather than mActivity as its context. Cancel simply re-shows this
     * dialog. Confirm puts the returned phone into the account field, clears the password and
     * focuses it, so the user can type the new password.
     */
    private void showForgetPwdDialog() {
        SOLogUtil.d(TAG, "showForgetPwdDialog()");
        new XiPuForgetPwdDialog(XiPuUtil.mActivity, new XiPuForgetPawDialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }

            @Override
            public void onConfirm(DialogInterface dialog, String phone) {
                // The phone value from the forgot-password flow becomes the username for the next
                // login attempt.
                mAccountEdit.setEditText(phone);
                mPawEdit.setEditText("");
                mPawEdit.requestFocus();
                show();
            }
        }).show();
    }

    /**
     * One-key registration is offered only when no account is stored at all. With one or more
     * saved accounts, only a hint toast is shown and this dialog stays open.
     */
    private void showOneKeyRegisterDialog() {
        SOLogUtil.d(TAG, "showOneKeyRegisterDialog()");

        // Any stored account, even a single one, blocks the one-key flow.
        if (ParamUtil.getUserModelList().size() > 0) {
            SOToastUtil.showShort(mActivity.getString(SOCommonUtil.getRes4Str(mActivity, "xp_one_key_hint")));
        } else {
            dismiss();
            new XiPuOneKeyRegisterDialog(mActivity, new XiPuDialogCallback() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    userCallBack();
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    show();
                }
            }).show();
        }

    }

    /**
     * On confirm, registration is treated like a login: userCallBack runs the follow-up dialog
     * queue. Cancel re-shows this dialog.
     */
    private void showPhoneRegisterDialog() {
        SOLogUtil.d(XiPuUtil.TAG, "showPhoneRegisterDialog()");
        new XiPuRegisterDialog(mActivity, new XiPuDialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                userCallBack();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }
        }).show();
    }

    /**
     * Prefills from the stored account list and refreshes the dropdown. With entries, it uses the
     * final one and moves focus to the password field. With none, it clears both fields, hides the
     * dropdown and focuses the account field.
     */
    public void obtainLastUserInfo() {
        List<UserModel> userEntityList = ParamUtil.getUserModelList();
        if (userEntityList != null && userEntityList.size() > 0) {
            // The final element is used; for example, with three saved accounts, index 2 is used.
            UserModel userEntity = userEntityList.get(userEntityList.size() - 1);
            mAccountEdit.setEditText(userEntity.getUsername());
            mPawEdit.setEditText(userEntity.getPassword());
            mPawEdit.requestFocus();
        } else {
            mAccountEdit.setRightIconSelected(false);
            mAccountDataLayout.setVisibility(View.GONE);
            mPawEdit.setEditText("");
            mAccountEdit.setEditText("");
            mAccountEdit.requestFocus();
        }
        // The dropdown is rebuilt on both branches so it always matches the current stored list.
        mAccountView
                .setUserModelList(ParamUtil.getUserModelList())
                .build();
    }


    /**
     * Fills the hidden config panel with 28 rows, each in the form "key :  value" (space, colon,
     * two spaces). configListItemClick relies on this exact separator to split off the value.
     * configAdapter must already exist, so this can only run after initData.
     */
    public void obtainLastConfigInfo() {
        String[] datas = new String[28];
        datas[0] = "sdk_code :  " + XiPuConfigInfo.SDK_CODE;
        datas[1] = "pkg_name :  " + mActivity.getPackageName();
        datas[2] = "xp_channel :  " + ParamUtil.getChannel();
        // Shows testApi whenever the server URL contains the substring test, otherwise api.
        datas[3] = "environment :  " + ((XiPuConfigInfo.SERVER_URL.contains("test")) ? "testApi" : "api");
        datas[4] = "kid :  " + ParamUtil.getCommonParams(mActivity).get("kid");
        datas[5] = "oaid :  " + ParamUtil.getOaid();
        datas[6] = "ip :  " + ParamUtil.getIP();
        datas[7] = "app_id :  " + ParamUtil.getAppID();
        datas[8] = "app_secret :  " + ParamUtil.getAppsecret();
        datas[9] = "use_splash :  " + ParamUtil.isUseSplash();
        datas[10] = "use_jrtt :  " + ParamUtil.isUseJrtt();
        datas[11] = "jrtt_id :  " + ParamUtil.getJrttAid();
        datas[12] = "jrtt_appname :  " + ParamUtil.getJrttAppName();
        datas[13] = "jrtt_channel :  " + ParamUtil.getJrttChannel();
        datas[14] = "use_uc :  " + ParamUtil.isUseUC();
        datas[15] = "uc_id :  " + ParamUtil.getUCAppId();
        datas[16] = "uc_appname :  " + ParamUtil.getUCAppName();
        datas[17] = "uc_appchannel :  " + ParamUtil.getUCAppChannel();
        datas[18] = "use_gdt :  " + ParamUtil.isUseGDT();
        datas[19] = "gdt_id :  " + GDTUtils.getInstance().getUserActionSetID(mActivity);
        datas[20] = "gdt_key :  " + GDTUtils.getInstance().getAppSecretKey(mActivity);
        datas[21] = "use_ks :  " + ParamUtil.isUseKS();
        datas[22] = "ks_appid :  " + KSUtils.getInstance().getKSAppid(mActivity);
        datas[23] = "ks_appname :  " + KSUtils.getInstance().getKSAppName(mActivity);
        datas[24] = "ks_channel :  " + KSUtils.getInstance().getKSChannel(mActivity);
        datas[25] = "use_baidu :  " + ParamUtil.isUseBaiDu();
        datas[26] = "baidu_useractionsetid :  " + BaiDuUtils.getInstance().getUserActionSetID(mActivity);
        datas[27] = "baidu_appsecretkey :  " + BaiDuUtils.getInstance().getAppSecretKey(mActivity);

        // The adapter receives the whole array at once; the array size and the indices must stay
        // in step if rows are added.
        configAdapter.notifyUserDataChange(datas);

    }


    /**
     * The checks run in a fixed order: network, then an empty username, then an empty password.
     * Only the first failing check shows its toast, and the request is sent only when all three
     * pass.
     */
    private void doLogin() {
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
        } else if (TextUtils.isEmpty(mAccountEdit.getEditText())) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_username_empty"));
        } else if (TextUtils.isEmpty(mPawEdit.getEditText())) {
            SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_password_empty"));
        } else {
            loginNetWork(mAccountEdit.getEditText(), mPawEdit.getEditText());
        }
    }

    /**
     * Disables the login button and shows a progress dialog before sending, so repeated taps
     * cannot start a second request. onFinished undoes both.
     */
    private void loginNetWork(final String username, final String password) {
        mLogin.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Common params go in first; because HashMap.put replaces values, the app_id, username and
        // password entries added next override any same-named common keys.
        paramsMap.putAll(ParamUtil.getCommonParams(mActivity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        paramsMap.put("username", username);
        paramsMap.put("password", password);


        SORequestParams params = new SORequestParams(XiPuConfigInfo.LOGIN_URL, paramsMap);

        // The request is a GET to LOGIN_URL with the params map built above.
        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {

            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(XiPuUtil.TAG, result);
                try {

                    // datas[1] is read whenever the array is not empty; with an empty array, all
                    // parsing is skipped and the flow goes straight to the view clearing and
                    // userCallBack below.
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);

                        // 解析用户信息
                        String userstr = jsonObject.getStringDef("userentity");
                        // The typed username and password overwrite those fields on the parsed
                        // model before it is stored and saved to the account list, so the dropdown
                        // can refill them later.
                        userModel = JSON.parseObject(userstr, UserModel.class);
                        if (userModel != null) {
                            userModel.setUsername(username);
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                        }
                        // 解析悬浮球菜单信息
                        if (jsonObject.has("center")) {
                            String centerstr = jsonObject.getStringDef("center");
                            List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            // An empty or missing menu list leaves the previously stored menu
                            // unchanged.
                            if (menuModelList != null && menuModelList.size() > 0) {
                                ParamUtil.setMenuModelList(menuModelList);
                            }
                        }

                        //解析公告信息
                        if (jsonObject.has("notification")) {
                            String notifstr = jsonObject.getStringDef("notification");
                            AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }

                        //解析跑马灯配置
                        if (jsonObject.has("game_announce_config")) {
                            String game_announce_config = jsonObject.getStringDef("game_announce_config");

                            // Only the first marquee entry is kept; an empty or null list clears
                            // the stored marquee, unlike the menu list above.
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                            if (marqueeModelList != null && marqueeModelList.size() > 0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                SOLogUtil.d(TAG, "获取到跑马灯实例");
                            } else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }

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
                        // The server device id is stored only when none is saved yet, so an
                        // existing id is never overwritten.
                        if (TextUtils.isEmpty(SPUtil.getDeviceId()) && jsonObject.has("device_id")) {
                            SPUtil.setDeviceId(mActivity, jsonObject.getStringDef("device_id"));
                        }
                    }
                    // Clears the login UI while the follow-up dialogs run; the dialog itself is
                    // not dismissed here. resetView rebuilds this content if it must be shown
                    // again.
                    mRootLayout.removeAllViews();
                    userCallBack();

                } catch (Exception e) {
                    // userCallBack runs inside this try block, so an exception there also lands
                    // here and clears the stored user. A server-returned error shows its own
                    // message; any other error shows the generic server-error text with the
                    // exception message in parentheses.
                    ParamUtil.setUserModel(null);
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

            // Restores the state set at the start of loginNetWork: hides the progress dialog and
            // re-enables the button.
            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
                mLogin.setEnabled(true);
            }

        });
    }

    /**
     * Entry point after a successful login or registration. It refreshes the dropdown and then
     * needs both an SDK callback and a stored user. Without a callback it only shows a toast.
     * Otherwise it rebuilds the queue in the order identity, bind phone, announcement, and hands
     * it to runDialog.
     */
    private void userCallBack() {
        mAccountView
                .setUserModelList(ParamUtil.getUserModelList())
                .build();

        // With no callback registered there is nothing to report to, so the queue is not built.
        if (XiPuSDK.getInstance().getCallback() == null) {
            SOToastUtil.showLong(XiPuUtil.mActivity.getString(SOCommonUtil.getRes4Str(mActivity, "xp_no_callback")));
            SOLogUtil.d(TAG, "userCallBack() is null");
        } else {
            if (ParamUtil.getUserModel() != null) {

                // The queue is rebuilt from scratch on each call.
                if (dialogList != null && dialogList.size() > 0) {
                    dialogList.clear();
                }

                if ("1".equals(ParamUtil.getNeedIdentity())) {
                    dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);

                }
                // The bind-phone prompt is queued when no "not remind" time is stored (0) or when
                // at least 7 whole days have passed. Example: a time stored 8 days ago gives 8 *
                // 86,400,000 ms / 86,400,000 = 8 ≥ 7, so the stored time is removed and the prompt
                // is queued; 3 days gives 3, so it is skipped.
                if ("1".equals(ParamUtil.getNeedBind())) {
                    Long lastTimeBindPhone = SPUtil.getNotRemindBindPhone(mActivity, ParamUtil.getUserModel().getUsername());
                    // Integer division truncates, so 6.9 days counts as 6 and the prompt is still
                    // skipped.
                    if (Math.abs((System.currentTimeMillis() - lastTimeBindPhone) / (1000 * 60 * 60 * 24)) >= 7 || lastTimeBindPhone == 0) {
                        SPUtil.removeNotRemindBindPhone(mActivity, ParamUtil.getUserModel().getUsername());
                        dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
                    }
                }
                if (ParamUtil.getAnnouncementModel() != null) {
                    dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
                }
                // With an empty queue, runDialog goes straight to loginCallBack.
                runDialog();
            }
        }
    }

    /**
     * Pops the head of dialogList and shows that dialog. A confirm on identity or bind-phone calls
     * runDialog again for the next entry, and an empty queue ends in loginCallBack. The
     * announcement entry does not recurse: showAnnouncement itself calls loginCallBack on its
     * confirm paths.
     */
    public void runDialog() {
        if (dialogList.size() > 0) {
            // Removing before showing means a re-entrant runDialog call from a confirm never sees
            // this entry again.
            XiPuConfigInfo.USERCALLBACK_TYPE type = dialogList.remove(0);
            switch (type) {
                case USERCALLBACK_BIND_IDENTITY:
                    new XiPuIdentityDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            runDialog();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                    break;
                case USERCALLBACK_BIND_PHONE:
                    new XiPuBindPhoneDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            runDialog();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling bind-phone abandons the rest of the queue; the cleared
                            // login UI is rebuilt, prefilled and shown again instead of finishing
                            // the login.
                            resetView();
                            obtainLastUserInfo();
                            show();
                        }
                    }).show();
                    break;
                case USERCALLBACK_ANNOUNCEMENT:
                    showAnnouncement();
                    break;
                default:
                    loginCallBack();
                    break;
            }

        } else {
            loginCallBack();
        }
    }

    /**
     * Shows the stored announcement according to its type. Only txt, img and html open a dialog.
     * Exceptions raised while building or showing it are caught and printed.
     */
    private void showAnnouncement() {
        try {
            mAccountDataLayout.setVisibility(View.GONE);
            AnnouncementModel announcementModel = ParamUtil.getAnnouncementModel();
            if (announcementModel != null) {
                String type = announcementModel.getType();
                final String title = announcementModel.getTitle();
                final String content = announcementModel.getContent();
                final String can_close = announcementModel.getCan_close();
                final String url = announcementModel.getUrl();
                // Text announcement: confirm opens the url in a viewer activity when one is set,
                // and finishes the login only when can_close is "1". Otherwise the announcement
                // stays up after confirm.
                if ("txt".equals(type)) {
                    new XiPuAnnouncementDialog.Builder(mActivity)
                            .setTitleContent(title)
                            .setContent(content)
                            .setConfirm(SOCommonUtil.S(mActivity, "xp_confirm"))
                            .setContentGravity(Gravity.CENTER_VERTICAL)
                            .setCancelable(false)
                            .setXiPuDialogCallback(new XiPuDialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(url);
                                        intent.setData(content_url);
                                        try {
                                            XiPuUtil.mActivity.startActivity(intent);
                                        } catch (ActivityNotFoundException anfe) {
                                            anfe.printStackTrace();
                                        }
                                    }
                                    // Only "1" lets the text announcement close and complete the
                                    // login; any other value keeps the user on it.
                                    if ("1".equals(can_close)) {
                                        dialog.dismiss();
                                        loginCallBack();
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            }).build().show();
                    // This dialog is dismissed right after the text announcement is shown, so only
                    // the announcement remains visible.
                    dismiss();
                } else if ("img".equals(type)) {
                    new XiPuImageNotifyDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            loginCallBack();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                } else if ("html".equals(type)) {
                    new XiPuWebNotifyDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            loginCallBack();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Finishes the login. It builds the result map from the stored user, fires the configured
     * reporting hooks, marks the SDK as started, notifies the SDK callback and handler, starts the
     * timed jobs and dismisses this dialog. With no stored user, an empty map is still sent.
     */
    private void loginCallBack() {
        UserModel userModel = ParamUtil.getUserModel();
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (userModel != null) {
            map.put("sign", userModel.getSign());
            map.put("openid", userModel.getOpenid());
            // Falls back to the current time in milliseconds as a string when the model has no
            // times value.
            map.put("timestamp", TextUtils.isEmpty(userModel.getTimes()) ? "" + System.currentTimeMillis() : userModel.getTimes());
            map.put("is_newuser", userModel.is_newuser());
            map.put("identity_status", ParamUtil.getIdentityStatus());
            // Each reporting hook needs its own ParamUtil switch plus the matching flag on the
            // user model. KS onAppActive fires whenever KS is enabled, whatever the user flags.
            if (ParamUtil.isUseJrtt() && userModel.is_report()) {
                JRTTUtils.getInstance().jrttRegister(mActivity);
            }
            if (ParamUtil.isUseGDT() && userModel.is_report()) {
                GDTUtils.getInstance().gdtRegister(mActivity);
            }
            if (ParamUtil.isUseUC() && userModel.is_report()) {
                UCUtils.getInstance().ucRegister();
            }
            if (ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().isYsdk_report()) {
                HIOUtils.getInstance().hioLogin();
            }
            if (ParamUtil.isUseKS()) {
                KSUtils.getInstance().onAppActive();
                if (userModel.is_report()) {
                    KSUtils.getInstance().onRegister();
                }
                if (userModel.isIs_next_retain()) {
                    KSUtils.getInstance().onNextDayStay();
                }
            }
            if (ParamUtil.isUseBaiDu()) {
                if (userModel.is_report()) {
                    BaiDuUtils.getInstance().baiduRegister();
                }
                if (userModel.isIs_login_report()) {
                    BaiDuUtils.getInstance().baiduLogin();
                }
            }

        }
        // Set before the callback so it is set even when no callback is registered.
        ParamUtil.setIsStart(true);
        try {
            if (XiPuSDK.getInstance().getCallback() != null) {
                XiPuSDK.getInstance().getCallback().loginSuccess(map);
                XiPuSDK.getInstance().getHandler().sendEmptyMessage(XiPuHandler.SDK_LOGIN_SUCCESS);
                XiPuMarqueeManager.getInstance().startMarqueeTimedJob();
                SOLogUtil.d(TAG,"---"+ParamUtil.getIdentityStatus()+"---"+ParamUtil.getShowIdentity());
                // The identity timed job starts only when the identity status is "0" and the show
                // flag is "1".
                if("0".equals(ParamUtil.getIdentityStatus())&&"1".equals(ParamUtil.getShowIdentity())){
                    XiPuThreadManager.getInstance().startIdentityTimedJob();
                }
            }
        } catch (NullPointerException npe) {
            // A NullPointerException from the callback, handler or timed jobs is printed and does
            // not stop the dismiss below.
            npe.printStackTrace();
        }
        // Dismissal happens on every path through this method.
        dismiss();
    }

    /**
     * The clipboard manager is fetched once on first copy and reused; clipData holds the most
     * recent clip.
     */
    private ClipData clipData;
    private ClipboardManager clipboardManager;

    /**
     * Rows come from obtainLastConfigInfo as "key :  value". The value starts 3 characters after
     * the first colon (the colon and two spaces). For example, "kid :  abc" has its colon at index
     * 4, so substring(7) copies "abc", and the toast label is substring(0, 4), which is "kid ".
     */
    @Override
    public void configListItemClick(String string) {
        if (string.contains(":")) {
            // Rows without a colon are ignored. The first colon is used, so a value that contains
            // its own colons is still copied whole.
            putTextIntoClip(mActivity, string.substring(string.indexOf(":") + 3));
            SOToastUtil.showShort(string.substring(0, string.indexOf(":")) + " 已复制到剪切板");
        }
    }

    /**
     * Copies plain text under the label "copy Params", replacing the current primary clip.
     */
    private void putTextIntoClip(Context context, String mText) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        clipData = ClipData.newPlainText("copy Params", mText);
        clipboardManager.setPrimaryClip(clipData);

    }


    /**
     * Hides the system UI before the dialog window appears. Any exception from either step is
     * caught and discarded, so callers such as the cancel callbacks never see show() throw.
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
