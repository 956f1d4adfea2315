/*
 * Shows a splash image for three seconds, then closes itself, with the back key disabled
 * meanwhile. The splash-destroy flag in ParamUtil is set false in initExecute and true just before
 * finishing, so other code can tell whether the splash is still up.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

//实现开屏功能
public class WelcomeActivity extends XiPuBaseActivity {


    @Override
    public void initExecute() {
        ParamUtil.setIsUserSplashDestroy(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) { }

    @Override
    public void initView() {
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_welcome"));
        ImageView im_logo = (ImageView) backViewByName("xp_layout_welcome_logo");
        int img = SOCommonUtil.getRes4Mip(this, "xp_welcome");
        // An SDK type of "rw" or "yw" picks its own image; any other value keeps xp_welcome.
        if (ParamUtil.getSdkType().equals("rw")){
            img = SOCommonUtil.getRes4Mip(this, "xp_welcome_rw");
        }else if (ParamUtil.getSdkType().equals("yw")){
            img = SOCommonUtil.getRes4Mip(this, "xp_welcome_yw");
        }
        im_logo.setImageResource(img);
        // The Handler runs on the current thread's looper. After 3000 ms it sets the flag, logs,
        // and finishes the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ParamUtil.setIsUserSplashDestroy(true);
                Log.d(XiPuUtil.TAG, "splash destory ");
                finish();
            }
        }, 3000);
    }

    @Override
    public void initListener() { }

    @Override
    public void onClick(View v) { }

    @Override
    public void releaseView() { }

    // 禁止点击返回键退出程序
    @Override
    public void onBackPressed() { }
}
