/*
 * Builds the form fields for a server login; each setter puts one named field and returns this for
 * chaining. The LinkedHashMap keeps first-insertion order, so fields are sent in the order they
 * were first set. Setting a field again replaces its value in place.
 */
package com.talvavia.rhsdk.real.business.entity.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录请求参数
 */
public class LoginParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public LoginParams setUid(String uid) {
        params.put("uid", uid);
        return this;
    }

    public LoginParams setExt(String ext) {
        params.put("ext", ext);
        return this;
    }

    public LoginParams setUserName(String userName) {
        params.put("userName", userName);
        return this;
    }

    public LoginParams setPf(String pf) {
        params.put("pf", pf);
        return this;
    }

    public LoginParams setNickName(String nickName) {
        params.put("nickName", nickName);
        return this;
    }

    public LoginParams setAvatar(String avatar) {
        params.put("avatar", avatar);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
