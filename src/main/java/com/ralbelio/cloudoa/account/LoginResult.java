package com.ralbelio.cloudoa.account;

/**
 * The login of this run: the server's answer and whether the IM login succeeded; a failed or
 * cleared OA login clears the IM flag too.
 */
public class LoginResult {
    private static final LoginResult mInstance = new LoginResult();
    private LoginInfoBean loginData;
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
