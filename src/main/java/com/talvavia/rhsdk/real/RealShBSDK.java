/*
 * Entry point for permission requests. Each request stores its listener under the request code,
 * then starts PermissionActivity with the code, the permission names and the description as
 * extras. The activity's outcome comes back through onPermissionResult, which hands it to that
 * listener.
 */
package com.talvavia.rhsdk.real;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.real.entity.CRPermission;
import com.talvavia.rhsdk.real.ui.activity.PermissionActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口
 */
public class RealShBSDK {
    private static final RealShBSDK INSTANCE = new RealShBSDK();
    /** 请求码对应的权限监听 */
    private final Map<Integer, ShunbSdkListener.PermissionListener> permissionListeners = new HashMap<>();

    public static RealShBSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 申请权限，结果交给listener
     */
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, String desc,
                                   ShunbSdkListener.PermissionListener listener) {
        // A second request with the same code replaces the first listener, so only the newer one
        // hears back.
        permissionListeners.put(requestCode, listener);
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PermissionActivity.KEY_REQUEST_PERMISSION_CODE, requestCode);
        intent.putExtra(PermissionActivity.KEY_REQUEST_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.KEY_REQUEST_PERMISSION_DESC, desc);
        activity.startActivity(intent);
    }

    /**
     * 权限申请结果，每个请求只通知一次
     */
    public void onPermissionResult(int requestCode, CRPermission[] permissions) {
        // Removing the entry means each request is reported at most once, and an unknown or
        // repeated code does nothing.
        ShunbSdkListener.PermissionListener listener = permissionListeners.remove(requestCode);
        if (listener != null) {
            listener.onPermissionResult(requestCode, permissions);
        }
    }
}
