/*
 * Builds and runs a registration dialog that offers a generated username and password, lets the
 * user edit them, and sends them to the register endpoint once the agreement box is ticked.
 * onCreate builds the whole view tree in code and attaches click listeners to the views it just
 * created. It then asks NetworkUtil for a random account to prefill the two inputs. A successful
 * response is parsed into a user model and several optional settings, stored through ParamUtil and
 * SPUtil; this dialog then closes, and a success dialog takes over and forwards its confirm to the
 * caller's callback. The title bar's cancel closes the dialog and reports onCancel instead.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuRandomAccountCallback;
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
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 一键注册
 */
public class XiPuOneKeyRegisterDialog extends Dialog {

  /**
   * Tag for this class's own log lines; the raw register response is logged under XiPuUtil.TAG
   * instead.
   */
  private static final String TAG = XiPuOneKeyRegisterDialog.class.getName();
  /**
   * 上下文
   */
  private Activity mActivity;
  /**
   * 文本输入
   */
  private EditAndImgLayout mAccountEdit, mPawEdit;
  /**
   * Submit button; its listener is set in initListener, and it is disabled while a register
   * request is running.
   */
  private
  /**
   * 注册
   */
  ElevationButton mRegister;
  /**
   * 选择协议
   */
  private ImageView mChooseRuleImg;
  /**
   * 用户协议
   */
  private TextView mRuleClickContent;
  /**
   * 隐私政策
   */
  private TextView mRulePolicyClickContent;

  /**
   * 窗口的根布局
   */
  private RelativeLayout mRootLayout;
  /**
   * 窗口中间位置的布局
   */
  private LinearLayout mCenterLayout;
  /**
   * 窗口回调监听
   */
  private XiPuDialogCallback mXiPuDialogCallback;

  /**
   * Keeps the activity for building views, reading strings and showing toasts; the callback may be
   * null, and every use checks that first.
   */
  public XiPuOneKeyRegisterDialog(@NonNull Activity activity, XiPuDialogCallback xiPuDialogCallback) {
    // The dialog theme is looked up at runtime by its resource name.
    super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
    mActivity = activity;
    mXiPuDialogCallback = xiPuDialogCallback;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView must run before initListener, because the listeners attach to fields it creates;
    // initData comes last because its asynchronous callback writes into the input fields.
    setContentView(initView());
    initListener();
    // The back key cannot close the dialog, so it closes only through the title bar's cancel or a
    // successful registration.
    setCancelable(false);
    initData();
  }

  /**
   * Returns a clickable root with a centered card; every inner size is a fraction of the card, and
   * the card is sized from the shorter screen side.
   */
  private View initView() {
    mRootLayout = new RelativeLayout(mActivity);
    mRootLayout.setClickable(true);

    mCenterLayout = new LinearLayout(mActivity);
    mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
    mCenterLayout.setOrientation(LinearLayout.VERTICAL);
    int mScreenHeight = SODensityUtil.getScreenHeight(mActivity);
    int mScreenWidth = SODensityUtil.getScreenWidth(mActivity);
    int mCenterLayoutWidth, mCenterLayoutHeight;
    // Both branches use the shorter side, so rotation gives the same card; 1080x1920 portrait
    // gives width 961 (1080*0.89) and height 786 (1080*0.728), and 1920x1080 landscape gives the
    // same.
    if (mScreenHeight > mScreenWidth) {
      mCenterLayoutWidth = (int) (mScreenWidth * 0.89);
      mCenterLayoutHeight = (int) (mScreenWidth * 0.728);
    } else {
      mCenterLayoutHeight = (int) (mScreenHeight * 0.728);
      mCenterLayoutWidth = (int) (mScreenHeight * 0.89);
    }
    RelativeLayout.LayoutParams mCenterLayoutParams = new RelativeLayout.LayoutParams(mCenterLayoutWidth, mCenterLayoutHeight);
    mCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    mCenterLayout.setLayoutParams(mCenterLayoutParams);

    View mTopView = new View(mActivity);
    mTopView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
    // A strip across the card's top, 4% of card height, which is 31 px for a 786 px card.
    LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(mCenterLayoutWidth, (int) (mCenterLayoutHeight * 0.04));
    mCenterLayout.addView(mTopView, mTopViewParams);

    // Title bar sized from the card, with a cancel control whose handler is the only way to close
    // the dialog by hand.
    mCenterLayout.addView(new TitleView(mActivity).setShowCancel(true)
      .setTitle(SOCommonUtil.S(mActivity, "xp_register_onekey"))
      .setLayoutWidth(mCenterLayoutWidth)
      .setLayoutHeight(mCenterLayoutHeight)
      .setTitleViewListener(new XiPuTitleViewCallBack() {
        @Override
        public void onCancel() {
          // Dismisses first, then tells the caller, passing this dialog.
          dismiss();
          if (mXiPuDialogCallback != null) {
            mXiPuDialogCallback.onCancel(XiPuOneKeyRegisterDialog.this);
          }
        }
      })
      .build());


    // 5% of card height, 39 px in the 786 example; only the account row uses it as a top margin,
    // so the password row sits directly under the account divider.
    int mTopMargin = (int) (mCenterLayoutHeight * 0.05);

    // Inputs take 83% of the card width and 14% of its height, for example 797 by 110 px for a 961
    // by 786 card.
    int mEditLayoutWidth = (int) (mCenterLayoutWidth * 0.83);
    int mEditLayoutHeight = (int) (mCenterLayoutHeight * 0.14);

    mAccountEdit = new EditAndImgLayout(mActivity);
    LinearLayout.LayoutParams mAccountEditParams = new LinearLayout.LayoutParams(mEditLayoutWidth, mEditLayoutHeight);
    mAccountEditParams.topMargin = mTopMargin;
    mAccountEdit.setHeight(mEditLayoutHeight)
      .setLayoutWidth(mCenterLayoutWidth)
      .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_user"))
      .setHint(SOCommonUtil.S(mActivity, "xp_hint_username"))
      .build();
    mCenterLayout.addView(mAccountEdit, mAccountEditParams);

    View mAccountBottomLine = new View(mActivity);
    mAccountBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
    // One-pixel divider under the account input, as wide as the input.
    RelativeLayout.LayoutParams mAccountBottomLineParams = new RelativeLayout.LayoutParams(mEditLayoutWidth, 1);
    mCenterLayout.addView(mAccountBottomLine, mAccountBottomLineParams);


    mPawEdit = new EditAndImgLayout(mActivity);
    LinearLayout.LayoutParams mPawEditParams = new LinearLayout.LayoutParams(mEditLayoutWidth, mEditLayoutHeight);
    mPawEdit.setHeight(mEditLayoutHeight)
      .setLayoutWidth(mCenterLayoutWidth)
      .setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_paw"))
      .setHint(SOCommonUtil.S(mActivity, "xp_hint_password"))
      .build();
    mCenterLayout.addView(mPawEdit, mPawEditParams);

    View mPawBottomLine = new View(mActivity);
    mPawBottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
    RelativeLayout.LayoutParams mPawBottomLineParams = new RelativeLayout.LayoutParams(mEditLayoutWidth, 1);
    mCenterLayout.addView(mPawBottomLine, mPawBottomLineParams);


    LinearLayout mRuleLayout = new LinearLayout(mActivity);
    mRuleLayout.setGravity(Gravity.CENTER_VERTICAL);
    mRuleLayout.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams mRuleLayoutParams = new LinearLayout.LayoutParams(mEditLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    mRuleLayoutParams.topMargin = (int) (mCenterLayoutHeight * 0.05);
    mRuleLayoutParams.bottomMargin = (int) (mCenterLayoutHeight * 0.05);
    mCenterLayout.addView(mRuleLayout, mRuleLayoutParams);


    mChooseRuleImg = new ImageView(mActivity);
    // The selector drawable reflects the box's selected state; it starts unselected, so the user
    // must tick it before doRegisterAccount will send anything.
    mChooseRuleImg.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_selector_rule"));
    LinearLayout.LayoutParams mChooseRuleImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mChooseRuleImgParams.leftMargin = (int) (mCenterLayoutHeight * 0.018);
    mChooseRuleImgParams.rightMargin = (int) (mCenterLayoutHeight * 0.018);
    mRuleLayout.addView(mChooseRuleImg, mChooseRuleImgParams);
    mChooseRuleImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles the tick; the plain agreement text below has the same toggle, so tapping either
        // one flips it.
        mChooseRuleImg.setSelected(!v.isSelected());
      }
    });

    TextView mRuleContent = new TextView(mActivity);
    mRuleContent.setIncludeFontPadding(false);
    mRuleContent.setText(SOCommonUtil.S(mActivity, "xp_protocol1") + " ");
    // Text size is in pixels, at 3.6% of card width, which is about 34 px for a 961 px card, so it
    // scales with the card rather than with the font setting.
    mRuleContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mCenterLayoutWidth * 0.036));
    mRuleContent.setTextColor(Color.parseColor("#666666"));
    mRuleLayout.addView(mRuleContent);
    mRuleContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mChooseRuleImg.setSelected(!mChooseRuleImg.isSelected());
      }
    });
    // Red agreement link; its click handler, set in initListener, opens the agreement text.
    mRuleClickContent = new TextView(mActivity);
    mRuleClickContent.setIncludeFontPadding(false);
    mRuleClickContent.setText(SOCommonUtil.S(mActivity, "xp_protocol2"));
    mRuleClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mCenterLayoutWidth * 0.036));
    mRuleClickContent.setTextColor(Color.parseColor("#df3435"));
    mRuleLayout.addView(mRuleClickContent);

    TextView mRulePolicyContent = new TextView(mActivity);
    mRulePolicyContent.setIncludeFontPadding(false);
    mRulePolicyContent.setText(" " + SOCommonUtil.S(mActivity, "xp_rule_and") + " ");
    mRulePolicyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mCenterLayoutWidth * 0.036));
    mRulePolicyContent.setTextColor(Color.parseColor("#666666"));
    mRuleLayout.addView(mRulePolicyContent);

    mRulePolicyClickContent = new TextView(mActivity);
    mRulePolicyClickContent.setIncludeFontPadding(false);
    mRulePolicyClickContent.setText(SOCommonUtil.S(mActivity, "xp_policy"));
    mRulePolicyClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mCenterLayoutWidth * 0.036));
    mRulePolicyClickContent.setTextColor(Color.parseColor("#df3435"));
    mRuleLayout.addView(mRulePolicyClickContent);

    mRegister = new ElevationButton(mActivity);
    mRegister.setLayoutWidth(mCenterLayoutWidth)
      .setLayoutHeight(mCenterLayoutHeight)
      .setText(SOCommonUtil.S(mActivity, "xp_register_now"))
      .build();
    // The button fills the card's width and 18% of its height, which is 141 px for a 786 px card.
    LinearLayout.LayoutParams mRegisterParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mCenterLayoutHeight * 0.18));
    mCenterLayout.addView(mRegister, mRegisterParams);

    mRootLayout.addView(mCenterLayout);
    return mRootLayout;
  }

  private void initData() {
    // Fills both inputs with a generated account and moves focus to the password. If generation
    // fails, both fields are cleared so the user can type their own.
    NetworkUtil.getInstance().createRandomAccount(mActivity, new XiPuRandomAccountCallback() {
      @Override
      public void onSuccess(String userName, String password) {
        mAccountEdit.setEditText(userName);
        mPawEdit.setEditText(password);
        mPawEdit.requestFocus();
      }

      @Override
      public void onFailed(String msg) {
        mPawEdit.setEditText("");
        mAccountEdit.setEditText("");
      }
    });
  }

  private void initListener() {
    mRuleClickContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing until a config model is loaded; after that it opens a rule dialog showing
        // the configured agreement, titled with the link's own text.
        if (ParamUtil.getConfigModel() != null) {
          new XiPuRuleDialog(XiPuUtil.mActivity, SOCommonUtil.S(XiPuUtil.mActivity, "xp_protocol2"), ParamUtil.getConfigModel().getAgreement()).show();
        }
      }
    });
    mRulePolicyClickContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same as the agreement link, but shows the configured policy text.
        if (ParamUtil.getConfigModel() != null) {
          new XiPuRuleDialog(XiPuUtil.mActivity, SOCommonUtil.S(XiPuUtil.mActivity, "xp_policy"), ParamUtil.getConfigModel().getPolicy()).show();
        }
      }
    });
    mRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the inputs at click time, so any edits to the prefilled values are what get
        // submitted.
        doRegisterAccount(mAccountEdit.getEditText(), mPawEdit.getEditText());
      }
    });
  }

  /**
   * 注册账号
   *
   * @param username 账号
   * @param password 密码
   */
  private void doRegisterAccount(final String username, final String password) {
    // The checks run in this order, and only the first failure is shown as a toast.
    // TextUtils.isEmpty treats null and "" alike, but a username made only of spaces passes,
    // because trimming happens later when the request is built.
    if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
      SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_network"));
    } else if (TextUtils.isEmpty(username)) {
      SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_register_username_empty"));
    } else if (TextUtils.isEmpty(password)) {
      SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_password_empty"));
    } else if (!mChooseRuleImg.isSelected()) {
      SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_agree_protocol"));
    } else {
      // Disabling the button blocks a second submission while this request runs; onFinished turns
      // it back on and closes the progress dialog.
      mRegister.setEnabled(false);
      DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
      HashMap<String, String> paramsMap = new HashMap<>();
      // Common parameters go in first, so app_id, username and password replace any entries with
      // the same key.
      paramsMap.putAll(ParamUtil.getCommonParams(mActivity));
      paramsMap.put("app_id", ParamUtil.getAppID());
      // The server gets the trimmed username, while the stored user model below keeps the text as
      // typed; the password is sent unchanged.
      paramsMap.put("username", username.trim());
      paramsMap.put("password", password);
      SORequestParams params = new SORequestParams(XiPuConfigInfo.REGISTERACCOUNT_URL, paramsMap);
      SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {

        private UserModel userModel;

        @Override
        public void onSuccess(String result) {
          SOLogUtil.d(XiPuUtil.TAG, result);
          try {
            // The mapper turns the response into a string array whose second element holds the
            // payload; errors it raises are handled in the catch below.
            final String[] datas = SOJsonMapper.fromJson(result);
            if (datas.length != 0) {
              XPJSONObject jsonObject = new XPJSONObject(datas[1]);
              String userstr = jsonObject.getStringDef("userentity");
              // The parsed user takes the submitted username and password, becomes the current
              // user and is added to the saved account list.
              userModel = JSON.parseObject(userstr, UserModel.class);
              if (userModel != null) {
                userModel.setUsername(username);
                userModel.setPassword(password);
                ParamUtil.setUserModel(userModel);
                ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
              }

              if (jsonObject.has("center")) {
                String centerstr = jsonObject.getStringDef("center");
                List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                // An empty or missing menu list leaves any earlier menu in place.
                if (menuModelList != null && menuModelList.size() > 0) {
                  ParamUtil.setMenuModelList(menuModelList);
                }
              }
              if (jsonObject.has("notification")) {
                String notifstr = jsonObject.getStringDef("notification");
                AnnouncementModel announcementModel = JSON.parseObject(notifstr, AnnouncementModel.class);
                // The announcement is stored even when parsing gives null, and it replaces any
                // earlier one.
                ParamUtil.setAnnouncementModel(announcementModel);
              }
              if (jsonObject.has("game_announce_config")) {
                String game_announce_config = jsonObject.getStringDef("game_announce_config");
                List<MarqueeModel> marqueeModelList = JSON.parseArray(game_announce_config, MarqueeModel.class);
                // Only the first marquee entry is kept; an empty list clears the stored one.
                if (marqueeModelList != null && marqueeModelList.size() > 0) {
                  ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                  SOLogUtil.d(TAG, "获取到跑马灯实例");
                } else {
                  ParamUtil.setMarqueeModel(null);
                }
              }

              // These identity and binding flags are stored as the raw strings the server returns,
              // and only when their keys are present.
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

              // A device id from the server is saved only when none is stored yet, so an existing
              // id is never overwritten.
              if (TextUtils.isEmpty(SPUtil.getDeviceId()) && jsonObject.has("device_id")) {
                SPUtil.setDeviceId(mActivity, jsonObject.getStringDef("device_id"));
              }

              // Wrapped on its own so that a failed capture cannot stop the dialog from closing or
              // the success dialog from appearing.
              try {
                XiPuUtil.screenCapture(XiPuUtil.mActivity, username, password);
              } catch (Exception e) {
                e.printStackTrace();
              }
              dismiss();

              // The success dialog takes over from here. Its cancel does nothing, and its confirm
              // is forwarded to this dialog's callback with the success dialog as the argument.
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
            // A SOServertReturnErrorException shows its own message; any other failure, such as
            // unparsable JSON, shows the generic server error text with the exception message in
            // brackets.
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
          // Transport failures show the generic server error text with the exception message
          // appended.
          SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
        }

        @Override
        public void onCodeError(SOCallBack.CodeErrorException cex) {
          SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
        }

        @Override
        public void onFinished() {
          // Undoes the setup done before the request, so the user can try again.
          DialogUtil.getInstance().dismissProgressDialog();
          mRegister.setEnabled(true);
        }
      });
    }
  }

  @Override
  public void show() {
    try {
      // System UI is hidden before the window is shown. An exception from either step is caught,
      // and the dialog is then not shown.
      SystemUiUtils.getInstance().hideSystemUi(this);
      super.show();
    } catch (Exception e) {
    }
  }
}
