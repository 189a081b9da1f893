package com.ralbelio.base.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.base.R;
import com.ralbelio.base.utils.DialogUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.widget.HeaderView;

/**
 * A page of the app: a title bar over the content that getContentView makes. When the view is
 * made, findViews, initHeader, initContent and setListener run in that order.
 */
public abstract class BaseFragment extends Fragment implements JsonLoaderCallBack {

    /**
     * The activity that hosts the pages learns which page is shown.
     */
    public interface BackHandledInterface {
        void setSelectedFragment(BaseFragment selectedFragment);
    }

    /**
     * Receives what a page hands back to the page that opened it.
     */
    public interface ICustomFragmentBackListener {
        void OnFragmentBackDataEvent(int requestCode, int resultCode, Object data);
    }

    protected Context mContext;
    protected View contentView;
    protected HeaderView header;
    protected String logTag = getClass().getSimpleName();
    protected ICustomFragmentBackListener mCustomDialogEventListener;
    protected int mRequestCode;
    private MaterialDialog mWaitDialog;

    public abstract View getContentView();

    public abstract void findViews();

    public abstract void initHeader();

    public abstract void initContent();

    public abstract void setListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // a page over another one takes the touches meant for it
        root.setClickable(true);
        header = new HeaderView(mContext);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = getContentView();
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        findViews();
        initHeader();
        initContent();
        setListener();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onDestroyView() {
        hideWaitDialog();
        super.onDestroyView();
    }

    public String getLogTag() {
        return logTag;
    }

    /**
     * @return true when the page handled the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called when this page is shown again over the main page; pages reload here.
     */
    public void refreashPage() {
    }

    /**
     * Called on the main page when the last page over it has closed.
     */
    public void refreashMainPage() {
        refreashPage();
    }

    public void showWaitDialog() {
        showWaitDialog("加载中...");
    }

    public void showWaitDialog(String text) {
        hideWaitDialog();
        mWaitDialog = DialogUtil.buildProgressDialog2(mContext, text);
        mWaitDialog.show();
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Shows the page in the child container over the main page; with addToBackStack the back key
     * closes it again and the page under it stays as it was.
     */
    public void replaceChildContainer(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.add(R.id.common_child_container, fragment).addToBackStack(null);
        } else {
            transaction.replace(R.id.common_child_container, fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void setCustomFragmentBackListener(int requestCode, ICustomFragmentBackListener listener) {
        mRequestCode = requestCode;
        mCustomDialogEventListener = listener;
    }

    public void doThingsByJsonOk(Object re_data, int reqcode) {
        hideWaitDialog();
    }

    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        hideWaitDialog();
        ToastShow.toastShort(re_info);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        if (isAdded()) {
            doThingsByJsonOk(re_data, reqcode);
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        if (isAdded()) {
            doThingsByJsonFail(re_code, re_info, reqcode);
        }
    }
}
