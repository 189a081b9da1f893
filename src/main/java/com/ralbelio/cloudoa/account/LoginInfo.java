/*
 * Persists the last successful login in the private "login_info" shared preferences: host, user
 * name, password, the face-check flag and whether to log in automatically. Each call opens the
 * preferences afresh through the app context, so it works only once ContextRefUtil has a context;
 * writes use apply and are saved in the background.
 */
package com.ralbelio.cloudoa.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbelio.base.utils.ContextRefUtil;

/**
 * The saved login, kept for the next start.
 */
public class LoginInfo {
    private static final LoginInfo mInstance = new LoginInfo();

    public static LoginInfo getInstance() {
        return mInstance;
    }

    private SharedPreferences preferences() {
        return ContextRefUtil.getAppContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    public void save(String host, String username, String password, String haveSignFace) {
        // All four values go in one edit, so they are written together.
        preferences().edit().putString("host", host).putString("username", username)
                .putString("password", password).putString("haveSignFace", haveSignFace).apply();
    }

    public void autoLogin(boolean autoLogin) {
        preferences().edit().putBoolean("autoLogin", autoLogin).apply();
    }

    public boolean isAutoLogin() {
        // False until a login has succeeded and called autoLogin(true).
        return preferences().getBoolean("autoLogin", false);
    }

    public String getHost() {
        return preferences().getString("host", "");
    }

    public String getUsername() {
        return preferences().getString("username", "");
    }

    public String getPassword() {
        return preferences().getString("password", "");
    }

    /**
     * "0" when punching needs the face check.
     */
    public String getHaveSignFace() {
        // The default is "1", so with nothing saved punching does not ask for the face check.
        return preferences().getString("haveSignFace", "1");
    }
}
