/*
 * Callbacks the game implements to receive SDK outcomes. Login, logout and exit go through one
 * long-lived listener, while init, pay and permission requests each take their own listener passed
 * with the call. A permission result carries one CRPermission per requested permission.
 */
package com.talvavia.rhsdk;

import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.real.entity.CRPermission;

/**
 * 游戏接收SDK结果的监听
 */
public interface ShunbSdkListener {

    void onLogin(LoginResult result);

    void onLogout(LogoutResult result);

    void onExit(ExitResult result);

    /** 初始化结果 */
    interface InitListener {
        void onInitResult(InitResult result);
    }

    /** 支付结果 */
    interface PayListener {
        void onPayResult(PayResult result);
    }

    /** 权限申请结果，每个权限一个 */
    interface PermissionListener {
        void onPermissionResult(int requestCode, CRPermission[] permissions);
    }
}
