/*
 * Builds a modal dialog with up to two text buttons and a clickable image whose picture and link
 * come from a QuitModel. The Builder collects button texts, listeners, the highlighted-button
 * state and cancelability. create() then inflates the layout, hides any button with no text, tints
 * the highlighted button, wires the click handlers and installs the layout as the dialog content.
 * Listeners receive the dialog itself plus a which-code, so closing the dialog is left to them.
 * The show() override runs a system-UI step before the window appears.
 */
package com.valtavo.msdk.custom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.RoundedImageView;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.SystemUiUtils;

/**
 * Function:xipu alert dialog with button state and confirm button and cancel button and ImageView
 * Note:If you only need a button, you can set the other button's text to null
 */
@SuppressWarnings("unused")
public class XiPuWithImageDialog extends Dialog {

    private static final String TAG = XiPuWithImageDialog.class.getName();

    /**
     * Values for setButtonState. create() compares only the first two, so BTN_STATE_IMAGE
     * highlights nothing; it is instead passed as the which argument when the image is clicked.
     */
    public static final int BTN_STATE_CONFIRM = 1;
    public static final int BTN_STATE_CANCEL = 2;
    public static final int BTN_STATE_IMAGE = 3;

    public XiPuWithImageDialog(Context context) {
        super(context);
    }

    public XiPuWithImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XiPuWithImageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Hands this dialog to the system-UI helper before super.show(). Any exception from either
     * call is swallowed, so a failure leaves the dialog not shown and nothing is reported.
     */
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        }catch (Exception ignored){

        }
    }

    /**
     * The fields hold settings until create(). Each create() call builds a new dialog and a new
     * layout from the current values, and mQuitModel keeps the model passed most recently.
     */
    @SuppressLint("InflateParams")
    public static class Builder {
        private Context mContext;
        private String mConfirm;
        private String mCancel;
        /**
         * By default the cancel button is highlighted. BTN_STATE_CONFIRM highlights confirm
         * instead, and any other value leaves both buttons plain.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private OnClickListener mPositiveListener;
        private OnClickListener mNegativeListener;
        private OnClickListener mImageClickListener;
        private boolean mCancelable = true;
        private QuitModel mQuitModel;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Null or empty text hides the confirm button in create(), which is how a single-button
         * dialog is made.
         */
        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.mNegativeListener = listener;
            return this;
        }

        /**
         * The handler set here replaces the URL-opening handler that create() installs on the
         * image, because a view keeps only one click listener.
         */
        public Builder setImageButton(OnClickListener listener) {
            this.mImageClickListener = listener;
            return this;
        }

        public Builder setButtonState(int btnState) {
            mBtnState = btnState;
            return this;
        }

        public Builder setCanceable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Looks up the dialog style, layout and view ids by name through SOCommonUtil. The image
         * bitmap is obtained from getHttpBitmap inside this call, so create() returns only after
         * that call returns.
         */
        public XiPuWithImageDialog create(QuitModel quitModel) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final XiPuWithImageDialog xsDialog = new XiPuWithImageDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_image"), null);
            mQuitModel = quitModel;
            if (mQuitModel != null) {
                RoundedImageView imageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_image"));
                // The returned bitmap is set on the image view as it is.
                imageView.setImageBitmap(NetworkUtil.getInstance().getHttpBitmap(quitModel.getImage()));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty URL makes the tap do nothing. Otherwise an ACTION_VIEW
                        // intent lets the system choose a handler, for example a browser for an
                        // http URL; if no activity can handle it, the error is only logged.
                        if (!TextUtils.isEmpty(mQuitModel.getUrl())) {
                            Uri uri = Uri.parse(mQuitModel.getUrl());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }
                    }
                });
            }
            Button confirmView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
            // The text is shown only when it is non-null and non-empty; otherwise the button is
            // GONE and takes no space in the layout.
            if (mConfirm != null && !"".equals(mConfirm)) {
                confirmView.setText(mConfirm);
            } else {
                confirmView.setVisibility(View.GONE);
            }
            Button cancelView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
            if (mCancel != null && !"".equals(mCancel)) {
                cancelView.setText(mCancel);
            } else {
                cancelView.setVisibility(View.GONE);
            }
            // Highlighting is applied even to a hidden button. For example, state 2 with no cancel
            // text tints a view that is not shown.
            if (mBtnState == BTN_STATE_CONFIRM) {
                confirmView.setTextColor(Color.WHITE);
                confirmView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                cancelView.setTextColor(Color.WHITE);
                cancelView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            }

            // Without a positive listener, create() attaches no handler to the confirm button.
            if (mPositiveListener != null) {
                Button btnOK = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is passed with BUTTON_POSITIVE. Nothing here dismisses it, so
                        // closing it is up to the listener.
                        mPositiveListener.onClick(xsDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (mNegativeListener != null) {
                Button btnCancel = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeListener.onClick(xsDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // This runs after the URL handler above, so when both exist this handler replaces it
            // and the URL is not opened on tap.
            if (mImageClickListener != null) {
                RoundedImageView imageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_image"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes BTN_STATE_IMAGE (3) as the which value, which differs from the
                        // platform's BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2) codes.
                        mImageClickListener.onClick(xsDialog, BTN_STATE_IMAGE);
                    }
                });
            }
            // Defaults to true, so the back key cancels the dialog unless setCanceable(false) was
            // called.
            xsDialog.setCancelable(mCancelable);
            xsDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            xsDialog.setContentView(layout);
            return xsDialog;
        }
    }
}
