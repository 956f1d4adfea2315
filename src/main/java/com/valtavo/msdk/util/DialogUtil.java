/*
 * Keeps one shared instance that creates and shows the SDK's dialogs. Dialogs held in fields can
 * be closed later through releaseDialog(), which dismisses only those currently showing; the
 * upgrade and anti-addiction prompts are built and shown without being kept. Results leave through
 * the caller's Handler (EXIT_SUCCESS, ANTIADDICTION_EXIT), the SslErrorHandler, a
 * XiPuDialogCallback or NetworkUtil.upgrade. The spinner methods post their work onto
 * XiPuUtil.mActivity's UI thread and do nothing while that field is null. The other show methods
 * run on the caller's thread.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.SslErrorHandler;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuExitDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoadingProgressDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.dialog.XiPuWithImageDialog;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹窗管理类
 */
public class DialogUtil {

    private static DialogUtil mInstance;
    private XiPuExitDialog mExitDialog;
    private XiPuWithImageDialog mExitWithImageDialog;
    private XiPuLoginDialog mXiPuLoginDialog;
    private XiPuLoadingProgressDialog mXiPuLoadingProgressDialog;
    private XiPuDialog mChangePawSuccessDialog;
    private XiPuDialog mSSLHintDialog;
    private XiPuDialog mCheckUpgradeDialog;
    private static final String TAG = DialogUtil.class.getName();

    public static DialogUtil getInstance() {
        if (mInstance == null) {
            synchronized (DialogUtil.class) {
                if (mInstance == null) {
                    mInstance = new DialogUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 显示登录视图
     */
    public void showSDKLoginView(Activity mActivity) {
        // The login dialog is created once, tied to the first Activity passed in. Later calls only
        // reset its view and show it again, so a different Activity argument has no effect after
        // the first call.
        if (null == mXiPuLoginDialog) {
            mXiPuLoginDialog = new XiPuLoginDialog(mActivity);
        } else {
            mXiPuLoginDialog.resetView();
        }
        mXiPuLoginDialog.show();
    }

    /**
     * 显示加载圈
     *
     * @param canCancel     是否允许取消
     * @param delayMillis   自动停止加载圈时间 >0 有效
     */
    public void showProgressDialog(final Context context, final boolean canCancel, final long delayMillis) {
        if (null != XiPuUtil.mActivity) {
            XiPuUtil.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any spinner still showing is dismissed before the field is replaced, so at
                    // most one tracked spinner is visible at a time.
                    releaseDialog(mXiPuLoadingProgressDialog);
                    mXiPuLoadingProgressDialog = new XiPuLoadingProgressDialog(context);
                    mXiPuLoadingProgressDialog.setCancelable(canCancel);
                    mXiPuLoadingProgressDialog.show();
                    // With delayMillis of 0 or less the spinner stays until dismissProgressDialog
                    // is called; with 1000 it closes about one second later.
                    if (delayMillis > 0) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The Timer runs on its own background thread, so this goes
                                // through dismissProgressDialog, which posts the dismissal back to
                                // the UI thread. It closes whichever spinner the field holds when
                                // the timer fires.
                                dismissProgressDialog();
                                // Cancelling ends the Timer's thread once its single task has run.
                                timer.cancel();
                            }
                        }, delayMillis);
                    }
                }
            });
        }
    }

    /**
     * 关闭加载圈
     */
    public void dismissProgressDialog() {
        if (null != XiPuUtil.mActivity) {
            XiPuUtil.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a dismissal that arrives before any spinner was ever
                    // created.
                    if (null != mXiPuLoadingProgressDialog) {
                        mXiPuLoadingProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Web
     * SSL证书校验失败，是否继续提示框
     */
    public void showSSlErrorDialog(Context context, final SslErrorHandler handler) {
            // Built as not cancelable, so the user answers through one of the two buttons: No
            // cancels the page load, and Yes proceeds past the certificate error.
            mSSLHintDialog = new XiPuDialog.Builder(context)
                    .setTitleContent(SOCommonUtil.S(context, "xp_dialog_tip"))
                    .setContent(SOCommonUtil.S(context, "xp_notification_error_ssl_cert_invalid"))
                    .setCancel(SOCommonUtil.S(context, "xp_no"))
                    .setConfirm(SOCommonUtil.S(context, "xp_yes"))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            handler.cancel();
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            handler.proceed();
                        }
                    })
                    .build();
        mSSLHintDialog.show();
    }

    /**
     * 检查更新失败提示框
     */
    public void showCheckUpgradeDialog(final Activity activity, final Handler handle) {
            // Offers only a retry button; onCancel is left empty because no cancel button is set.
            mCheckUpgradeDialog = new XiPuDialog.Builder(activity)
                    .setTitleContent(SOCommonUtil.S(activity, "xp_title_checkupgrade"))
                    .setContent(SOCommonUtil.S(activity, "xp_checkupgrade_failed"))
                    .setConfirm(SOCommonUtil.S(activity, "xp_tautology"))
                    .setContentGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            // Retrying shows a non-cancelable spinner that closes itself after
                            // 1000 ms, then starts the upgrade check again with the same Handler.
                            DialogUtil.getInstance().showProgressDialog(activity, false, 1000);
                            NetworkUtil.getInstance().upgrade(activity, handle);
                        }
                    })
                    .build();
        mCheckUpgradeDialog.show();
    }

    /**
     * 升级提示框
     */
    public void showUpgradeDialog(final Activity activity, final UpgradeModel model) {
        try {
            // Not stored in a field, so releaseDialog() cannot close it. Any exception while
            // building, such as one from a null model, is caught and logged.
            new XiPuDialog.Builder(activity)
                    .setTitleContent(model.getTitle())
                    .setContent(model.getDescription())
                    .setConfirm(SOCommonUtil.S(activity, "xp_confirm"))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // Confirm does not dismiss the dialog, so it stays behind the activity
                            // that opens the download URL. If no app handles the URL, the
                            // ActivityNotFoundException is only printed.
                            Uri uri = Uri.parse(model.getDownloadUrl());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }
                    }).build().show();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "showUpgradeDialog() Exception: " + e.getMessage());
        }
    }

    /**
     * 防沉迷提示框
     *
     * @param is_quit 是否退出游戏
     */
    public void showAntiAddictionDialog(Context context, String message, final int is_quit, final Handler handle) {
        new XiPuDialog.Builder(context)
                .setTitleContent(SOCommonUtil.S(context, "xp_dialog_tip"))
                .setContent(message)
                .setConfirm(SOCommonUtil.S(context, "xp_confirm"))
                .setContentGravity(Gravity.CENTER_VERTICAL)
                .setCancelable(false)
                .setXiPuDialogCallback(new XiPuDialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // An is_quit of 0 just closes the notice. Any other value leaves it open
                        // and asks the Handler to quit; with a null Handler the non-cancelable
                        // dialog stays and nothing happens.
                        if (is_quit == 0) {
                            dialog.dismiss();
                        } else {
                            if (handle != null) {
                                handle.sendEmptyMessage(XiPuHandler.ANTIADDICTION_EXIT);
                            }
                        }
                    }
                })
                .build().show();
    }

    /**
     * 退出弹窗
     */
    public void showExitDialog(Activity activity, final Handler handle) {
        // Dismisses a previous exit dialog still on screen, so repeated calls don't stack two of
        // them.
        releaseDialog(mExitDialog);
            mExitDialog =
                    new XiPuExitDialog(
                            activity,
                            new XiPuDialogCallback() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    // The dialog is closed first and the Handler then gets
                                    // EXIT_SUCCESS; with a null Handler, confirming only closes
                                    // the dialog.
                                    dialog.dismiss();
                                    if (handle != null) {
                                        handle.sendEmptyMessage(XiPuHandler.EXIT_SUCCESS);
                                    }
                                }
                            });
        mExitDialog.show();
    }

    /**
     * 修改密码成功提示框
     */
    public void showChangePawSuccessDialog(final Activity activity, final XiPuDialogCallback xiPuDialogCallback) {
            // Stored in a field, but not among the dialogs releaseDialog() closes.
            mChangePawSuccessDialog = new XiPuDialog.Builder(activity)
                    .setTitleContent(SOCommonUtil.S(activity, "xp_change_paw_success"))
                    .setContent(SOCommonUtil.S(activity, "xp_register_content"))
                    .setConfirm(SOCommonUtil.S(activity, "xp_confirm"))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // The caller's onConfirm receives the dialog before it is dismissed;
                            // with a null callback, confirming only closes it.
                            if (xiPuDialogCallback != null) {
                                xiPuDialogCallback.onConfirm(dialog);
                            }
                            dialog.dismiss();
                        }
                    })
                    .build();
        mChangePawSuccessDialog.show();
    }

    /**
     * Replaces the tracked image exit dialog: the old one is dismissed if showing, then the
     * builder's create(quitModel) makes the new one, which is returned without being shown here.
     */
    private XiPuWithImageDialog createExitWithImageDialog(Activity activity, final Handler handle, QuitModel quitModel) {
        releaseDialog(mExitWithImageDialog);
        XiPuWithImageDialog.Builder builder = createExitWithImageBuilder(activity, handle, quitModel);
        mExitWithImageDialog = builder.create(quitModel);
        return mExitWithImageDialog;
    }

    private XiPuWithImageDialog.Builder createExitWithImageBuilder(final Activity activity, final Handler handler, final QuitModel quitModel) {
        XiPuWithImageDialog.Builder exitBuilder = new XiPuWithImageDialog.Builder(activity);
        exitBuilder.setCancel(SOCommonUtil.S(activity, "xp_continue_game"))
                .setConfirm(SOCommonUtil.S(activity, "xp_quit_game"))
                .setCanceable(true)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quit sends EXIT_SUCCESS without dismissing; the negative button only
                        // dismisses, so play continues.
                        if (handler != null) {
                            handler.sendEmptyMessage(XiPuHandler.EXIT_SUCCESS);
                        }
                    }
                })
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return exitBuilder;
    }

    private void releaseDialog(Dialog dialog) {
        // Null-safe, and skips dialogs already hidden, so every field can be passed whether or not
        // its dialog was ever created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the tracked spinner, check-upgrade, image exit, SSL and exit dialogs. The login and
     * change-password dialogs and the untracked prompts are left as they are.
     */
    public void releaseDialog() {
        releaseDialog(mXiPuLoadingProgressDialog);
        releaseDialog(mCheckUpgradeDialog);
        releaseDialog(mExitWithImageDialog);
        releaseDialog(mSSLHintDialog);
        releaseDialog(mExitDialog);
    }
}
