/*
 * Shows an announcement in a web view sized from dp values taken from ParamUtil's
 * AnnouncementModel. Any dimension larger than the screen is clamped to fit beside the close
 * button. Whether the close button is wired up depends on the model's can_close. Its click only
 * forwards the dialog to the XiPuDialogCallback, which is expected to close it. The page URL is
 * the announcement URL plus the common params, app id and access token.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SORequestParams;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;

import java.util.HashMap;

/**
 * @desc 公告对话框
 */

public class XiPuWebNotifyDialog extends Dialog {
    /**
     * True when can_close is empty or exactly "1".
     */
    private boolean mCanClose;
    private ImageButton mIbClose;
    private AnnouncementModel mAnnouncementModel;
    private Activity mActivity;
    private BaseWebView mWebView;
    private XiPuDialogCallback mXiPuDialogCallback;
    private String mUrl;

    public XiPuWebNotifyDialog(@NonNull Activity activity, XiPuDialogCallback xiPuDialogCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "xp_NavigateDialog"));
        mActivity = activity;
        mXiPuDialogCallback = xiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(mActivity, "xp_activity_notify_web"));
        // With cancelable off, back presses do nothing, so closing depends on the close button's
        // callback.
        setCancelable(false);
        initView();
    }

    private void initView() {
        mIbClose = findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_notify_ib_close"));
        mWebView = findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_notify_wv_content"));

        mAnnouncementModel = ParamUtil.getAnnouncementModel();//服务器返回宽/高
        // Width and height arrive as strings and must parse as decimal integers, or
        // Integer.parseInt throws. They are dp values converted to pixels.
        int realWidth = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getWidth()));
        int realHeight = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getHeight()));

        //调整宽/高
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);
        // UNSPECIFIED specs let the close button report its natural size before any layout pass,
        // so the clamp below can use it.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mIbClose.measure(w, h);
        int closeIconWidth = mIbClose.getMeasuredWidth();
        int closeIconHeight = mIbClose.getMeasuredHeight();
        // An oversized dimension becomes the screen size minus two close-button sizes minus 80 px.
        // For example, with a 1080 px wide screen, a 1200 px request and a 60 px icon, the width
        // is 1080-120-80 = 880. Sizes that fit are kept as they are.
        params.width = realWidth > size.x ? size.x - closeIconWidth * 2 - 80 : realWidth;
        params.height = realHeight > size.y ? size.y - closeIconHeight * 2 - 80 : realHeight;

        // A missing can_close counts as closable. Any other value, such as "0", skips the block
        // below.
        mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close()) || "1".equals(mAnnouncementModel.getCan_close());
        if (mCanClose) {
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog does not dismiss itself here. Closing is left to the callback,
                    // which receives this dialog.
                    mXiPuDialogCallback.onConfirm(XiPuWebNotifyDialog.this);
                }
            });
        }
        HashMap<String, String> paramsWeb = new HashMap<>();
        // The common params are copied into a new map before app_id and accesstoken are added.
        paramsWeb.putAll(ParamUtil.getCommonParams(mActivity));
        paramsWeb.put("app_id", ParamUtil.getAppID());
        paramsWeb.put("accesstoken", ParamUtil.getAccessToken());

        SORequestParams param = new SORequestParams(mAnnouncementModel.getUrl(), paramsWeb);
        // The query string is joined to the URL from SORequestParams with a "?".
        mUrl = param.getUrl() + "?" + param.getParamsStr();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
