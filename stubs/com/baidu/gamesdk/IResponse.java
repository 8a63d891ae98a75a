// Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves).
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
