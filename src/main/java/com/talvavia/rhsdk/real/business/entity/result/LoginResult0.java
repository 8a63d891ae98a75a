/*
 * Login result that carries the server's userId and token. Both stay null unless ServerApi.login
 * got a code 0 reply and called setUser.
 */
package com.talvavia.rhsdk.real.business.entity.result;

import com.talvavia.rhsdk.entity.LoginResult;

/**
 * 服务器登录结果
 */
public class LoginResult0 extends LoginResult {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public LoginResult0 setUser(String userId, String token) {
        this.userId = userId;
        this.token = token;
        return this;
    }
}
