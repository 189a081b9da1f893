/*
 * Shows this device's id and, on tap, posts it with the logged-in user's id to the bind endpoint.
 * A successful reply replaces the main container with the home fragment. The id shown and the id
 * sent both come from VitoUtil.getDeviceId, so they agree once any fallback id has been stored.
 */
package com.ralbelio.cloudoa.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.cloudoa.utils.VitoUtil;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

/**
 * Binds this device to the logged-in user, then shows home.
 */
public class SetDeviceIdFragment extends BaseFragment {
    /**
     * Request code of the bind post, the only request this page sends.
     */
    private static final int REQUEST_BIND = 1;
    private TextView mTvDeviceId;
    private Button mBtnBind;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_set_device, null);
    }

    @Override
    public void findViews() {
        mTvDeviceId = (TextView) contentView.findViewById(R.id.tv_device_id);
        mBtnBind = (Button) contentView.findViewById(R.id.btn_bind);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.device_title));
    }

    @Override
    public void initContent() {
        mTvDeviceId.setText(VitoUtil.getDeviceId(mContext));
    }

    @Override
    public void setListener() {
        mBtnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog();
                RequestVo rv = new RequestVo();
                rv.requestUrl = Comments.BIND_DEVICE_ID;
                rv.requestDataMap = new HashMap<String, String>();
                rv.requestDataMap.put("IMEI", VitoUtil.getDeviceId(mContext));
                // Needs a completed login, because the user id is read from the login result at
                // tap time.
                rv.requestDataMap.put("userId", LoginResult.getInstance().getLoginData().getUserId());
                new JsonLoader(mContext, SetDeviceIdFragment.this).load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
                }, JsonLoader.MethodType.MethodType_Post, REQUEST_BIND);
            }
        });
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        // commitAllowingStateLoss lets the swap happen even when the reply arrives after the
        // activity has saved its state. In that case the transaction is not part of the saved
        // state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, FragmentFactory.getInstance().createFragment(MainActivityFragment.class))
                .commitAllowingStateLoss();
    }
}
