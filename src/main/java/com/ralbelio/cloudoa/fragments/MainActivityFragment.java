/*
 * Builds the home page. initContent shows the logged-in user and adds one text row per function
 * item and per more item, tagging each row with its item; setListener then attaches clicks by
 * reading those tags back, so it must run after initContent. Function rows open a page made by
 * FragmentFactory, and more rows switch department or log out. Switching department calls the
 * server through Retrofit and, on success, stores the returned login data in LoginResult and
 * redraws the user line, which refreashPage also does.
 */
package com.ralbelio.cloudoa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.account.LoginCtrller;
import com.ralbelio.cloudoa.account.LoginInfoBean;
import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.helpers.HomeMoreFunHelper;
import com.ralbelio.cloudoa.helpers.MoreHelper;
import com.ralbelio.cloudoa.net.JacksonAslConverterFactory;
import com.ralbelio.cloudoa.net.SwitchCurrentDept;
import com.ralbelio.cloudoa.utils.Comments;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Home: the user with the current department, the functions and the account actions.
 */
public class MainActivityFragment extends BaseFragment {
    private TextView mTvUser;
    private LinearLayout mFunLayout;
    private LinearLayout mMoreLayout;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_main, null);
    }

    @Override
    public void findViews() {
        mTvUser = (TextView) contentView.findViewById(R.id.tv_user);
        mFunLayout = (LinearLayout) contentView.findViewById(R.id.ll_fun);
        mMoreLayout = (LinearLayout) contentView.findViewById(R.id.ll_more);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.app_name));
    }

    @Override
    public void initContent() {
        showUser();
        for (HomeMoreFunHelper.FunItem item : HomeMoreFunHelper.getInstance().getFunItems()) {
            addEntry(mFunLayout, item.name, item);
        }
        for (MoreHelper.MoreItem item : MoreHelper.getInstance().getMoreItems()) {
            addEntry(mMoreLayout, item.name, item);
        }
    }

    @Override
    public void setListener() {
        // Both layouts are walked the same way; what a click does depends only on the type and
        // action of the row's tag.
        for (LinearLayout layout : new LinearLayout[]{mFunLayout, mMoreLayout}) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Read once per row and captured by the listener, so a later change to the tag
                // would not reach it.
                final Object item = layout.getChildAt(i).getTag();
                layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item instanceof HomeMoreFunHelper.FunItem) {
                            openPage((HomeMoreFunHelper.FunItem) item);
                        } else if (((MoreHelper.MoreItem) item).action == MoreHelper.ACTION_SWITCH_DEPT) {
                            chooseDept();
                        } else {
                            LoginCtrller.logout();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void refreashPage() {
        showUser();
    }

    private void addEntry(LinearLayout layout, String name, Object item) {
        // Inflating against the layout without attaching keeps the row's layout parameters; the
        // row is added to the layout in this method.
        TextView entry = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, layout, false);
        entry.setText(name);
        entry.setTag(item);
        layout.addView(entry);
    }

    private void showUser() {
        LoginInfoBean loginData = LoginResult.getInstance().getLoginData();
        if (loginData != null) {
            // For example user "Ann" in dept "Sales" reads "Ann  Sales", and a null dept leaves
            // "Ann  ". With no stored login data the line keeps its previous text.
            mTvUser.setText(loginData.getUserName() + "  " + (loginData.getDeptName() == null ? "" : loginData.getDeptName()));
        }
    }

    private void openPage(HomeMoreFunHelper.FunItem item) {
        Fragment fragment = FragmentFactory.getInstance().createFragment(item.page);
        // Each page gets a fresh empty bundle, so a page reading getArguments never gets null.
        fragment.setArguments(new Bundle());
        replaceChildContainer(fragment, true);
    }

    private void chooseDept() {
        LoginInfoBean loginData = LoginResult.getInstance().getLoginData();
        final List<LoginInfoBean.DeptBean> depts = loginData == null ? null : loginData.getDeptList();
        // No login data, no list and an empty list all give the same toast and open no dialog.
        if (depts == null || depts.isEmpty()) {
            ToastShow.toastShort(R.string.switch_dept_none);
            return;
        }
        List<String> names = new ArrayList<>();
        for (LoginInfoBean.DeptBean dept : depts) {
            names.add(dept.getDeptName());
        }
        new MaterialDialog.Builder(mContext)
                .title(R.string.more_switch_dept)
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The position matches because names were built from depts in the same
                        // order.
                        switchDept(depts.get(position).getDeptId());
                    }
                })
                .show();
    }

    /**
     * Asks the server, in this session, to make the department current; its refreshed login data
     * replaces the old one.
     */
    private void switchDept(String deptId) {
        showWaitDialog();
        // Bound to the main looper, so the Retrofit callbacks below run on the UI thread and may
        // touch views and dialogs.
        final Handler handler = new Handler(Looper.getMainLooper());
        SwitchCurrentDept api = new Retrofit.Builder()
                .baseUrl(Comments.getHost())
                .client(JsonLoader.HTTP_CLIENT)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .addConverterFactory(new JacksonAslConverterFactory())
                .build()
                .create(SwitchCurrentDept.class);
        api.set(deptId).enqueue(new Callback<VitoJsonTemplateBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<VitoJsonTemplateBean<LoginInfoBean>> call, Response<VitoJsonTemplateBean<LoginInfoBean>> response) {
                hideWaitDialog();
                VitoJsonTemplateBean<LoginInfoBean> body = response.body();
                // Success needs a body, code 0 and data; anything else keeps the old login data.
                if (body != null && body.getCode() == 0 && body.getData() != null) {
                    LoginResult.getInstance().setLoginData(body.getData());
                    ToastShow.toastShort(getString(R.string.switch_dept_done, body.getData().getDeptName()));
                    showUser();
                } else {
                    // A null body, as Retrofit gives for an HTTP error status, shows the generic
                    // load failure; otherwise the server's own message is shown.
                    ToastShow.toastShort(body == null ? getString(R.string.datainfo_load_fail) : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<VitoJsonTemplateBean<LoginInfoBean>> call, Throwable t) {
                hideWaitDialog();
                // Network and conversion errors land here and leave the login data unchanged.
                ToastShow.toastShort(R.string.datainfo_load_fail);
            }
        });
    }
}
