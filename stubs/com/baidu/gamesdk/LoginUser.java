// Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves).
package com.baidu.gamesdk;

public class LoginUser {
    final String uid;
    final String accessToken;
    private final String baiduAccountName;
    private final String displayName;

    LoginUser(String uid, String accessToken, String baiduAccountName, String displayName) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.baiduAccountName = baiduAccountName;
        this.displayName = displayName;
    }

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
