/*
 * Posts form-encoded requests to the SDK server, reading the base address from the app's meta-data
 * on every request. login runs the request on a new thread, turns the JSON reply into a
 * LoginResult0 and posts it to the main looper. As a result, the callback always runs on the main
 * thread.
 */
package com.talvavia.rhsdk.real.business;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.LoginResult0;
import com.talvavia.rhsdk.real.http.HttpCallback;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * SDK服务器接口，地址取自应用meta-data的TALVAVIA_SDK_SERVER_URL
 */
public class ServerApi {
    public static final String KEY_SERVER_URL = "TALVAVIA_SDK_SERVER_URL";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServerApi(Context context) {
        this.context = context;
    }

    /**
     * 登录，在子线程请求，结果在主线程回调
     */
    public void login(final LoginParams params, final HttpCallback<LoginResult0> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as a failure with an empty message; only a reply with code 0 that carries
                // userId and token turns it into a success.
                final LoginResult0 result = new LoginResult0();
                try {
                    JSONObject json = post("/login", params.getParams());
                    // A reply without code reads as -1 and fails with the server's msg, or with an
                    // empty message when msg is absent.
                    if (json.optInt("code", -1) == 0) {
                        result.setUser(json.getString("userId"), json.getString("token")).setSeccuss();
                    } else {
                        result.setFail().setErrorMsg(json.optString("msg"));
                    }
                } catch (Exception e) {
                    // Catches everything thrown by post or by parsing, such as an unreachable
                    // server, an error status or a code-0 reply without userId, so the callback is
                    // still called once.
                    result.setFail().setErrorMsg("登录请求失败：" + e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }

    private JSONObject post(String path, Map<String, String> params) throws Exception {
        String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(KEY_SERVER_URL);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Joins the entries in map order with &, encoding keys and values as UTF-8 and sending
            // null values as empty; for example, uid bd-4 and ext t1 give uid=bd-4&ext=t1.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes next() return the whole body as one token; an empty body throws,
        // which login reports as a failure.
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        try {
            return new JSONObject(in.next());
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
