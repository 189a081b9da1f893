/*
 * Asks the server which addresses a user code may use and matches them against a server list that
 * the caller passes in. getAddress stores the callback and that list on the shared singleton, then
 * starts a GET request tagged with ADDRESS_ID. The loader answers through onJsonDataGetSuccess or
 * onJsonDataGetFailed, and both read the stored fields. A second getAddress before the first reply
 * therefore replaces the callback and list that the first reply will use.
 */
package com.ralbelio.cloudoa.receiver;

import android.content.Context;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.helpers.ServerHelper;
import com.ralbelio.cloudoa.utils.Comments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ServerAddress implements JsonLoaderCallBack {

    /**
     * Request code passed to the loader and handed back in both callbacks.
     */
    private static final int ADDRESS_ID = 10001;
    private static ServerAddress mThis;

    /**
     * Lazily created without synchronization, so the first call should come from a single thread.
     */
    public static ServerAddress getInstance() {
        if (mThis == null) mThis = new ServerAddress();
        return mThis;
    }

    public interface ServerAddCallback {
        void getAdd(boolean issingle, List<ServerHelper.ServerBean> serverBeans);
    }

    ServerAddCallback mServerAddCallback;
    JsonLoader mJsonLoader;
    List<ServerHelper.ServerBean> mServerBeanList;

    public void getAddress(Context mContext, String user, boolean isLiunx, ServerAddCallback callback, List<ServerHelper.ServerBean> serverBeanList) {
        mServerBeanList = serverBeanList;
        mServerAddCallback = callback;
        JsonLoader mJsonLoader = new JsonLoader(mContext, this);
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = Comments.CHECK_LOGIN_ADDRESS;
        requestVo.requestDataMap = new HashMap<>();
        requestVo.requestDataMap.put("userCode", user);
        mJsonLoader.load(requestVo, null, new TypeReference<VitoJsonTemplateBean>() {
        }, JsonLoader.MethodType.MethodType_Get, ADDRESS_ID);
    }

    /**
     * Reused across replies and cleared at the start of each success, so the list handed to the
     * callback is overwritten by the next reply.
     */
    List<ServerHelper.ServerBean> mServerBeans = new ArrayList<ServerHelper.ServerBean>();

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {

        VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
        List<String> addList = (List<String>) bean.getData();
        mServerBeans.clear();
        // No addresses at all reports true with a null list.
        if (addList == null || addList.size() == 0) {
            mServerAddCallback.getAdd(true, null);
        } else {
            for (int i = 0; i < addList.size(); i++) {
                for (int j = 0; j < mServerBeanList.size(); j++) {
                    if ((addList.get(i).contains(mServerBeanList.get(j).getHost()) || mServerBeanList.get(j).getHost().contains(addList.get(i)))) {
                        ServerHelper.ServerBean serverBean = new ServerHelper.ServerBean();
                        serverBean.setHost(mServerBeanList.get(j).getHost());
                        serverBean.setServername(mServerBeanList.get(j).getServername());
                        mServerBeans.add(serverBean);
                    }

                }

            }
            // The flag depends on the count of returned addresses, not on matches: one address
            // reports true even if nothing matched and the list is empty.
            if (addList.size() > 1) {
                mServerAddCallback.getAdd(false, mServerBeans);
            } else
                mServerAddCallback.getAdd(true, mServerBeans);
        }


    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        // Failure reports false with null, the same flag as the multi-address case, so the list
        // must be checked for null.
        mServerAddCallback.getAdd(false, null);
    }
}
