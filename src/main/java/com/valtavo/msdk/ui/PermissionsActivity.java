/*
 * Requests runtime permissions in two rounds and closes itself once neither list is missing
 * anything. The first round is ParamUtil.getNeedPermissionList and the second is
 * ParamUtil.getPermissionList. Each onResume calls obtainPermissions unless a help dialog is
 * showing. onRequestPermissionsResult then starts the next round, finishes through
 * allPermissionsGranted, or shows one of two dialogs. These paths share the isRequireCheck flag:
 * when false, the next obtainPermissions call only resets it, so the resume after a system prompt
 * does not ask again. From either dialog the user can retry or open app settings, or, when the
 * policy model allows it, skip and continue as if granted.
 */
package com.valtavo.msdk.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.permission.PermissionsChecker;
import com.valtavo.msdk.permission.permission.PermissionUtils;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.KSUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity: 处理权限
 */
public class PermissionsActivity extends XiPuBaseActivity {
    //  界面状态：请求权限
    private static final int PERMISSION_REQUEST_CODE = 0;
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    // 缺少权限对话框
    private XiPuDialog mMissingPermissionDialog;
    private PermissionsChecker mChecker; //判断权限的工具类
    // true: 是请求权限
    // false：本次不检查权限，下次恢复检查
    private boolean isRequireCheck; // 是否需要检查权限
    // 打开应用权限设置界面
    private XiPuDialog mOpenAppDetailsDialog; // 打开应用权限设置界面对话框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_permissions"));
        // Obtained once here and reused for every later lacksPermissions call.
        mChecker = ParamUtil.getPermissionsChecker(this);
        // Starts true so the first onResume, which follows onCreate, performs a real check.
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //两个对话框都没有显示时，才请求权限
        if ((mMissingPermissionDialog == null || !mMissingPermissionDialog.isShowing()) && (mOpenAppDetailsDialog == null || !mOpenAppDetailsDialog.isShowing())) {
            // Skipped while a dialog is up, so coming back to the activity does not stack a system
            // prompt over it; the dialog's buttons drive the next step instead.
            obtainPermissions();
        }
    }

    /**
     * The required list is checked first. The second list is requested only when the first is
     * complete, and the activity finishes only when both are complete. Example: every required
     * permission is granted and one entry of the second list is missing, so the whole second list,
     * granted entries included, goes to requestPermissions.
     */
    private void obtainPermissions() {
//        若isRequireCheck为true，则检查权限，否则本次跳过检查并重置标志
        if (isRequireCheck) {
            // 判断是否需要的权限
            if (mChecker.lacksPermissions(ParamUtil.getNeedPermissionList())) {
                // 请求缺少的权限
                requestPermissions(ParamUtil.getNeedPermissionList());
            } else if (mChecker.lacksPermissions(ParamUtil.getPermissionList())) {
                // 请求缺少的权限
                requestPermissions(ParamUtil.getPermissionList());
            } else {
                allPermissionsGranted();
            }
        } else {
            // Uses up the one-time skip set in onRequestPermissionsResult and re-arms the check
            // for the following resume.
            isRequireCheck = true;
        }
    }

    // 权限申请
    private void requestPermissions(List<String> permissionList) {
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);// 将List转为数组
        // The answer arrives in onRequestPermissionsResult with this same request code, which is
        // the only code that method handles.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        // Each optional integration enabled in ParamUtil is started with XiPuUtil.mActivity rather
        // than this activity, which finishes right after.
        if (ParamUtil.isUseJrtt()){
            JRTTUtils.getInstance().initRangersAppLog(XiPuUtil.mActivity);
        }
        if (ParamUtil.isUseUC()){
            UCUtils.getInstance().ucActivate();
        }
        if (ParamUtil.isUseBaiDu()){
            BaiDuUtils.getInstance().grantPermissions();
        }
        if (ParamUtil.isUseKS()){
            KSUtils.getInstance().initKSConfig(XiPuUtil.mActivity);
        }
        // Also reached from the skip button of either dialog, so the integrations start whether or
        // not the permissions were granted.
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
//         拒绝时,创建一个弹出框,引导用户去权限管理界面操作
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // Collects the denied names by index, since permissions and grantResults are parallel
            // arrays. An empty grantResults, which Android reports when the request is
            // interrupted, is ignored.
            List<String> list = new ArrayList<>();
            //  判断哪些没有申请
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i]);
                }
            }
            //  判断没有申请的权限数量
            if (!list.isEmpty()) {
                // A denied permission whose rationale is not shown can no longer be prompted for.
                // The first such one switches to the settings dialog and stops. Otherwise the help
                // dialog is shown, once.
                for (String s : list) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                        // Cleared so that the onResume following the system prompt only re-arms
                        // the flag, leaving the next step to the dialog.
                        isRequireCheck = false;
                        openAppDetails(list);
                        return;
                    }
                }
                isRequireCheck = false;
                createMissingPermissionDialog(list);
            } else {
                // The required list is fully granted, so move on to the second round. The flag is
                // cleared because this new prompt is followed by another resume that must not ask
                // again.
                if (mChecker.lacksPermissions(ParamUtil.getPermissionList())) {
                    isRequireCheck = false;
                    requestPermissions(ParamUtil.getPermissionList());
                } else {
                    // Both rounds are done: re-arm the check and finish.
                    isRequireCheck = true;
                    allPermissionsGranted();
                }
            }
        }
    }

    // 缺少权限对话框
    private void createMissingPermissionDialog(List<String> permissionList) {
        // The skip button appears only when the policy model reports is_show equal to 1. Any
        // exception while reading it leaves isJump false, and null is passed as the cancel label.
        boolean isJump = false;
        try {
            isJump = ParamUtil.getPolicyModel().getIs_show() == 1;
        } catch (Exception e) {
        }
        // Built only on first use. Later calls show the same instance with the text from that
        // first build, until releaseView clears it.
        if (mMissingPermissionDialog == null) {
            mMissingPermissionDialog = new XiPuDialog.Builder(this)
                    .setTitleContent(SOCommonUtil.S(this, "xp_help"))
                    .setContent(SOCommonUtil.S(this, "xp_string_help_text1")+PermissionUtils.getInstance().getPermissionNames(permissionList)+SOCommonUtil.S(this, "xp_string_help_text2"))
                    .setCancel(isJump ? SOCommonUtil.S(this, "xp_bind_jump") : null)
                    .setConfirm(SOCommonUtil.S(this, "xp_confirm"))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false).setLargeWidth(true)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            // Re-armed so obtainPermissions asks again for whatever is still
                            // missing.
                            isRequireCheck = true;
                            obtainPermissions();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Skipping records the choice under SP_JUMP_PERMISSIONS and
                            // continues as if all were granted.
                            SPUtil.getInstance().put(XiPuConfigInfo.SP_JUMP_PERMISSIONS, true);
                            dialog.dismiss();
                            allPermissionsGranted();
                        }
                    })
                    .build();
        }
        mMissingPermissionDialog.show();
    }

    //     打开app的权限设置界面
    public void openAppDetails(List<String> permissionList) {
        // Shown when a denied permission can no longer be prompted for, so confirming leads to the
        // system settings page instead of retrying the request.
        String permissionNames = PermissionUtils.getInstance().getPermissionNames(permissionList);
        StringBuilder builder = new StringBuilder()
                .append(SOCommonUtil.S(this, "xp_string_help_text1") + SOCommonUtil.S(this, "xp_permission_setting1"))
                .append(permissionNames)
                .append(SOCommonUtil.S(this, "xp_permission_setting2"));
        boolean isJump = false;
        try {
            isJump = ParamUtil.getPolicyModel().getIs_show() == 1;
        } catch (Exception e) {
        }
        if (mOpenAppDetailsDialog == null) {
            mOpenAppDetailsDialog = new XiPuDialog.Builder(this)
                    .setTitleContent(SOCommonUtil.S(this, "xp_help"))
                    .setContent(builder.toString())
                    .setCancel(isJump ? SOCommonUtil.S(this, "xp_bind_jump") : null)
                    .setConfirm(SOCommonUtil.S(this, "xp_permission_to_setting"))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setLargeWidth(true)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            // Re-armed before leaving so the onResume on return from settings
                            // checks both lists again.
                            isRequireCheck = true;
                            XiPuUtil.startAppPermissionsSettings(PermissionsActivity.this);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SPUtil.getInstance().put(XiPuConfigInfo.SP_JUMP_PERMISSIONS, true);
                            dialog.dismiss();
                            allPermissionsGranted();
                        }
                    })
                    .build();
        }
        mOpenAppDetailsDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initExecute() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void releaseView() {
        // Dismisses any showing dialog and drops both references, so a later call builds new
        // dialogs.
        if (mMissingPermissionDialog != null) {
            if (mMissingPermissionDialog.isShowing()) {
                mMissingPermissionDialog.dismiss();
            }
            mMissingPermissionDialog =null;
        }
        if (mOpenAppDetailsDialog != null) {
            if (mOpenAppDetailsDialog.isShowing()) {
                mOpenAppDetailsDialog.dismiss();
            }
            mOpenAppDetailsDialog = null;
        }
    }
}
