/*
 * Builds a "registration succeeded" card entirely in code: a title, an icon, a message and a
 * confirm button, sized from the screen's shorter side. The dialog cannot be cancelled. Pressing
 * confirm is the only way this class closes it: the dialog dismisses itself and then passes itself
 * to the XiPuDialogCallback.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.SystemUiUtils;

public class XiPuRegisterSuccessDialog extends Dialog {
    private static final String TAG = XiPuRegisterSuccessDialog.class.getName();
    /**
     * The activity is used as the Context for every view built in initView.
     */
    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private ElevationButton mConfirm;
    /**
     * May be null. The confirm handler checks for null before calling onConfirm.
     */
    private XiPuDialogCallback mXiPuDialogCallback;

    public XiPuRegisterSuccessDialog(@NonNull Activity activity, XiPuDialogCallback xiPuDialogCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
        mActivity = activity;
        mXiPuDialogCallback = xiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view tree is built before initListener runs, because the listener is attached to
        // mConfirm, which initView creates.
        setContentView(initView());

        initListener();
        // With cancelable off, the back key does not dismiss the dialog.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root takes in touches that land outside the centered card, and they do
        // nothing.
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int windowWidth;
        int windowHeight;
        int height = SODensityUtil.getScreenHeight(mActivity);
        int width = SODensityUtil.getScreenWidth(mActivity);
        // Sizes come from the shorter screen side in both orientations. For a 1080x1920 portrait
        // screen: width 1080*0.89 = 961 and height 1080*0.728 = 786, after the int cast truncates
        // the fractions.
        if (height > width) {
            windowWidth = (int) (width * 0.89);
            windowHeight = (int) (width * 0.728);
        } else {
            windowHeight = (int) (height * 0.728);
            windowWidth = (int) (height * 0.89);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                windowWidth, windowHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(layoutParams);

        View topView = new View(mActivity);
        topView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        // The top strip is 4% of the card height, so 31 px for a 786 px card.
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(
                windowWidth, (int) (windowHeight * 0.040));
        mCenterLayout.addView(topView, topViewParams);

        // The message text is 83% of the card width, for example 797 px when the card is 961 px
        // wide.
        int editLayoutWidth = (int) (windowWidth * 0.83);
        String title = SOCommonUtil.S(mActivity, "xp_register_success");
        // Text sizes are raw pixels scaled to the card width, so a 961 px card gives a 43 px title
        // and 34 px message text. The system font scale does not affect them.
        int titleTextSize = (int) (windowWidth * 0.045);
        String titleTextColor = "#666666";
        // The title margin is 7.7% of the card height, so 60 px for 786.
        int titleMarginTop = (int) (windowHeight * 0.077);

        String successContent = SOCommonUtil.S(mActivity, "xp_register_content");
        int successContentSize = (int) (windowWidth * 0.036);
        String successContentColor = "#666666";
        //标题
        TextView textView = new TextView(mActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setIncludeFontPadding(false);
        // COMPLEX_UNIT_PX is needed because titleTextSize is already in pixels. The default sp
        // unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        textView.setTextColor(Color.parseColor(titleTextColor));
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = titleMarginTop;
        mCenterLayout.addView(textView, textViewParams);
        //图片
        ImageView successImage = new ImageView(mActivity);
        successImage.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_register_success"));
        LinearLayout.LayoutParams successImageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon sits between margins of 6.6% and 7.3% of the card height, so 51 px and 57 px
        // for 786.
        successImageParams.topMargin = (int) (windowHeight * 0.066);
        successImageParams.bottomMargin = (int) (windowHeight * 0.073);
        mCenterLayout.addView(successImage, successImageParams);
        //内容
        TextView successTextView = new TextView(mActivity);
        successTextView.setGravity(Gravity.CENTER);
        successTextView.setIncludeFontPadding(false);
        successTextView.setText(successContent);
        successTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, successContentSize);
        successTextView.setTextColor(Color.parseColor(successContentColor));
        LinearLayout.LayoutParams successTextViewParams = new LinearLayout.LayoutParams(
                editLayoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(successTextView, successTextViewParams);
        mConfirm = new ElevationButton(mActivity);
        // The button receives the card's full dimensions through its builder before build() is
        // called. Its actual slot is set by confirmParams below.
        mConfirm.setLayoutWidth(windowWidth).setLayoutHeight(windowHeight)
                .setText(SOCommonUtil.S(mActivity, "xp_space_confirm"))
                .build();
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (windowHeight * 0.18));
        confirmParams.topMargin = (int) (windowHeight * 0.1);
        mCenterLayout.addView(mConfirm, confirmParams);
        mRootLayout.addView(mCenterLayout);

        return mRootLayout;
    }

    private void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before the callback runs, so onConfirm sees it already
                // closed.
                dismiss();
                if (mXiPuDialogCallback != null) {
                    mXiPuDialogCallback.onConfirm(XiPuRegisterSuccessDialog.this);
                }
            }
        });
    }

    @Override
    public void show() {
        try {
            // System UI is hidden before showing. Any exception from either call is discarded.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }

}
