/*
 * Drives sign-in. login checks the typed fields, then either logs straight in to a typed server
 * address in secret mode, or resets the base URL to the directory server and asks ServerAddress to
 * find the user's server, which answers through getAdd. From there loginTo points Comments at the
 * chosen host, registers this page with LoginCtrller and starts the login, whose result comes back
 * through the LoginResultCallBack methods. The failure path and both push-token callbacks remove
 * LoginCtrller's listeners.
 */
package com.ralbelio.cloudoa.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.cloudoa.MainActivity;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.account.LoginCtrller;
import com.ralbelio.cloudoa.account.LoginInfo;
import com.ralbelio.cloudoa.account.LoginResultCallBack;
import com.ralbelio.cloudoa.helpers.ServerHelper;
import com.ralbelio.cloudoa.receiver.ServerAddress;
import com.ralbelio.cloudoa.utils.Comments;

import java.util.ArrayList;
import java.util.List;

/**
 * The login page. The user's server is looked up among the listed ones; in secret mode the user
 * types the server's address instead.
 */
public class LoginFragment extends BaseFragment implements LoginResultCallBack, ServerAddress.ServerAddCallback {
    private EditText mEtServer;
    private EditText mEtUser;
    private EditText mEtPassword;
    private Button mBtnLogin;
    /**
     * Set once in initContent from the "ExtraSecreat" argument; it is false when there are no
     * arguments at all.
     */
    private boolean mSecreatMode;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_login, null);
    }

    @Override
    public void findViews() {
        mEtServer = (EditText) contentView.findViewById(R.id.et_server);
        mEtUser = (EditText) contentView.findViewById(R.id.et_user);
        mEtPassword = (EditText) contentView.findViewById(R.id.et_password);
        mBtnLogin = (Button) contentView.findViewById(R.id.btn_login);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.login_title));
    }

    @Override
    public void initContent() {
        Bundle arguments = getArguments();
        mSecreatMode = arguments != null && arguments.getBoolean("ExtraSecreat", false);
        // Only in secret mode can the user type a server; otherwise the server is looked up by
        // user name.
        mEtServer.setVisibility(mSecreatMode ? View.VISIBLE : View.GONE);
        mEtUser.setText(LoginInfo.getInstance().getUsername());
    }

    @Override
    public void setListener() {
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The user name is trimmed, so a name of only spaces counts as empty; the password is
        // checked and sent untrimmed.
        String user = mEtUser.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            ToastShow.toastShort(R.string.login_user_empty);
        } else if (TextUtils.isEmpty(mEtPassword.getText())) {
            ToastShow.toastShort(R.string.login_password_empty);
        } else if (mSecreatMode) {
            String server = mEtServer.getText().toString().trim();
            if (TextUtils.isEmpty(server)) {
                ToastShow.toastShort(R.string.login_server_empty);
            } else {
                loginTo(server);
            }
        } else {
            showWaitDialog(getString(R.string.login_finding_server));
            // The lookup goes to the directory server, so the base URL is reset before asking,
            // replacing any host left from an earlier attempt.
            Comments.resetUrl(getString(R.string.address_server));
            ServerAddress.getInstance().getAddress(mContext, user, false, this, ServerHelper.getServerList(mContext));
        }
    }

    /**
     * One server found is used; among several the user chooses; none or a failed lookup is told.
     */
    @Override
    public void getAdd(boolean issingle, List<ServerHelper.ServerBean> serverBeans) {
        // The dialog is closed first so it never stays up, even when the page is no longer
        // attached and nothing else runs.
        hideWaitDialog();
        if (!isAdded()) {
            return;
        }
        if (serverBeans == null || serverBeans.isEmpty()) {
            // A null list with issingle false means the lookup failed (login_server_fail); an
            // empty list, or null with issingle true, means no server is known (login_no_server).
            ToastShow.toastShort(serverBeans == null && !issingle ? R.string.login_server_fail : R.string.login_no_server);
        } else if (serverBeans.size() == 1) {
            loginTo(serverBeans.get(0).getHost());
        } else {
            // The dialog callback reads this copy, and the names are built from it in the same
            // order, so the picked position matches the name shown.
            final List<ServerHelper.ServerBean> choices = new ArrayList<>(serverBeans);
            List<String> names = new ArrayList<>();
            for (ServerHelper.ServerBean bean : choices) {
                names.add(bean.getServername());
            }
            new MaterialDialog.Builder(mContext)
                    .title(R.string.login_choose_server)
                    .items(names)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            loginTo(choices.get(position).getHost());
                        }
                    })
                    .show();
        }
    }

    private void loginTo(String host) {
        showWaitDialog(getString(R.string.login_logging_in));
        // The host and the callback are both set before prepareLogin starts the request; the
        // password goes out exactly as typed.
        Comments.resetUrl(host);
        LoginCtrller.getInstance().setmCallBack(this);
        LoginCtrller.getInstance().prepareLogin(mEtUser.getText().toString().trim(), mEtPassword.getText().toString());
    }

    @Override
    public void LoginSuccess(String other_info) {
        hideWaitDialog();
        // Only a MainActivity host carries the flow on after login, with its device id check.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getCheckDeviceId();
        }
    }

    @Override
    public void LoginFail(int resultCode, String re) {
        hideWaitDialog();
        // Listeners are dropped on failure; a new attempt registers this page again through
        // loginTo.
        LoginCtrller.getInstance().removeAllListener();
        ToastShow.toastShort(TextUtils.isEmpty(re) ? getString(R.string.login_fail) : re);
    }

    @Override
    public void PushDeviceTokenOk() {
        // Whether the token push succeeds or fails, the login flow ends here by dropping the
        // listeners.
        LoginCtrller.getInstance().removeAllListener();
    }

    @Override
    public void PushDeviceTokenFail() {
        LoginCtrller.getInstance().removeAllListener();
    }
}
