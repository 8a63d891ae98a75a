// Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves): it keeps
// the signed-in account and the float window, and its screens wait for the user* calls of a test.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
    private static IResponse<Void> loginScreen;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static OnGameExitListener exitDialog;
    private static LoginUser user;
    private static boolean floatViewShown;
    private static PayOrderInfo lastOrder;
    private static int nextPayCode = -31;
    private static String nextPayDesc = "未支付";

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        if (setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty()) {
            response.onResponse(0, "初始化成功", null);
        } else {
            response.onResponse(-10, "appId或appKey无效", null);
        }
    }

    /** Opens the login screen: it answers when the user signs in, closes it or fails. */
    public static void login(Activity activity, IResponse<Void> response) {
        loginScreen = response;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> response) {
        changeAccountListener = response;
    }

    public static void setSessionInvalidListener(IResponse<Void> response) {
        sessionInvalidListener = response;
    }

    public static String getLoginUid() {
        return user == null ? null : user.uid;
    }

    public static String getLoginAccessToken() {
        return user == null ? null : user.accessToken;
    }

    public static LoginUser getLoginUser(Activity activity) {
        return user;
    }

    public static void logout() {
        user = null;
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    /** Baidu's own announcement screen: nothing to show here. */
    public static void getAnnouncementInfo(Activity activity) {
    }

    /** Opens the exit dialog: the user's confirm calls the listener. */
    public static void gameExit(Activity activity, OnGameExitListener listener) {
        exitDialog = listener;
    }

    /** Billing: unpaid unless a test has set the answer for the next order. */
    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        int code = nextPayCode;
        String desc = nextPayDesc;
        nextPayCode = -31;
        nextPayDesc = "未支付";
        response.onResponse(code, desc, order);
    }

    // What a test does as the user in Baidu's screens.

    /** Signs in: on the open login screen, else through the float window's account switch. */
    public static void userSignIn(String uid, String accessToken, String accountName, String displayName) {
        user = new LoginUser(uid, accessToken, accountName, displayName);
        answerLogin(0, "登录成功");
    }

    /** Closes the login screen (-20), or fails it with another code. */
    public static void userLeavesLogin(int code, String desc) {
        answerLogin(code, desc);
    }

    private static void answerLogin(int code, String desc) {
        IResponse<Void> response = loginScreen != null ? loginScreen : changeAccountListener;
        loginScreen = null;
        response.onResponse(code, desc, null);
    }

    public static void sessionExpires() {
        user = null;
        sessionInvalidListener.onResponse(0, "登录已失效，请重新登录", null);
    }

    public static void userConfirmsExit() {
        OnGameExitListener listener = exitDialog;
        exitDialog = null;
        listener.onGameExit();
    }

    public static void setNextPayAnswer(int code, String desc) {
        nextPayCode = code;
        nextPayDesc = desc;
    }

    public static boolean isLoginScreenOpen() {
        return loginScreen != null;
    }

    public static boolean isFloatViewShown() {
        return floatViewShown;
    }

    public static PayOrderInfo getLastOrder() {
        return lastOrder;
    }
}
