/*
 * Static helper state and utilities for an SDK that keeps the current Activity (from init) and a
 * callback in static fields shared by all callers. The screenshot path builds a detached
 * login-form view filled with a username and password, then measures and lays it out by hand. It
 * renders that view to a bitmap, writes a PNG into DCIM/Camera or an SDK folder, and registers the
 * image with the media store. Orientation setting reads the screen type from ParamUtil; on API 26
 * it also checks translucency through mActivity, so init must run first. The remaining methods
 * open links, hide system bars, count taps and open app settings.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.startobj.util.check.SOEmulatorUtil;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.file.SOFileUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.ui.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**SDK辅助工具类
 */
@SuppressLint("NewApi")
public class XiPuUtil {
    public final static String TAG = XiPuUtil.class.getName();
    /**
     * Shared by every caller; stays null until setCallback is called.
     */
    private static XiPuSDKCallback mCallback;
    /**
     * Set only by init; isTranslucentOrFloating reads it, and while it is null that check fails
     * inside its catch and reports false.
     */
    public static Activity mActivity;
    

    /**
     * Besides storing the activity, this asks ParamUtil to gather its common parameters from it.
     */
    public static void init(Activity context) {
        mActivity = context;
        ParamUtil.getCommonParams(mActivity);
    }

    /**
     * 设置屏幕方向；Android 8.0系统上透明或浮动的Activity不指定固定方向
     */
    public static void setRequestedOrientation(final Activity activity) {
        try {
            int screen_type = ParamUtil.getScreenType();

            // The translucency override applies on API 26 exactly; on every other version the
            // configured screen type passes through unchanged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                if (isTranslucentOrFloating()) {
                    SOLogUtil.d(TAG, "setRequestedOrientation() " + screen_type);
                    screen_type = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            }

            // Only sensor portrait, sensor landscape and unspecified are applied; any other value,
            // such as plain portrait, leaves the activity's orientation as it was.
            if (screen_type == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                activity.setRequestedOrientation(screen_type);
            } else if (screen_type == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                activity.setRequestedOrientation(screen_type);
            } else if (screen_type == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(screen_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "setRequestedOrientation() Exception" + e.getMessage());
        }
    }

    /**
     * 截屏并保存到手机系统相册
     */
    public static void screenCapture(Activity activity, String username, String password) {
        // The bitmap is a render of a form built off-screen, not a capture of the activity's real
        // window.
        Bitmap bitmap = captureScreen(activity, username, password);

        // The name depends only on user and package, so a later capture for the same user and app
        // replaces the same file, e.g. "user1_com.example.game.png".
        String fileName = username + "_" + activity.getPackageName() + ".png";

        String path = SOFileUtil.getSDPath(activity, false) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        boolean isExist = SOFileUtil.isFolderExist(path);

        // When DCIM/Camera is missing, the file goes to the SDK folder through
        // SOFileUtil.obtainFilePath instead.
        if (isExist) {
            path = path + fileName;
        } else {
            path = SOFileUtil.obtainFilePath(activity, XiPuConfigInfo.SDK_FOLDER_LOCATION, fileName);
        }

        File file = null;
        FileOutputStream fos = null;
        // With no bitmap, nothing is written, inserted or broadcast.
        if (bitmap != null) {
            try {
                file = new File(path);
                fos = new FileOutputStream(file); //向文件输入流写入数据

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); //压缩成输出流

            } catch (Exception e) {
            } finally {
                // Flush and close sit in finally so the stream is released even when compress
                // throws.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // insertImage adds a separate media-store copy of the bitmap using the path as its
                // title; the scan broadcast then lets the gallery index the PNG written above.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, path, "");
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileUri = Uri.fromFile(file);
                intent.setData(fileUri);
                activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取图片
     */
    private static Bitmap captureScreen(Activity activity, String username, String password) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //截屏图片的宽度和高度
        int bw = SODensityUtil.dip2px(activity, 440);
        // The render size is fixed in dp, converted to pixels by SODensityUtil.dip2px, and does
        // not depend on the screen size.
        int bh = SODensityUtil.dip2px(activity, 360);


        // The view is never attached to a window, so it must be measured and laid out before it
        // can be drawn.
        View mainView = initSaveAccountView(activity, username, password);
        layoutView(activity, mainView, bw, bh);

        //获得bitmap
        return getViewBitmap(activity, mainView);
    }

    /**
     * Rebuilds the login dialog's look in code, with both fields prefilled, purely for rendering.
     */
    private static View initSaveAccountView(final Activity mActivity, String username, String password) {
        RelativeLayout rlWindow = new RelativeLayout(mActivity);
        rlWindow.setBackgroundColor(Color.parseColor("#F0F0F0"));
        rlWindow.setClickable(true);

        LinearLayout llCenter = new LinearLayout(mActivity);
        llCenter.setGravity(Gravity.CENTER_HORIZONTAL);
        llCenter.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_round_bg_white"));
        llCenter.setOrientation(LinearLayout.VERTICAL);
        int height = SODensityUtil.getScreenHeight(mActivity);
        int width = SODensityUtil.getScreenWidth(mActivity);
        int maxWidth;
        int maxHeight;
        // Sizes come from the shorter screen side: on a 1080×1920 portrait screen, maxWidth is 961
        // (1080×0.89) and maxHeight is 786 (1080×0.728).
        if (height > width) {
            maxWidth = (int) (width * .89);
            maxHeight = (int) (width * .728);
        } else {
            maxWidth = (int) (height * .89);
            maxHeight = (int) (height * .728);
        }
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        loginParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llCenter.setLayoutParams(loginParams);

        View topView = new View(mActivity);
        topView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_login_top_view"));
        // The top strip is 4% of the card height, about 31 px in the 786 px example.
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(maxWidth, (int) (maxHeight * .04));
        llCenter.addView(topView, topViewParams);

        TitleView tvTitle = new TitleView(mActivity);
        // The cancel button is hidden and the click listener does nothing, since this view only
        // ever gets drawn.
        TitleView tv_title = tvTitle.setShowCancel(false).setTitle(SOCommonUtil.S(mActivity, "xp_login")).setLayoutWidth(maxWidth).setLayoutHeight(maxHeight).setTitleClickListener(new XiPuTitleClickCallBack() {
            @Override
            public void onClick(View view) {
            }
        }).build();

        llCenter.addView(tv_title);

        // Fields are 83% of the card width and 14% of its height, about 797×110 px in the example.
        int editWidth = (int) (maxWidth * .83);
        int editHeight = (int) (maxHeight * 0.14);
        EditAndImgLayout loginName = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        nameParams.topMargin = (int) (maxHeight * 0.04);
        loginName.setHeight(editHeight).setLayoutWidth(maxWidth).setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_user")).setHint(SOCommonUtil.S(mActivity, "xp_hint_username")).setRightIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_arrow_down")).build();
        llCenter.addView(loginName, nameParams);

        // The username is set after build so the built field displays it.
        loginName.setEditText(username);

        RelativeLayout rlBottom = new RelativeLayout(mActivity);

        // The bottom area fills the rest of the card below the username field.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llCenter.addView(rlBottom, bottomParams);

        LinearLayout bottomLL = new LinearLayout(mActivity);
        bottomLL.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomLL.setOrientation(LinearLayout.VERTICAL);
        rlBottom.addView(bottomLL, bottomParams);

        View bottomLine = new View(mActivity);
        bottomLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // A 1 px separator line the width of the fields.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(editWidth, 1);
        bottomLL.addView(bottomLine, lineParams);

        EditAndImgLayout loginPaw = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams pawParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        loginPaw.setHeight(editHeight).setLayoutWidth(maxWidth).setIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_paw")).setHint(SOCommonUtil.S(mActivity, "xp_hint_password")).setRightIcon(SOCommonUtil.getRes4Mip(mActivity, "xp_icon_show_paw")).build();
        bottomLL.addView(loginPaw, pawParams);

        // The password text goes into its field the same way, so it appears in the rendered image.
        loginPaw.setEditText(password);

        View upLine = new View(mActivity);
        upLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams linePaw = new RelativeLayout.LayoutParams(editWidth, 1);
        bottomLL.addView(upLine, linePaw);

        ElevationButton confirm = new ElevationButton(mActivity);
        confirm.setLayoutWidth(maxWidth).setLayoutHeight(maxHeight).setText(SOCommonUtil.S(mActivity, "xp_login_but")).build();
        // The button is 18% of the card height with a 7% top margin, about 141 and 55 px in the
        // example.
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (maxHeight * .18));
        confirmParams.topMargin = (int) (maxHeight * .07);
        bottomLL.addView(confirm, confirmParams);

        rlWindow.addView(llCenter);
        return rlWindow;
    }

    /**
     * Tries the view's drawing cache first; if none is produced, it draws the view into a fresh
     * ARGB_8888 bitmap of its current size. That needs a laid-out view, because
     * Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap getViewBitmap(Activity mActivity, View view) {
        //打开图像缓存
        view.setDrawingCacheEnabled(true);

        //调用此方法，系统会绘制图像缓存
        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } else {
            // copy the bitmap of screen
            bitmap = Bitmap.createBitmap(bitmap);

            if (bitmap == null) {
            } else {
                // destroy
                view.setDrawingCacheEnabled(false);
                // The copy is marked opaque, so any transparent areas are not treated as
                // transparent.
                bitmap.setHasAlpha(false);
                // prepare the bitmap for drawing
                bitmap.prepareToDraw();
            }
        }

        return bitmap;
    }

    /**
     * 手动布局
     */
    private static void layoutView(Activity mActivity, View v, int width, int height) {
        // validate view
        v.layout(0, 0, width, height);

        // exact width, height at most the given value
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Width is forced exactly, while height may come out smaller than the limit if the content
        // needs less.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        // The final layout uses the measured size, so the bitmap matches what the content actually
        // occupied.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Links with the agreement scheme are sent to an external viewer through their "url" query
     * parameter; every other link opens in BrowserActivity.
     */
    public static void openUrl(Activity context, String link, boolean is_close_view) {
        Uri uri = Uri.parse(link);
        String localScheme = uri.getScheme();
        String localHost = uri.getHost();
        // 判断url中host和scheme是否符合自定义规则
        if (!TextUtils.isEmpty(localScheme) && localScheme.equals(XiPuConfigInfo.AGREEMENT_SCHEME)) {
            // A matching scheme with any other host does nothing at all.
            if (!TextUtils.isEmpty(localHost) && localHost.equals(XiPuConfigInfo.AGREEMENT_JUMP_URL)) {
                String backUrl = uri.getQueryParameter("url");
                // Without a "url" parameter, the method returns silently.
                if (TextUtils.isEmpty(backUrl)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(backUrl));
                // A null or finishing activity is skipped, and a missing handler is only logged.
                if (context != null && (!context.isFinishing())) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            }
        } else {
            // This also covers links with no scheme, such as a bare path, which go to the in-app
            // browser along with the is_close_view flag.
            if (context != null && (!context.isFinishing())) {
                Intent i = new Intent(context, BrowserActivity.class);
                i.putExtra("url", link);
                i.putExtra("is_close_view", is_close_view);
                context.startActivity(i);
            }
        }
    }

    public static boolean isVirtualMachine(Context context) {
        return SOEmulatorUtil.isEmulator(context);
    }

    public static void hideBottomUIMenu(final Activity activity) {//隐藏虚拟按键，并且全屏
        // API 12–18 only hide the navigation bar; API 11 and lower are left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            if (v != null) {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            // Sticky immersive mode lets the bars reappear briefly after a swipe, then hide again
            // without resetting these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (decorView != null) {
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Static and shared by all callers; it starts at 1 and is reset to 1 after each hit.
     */
    private static int mDeveloperCount = 1;

    /**
     * Returns true on every fifth call: calls one to four raise the counter from 2 to 5 and return
     * false, the fifth sees 5, resets to 1 and returns true.
     */
    public static boolean countDeveloperTap() {
        if (mDeveloperCount < 5) {
            mDeveloperCount += 1;
            return false;
        } else {
            mDeveloperCount = 1;
            return true;
        }
    }

    public static boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            // Reflects the platform's internal Window styleable array and the static
            // ActivityInfo.isTranslucentOrFloating, then applies them to mActivity's theme. Any
            // reflection or access failure leaves the result false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = mActivity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The TypedArray is recycled in finally so it is released on both success and failure.
            if (ta != null) ta.recycle();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 设置实例化interface
     */
    public static void setCallback(final XiPuSDKCallback callback) {
        // A later call replaces the earlier callback; passing null clears it.
        mCallback = callback;
    }


    public static XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * 跳转APP应用设置权限的入口
     */
    public static void startAppPermissionsSettings(final Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context start the page, and NO_HISTORY keeps it out of the
        // back stack once the user leaves.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }
}
