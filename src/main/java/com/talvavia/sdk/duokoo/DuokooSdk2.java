/*
 * Connects the shared BaseT3Sdk flow to BDGameSDK, turning its callbacks into the base class's
 * init, login, logout, exit and pay results. initSdk reads the app id, key and screen orientation
 * from manifest meta-data and starts BDGameSDK.init, using initStatus to skip repeated calls while
 * init is pending or after it succeeded. Login from showLogin, or from the floating window's
 * account switch, goes through doLoginResult. A code 0 there leads to toLogin, which sends the
 * SDK's uid and token to mServerApi and shows or closes the floating window according to the
 * server's answer. The lifecycle hooks do nothing, and the event and role hooks only call the base
 * class.
 */
package com.talvavia.sdk.duokoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.BaseT3Sdk;
import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.LoginResult0;
import com.talvavia.rhsdk.real.http.HttpCallback;
import com.talvavia.rhsdk.utils.LogHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 百度多酷SDK插件
 */
public class DuokooSdk2 extends BaseT3Sdk {
    /**
     * Filled from meta-data in initSdk(Activity, InitListener) and read by initSdk(Activity) when
     * building BDGameSDKSetting, so the overload must run after they are set.
     */
    private String appKey = "";
    private int appId;
    private boolean isLandscape = false;
    /** 初始化状态：-1 未初始化或失败，0 初始化中，1 初始化成功 */
    private volatile int initStatus = -1;

    public DuokooSdk2(Context context) {
        super(context);
    }

    @Override
    public void initSdk(final Activity activity, ShunbSdkListener.InitListener initListener) {
        super.initSdk(activity, initListener);
        //设置登录回调接口
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Shares doLoginResult with showLogin, so switching account from the floating
                // window runs the same server login and float-view handling.
                doLoginResult(activity, resultCode, resultDesc, extraData);
            }
        });
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                //登录失效
                if (resultCode == 0) {
                    // Only resultCode 0 reports a failed LogoutResult carrying resultDesc and
                    // closes the floating window; any other code is ignored.
                    LogoutResult result = new LogoutResult();
                    result.setFail().setErrorMsg(resultDesc);
                    onLogoutCallback(result);
                    BDGameSDK.closeFloatView(activity);
                }
            }
        });
        //初始化SDK
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            // If the meta-data bundle is absent, this throws and the catch reports a config-read
            // failure. A missing id key reads as 0 and a missing key string as null, and both are
            // passed on as they are.
            appId = info.metaData.getInt("TALVAVIA_SDK_DUOKOO_APP_ID");
            appKey = info.metaData.getString("TALVAVIA_SDK_DUOKOO_APP_KEY");
            String orientation = info.metaData.getString(
                    "TALVAVIA_SDK_APP_SCREENORIENTATION");
            // Any value other than exactly landscape, including null, selects portrait.
            isLandscape = "landscape".equals(orientation);
            LogHelper.e(getClass().getSimpleName(), "appId " + appId);
            // Only whether appKey is null is logged, never its value.
            LogHelper.e(getClass().getSimpleName(), "appKey " + (appKey == null ? "null" : "******"));
            LogHelper.e(getClass().getSimpleName(), "isLandscape " + isLandscape);
            initSdk(activity);
        } catch (Exception e) {
            e.printStackTrace();
            InitResult result = new InitResult();
            result.setFail().setErrorMsg(getReadConfigExceptionMsg());
            onSdkInitCallBack(result);
        }
    }

    /**
     * 初始化百度SDK
     *
     * @param activity 当前Activity
     */
    private void initSdk(final Activity activity) {
        printInfo("initSdk class " + toString());
        // At initStatus 1 or 0 nothing is started and no extra init callback fires, so a second
        // call while init is pending only logs. At -1 the status is set to 0 before BDGameSDK.init
        // is called, so any call made during that wait is skipped.
        if (initStatus == 1) {
            printInfo("BDGameSDK.init Seccuss");
        } else if (initStatus == 0) {
            printInfo("BDGameSDK.init...");
        } else {
            initStatus = 0;
            printInfo("to BDGameSDK.init");
            try {
                BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
                //传入申请的appid和client key
                mBDGameSDKSetting.setAppID(appId);
                mBDGameSDKSetting.setAppKey(appKey);
                //设置SDK为正式环境
                mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
                //设置屏幕方向
                mBDGameSDKSetting.setOrientation(isLandscape ?
                        BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);
                BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        InitResult result = new InitResult();
                        switch (resultCode) {
                            case 0:
                                // Code 0 marks success. Any other code sets initStatus back to -1,
                                // so the next initSdk call tries again.
                                initStatus = 1;
                                //初始化成功
                                result.setSeccuss().setErrorMsg(getInitSuccessMsg());
                                onSdkInitCallBack(result);
                                break;
                            default:
                                initStatus = -1;
                                printInfo("init " + resultCode + " " + resultDesc);
                                //初始化失败
                                result.setFail().setErrorMsg(resultDesc);
                                onSdkInitCallBack(result);
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A throw while building or starting init also resets the status to -1 and reports
                // a failure.
                initStatus = -1;
                InitResult result = new InitResult();
                result.setFail().setErrorMsg(e == null ? "exception is null" : e.getMessage());
                onSdkInitCallBack(result);
            }
        }
    }

    /**
     * None of the activity lifecycle hooks forward anything to BDGameSDK.
     */
    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onCreate(final Activity activity) {
    }

    @Override
    public void onStart(final Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(final Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * These event and role hooks add nothing beyond the base class.
     */
    @Override
    public void onCustEvent(Activity context, int event) {
        super.onCustEvent(context, event);
    }

    @Override
    public void onEvent(Activity context, String event, Map<String, Object> params) {
        super.onEvent(context, event, params);
    }

    @Override
    public void setRoleInfo(Activity activity, RoleData roleInfo) {
        super.setRoleInfo(activity, roleInfo);
    }

    @Override
    public void showLogin(final Activity activity) {
        super.showLogin(activity);
        // Each call opens the SDK's login UI. Its answer, like an account switch, is handled by
        // doLoginResult.
        BDGameSDK.login(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                doLoginResult(activity, resultCode, resultDesc, extraData);
            }
        });
    }

    /**
     * 处理登录回调
     *
     * @param activity    当前活动
     * @param resultCode  结果码
     * @param resultDesc  结果描述
     * @param extraData   额外数据
     */
    private void doLoginResult(final Activity activity, int resultCode, String resultDesc, Void extraData) {
        LogHelper.e("login1", " " + resultCode + " " + resultDesc);
        LoginResult result;
        // -20 reports a cancel and 0 goes on to the server login; every other code is a failure
        // carrying the SDK's text. Cancel and failure both close the floating window.
        switch (resultCode) {
            case -20: // 取消登陆状态
                result = new LoginResult();
                result.setCancel().setErrorMsg(getLoginCancelMsg());
                onLoginCallback(result);
                BDGameSDK.closeFloatView(activity);
                break;
            case 0:
                //到服务器请求登录
                toLogin(activity);
                break;
            default://其他原因，登陆失败
                result = new LoginResult();
                result.setFail().setErrorMsg(resultDesc);
                onLoginCallback(result);
                BDGameSDK.closeFloatView(activity);
                break;
        }
    }

    /**
     * 登录请求
     *
     * @param activity 当前活动
     */
    private void toLogin(final Activity activity) {
        // The SDK's uid and access token are sent as uid and ext, with account and display names
        // from the logged-in user. pf and avatar go out empty.
        String uid = BDGameSDK.getLoginUid();
        String ext = BDGameSDK.getLoginAccessToken();
        String userName = BDGameSDK.getLoginUser(activity).getBaiduAccountName();
        String nickName = BDGameSDK.getLoginUser(activity).getDisplayName();
        String avatar = "";
        LoginParams params = new LoginParams();
        params.setUid(uid).setExt(ext).setUserName(userName)
                .setPf("")
                .setNickName(nickName).setAvatar(avatar);
        mServerApi.login(params, new HttpCallback<LoginResult0>() {
            @Override
            public void callback(LoginResult0 result) {
                // The server result is passed on first. The floating window and announcement are
                // shown only on success, and the window is closed otherwise.
                onLoginCallback(result);
                if (result.isSeccuss()) {
                    BDGameSDK.showFloatView(activity); // 显示浮动窗口
                    BDGameSDK.getAnnouncementInfo(activity); // 显示公告
                } else {
                    BDGameSDK.closeFloatView(activity);
                }
            }
        });
    }

    @Override
    public void showLogout(Activity activity) {
        super.showLogout(activity);
        // Logout success is reported without waiting on the SDK, and showLogin then reopens the
        // login UI at once.
        BDGameSDK.logout();
        LogoutResult result = new LogoutResult().setSeccuss().setErrorMsg(getLogoutSuccessMsg());
        onLogoutCallback(result);
        showLogin(activity);
    }

    @Override
    public void showExit(final Activity activity) {
        super.showExit(activity);
        // Only onGameExit reports an exit result; if the user stays in the game, no exit callback
        // is made.
        BDGameSDK.gameExit(activity, new OnGameExitListener() {

            @Override
            public void onGameExit() {
                exitGame();
                BDGameSDK.closeFloatView(activity);
            }
        });
    }

    /**
     * 退出游戏
     */
    private void exitGame() {
        ExitResult result = new ExitResult().setSeccuss().setErrorMsg(getExitGameSuccessMsg());
        onExitCallback(result);
    }

    @Override
    public void pay(final Activity activity, JSONObject jsonObject, ShunbSdkListener.PayListener payListener) {
        super.pay(activity, jsonObject, payListener);
        PayOrderInfo orderInfo;
        // With a null jsonObject no order is built and no pay result is reported.
        if (jsonObject != null) {
            // optInt gives 0 when the key is missing or not a number, so that case fails here. For
            // totalPriceCent 600, the order total is 600 cents.
            long totalPriceCent = jsonObject.optInt("totalPriceCent");
            if (totalPriceCent <= 0) {
                PayResult result = new PayResult();
                result.setFail();
                result.setErrorMsg("支付金额不能为0");
                onPayCallback(result);
                return;
            }
            orderInfo = new PayOrderInfo();
            orderInfo.setCooperatorOrderSerial(jsonObject.optString("cooperatorOrderSerial")); // 订单号
            orderInfo.setProductName(jsonObject.optString("productName")); // 商品名称
            orderInfo.setTotalPriceCent(totalPriceCent); // 总价，单位：分
            orderInfo.setRatio(jsonObject.optInt("ratio")); // 游戏充值与人民币的比率
            orderInfo.setExtInfo(jsonObject.optString("extInfo")); // 扩展字段
            // The order's cpUid is the uid from the current BDGameSDK login.
            orderInfo.setCpUid(BDGameSDK.getLoginUid());
            BDGameSDK.pay(activity, orderInfo, null, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                    PayResult result = new PayResult();
                    // 0 reports success, -31 a failure with the SDK's text, and -30 a cancel. -32
                    // and every other code only show a message and make no pay callback.
                    switch (resultCode) {
                        case 0:
                            result.setSeccuss();
                            result.setErrorMsg(getPaySuccessMsg());
                            onPayCallback(result);
                            break;
                        case -31:
                            result.setFail();
                            result.setErrorMsg(resultDesc);
                            onPayCallback(result);
                            break;
                        case -30:
                            result.setCancel();
                            result.setErrorMsg(getPayCancelMsg());
                            onPayCallback(result);
                            break;
                        case -32:
                            showMsg("订单已经提交，支付结果未知");
                            break;
                        default:
                            showMsg("订单已经提交，支付结果未知");
                            break;
                    }
                }
            });
        }
    }


}
