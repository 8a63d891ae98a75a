/*
 * Base for a channel SDK adapter that turns the channel's outcomes into calls on the game's
 * listeners. The game registers a ShunbSdkListener once, and passes an init or pay listener with
 * each initSdk or pay call. Subclasses override those entry points and call super so the listener
 * is stored; later they report through the protected onXxx callbacks. Login, logout and exit
 * results go to the shared listener, while init and pay results go to the listener from the latest
 * call. The message getters supply default texts that a subclass may override.
 */
package com.talvavia.rhsdk.real;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.business.ServerApi;
import com.talvavia.rhsdk.real.utils.ToastUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 渠道SDK插件基类：把渠道的结果交给游戏的监听
 */
public abstract class BaseT3Sdk {
    /**
     * Used only for toasts in showMsg; the constructor also hands it to ServerApi, which reads the
     * server address from meta-data through it.
     */
    private final Context mContext;
    protected ServerApi mServerApi;
    private ShunbSdkListener mSdkListener;
    private ShunbSdkListener.InitListener mInitListener;
    private ShunbSdkListener.PayListener mPayListener;

    public BaseT3Sdk(Context context) {
        mContext = context;
        mServerApi = new ServerApi(context);
    }

    public void setSdkListener(ShunbSdkListener sdkListener) {
        mSdkListener = sdkListener;
    }

    /**
     * Only records the listener and logs. A later call replaces the stored listener, so a result
     * reported after a second initSdk reaches only the newer one.
     */
    public void initSdk(Activity activity, ShunbSdkListener.InitListener initListener) {
        printInfo("initSdk");
        mInitListener = initListener;
    }

    /**
     * As with initSdk, each call replaces the stored pay listener; here the JSON order is only
     * logged.
     */
    public void pay(Activity activity, JSONObject jsonObject, ShunbSdkListener.PayListener payListener) {
        printInfo("pay " + jsonObject);
        mPayListener = payListener;
    }

    public void showLogin(Activity activity) {
        printInfo("showLogin");
    }

    public void showLogout(Activity activity) {
        printInfo("showLogout");
    }

    public void showExit(Activity activity) {
        printInfo("showExit");
    }

    public void setRoleInfo(Activity activity, RoleData roleInfo) {
        printInfo("setRoleInfo");
    }

    public void onEvent(Activity context, String event, Map<String, Object> params) {
        printInfo("onEvent " + event + " " + params);
    }

    public void onCustEvent(Activity context, int event) {
        printInfo("onCustEvent " + event);
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent newIntent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Dereferences the stored listener directly, so initSdk must run before a subclass reports
     * here. The same holds for setSdkListener before the login, logout and exit callbacks, and for
     * pay before onPayCallback.
     */
    protected void onSdkInitCallBack(InitResult result) {
        mInitListener.onInitResult(result);
    }

    protected void onLoginCallback(LoginResult result) {
        mSdkListener.onLogin(result);
    }

    protected void onLogoutCallback(LogoutResult result) {
        mSdkListener.onLogout(result);
    }

    protected void onExitCallback(ExitResult result) {
        mSdkListener.onExit(result);
    }

    protected void onPayCallback(PayResult result) {
        mPayListener.onPayResult(result);
    }

    protected String getReadConfigExceptionMsg() {
        return "读取配置信息出错";
    }

    protected String getInitSuccessMsg() {
        return "初始化成功";
    }

    protected String getLoginCancelMsg() {
        return "您已取消登录";
    }

    protected String getLogoutSuccessMsg() {
        return "注销成功";
    }

    protected String getExitGameSuccessMsg() {
        return "退出游戏成功";
    }

    protected String getPaySuccessMsg() {
        return "支付成功";
    }

    protected String getPayCancelMsg() {
        return "您已取消支付";
    }

    /**
     * Tags the log line with the runtime subclass's simple name, so each adapter's lines can be
     * told apart.
     */
    protected void printInfo(String msg) {
        Log.i(getClass().getSimpleName(), msg);
    }

    protected void showMsg(String msg) {
        ToastUtil.show(mContext, msg);
    }
}
