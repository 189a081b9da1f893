/*
 * Runs form requests on a cached thread pool through one shared OkHttp client whose cookie jar
 * keeps the session. Each reply is parsed with Jackson into the caller's TypeReference, and the
 * outcome is posted to the main thread through report. buildRequest puts the parameters in the
 * query for GET and in a form body for POST. On success the callback gets the whole template bean,
 * not only its data, and reqcode comes back unchanged so one callback can tell its requests apart.
 */
package com.ralbelio.base.utils.network.jsonpaser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.CookieHelper;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.codehaus.jackson.type.TypeReference;

/**
 * Sends a request off the main thread with the session cookies and reports the parsed reply on
 * the main thread: code 0 to onJsonDataGetSuccess; any other code, a network error or an
 * unreadable body to onJsonDataGetFailed.
 */
public class JsonLoader {
    public enum MethodType {MethodType_Get, MethodType_Post}

    /**
     * Shared with ContactAvatarUtil and UploadFiles, so all of them send and receive the same
     * cookies.
     */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .cookieJar(CookieHelper.COOKIE_JAR).build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int CODE_NETWORK_ERROR = -1;

    private final JsonLoaderCallBack mCallBack;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread called load.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JsonLoader(Context context, JsonLoaderCallBack callBack) {
        mCallBack = callBack;
    }

    public void load(final RequestVo vo, Object unused, final TypeReference<?> type, final MethodType method, final int reqcode) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                VitoJsonTemplateBean bean;
                // buildRequest runs inside the try, so a URL OkHttp cannot parse is also reported
                // as a network error.
                try (Response response = HTTP_CLIENT.newCall(buildRequest(vo, method)).execute()) {
                    if (!response.isSuccessful()) {
                        // An HTTP error passes its status, such as 404, as the code.
                        report(null, response.code(), "网络请求失败(" + response.code() + ")", reqcode);
                        return;
                    }
                    bean = (VitoJsonTemplateBean) JsonUtils.createObjectMapper().readValue(response.body().string(), type);
                } catch (Exception e) {
                    report(null, CODE_NETWORK_ERROR, "网络连接失败", reqcode);
                    return;
                }
                // Example: {"code":3,"msg":"x"} becomes onJsonDataGetFailed(3, "x", reqcode),
                // while code 0 delivers the bean itself.
                report(bean.getCode() == 0 ? bean : null, bean.getCode(), bean.getMsg(), reqcode);
            }
        });
    }

    private void report(final Object data, final int code, final String msg, final int reqcode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null data means failure, which is why load passes null for every non-zero code.
                if (data != null) {
                    mCallBack.onJsonDataGetSuccess(data, reqcode);
                } else {
                    mCallBack.onJsonDataGetFailed(code, msg, reqcode);
                }
            }
        });
    }

    private static Request buildRequest(RequestVo vo, MethodType method) {
        HttpUrl.Builder url = HttpUrl.get(vo.requestUrl).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        if (vo.requestDataMap != null) {
            for (Map.Entry<String, ?> param : vo.requestDataMap.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (method == MethodType.MethodType_Get) {
                    url.addQueryParameter(param.getKey(), param.getValue().toString());
                } else {
                    form.add(param.getKey(), param.getValue().toString());
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // Request.Builder defaults to GET; a POST with no parameters sends an empty form.
        if (method == MethodType.MethodType_Post) {
            request.post(form.build());
        }
        return request.build();
    }
}
