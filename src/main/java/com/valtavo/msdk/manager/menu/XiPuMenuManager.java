/*
 * Shows and removes a floating ball over an activity's content view, but only once a user model
 * and a config model are present. showSDKMenu builds a wrapper RelativeLayout on the UI thread and
 * attaches it to the content view. The wrapper holds a hidden bottom tip bar and one of three ball
 * views, chosen from the config. hideSDKMenu walks up from whichever ball field is set to find
 * that wrapper, removes it and clears all three fields. The three view fields and the last
 * activity are state shared between these calls. onActivityResult forwards results into the web
 * view inside the red-bag or dynamic ball's dialog.
 */
package com.valtavo.msdk.manager.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.custom.view.MenuBallDynamicView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.MenuRedBagBallView;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;

public class XiPuMenuManager {
    private final static String TAG = XiPuMenuManager.class.getName();

    private MenuBallImageView mMenuView;
    private MenuRedBagBallView mMenuRedBagView;
    private MenuBallDynamicView mDynamicMenuView;
    private static XiPuMenuManager mInstance;

    /**
     * Last activity given to showSDKMenu; hideSDKMenu posts its removal through it and does
     * nothing until a show has set it.
     */
    private Activity mActivity;

    /**
     * Lazily creates the shared instance; the second check inside the class lock stops two threads
     * that both saw null from each building one.
     */
    public static XiPuMenuManager getInstance() {
        if (null == mInstance) {
            synchronized (XiPuMenuManager.class) {
                if (null == mInstance) {
                    mInstance = new XiPuMenuManager();
                }
            }
        }
        return mInstance;
    }

    public void hideSDKMenu() {
        try {
            if (this.mActivity != null) {
                // When hideSDKMenu is called from showSDKMenu's runnable, that call is already on
                // the UI thread, so runOnUiThread runs the removal at once and the old ball is
                // gone before the new one is added.
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ball's parent is the wrapper built in showSDKMenu. Fields are
                        // checked in the order dynamic, image, red bag, and the first non-null one
                        // decides which wrapper is found.
                        RelativeLayout _parent = null;
                        if (mDynamicMenuView != null) {
                            _parent = (RelativeLayout) mDynamicMenuView.getParent();
                        } else if (mMenuView != null) {
                            _parent = (RelativeLayout) mMenuView.getParent();
                        } else if (mMenuRedBagView != null) {
                            _parent = (RelativeLayout) mMenuRedBagView.getParent();
                        }

                        if (_parent != null) {
                            ViewGroup _root = (ViewGroup) _parent.getParent();
                            if (_root != null) {
                                // Removing the wrapper drops the ball and the tip bar together;
                                // the fields are cleared only when the wrapper was still attached
                                // to a parent.
                                _root.removeView(_parent);

                                mDynamicMenuView = null;
                                mMenuView = null;
                                mMenuRedBagView = null;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "hideSDKMenu() Exception: " + e.getMessage());
        }
    }

    public void showSDKMenu(final Activity activity, final int direction) {
        if (activity == null) {
            return;
        }
        try {
            mActivity = activity;
            // Checks and view building run on the UI thread, since Android views may only be
            // attached to the window from that thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (ParamUtil.getUserModel() == null) {
                        SOLogUtil.e(TAG, "showSDKMenu() no login");
                        return;
                    }

                    ConfigModel configModel = ParamUtil.getConfigModel();
                    if (configModel == null) {
                        SOLogUtil.e(TAG, "showSDKMenu() config is null");
                        return;
                    }

                    //添加之前先删除
                    hideSDKMenu();

                    ViewGroup _ball_iv_root = activity.findViewById(android.R.id.content);
                    RelativeLayout _ball_iv_rl = new RelativeLayout(activity);

                    RelativeLayout tipLayout = new RelativeLayout(activity);
                    // Tip bar is full width, 56 dp high and pinned to the wrapper's bottom, with
                    // centred 12sp white text; it starts GONE and only the ball callbacks toggle
                    // it.
                    RelativeLayout.LayoutParams tipRootLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));
                    tipRootLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    tipLayout.setBackground(activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity, "xp_shadow_tip_ball")));
                    tipLayout.setLayoutParams(tipRootLayoutLayoutParams);

                    TextView tipTextView = new TextView(activity);
                    RelativeLayout.LayoutParams tipTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tipTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    tipTextView.setText(SOCommonUtil.S(activity, "xp_tip_move_ball"));
                    tipTextView.setTextColor(Color.WHITE);
                    tipTextView.setTextSize(12);
                    tipTextView.setLayoutParams(tipTextLayoutParams);

                    tipLayout.addView(tipTextView);

                    tipLayout.setVisibility(View.GONE);
                    _ball_iv_rl.addView(tipLayout);

                    // A present ball config wins and shows the dynamic ball, but only when it is
                    // open. Without a ball config, open_red_packet false gives the image ball and
                    // true gives the red-bag ball. A closed ball config returns after hideSDKMenu
                    // has already run, so the screen is left with no ball.
                    if (null != configModel.getBall_config()) {
                        if (!configModel.getBall_config().isOpen()) {
                            SOLogUtil.e(TAG, "showSDKMenu() ball config isopen = false");
                            return;
                        }
                        SOLogUtil.e(TAG, "showSDKMenu() mDynamicMenuView");
                        // Each ball gets the direction and the content view's current width and
                        // height. Its callback toggles the tip bar through showTips and hideTips,
                        // and onShake asks XiPuSDK to hide the ball and show it again with the
                        // same activity and direction.
                        mDynamicMenuView = new MenuBallDynamicView(activity, direction, _ball_iv_root.getWidth(), _ball_iv_root.getHeight(), new XiPuBallMoveCallback() {
                            @Override
                            public void showTips() {
                                tipLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void hideTips() {
                                tipLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onShake() {
                                //回调重新加载
                                XiPuSDK.getInstance().hideBallMenu();
                                XiPuSDK.getInstance().showBallMenu(activity, direction);
                            }
                        });
                        mDynamicMenuView.setClickable(true);
                        _ball_iv_rl.addView(mDynamicMenuView);
                    } else {
                        if (!configModel.isOpen_red_packet()) {
                            SOLogUtil.e(TAG, "showSDKMenu() mMenuView");
                            mMenuView = new MenuBallImageView(activity, direction, _ball_iv_root.getWidth(), _ball_iv_root.getHeight(), new XiPuBallMoveCallback() {
                                @Override
                                public void showTips() {
                                    tipLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void hideTips() {
                                    tipLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onShake() {
                                    //回调重新加载
                                    XiPuSDK.getInstance().hideBallMenu();
                                    XiPuSDK.getInstance().showBallMenu(activity, direction);
                                }
                            });
                            mMenuView.setClickable(true);
                            _ball_iv_rl.addView(mMenuView);
                        } else {
                            SOLogUtil.e(TAG, "showSDKMenu() mMenuRedBagView");
                            mMenuRedBagView = new MenuRedBagBallView(activity, direction, _ball_iv_root.getWidth(), _ball_iv_root.getHeight(), new XiPuBallMoveCallback() {
                                @Override
                                public void showTips() {
                                    tipLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void hideTips() {
                                    tipLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onShake() {
                                    //回调重新加载
                                    XiPuSDK.getInstance().hideBallMenu();
                                    XiPuSDK.getInstance().showBallMenu(activity, direction);
                                }
                            });
                            mMenuRedBagView.setClickable(true);
                            _ball_iv_rl.addView(mMenuRedBagView);
                        }
                    }

                    // The wrapper is attached last, so only a fully built ball with its tip bar
                    // reaches the content view; the early returns above leave nothing attached.
                    _ball_iv_root.addView(_ball_iv_rl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "showSDKMenu() Exception: " + e.getMessage());
        }
    }

    /**
     * Passes an activity result to the WebView in the red-bag ball's dialog, then to the one in
     * the dynamic ball's dialog; the image ball gets nothing. Any exception in either chain is
     * caught and logged, and a throw in the red-bag forward also skips the dynamic one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (mMenuRedBagView != null) {
                mMenuRedBagView.getRedNavigateDialog().getWebView().onActivityResult(requestCode, resultCode, data);
            }
            if (mDynamicMenuView != null) {
                mDynamicMenuView.getNavigateDialog().getWebView().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "onActivityResult() Exception: " + e.getMessage());
        }
    }

    /**
     * hideSDKMenu may run its removal later on the UI thread, but the dynamic-ball field is
     * cleared here right away.
     */
    public void onDestroy() {
        hideSDKMenu();
        mDynamicMenuView = null;
    }

}
