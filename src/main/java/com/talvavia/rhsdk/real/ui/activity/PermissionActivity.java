/*
 * Shows a dialog-styled screen that explains why a set of Android permissions is needed, checks
 * them, asks for them, and reports one result back. onCreate reads the request code, permission
 * names and reason text from the launching Intent, keeps only the names PhoneUtil recognizes as
 * CRPermission entries, and may finish at once when nothing needs asking. The confirm button
 * drives checkAndRequestPermissions, which either calls ActivityCompat.requestPermissions,
 * answered in onRequestPermissionsResult, or checks app ops. Both paths end in
 * checkDeniedPermissions, which opens the app's system settings page or finishes. Every path
 * refreshes the shared permissions array through PhoneUtil.checkPermission, and finishWithResult
 * hands that array to RealShBSDK.
 */
package com.talvavia.rhsdk.real.ui.activity;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.rhsdk.real.RealShBSDK;
import com.talvavia.rhsdk.real.annotation.ResInjectType;
import com.talvavia.rhsdk.real.annotation.LayoutInject;
import com.talvavia.rhsdk.real.annotation.ViewInject;
import com.talvavia.rhsdk.real.entity.CRPermission;
import com.talvavia.rhsdk.real.utils.PhoneUtil;
import com.talvavia.rhsdk.real.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限Activity
 */
@LayoutInject(name = "shunbsdk_activity_permission")
public class PermissionActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: an int request code (-1 if absent), a String array of
     * permission names, and the text shown in messageView.
     */
    public static final String KEY_REQUEST_PERMISSION_CODE = "KEY_REQUEST_PERMISSION_CODE";
    public static final String KEY_REQUEST_PERMISSIONS = "KEY_REQUEST_PERMISSIONS";
    public static final String KEY_REQUEST_PERMISSION_DESC = "KEY_REQUEST_PERMISSION_DESC";
    /** 需要申请的权限 */
    private CRPermission[] permissions;
    /** 请求码 */
    private int requestCode = 0;
    /** 请求原因说明 */
    private String requestDesc = "";

    @ViewInject(name = "shunbsdk_permission_btn_cancel", type = ResInjectType.VIEW)
    private Button cancelButton;

    @ViewInject(name = "shunbsdk_permission_btn_toshow", type = ResInjectType.VIEW)
    private Button confirmButton;

    @ViewInject(name = "shunbsdk_permission_tview_msg", type = ResInjectType.VIEW)
    private TextView messageView;

    /**
     * Back does the same as the cancel button, so the caller gets a result instead of the screen
     * just closing.
     */
    @Override
    public void onBackPressed() {
        cancelRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window type and no-title feature are set before super.onCreate, because
        // requestWindowFeature has to run before any content view is set.
        // setFinishOnTouchOutside(false) keeps a tap outside the dialog from closing it without a
        // result.
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        //去掉应用窗口的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //扫平窗口周边
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //控制窗口的大小(自适应内容)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //控制窗口的大小(自适应内容)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        //取消请求
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRequest();
            }
        });
        //获取传递过来的请求参数
        Intent intent = getIntent();
        //获取请求码
        requestCode = intent.getIntExtra(KEY_REQUEST_PERMISSION_CODE, -1);
        //获取需要申请的权限列表
        String[] permissionsRequest = intent.getStringArrayExtra(KEY_REQUEST_PERMISSIONS);
        //获取权限需求说明
        requestDesc = intent.getStringExtra(KEY_REQUEST_PERMISSION_DESC);
        //有效的权限
        List<CRPermission> permissionList = new ArrayList<>();
        // Unknown names are dropped with a toast and a printed stack trace, and the loop goes on.
        // A null array leaves the list empty.
        if (permissionsRequest != null) {
            //判断权限是否真实存在
            for (int i = 0; i < permissionsRequest.length; i++) {
                if (PhoneUtil.isPermissionExists(permissionsRequest[i])) {
                    permissionList.add(new CRPermission(permissionsRequest[i]));
                } else {
                    ToastUtil.show(this, "该权限不存在 " + permissionsRequest[i]);
                    try {
                        throw new IllegalArgumentException("该权限不存在 " + permissionsRequest[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Copying into a fixed array keeps the request order, which later refreshes and the final
        // report keep as well.
        permissions = new CRPermission[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissions[i] = permissionList.get(i);
        }
        permissionList.clear();
        messageView.setText(requestDesc);
        //授权操作
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndRequestPermissions();
            }
        });
        // Below API 23 nothing is asked: each entry is marked code 0 with a note naming the
        // running API level, and the result goes out at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //版本低于6.0不需要授权
            for (CRPermission permission : permissions) {
                permission.setCode(0)
                        .setDescribe("系统(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
            finishWithResult();
        } else {
            //大于等于6.0开始权限判断
            //是否需要授权
            if (permissionsRequest == null || permissionsRequest.length == 0) {
                //不需要授权
                finishWithResult();
            } else {
                //判断是否全都已经授权
                if (allPermissionsGranted()) {
                    finishWithResult();
                }
            }
        }
    }

    /**
     * 取消请求
     */
    private void cancelRequest() {
        //判断是否全都已经授权
        // allPermissionsGranted refreshes every code as a side effect. Only entries that are still
        // not granted (code != 0) get the cancel text.
        if (!allPermissionsGranted()) {
            //权限都没有通过
            for (CRPermission permission : permissions) {
                if (permission.getCode() != 0) {
                    permission.setDescribe("您已取消权限申请");
                }
            }
        }
        // The result is sent whether or not anything was granted, with the refreshed codes and any
        // cancel notes.
        finishWithResult();
    }

    /**
     * 检查申请权限授权情况
     */
    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //版本低于6.0不需要授权
            for (CRPermission permission : permissions) {
                permission.setCode(0)
                        .setDescribe("系统版本(" + Build.VERSION.SDK_INT + ")低于6.0不需要授权");
            }
            finishWithResult();
        } else {
            //判断是否全都已经授权
            if (allPermissionsGranted()) {
                //不需要授权
                finishWithResult();
            } else {//权限没有全部授权
                //判断权限是否被禁止或者拒绝
                //准备需要请求授权的权限
                List<CRPermission> loadPermissions = new ArrayList<CRPermission>();
                //刷新权限状态
                for (CRPermission permission : permissions) {
                    // Each entry is refreshed from PhoneUtil first. Only code 4 entries are
                    // collected for asking, while code 0 counts as granted and codes 1 and 2 are
                    // left for checkDeniedPermissions.
                    CRPermission current = PhoneUtil.checkPermission(this, permission.getPermission(), false);
                    permission.setCode(current.getCode())
                            .setDescribe(current.getDescribe());
                    if (permission.getCode() == 4) {
                        loadPermissions.add(permission);
                    }
                }
                //没有需要额外申请的权限
                if (loadPermissions.size() == 0) {
                    // Nothing is left to ask, so only entries already at code 1 or 2 can send the
                    // user to the settings page. Passing null excludes none of them.
                    checkDeniedPermissions(null);
                } else {//存在需要额外申请的权限
                    //目标版本不低于6.0时动态申请权限
                    if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                        // With target SDK 23 or higher, the code 4 names go to the system dialog
                        // under the stored requestCode, and the answer arrives in
                        // onRequestPermissionsResult.
                        String[] requestPermissions = new String[loadPermissions.size()];
                        for (int i = 0; i < loadPermissions.size(); i++) {
                            requestPermissions[i] = loadPermissions.get(i).getPermission();
                        }
                        ActivityCompat.requestPermissions(PermissionActivity.this, requestPermissions, requestCode);
                    } else {
                        //老版本权限检测
                        List<String> deniedPermissions = new ArrayList<String>();
                        for (int i = 0; i < loadPermissions.size(); i++) {
                            // For an older target SDK the state comes from app ops instead:
                            // PhoneUtil maps each code 4 entry to its op name, and the op is noted
                            // for this package.
                            AppOpsManager ops = getSystemService(AppOpsManager.class);
                            CRPermission permission = loadPermissions.get(i);
                            String op = PhoneUtil.permissionToOp(ops, permission.getPermission());
                            int mode = ops.noteProxyOpNoThrow(op, getPackageName());
                            if (mode == -1) {//出现异常
                                e(permission.getPermission() + " setMode");
                            }
                            // The app-ops mode becomes the entry's code, with -1 stored as 2. For
                            // example, MODE_IGNORED (1) is listed as denied, so
                            // checkDeniedPermissions skips it, while MODE_ERRORED (2) still opens
                            // the settings page.
                            permission.setCode(mode == -1 ? 2 : mode);
                            if (mode == AppOpsManager.MODE_ALLOWED) {
                                permission.setDescribe("应用已被授权");
                            } else if (mode == AppOpsManager.MODE_IGNORED) {
                                permission.setDescribe("应用已被禁止授权");
                                deniedPermissions.add(permission.getPermission());
                            } else if (mode == AppOpsManager.MODE_ERRORED) {
                                permission.setDescribe("授权出错");
                            } else if (mode == 4) {
                                permission.setDescribe("权限需要询问");
                            }
                        }
                        checkDeniedPermissions(deniedPermissions);
                    }
                }
            }
        }
    }

    /**
     * 检测被拒绝或者禁止的权限是否已经不再提示或者禁止
     * @param deniedPermissions 被拒绝或者禁止的权限列表
     */
    private void checkDeniedPermissions(List<String> deniedPermissions) {
        //判断权限中包含已经不再提示或者禁止的权限
        List<CRPermission> settingsPermissions = new ArrayList<CRPermission>();
        //把已经不在提示或者禁止的权限加入集合
        for (CRPermission permission : permissions) {
            // The settings page opens for any code 1 or 2 entry that is not in deniedPermissions. A
            // null or empty list excludes nothing.
            if (permission.getCode() == 1
                    || permission.getCode() == 2) {
                //是否是禁止或者已经不再提示的权限
                if (deniedPermissions != null && deniedPermissions.size() != 0
                        && deniedPermissions.contains(permission.getPermission())) {
                    // Names denied in this round are skipped, so the settings page opens only for
                    // other entries at code 1 or 2.
                    continue;
                }
                settingsPermissions.add(permission);
            }
        }
        if (settingsPermissions.size() > 0) {//有禁止或者已经不再提示的权限
            // The activity is not finished here. When the user comes back from the app details
            // screen, onResume checks again and finishes if everything is granted.
            Uri packageUri = Uri.parse("package:" + getPackageName());
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri));
        } else {//没有禁止或者已经不再提示的权限
            finishWithResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == this.requestCode) {
            // allPermissionsGranted also refreshes every entry's code, which
            // checkDeniedPermissions then reads.
            if (allPermissionsGranted()) {//允许全部权限
                finishWithResult();
            } else {//没有允许全部权限
                //获取被禁止和拒绝的权限
                if (grantResults == null || grantResults.length == 0) {
                    checkDeniedPermissions(null);
                    return;
                }
                List<String> deniedPermissions = new ArrayList<String>();
                for (int i = 0; i < grantResults.length; i++) {
                    //是否被禁止
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // grantResults and permissions are parallel arrays, so index i names the
                        // permission whose result is at i. Denying CAMERA puts CAMERA in the list,
                        // which keeps it off the settings page even if its code is 1 or 2.
                        deniedPermissions.add(permissions[i]);
                    }
                }
                checkDeniedPermissions(deniedPermissions);
            }
        }
    }

    /**
     * 通知结果并关闭页面
     */
    private void finishWithResult() {
        // The caller receives the requestCode from the Intent, or -1 if none was given, along with
        // each entry's final code and description.
        RealShBSDK.getInstance().onPermissionResult(requestCode, permissions);
        finish();
    }

    /**
     * 判断是否已经全部授权
     * @return true 都已经被授予|false 没有全部被授予
     */
    private boolean allPermissionsGranted() {
        // An empty array counts as not granted. If every requested name was dropped, onCreate and
        // onResume therefore never finish the screen on their own; only confirm or cancel does.
        if (permissions.length == 0) {
            return false;
        }
        // result stays true only if every refreshed code is 0; for codes 0, 4, 0 it goes true,
        // false, false. The loop never stops early, so every entry is refreshed.
        boolean result = false;
        boolean isStarted = false;
        for (CRPermission permission : permissions) {
            CRPermission current = PhoneUtil.checkPermission(this,
                    permission.getPermission(), false);
            permission.setCode(current.getCode())
                    .setDescribe(current.getDescribe());
            if (!isStarted) {
                result = permission.getCode() == 0;
                isStarted = true;
            } else {
                result = result && permission.getCode() == 0;
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否全都已经授权
        if (allPermissionsGranted()) {
            finishWithResult();
        }
    }

}
