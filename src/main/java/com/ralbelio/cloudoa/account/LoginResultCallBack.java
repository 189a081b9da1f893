/*
 * Reports the results of a login: the server login, then the upload of each push token.
 */
package com.ralbelio.cloudoa.account;

public interface LoginResultCallBack {
    void LoginSuccess(String other_info);

    void LoginFail(int resultCode, String re);

    void PushDeviceTokenOk();

    void PushDeviceTokenFail();
}
