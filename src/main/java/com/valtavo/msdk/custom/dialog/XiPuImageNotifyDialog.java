/*
 * Shows an image announcement described by ParamUtil.getAnnouncementModel(). It sizes the image
 * view from the model's dp values, limited by the display size. The image is loaded on a new
 * background thread and set on the UI thread. The announcement can also open the model's URL in a
 * browser and show a close button that reports to the callback.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;

public class XiPuImageNotifyDialog extends Dialog {

    private Activity mActivity;
    private ImageButton mIbClose;
    private ImageView mIvContent;
    private AnnouncementModel mAnnouncementModel;
    private boolean mCanClose;
    private XiPuDialogCallback mXiPuDialogCallback;

    public XiPuImageNotifyDialog(@NonNull Activity context, XiPuDialogCallback xiPuDialogCallback) {
        super(context, SOCommonUtil.getRes4Sty(context, "xp_NavigateDialog"));
        this.mActivity = context;
        mXiPuDialogCallback = xiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(mActivity, "xp_activity_notify_image"));
        setCancelable(false);
        initView();
    }

    private void initView() {
        mIbClose = findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_notify_ib_close"));
        mIvContent = findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_notify_iv_content"));
        mAnnouncementModel = ParamUtil.getAnnouncementModel();
        // Width and height arrive as strings and must be decimal integers, since Integer.parseInt
        // throws otherwise; they are treated as dp and converted to pixels.
        int width = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getWidth()));
        int height = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getHeight()));
        //宽高自适应
        ViewGroup.LayoutParams layoutParams = mIvContent.getLayoutParams();
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The close button is measured unconstrained only to learn its natural size, which is then
        // used to shrink an oversized image.
        mIbClose.measure(widthSpec, heightSpec);
        int closeWidth = mIbClose.getMeasuredWidth();
        int closeHeight = mIbClose.getMeasuredHeight();
        // Each side is clamped on its own, leaving room for two close-button sizes plus 80 px. For
        // example, 400 dp at density 3 is 1200 px; on a 1080 px wide display with a 96 px button
        // the width becomes 1080-192-80=808. The other side is kept, and FIT_XY stretches the
        // bitmap to whatever box results.
        if (width > point.x) {
            width = point.x - closeWidth*2 - 80;
        }
        layoutParams.width = width;
        if (height > point.y) {
            height = point.y - closeHeight*2 - 80;
        }
        layoutParams.height = height;
        mIvContent.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty or missing can_close, or "1", makes the announcement closable; any other value
        // attaches no listener and leaves the button with the visibility the layout gives it.
        mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close()) || "1".equals(mAnnouncementModel.getCan_close());
        //是否显示关闭按钮
        if (mCanClose) {
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only reports to the callback; this dialog does not call dismiss
                    // itself here.
                    mXiPuDialogCallback.onConfirm(XiPuImageNotifyDialog.this);
                }
            });
        }

        //开启子线程访问网络获取图片信息
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because Android does not allow network access on the UI
                // thread; the bitmap is then handed back with runOnUiThread, since views may only
                // be changed there.
                final Bitmap bitmap = NetworkUtil.getInstance().getHttpBitmap(mAnnouncementModel.getImage());

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvContent.setImageBitmap(bitmap);
                    }
                });

            }
        };
        new Thread(runnable).start();
        //判断链接url地址是否为空
        if (!TextUtils.isEmpty(mAnnouncementModel.getUrl())) {
            mIvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mAnnouncementModel.getUrl());
                    intent.setData(content_url);
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // Hides system UI through SystemUiUtils before showing; exceptions from either step are
        // swallowed.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ignored) {
        }
    }
}
