/*
 * Builds a horizontal row of menu entries from a model list. The chained setters store an
 * Activity, the data and a click listener. build() clears earlier children and inflates one item
 * for each model whose is_show is 1. Each item gets a fixed-size icon loaded asynchronously from
 * its URL, a name, and a click handler that opens the entry's base URL and then notifies the
 * listener. build() must follow setActivity, since without an Activity it adds nothing.
 */
package com.valtavo.msdk.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.List;

/**
 * desc  : 跳转页面item
 */

public class MenuLayout extends LinearLayout {
    private List<BallMenuModel> mBallMenuModels;
    private  Activity mActivity;
    private  OnMenuLayoutClickListener mOnMenuLayoutClickListener;

    public MenuLayout(Context context) {
        super(context);
    }

    public MenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置菜单数据
     * @param ballMenuModels
     * @return
     */
    public MenuLayout setMenuData(List<BallMenuModel> ballMenuModels) {
        mBallMenuModels = ballMenuModels;
        return this;
    }

    /**
     * 设置Activity
     * @param activity
     * @return
     */
    public MenuLayout setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * 设置点击事件
     * @param onMenuLayoutClickListener
     * @return
     */
    public MenuLayout setMenuLayoutClickListener(OnMenuLayoutClickListener onMenuLayoutClickListener) {
        mOnMenuLayoutClickListener = onMenuLayoutClickListener;
        return this;
    }

    /**
     * 创建菜单View
     */
    public void build(){
        // Removing old children first lets build() run again with new data without duplicating
        // items.
        removeAllViews();
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Without an Activity there is no inflater context, so the row stays empty, though
        // orientation and gravity are already set.
        if(mActivity == null){                                                     //容错处理
            Log.d(XiPuUtil.TAG,"MenuLayout mActivity is null");
            return;
        }
        if(mBallMenuModels !=null && mBallMenuModels.size()>0){
            for (int i = 0; i < mBallMenuModels.size(); i++) {
                final BallMenuModel ballMenuModel = mBallMenuModels.get(i);
                // Models with any other is_show value are skipped and leave no gap in the row.
                if(ballMenuModel.getIs_show() == 1){
                    //2、item view
                    LinearLayout mMenuLayout = (LinearLayout) LayoutInflater.from(mActivity).
                            inflate(SOCommonUtil.getRes4Lay(mActivity, "xp_bubble_item2"), null);
                    //3、icon
                    final ImageView mMenuIcon = mMenuLayout.findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_menu_icon"));
                    // Forces the icon size, overriding whatever the inflated layout declares.
                    LinearLayout.LayoutParams mMenuIconParams = new LinearLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity,28), SODensityUtil.fromPxWidth(mActivity,28));
                    mMenuIcon.setLayoutParams(mMenuIconParams);
                    //4、名称
                    TextView mMenuName = mMenuLayout.findViewById(SOCommonUtil.getRes4Id(mActivity, "xp_menu_name"));
                    // Raw-pixel units, so the size is not scaled again by the user's font setting.
                    mMenuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 14));
                    mMenuName.setTextColor(Color.parseColor("#666666"));
                    // An empty name keeps the inflated layout's default text.
                    if (!TextUtils.isEmpty(ballMenuModel.getMenu_name())) {
                        mMenuName.setText(ballMenuModel.getMenu_name());
                    }
                    if(!TextUtils.isEmpty(ballMenuModel.getIcon())){                          //加载小图标
                        // The drawable is applied only when Glide delivers it; an empty icon URL
                        // keeps the layout's default image.
                        Glide.with(mActivity).load(ballMenuModel.getIcon()).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource != null) {
                                    mMenuIcon.setImageDrawable(resource);
                                }
                            }
                        });
                    }

                    //添加View
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Spacing of 14 on the left and 10 on the right, converted by the same
                    // width-based helper as the icon.
                    layoutParams.setMargins(SODensityUtil.fromPxWidth(mActivity,14),0,SODensityUtil.fromPxWidth(mActivity,10),0);
                    addView(mMenuLayout, layoutParams);
                    mMenuLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the base URL first, then lets the owner close its popup.
                            XiPuUtil.openUrl(mActivity,ballMenuModel.getBase_url(),true);
                            if (mOnMenuLayoutClickListener != null) {
                                mOnMenuLayoutClickListener.onMenuClick();
                            }
                        }
                    });
                }

            }

        }
    }

    /**
     * Package-private, so only classes in this package can implement it; MenuBallImageView uses it
     * to dismiss its popup.
     */
    interface OnMenuLayoutClickListener {
        void onMenuClick();
    }
}
