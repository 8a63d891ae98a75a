/*
 * Robolectric tests of DuokooSdk2 through the game-facing API, with BDGameSDK driven to play the
 * user's side and a local LoginServer answering ServerApi. setUp starts the server, fills the
 * meta-data and registers one listener that records login, logout and exit results. It then runs
 * initSdk, so results[0] is always the init result and each test reads its own results from index
 * 1. Server-backed results arrive later on the main looper and are awaited with last; the rest are
 * read straight away.
 */
package com.talvavia.sdk.duokoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.BaseResult;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.real.business.ServerApi;
import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.LoginResult0;
import com.talvavia.rhsdk.real.http.HttpCallback;
import com.talvavia.stub.LoginServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuokooSdk2Test {
    /**
     * Every result, whatever its type, in arrival order.
     */
    private final List<BaseResult<?>> results = new ArrayList<>();
    private HttpServer server;
    private Activity activity;
    private DuokooSdk2 sdk;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; setMetaData reads the real port back.
        server = LoginServer.start(0);
        // Closes a login screen that an earlier test left open, using the code the cancel test
        // treats as a user cancel, before this test's listener is set.
        if (BDGameSDK.isLoginScreenOpen()) {
            BDGameSDK.userLeavesLogin(-20, "");
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setMetaData(1001, "key");
        sdk = new DuokooSdk2(activity);
        sdk.setSdkListener(new ShunbSdkListener() {
            @Override
            public void onLogin(LoginResult result) {
                results.add(result);
            }

            @Override
            public void onLogout(LogoutResult result) {
                results.add(result);
            }

            @Override
            public void onExit(ExitResult result) {
                results.add(result);
            }
        });
        init();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Writes into Robolectric's package info, where ServerApi reads its meta-data. A null appKey
     * removes the whole bundle, which the init-failure test uses to make the config unreadable.
     */
    private void setMetaData(int appId, String appKey) {
        Bundle meta = new Bundle();
        meta.putInt("TALVAVIA_SDK_DUOKOO_APP_ID", appId);
        meta.putString("TALVAVIA_SDK_DUOKOO_APP_KEY", appKey);
        meta.putString("TALVAVIA_SDK_APP_SCREENORIENTATION", "landscape");
        // ServerApi appends the request path, such as /login, to this base.
        meta.putString(ServerApi.KEY_SERVER_URL, "http://localhost:" + server.getAddress().getPort());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = appKey == null ? null : meta;
    }

    private void init() {
        sdk.initSdk(activity, new ShunbSdkListener.InitListener() {
            @Override
            public void onInitResult(InitResult result) {
                results.add(result);
            }
        });
    }

    private void pay(String json) throws Exception {
        sdk.pay(activity, new JSONObject(json), new ShunbSdkListener.PayListener() {
            @Override
            public void onPayResult(PayResult result) {
                results.add(result);
            }
        });
    }

    /** Runs the main looper until the results from the server have come. */
    private BaseResult<?> last(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 s in all, idling the main looper on each
        // pass so callbacks posted from ServerApi's worker thread run. It then requires exactly
        // count results and returns the newest, so last(2) is the first result after init.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    private static void assertResult(BaseResult<?> result, int state, String msg) {
        assertEquals(state, result.getState());
        assertEquals(msg, result.getErrorMsg());
    }

    @Test
    public void initReadsTheMetaDataAndSucceeds() {
        assertTrue(results.get(0) instanceof InitResult);
        assertResult(results.get(0), BaseResult.STATE_SECCUSS, "初始化成功");
    }

    @Test
    public void initFailuresReportAndCanBeRetried() {
        // Indices start at 1 because setUp's init result stays at 0 in the shared list even though
        // sdk is replaced. Null meta-data gives the read-config text and app id 0 gives the
        // invalid-id text. The same instance then succeeds once the config is valid.
        sdk = new DuokooSdk2(activity);
        setMetaData(0, null);
        init();
        assertResult(results.get(1), BaseResult.STATE_FAIL, "读取配置信息出错");
        setMetaData(0, "key");
        init();
        assertResult(results.get(2), BaseResult.STATE_FAIL, "appId或appKey无效");
        setMetaData(1001, "key");
        init();
        assertResult(results.get(3), BaseResult.STATE_SECCUSS, "初始化成功");
    }

    @Test
    public void loginGoesThroughTheServerAndShowsTheFloatView() throws Exception {
        sdk.showLogin(activity);
        // The sign-in goes through the server, so the result is awaited with last and comes back
        // as a LoginResult0 with a userId; the float view should show after success.
        BDGameSDK.userSignIn("bd-1", "token-1", "account", "玩家");
        LoginResult0 login = (LoginResult0) last(2);
        assertTrue(login.isSeccuss());
        assertFalse(login.getUserId().isEmpty());
        assertTrue(BDGameSDK.isFloatViewShown());
    }

    @Test
    public void loginCancelAndFailureReportWithoutTheServer() {
        sdk.showLogin(activity);
        // Code -20 is expected as a cancel with the base cancel text, and -21 as a failure
        // carrying the SDK's own message. Neither reaches the server, so the results are read at
        // once.
        BDGameSDK.userLeavesLogin(-20, "关闭");
        assertResult(results.get(1), BaseResult.STATE_CANCEL, "您已取消登录");
        sdk.showLogin(activity);
        BDGameSDK.userLeavesLogin(-21, "账号或密码错误");
        assertResult(results.get(2), BaseResult.STATE_FAIL, "账号或密码错误");
        assertFalse(BDGameSDK.isFloatViewShown());
    }

    @Test
    public void accountSwitchFromTheFloatViewLogsIn() throws Exception {
        // A sign-in without showLogin, as from a float-view account switch, is still expected to
        // report a server-backed login.
        BDGameSDK.userSignIn("bd-2", "token-2", "other", "玩家二");
        LoginResult0 login = (LoginResult0) last(2);
        assertTrue(login.isSeccuss());
        assertFalse(login.getUserId().isEmpty());
    }

    @Test
    public void sessionExpiryReportsAFailedLogout() {
        // Session expiry should arrive as a failed LogoutResult, not as a login result.
        BDGameSDK.sessionExpires();
        assertTrue(results.get(1) instanceof LogoutResult);
        assertResult(results.get(1), BaseResult.STATE_FAIL, "登录已失效，请重新登录");
    }

    @Test
    public void logoutReportsAndOpensTheLoginAgain() {
        // Logout should report success with the base text and reopen the login screen.
        sdk.showLogout(activity);
        assertTrue(results.get(1) instanceof LogoutResult);
        assertResult(results.get(1), BaseResult.STATE_SECCUSS, "注销成功");
        assertTrue(BDGameSDK.isLoginScreenOpen());
    }

    @Test
    public void exitReportsAfterTheDialogIsConfirmed() {
        sdk.showExit(activity);
        // Only the init result exists so far; the exit result is expected only after the dialog is
        // confirmed.
        assertEquals(1, results.size());
        BDGameSDK.userConfirmsExit();
        assertTrue(results.get(1) instanceof ExitResult);
        assertResult(results.get(1), BaseResult.STATE_SECCUSS, "退出游戏成功");
    }

    @Test
    public void paySendsTheOrderWithTheBaiduUid() throws Exception {
        // Signs in first so that the order's cpUid can be checked against the signed-in uid bd-3;
        // the queued answer 0 should give success.
        BDGameSDK.userSignIn("bd-3", "token-3", "payer", "玩家三");
        BDGameSDK.setNextPayAnswer(0, "");
        pay("{\"totalPriceCent\":600,\"cooperatorOrderSerial\":\"order-1\"}");
        assertResult(results.get(1), BaseResult.STATE_SECCUSS, "支付成功");
        assertEquals(600, BDGameSDK.getLastOrder().getTotalPriceCent());
        assertEquals("order-1", BDGameSDK.getLastOrder().getCooperatorOrderSerial());
        assertEquals("bd-3", BDGameSDK.getLastOrder().getCpUid());
    }

    @Test
    public void payRefusalsFailuresAndCancels() throws Exception {
        // An order without totalPriceCent should be refused before paying. With no queued answer,
        // the test expects the failure text 未支付, and -30 should give a cancel with the base text.
        pay("{\"productName\":\"金币\"}");
        assertResult(results.get(1), BaseResult.STATE_FAIL, "支付金额不能为0");
        pay("{\"totalPriceCent\":600}");
        assertResult(results.get(2), BaseResult.STATE_FAIL, "未支付");
        BDGameSDK.setNextPayAnswer(-30, "");
        pay("{\"totalPriceCent\":600}");
        assertResult(results.get(3), BaseResult.STATE_CANCEL, "您已取消支付");
        // Answer -32 should produce no result, only a toast saying the order was sent and the
        // outcome is unknown, so the count stays at 4.
        BDGameSDK.setNextPayAnswer(-32, "");
        pay("{\"totalPriceCent\":600}");
        assertEquals(4, results.size());
        assertEquals("订单已经提交，支付结果未知", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverLoginKeepsTheUserIdAndFailsWithTheReason() throws Exception {
        HttpCallback<LoginResult0> callback = new HttpCallback<LoginResult0>() {
            @Override
            public void callback(LoginResult0 result) {
                results.add(result);
            }
        };
        ServerApi api = new ServerApi(activity);
        // The same uid with ext t1 and then t2 should keep the userId and issue a new token. A
        // request without ext should fail with the server's msg as its text.
        api.login(new LoginParams().setUid("bd-4").setExt("t1"), callback);
        LoginResult0 first = (LoginResult0) last(2);
        api.login(new LoginParams().setUid("bd-4").setExt("t2"), callback);
        LoginResult0 second = (LoginResult0) last(3);
        assertEquals(first.getUserId(), second.getUserId());
        assertNotEquals(first.getToken(), second.getToken());
        api.login(new LoginParams().setUid("bd-4"), callback);
        assertResult(last(4), BaseResult.STATE_FAIL, "缺少uid或ext");
        // With the server stopped the connection fails, and ServerApi reports it through its catch
        // with the request-failed prefix.
        server.stop(0);
        api.login(new LoginParams().setUid("bd-4").setExt("t3"), callback);
        BaseResult<?> unreachable = last(5);
        assertFalse(unreachable.isSeccuss());
        assertTrue(unreachable.getErrorMsg().startsWith("登录请求失败"));
    }
}
