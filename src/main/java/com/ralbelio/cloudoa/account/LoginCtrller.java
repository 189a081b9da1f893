/*
 * Runs the two-stage login: prepareLogin posts the user code, password and device id to the OA
 * login URL, and JsonLoader then calls onJsonDataGetSuccess or onJsonDataGetFailed. On success the
 * answer goes into LoginResult, the credentials are saved for auto-login, and the IM login starts
 * with the user id plus its type and the returned signature; once that succeeds, PluginManager
 * finishes the setup. One shared instance holds the callback and the credentials of the latest
 * attempt, so a second prepareLogin before the answer overwrites them.
 */
package com.ralbelio.cloudoa.account;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.ContextRefUtil;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.MainActivity;
import com.ralbelio.cloudoa.OApplication;
import com.ralbelio.cloudoa.PluginManager;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.cloudoa.utils.VitoUtil;
import com.ralbelio.tim.TAccountManager;
import com.tencent.imsdk.TIMCallBack;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

/**
 * Logs the user in to the OA server on the current host, then to IM.
 */
public class LoginCtrller implements JsonLoaderCallBack {
    private static final String TAG = "LoginCtrller";
    /**
     * Request code handed to JsonLoader; the callbacks here do not check it.
     */
    private static final int REQUEST_LOGIN = 2001;
    private static final LoginCtrller mInstance = new LoginCtrller();

    /**
     * Read at each stage, including later inside the IM callback, so removeAllListener stops any
     * report still pending.
     */
    private LoginResultCallBack mCallBack;
    private String mUsername;
    private String mPassword;

    public static LoginCtrller getInstance() {
        return mInstance;
    }

    /**
     * Asks MainActivity to log out.
     */
    public static void logout() {
        Intent intent = new Intent(MainActivity.ACTION_MAIN_EXECUTE);
        intent.putExtra(MainActivity.EXTRA_EXE_TYPE, "LoginOut");
        LocalBroadcastManager.getInstance(ContextRefUtil.getAppContext()).sendBroadcast(intent);
    }

    public void setmCallBack(LoginResultCallBack callBack) {
        mCallBack = callBack;
    }

    public void removeAllListener() {
        mCallBack = null;
    }

    public void prepareLogin(String username, String password) {
        // Kept so onJsonDataGetSuccess can save the credentials that produced the answer.
        mUsername = username;
        mPassword = password;
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.LOGIN_URL;
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("userCode", username);
        rv.requestDataMap.put("password", password);
        rv.requestDataMap.put("IMEI", VitoUtil.getDeviceId(ContextRefUtil.getAppContext()));
        new JsonLoader(ContextRefUtil.getAppContext(), this).load(rv, null,
                new TypeReference<VitoJsonTemplateBean<LoginInfoBean>>() {
                }, JsonLoader.MethodType.MethodType_Post, REQUEST_LOGIN);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        // Unchecked cast; it relies on the TypeReference given in prepareLogin having produced
        // this type.
        LoginInfoBean loginData = ((VitoJsonTemplateBean<LoginInfoBean>) re_data).getData();
        LoginResult.getInstance().setLoginData(loginData);
        LoginResult.getInstance().setIsLoginOK(true);
        // Saved under the host of the current request, so the next start can log in again to the
        // same server with these credentials.
        LoginInfo.getInstance().save(Comments.getHost(), mUsername, mPassword, loginData.getHaveSignFace());
        LoginInfo.getInstance().autoLogin(true);
        OApplication.isLogin = true;
        // The IM login finishes asynchronously, so LoginSuccess below is not held back by it and
        // the push-token results come later.
        imLogin(loginData);
        if (mCallBack != null) {
            mCallBack.LoginSuccess(loginData.getUserId());
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        LoginResult.getInstance().setIsLoginOK(false);
        if (mCallBack != null) {
            mCallBack.LoginFail(re_code, re_info);
        }
    }

    private void imLogin(LoginInfoBean loginData) {
        // The IM identifier is the user id with the type string appended, e.g. user "1001" and
        // type "oa" give "1001oa".
        TAccountManager.login(loginData.getUserId() + loginData.getTxType(), loginData.getTxSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // An IM failure is only logged; the login callback hears nothing of it and
                // LoginResult's IM flag stays as it was.
                Log.i(TAG, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                LoginResult.getInstance().setImIsLoginOK(true);
                // Passes the callback held at this moment, which may differ from the one set when
                // the login began.
                PluginManager.onImLogin(mCallBack);
            }
        });
    }

    /**
     * Others must ask before they add this user as a friend in IM.
     */
    public void setAddFriendVerify() {
        TAccountManager.setAddFriendVerify();
    }
}
