package com.ralbelio.cloudoa.account;

/**
 * The login of this run: the server's answer and whether the OA and IM logins succeeded.
 */
public class LoginResult {
    private static final LoginResult mInstance = new LoginResult();
    private LoginInfoBean loginData;
    private boolean isLoginOK;
    private boolean imIsLoginOK;

    public static LoginResult getInstance() {
        return mInstance;
    }

    public LoginInfoBean getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginInfoBean loginData) {
        this.loginData = loginData;
    }

    public void setIsLoginOK(boolean isLoginOK) {
        this.isLoginOK = isLoginOK;
        if (!isLoginOK) {
            imIsLoginOK = false;
        }
    }

    public boolean isImIsLoginOK() {
        return imIsLoginOK;
    }

    public void setImIsLoginOK(boolean imIsLoginOK) {
        this.imIsLoginOK = imIsLoginOK;
    }
}
