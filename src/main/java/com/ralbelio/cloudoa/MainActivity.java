/*
 * Runs the app's single-activity fragment shell. At start-up it decides whether to show the login
 * page, run an auto-login, or verify the device and open the main page, then swaps that page into
 * main_container while child pages stack in common_child_container. Start-up waits until the app
 * is in the foreground and every runtime permission is held, and only then builds the first page.
 * Local broadcasts and IM user-status events route relogin, logout and orientation requests into
 * dealOtherAction. A static launcher reference keeps the newest instance in charge, and user IDs
 * from notification intents are queued until a MainActivityFragment starts.
 */
package com.ralbelio.cloudoa;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.TIMCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ralbelio.base.HostRef;
import com.ralbelio.base.helper.StartUpHelper;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.VitoBaseActivity;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.update.UpdateConfig;
import com.ralbelio.base.update.UpdateService;
import com.ralbelio.base.utils.CookieHelper;
import com.ralbelio.base.utils.DialogUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.cloudoa.account.LoginCtrller;
import com.ralbelio.cloudoa.account.LoginInfo;
import com.ralbelio.cloudoa.account.LoginInfoBean;
import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.account.LoginResultCallBack;
import com.ralbelio.cloudoa.controller.ContactController;
import com.ralbelio.cloudoa.controller.ContactManager;
import com.ralbelio.cloudoa.fragments.LoginFragment;
import com.ralbelio.cloudoa.fragments.MainActivityFragment;
import com.ralbelio.cloudoa.fragments.OAConversationFragment;
import com.ralbelio.cloudoa.fragments.SetDeviceIdFragment;
import com.ralbelio.cloudoa.helpers.HomeMoreFunHelper;
import com.ralbelio.cloudoa.helpers.MoreHelper;
import com.ralbelio.cloudoa.helpers.ServerHelper;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.cloudoa.utils.VitoUtil;
import com.ralbelio.tim.OfflinePushManager;
import com.ralbelio.tim.ParticularMessages;
import com.ralbelio.tim.TAccountManager;
import com.ralbelio.tim.TFriendshipManager;
import com.ralbelio.tim.event.TMessageEvent;
import com.ralbelio.tim.event.TRefreshEvent;
import com.ralbelio.tim.event.TUserStatusEvent;
import com.ralbelio.tim.model.inf.TFriendshipInfo;
import com.ralbelio.tim.model.inf.TGroupInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.type.TypeReference;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragments report the page on top through BackHandledInterface.setSelectedFragment.
 * JsonLoaderCallBack receives the device-check reply, and the EasyPermissions callbacks drive
 * start-up.
 */
public class MainActivity extends VitoBaseActivity
        implements BaseFragment.BackHandledInterface, GestureDetector.OnGestureListener, JsonLoaderCallBack, EasyPermissions.PermissionCallbacks {
    /**
     * Points at the most recently created instance. onCreate finishes any earlier one, and
     * onDestroy clears the reference only while it still points at the instance being destroyed.
     */
    public static MainActivity mLauncherUI;
    /**
     * Passed to JsonLoader with the device-check request and matched in onJsonDataGetSuccess and
     * onJsonDataGetFailed to pick the right branch.
     */
    private static final int REQUEST_CHECK_DEVICE = 1001;

    /**
     * The receiver reads the EXTRA_EXE_TYPE string extra on this action. "showLoginPage" is
     * handled inline, and any other value goes to dealOtherAction.
     */
    public static final String ACTION_MAIN_EXECUTE = "main_execute";
    public static final String EXTRA_EXE_TYPE = "TYPE";
    private static final String TAG = "MainActivity";

    private static final int RC_LOCATION_CONTACTS_PERM = 1010;
    /**
     * Every entry must be held before prepareNextFragment runs. A single missing one makes
     * checkPermission ask the system instead.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,// 写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,// 读取权限

            Manifest.permission.READ_PHONE_STATE, //读取手机硬件信息
            Manifest.permission.ACCESS_COARSE_LOCATION, //定位所需的权限
            Manifest.permission.ACCESS_FINE_LOCATION,//定位所需的权限
            Manifest.permission.CAMERA,   //相机权限
            Manifest.permission.RECORD_AUDIO,//录音权限
    };


    /**
     * Created and registered in registerBroadcastReceiver. onDestroy unregisters it and nulls it,
     * so a second pass through onDestroy skips the unregister.
     */
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Progress dialog shown while an auto-login runs. Every branch that ends the login flow
     * dismisses it and nulls it, so the next autoLogin builds a fresh one.
     */
    private MaterialDialog materialDialog;
    /**
     * transaction and newFragment are shared state. A caller sets newFragment, and
     * replaceContentView commits it on the transaction last opened. That transaction must not have
     * been committed yet, which is why initFragment and getCheckDeviceId each open a new one
     * before a page can be placed.
     */
    private FragmentTransaction transaction;
    private Fragment newFragment;

    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener;
    GestureDetector detector;

    public UpdateService mService = null;
    /**
     * Becomes true once a first page has been committed. Until then the back key is ignored and
     * onResume calls checkForceUpdate.
     */
    boolean mFragmentInited = false;
    /**
     * Makes dealOtherAction run a ReLogin or LoginOut teardown once. setSelectedFragment clears it
     * again when any page other than LoginFragment reports itself.
     */
    boolean mIsLogin = false;
    /**
     * Read by isActivityDestroyed below API 17, where Activity.isDestroyed is not available.
     */
    private boolean mIsActivityDestroyed = false;
    /**
     * The child page currently on top, set by setSelectedFragment and by the back-stack listener.
     * A null value means only the main page is showing, so a back press that finds a back stack
     * pops it without asking any page first.
     */
    private BaseFragment mCurrentFChildFragment = null;
    /**
     * Holds 0 or 1. A first back press on the main page sets it to 1 and a worker thread puts it
     * back to 0 after two seconds. A second press inside that window exits.
     */
    private int mBackKeyPressedTimes = 0;
    /**
     * Comes from the "ExtraSecreat" intent extra. When true, initFragment skips auto-login and the
     * device check and opens LoginFragment with the same flag in its arguments.
     */
    private boolean secreatMode=false;
    /**
     * User IDs from notification intents that arrived while main_container was empty. The list is
     * drained when a MainActivityFragment starts. Copy-on-write means the draining loop iterates a
     * snapshot and cannot fail if IDs are added meanwhile.
     */
    private List<String> pendingUserId =
            new CopyOnWriteArrayList<>();

    private Handler handler;
    private TUserStatusEvent.UserStatusLisener userStatusLisener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Dropping the saved fragment state before super.onCreate, which is where the support
        // FragmentManager would restore it, means no old pages are revived. Pages are rebuilt from
        // scratch by the start-up flow instead.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        // Finishing the older instance leaves only the newest driving the shell. The older one's
        // onDestroy then sees that mLauncherUI is not itself and leaves the shared reference
        // alone.
        if (MainActivity.mLauncherUI != null) {
            MainActivity.mLauncherUI.finish();
        }
        MainActivity.mLauncherUI = this;


        // Configures the update module's base address, system type and check address before
        // anything can ask it to check.
        UpdateConfig.getInstance().setBaseUrl("http://oa-update.example/");
        UpdateConfig.getInstance().setSysType("swybg");
        UpdateConfig.getInstance().setGetUpdateURL("http://oa-update.example/base/apk/apkManage/checkUpApk.htm");

        HomeMoreFunHelper.getInstance().init(this);
        MoreHelper.getInstance().init(this);

        // The activity is its own listener, receiving the gesture callbacks further down.
        detector = new GestureDetector(this, this);

        // Registers the observers now, before the delayed start-up below can commit any page.
        addListener();

        // The splash stays visible until replaceContentView commits the first page and calls
        // hideSplash.
        showSplashInfo(R.drawable.start_page_3, Color.parseColor("#F6F6F6"));

        secreatMode=getIntent().getBooleanExtra("ExtraSecreat",false);
        if(secreatMode){
            ToastShow.toastShort("secreat mode");
        }

        // 等待应用回到前台后再检查权限
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isActivityDestroyed(MainActivity.this)) {
                    return;
                }
                if (OApplication.isResume()) {
                    checkPermission();
                } else {
                    // Re-posts this same runnable with delay 1000, so the check repeats until
                    // OApplication.isResume() is true or the activity has been destroyed.
                    OApplication.getAppContext().runOnUIThread(this, 1000);
                }

            }
        };
        // First check after delay 2000. If the app is still in the background then, checks repeat
        // every 1000 until it returns, and only then are permissions checked and the first page
        // built.
        OApplication.getAppContext().runOnUIThread(runnable, 2000);

        initStatusBar();
    }

    /**
     * Wires three observers once per instance: a back-stack listener that tracks the top child
     * page, a lifecycle callback that drains pendingUserId, and an IM user-status observer. It
     * then registers the local broadcast receiver.
     */
    private void addListener() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // when childFragment get back, refresh parentFragment's view.
        onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // Only the child container is inspected. When it holds nothing, the listener does
                // nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_child_container);

                if (fragment != null) {
                    boolean isPopChildOver = false;
                    // isPopChildOver is true when the container still reports the page already
                    // tracked but the back stack is empty, meaning the last child has just been
                    // popped. Tracking then resets to null and the main page refreshes instead of
                    // the child. In any other case the found page becomes the tracked one and
                    // refreshes itself.
                    if (mCurrentFChildFragment != null
                            && fragment == mCurrentFChildFragment
                            && MainActivity.this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        isPopChildOver = true;
                    }
                    if (fragment instanceof BaseFragment) {

                        if (isPopChildOver) {
                            mCurrentFChildFragment = null;
                            Log.i(TAG, "currentFragment: 显示的为主占位Fragment");
                        } else {
                            mCurrentFChildFragment = (BaseFragment) fragment;
                            Log.i(TAG, "currentFragment:" + mCurrentFChildFragment.getClass().getSimpleName());
                        }
                    } else {
                        throw new UnsupportedOperationException("fragment必须继承自BaseFragment");
                    }

                    if (isPopChildOver) {
                        BaseFragment mainFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
                        if (mainFragment != null) {
                            mainFragment.refreashMainPage();
                        }
                    } else {
                        ((BaseFragment) fragment).refreashPage();
                    }
                }
            }
        };
        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);

        // Passing false registers the callbacks non-recursively, so fragments nested inside other
        // fragments do not trigger them.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {

            }

            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentActivityCreated(fm, f, savedInstanceState);
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                super.onFragmentStarted(fm, f);
                // Replays notification taps that arrived before the main page existed, using
                // instant=true so approval messages open directly. The list is cleared after the
                // loop.
                if (MainActivityFragment.class.isInstance(f)) {
                    for (String userId : pendingUserId) {

                        showDetailPage(userId, true);

                    }
                    pendingUserId.clear();
                }
            }
        }, false);


        // The observer is also stored in userStatusLisener so onDestroy can remove this exact
        // instance.
        TUserStatusEvent.getInstance().addObserver(userStatusLisener = new TUserStatusEvent.UserStatusLisener() {
            // Posts a notification and lays a full-screen tip view over the UI with addMoreView.
            // Its button removes the overlay and logs out. While the overlay shows, onBackPressed
            // treats the back key as the same logout.
            @Override
            public void onForceOffline() {
                String message = getString(R.string.force_offline_tips);
                NotificationHelper.getInstance().showCustomeMsg(message);
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_im_tips, null);
                view.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.removeMoreView();
                        LoginCtrller.logout();
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addMoreView(view, lp);
            }

            // Re-logs into the IM service only when no IM user is currently logged in, using the
            // saved login data from LoginResult.
            @Override
            public void onUserSigExpired() {
                String userId = TAccountManager.getLoginUser();

                if (TextUtils.isEmpty(userId)) {
                    Log.i(TAG, "IM未登录");
                    LoginResult loginResult = LoginResult.getInstance();
                    final LoginInfoBean loginData = loginResult.getLoginData();
                    // The IM identifier is the user ID with the txType appended, for example user
                    // ID "42" and type "A" give "42A", and it is signed with the stored txSig.
                    TAccountManager.login(loginData.getUserId() + loginData.getTxType(),
                            loginData.getTxSig(),
                            new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.i(TAG, "登录失败");
                                }

                                @Override
                                public void onSuccess() {
                                    Log.i("login-id", "登录后" + loginData.getUserId());

                                    Log.i("TIM2" , "登录成功");
                                    // After a successful IM login: clears notifications,
                                    // re-enables offline push, reattaches the contact manager as
                                    // friendship observer, resets the cached group and friendship
                                    // info, and sends a "refresh" broadcast that is delivered
                                    // synchronously before the call returns.
                                    NotificationHelper.getInstance().clearAll();

                                    OfflinePushManager.setOfflinePushEnable(MainActivity.this);
                                    TFriendshipManager.getInstatnce().attach(ContactManager.getInstance());
                                    LoginCtrller.getInstance().setAddFriendVerify();
                                    TGroupInfo.getInstance().setInstance(null);
                                    TFriendshipInfo.getInstance().setInstance(null);
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcastSync(new Intent("refresh"));
                                }
                            }
                    );
                }

            }
        });

        registerBroadcastReceiver();
    }

    /**
     * Reached from checkPermission once every permission is held. Initialises runtime plugins and
     * records the analytics sign-in before the first page is chosen.
     */
    private void prepareNextFragment() {
        PluginManager.initRuntimePlugin(OApplication.getAppContext());

        // 友盟信息
        MobclickAgent.onProfileSignIn("userID");
        initFragment();
    }


    /**
     * Listens only on the app-local broadcast manager, so only broadcasts sent within this app
     * reach it.
     */
    private void registerBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
        IntentFilter intentFilter = null;
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_MAIN_EXECUTE.equals(intent.getAction())) {
                    String executeType = intent.getStringExtra(EXTRA_EXE_TYPE);
                    // Ignored when LoginFragment is already the tracked child page, so no second
                    // login page is stacked on it.
                    if ("showLoginPage".equals(executeType)) {
                        if (!(LoginFragment.class.isInstance(mCurrentFChildFragment))) {
                            // With a null name and flags 0 this pops only the top back-stack
                            // entry. A fresh LoginFragment then replaces the main page, using
                            // commitAllowingStateLoss because a broadcast can arrive after the
                            // state has been saved.
                            getSupportFragmentManager().popBackStack(null, 0);
                            Fragment loginFragment = FragmentFactory.getInstance().createFragment(LoginFragment.class);
                            if (loginFragment != null) {
                                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, loginFragment
                                ).commitAllowingStateLoss();
                            }
                        }
                    } else {
                        dealOtherAction(executeType);
                    }
                } else if ("action_relogin".equals(intent.getAction())) {
                    String executeType = intent.getStringExtra(EXTRA_EXE_TYPE);
                    dealOtherAction(executeType);
                }
            }
        };
        intentFilter = new IntentFilter(ACTION_MAIN_EXECUTE);
        intentFilter.addAction("action_relogin");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Clears every page with both containers hidden, then picks the first page. In secret mode it
     * opens LoginFragment. With a host URL, a successful IM login and stored login data, it runs
     * the device check. Otherwise it tries autoLogin, and falls back to LoginFragment when
     * autoLogin returns false.
     */
    private void initFragment() {
        findViewById(R.id.fl_main_wrappper).setVisibility(View.GONE);
        findViewById(R.id.common_child_container).setVisibility(View.GONE);
        clearAllFragment();
        findViewById(R.id.fl_main_wrappper).setVisibility(View.VISIBLE);
        findViewById(R.id.common_child_container).setVisibility(View.VISIBLE);

        transaction = getSupportFragmentManager().beginTransaction();
        newFragment = null;
        boolean isAdd = false;

        StartUpHelper.getInstance(this).isFirstOpen();
        // Only the secret-mode and plain-login branches set newFragment here. The device-check and
        // auto-login branches leave it null and place a page later from their callbacks.
        if (secreatMode) {
            newFragment = FragmentFactory.getInstance().
                    createFragment(LoginFragment.class);
            Bundle b=new Bundle();
            b.putBoolean("ExtraSecreat", true);
            newFragment.setArguments(b);
        } else if (!TextUtils.isEmpty(HostRef.getHostUrl())
                && LoginResult.getInstance().isImIsLoginOK() && LoginResult.getInstance().getLoginData() != null) {
            getCheckDeviceId();
        } else if (!autoLogin()) {
            newFragment = FragmentFactory.getInstance()
                    .createFragment(LoginFragment.class);
        }

        if (newFragment != null) {
            replaceContentView(isAdd);
            mFragmentInited = true;
        }

    }

    /**
     * Commits newFragment on the stored transaction and hides the splash. With no open transaction
     * or no fragment it does nothing.
     */
    private void replaceContentView(boolean isAdd) {
        if (this.transaction != null && newFragment != null) {
            // Only a MainActivityFragment is added when isAdd is set, leaving any fragment already
            // in main_container beneath it. Every other page, SetDeviceIdFragment included,
            // replaces the container.
            if (isAdd && newFragment instanceof MainActivityFragment) {
                this.transaction.add(R.id.main_container, newFragment);
            } else {
                this.transaction.replace(R.id.main_container, newFragment);
            }
            // Allowing state loss lets pages land even when a network or login callback returns
            // after onSaveInstanceState.
            this.transaction.commitAllowingStateLoss();
            hideSplash();
        }
    }

    /**
     * Returns true only when a login has actually started, and the page then comes from its
     * callbacks. It returns false when auto-login is off, a saved field is empty, or the saved
     * host matches no configured server.
     */
    private boolean autoLogin() {
        Log.i("MainActivity", "执行自动登录---pre");
        LoginInfo loginInfo = LoginInfo.getInstance();
        if (loginInfo.isAutoLogin()) {
            String lastHost = loginInfo.getHost();
            String lastUsername = loginInfo.getUsername();
            String lastPassword = loginInfo.getPassword();


            // Host, username and password must all be non-empty. A cleared password alone disables
            // auto-login.
            if (!TextUtils.isEmpty(lastHost)
                    && !TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword)) {
                // do auto-login
                boolean supportLastServer = false;

                // The match is a substring test in either direction. A saved host "hostA:8080"
                // matches a server "hostA", and a saved "hostA" matches a server "hostA:8080".
                List<ServerHelper.ServerBean> serverList = ServerHelper.getServerList(this);
                for (ServerHelper.ServerBean serverBean : serverList) {
                    if (serverBean.getHost().contains(lastHost) || lastHost.contains(serverBean.getHost())) {
                        supportLastServer = true;
                        break;
                    }
                }

                if (supportLastServer) {
                    Comments.resetUrl(loginInfo.getHost());

                    // The callback is installed before prepareLogin starts the login. Success goes
                    // on to the device check, and failure opens LoginFragment on the transaction
                    // initFragment left uncommitted.
                    LoginCtrller.getInstance().setmCallBack(new LoginResultCallBack() {
                        @Override
                        public void LoginSuccess(String other_info) {
                            MainActivity.this.getCheckDeviceId();
                        }

                        @Override
                        public void LoginFail(int resultCode, String re) {

                            // Drops the login listeners before switching pages, so later callbacks
                            // from this attempt no longer reach this activity.
                            LoginCtrller.getInstance().removeAllListener();

                            if (materialDialog != null) {
                                materialDialog.dismiss();
                                materialDialog = null;
                            }


                            newFragment = FragmentFactory.getInstance()
                                    .createFragment(LoginFragment.class);
                            replaceContentView(false);
                            mFragmentInited = true;
                        }

                        @Override
                        public void PushDeviceTokenOk() {
                            LoginCtrller.getInstance().removeAllListener();
                        }

                        @Override
                        public void PushDeviceTokenFail() {
                            LoginCtrller.getInstance().removeAllListener();
                        }
                    });


                    // Reuses an existing dialog after dismissing it, or builds a non-cancelable
                    // one. It is shown after prepareLogin and stays up until the device check or a
                    // failure dismisses it.
                    if (materialDialog == null) {
                        materialDialog = DialogUtil.buildProgressDialog2(this, "自动登录中...");
                        materialDialog.setCancelable(false);
                    } else {
                        materialDialog.dismiss();
                    }
                    LoginCtrller.getInstance().prepareLogin(lastUsername, lastPassword);
                    materialDialog.show();
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Opens the transaction that the reply handlers will commit, then posts the device ID and the
     * user's ID, code, name and mobile to the check endpoint.
     */
    public void getCheckDeviceId() {
        // Opened here because onJsonDataGetSuccess and onJsonDataGetFailed pass to
        // replaceContentView, which needs a transaction that has not yet been committed.
        transaction = getSupportFragmentManager().beginTransaction();
        JsonLoader loader = new JsonLoader(this, this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = Comments.CHECK_DEVICE_ID;
        rv.requestDataMap = new HashMap<String, String>();
        LoginInfoBean loginData = LoginResult.getInstance().getLoginData();
        // Without stored login data no request is sent, so neither JsonLoader callback fires for
        // this check.
        if (loginData != null) {
            rv.requestDataMap.put("IMEI", VitoUtil.getDeviceId(this));
            rv.requestDataMap.put("userId", loginData.getUserId());
            rv.requestDataMap.put("userCode", loginData.getUserCode());
            rv.requestDataMap.put("userName", loginData.getUserName());
            rv.requestDataMap.put("mobile", loginData.getMobile());
            Log.d("zk", "rv.requestUrl : " + rv.requestUrl);
            loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
                    },
                    JsonLoader.MethodType.MethodType_Post,
                    REQUEST_CHECK_DEVICE);
        }
    }



    @Override
    public void onBackPressed() {
        // Before any page has been committed the back key is swallowed entirely.
        if (mFragmentInited) {
            // An overlay such as the forced-offline tips turns the back key into a logout.
            if (isShowExternelView()) {
                //处理登出时，多个View的情形
                removeMoreView();
                LoginCtrller.logout();
            } else {
                // With nothing on the back stack a double press exits. For example, a press at 0 s
                // shows the toast, and a second press at 1.2 s exits. A second press at 2.5 s
                // finds the counter reset and only shows the toast again.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    if (mBackKeyPressedTimes == 0) {
                        mBackKeyPressedTimes = 1;
                        ToastShow.toastShow(R.string.login_exit, Toast.LENGTH_SHORT);
                        // 2秒内再次按返回键才退出
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    mBackKeyPressedTimes = 0;
                                }
                            }
                        }.start();
                        return;
                    } else if (mBackKeyPressedTimes == 1) {
                        // Removes the main page explicitly before super.onBackPressed finishes the
                        // activity.
                        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                        if (mainFragment != null && mainFragment instanceof MainActivityFragment) {
                            getSupportFragmentManager().beginTransaction().remove(mainFragment).commitAllowingStateLoss();
                        }
                        super.onBackPressed();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    // The tracked child page can consume the press by returning true from its own
                    // onBackPressed. Otherwise, or when no page is tracked, the top entry is
                    // popped immediately, so the back-stack listener updates tracking before this
                    // method returns.
                    if (mCurrentFChildFragment == null
                            || !mCurrentFChildFragment.onBackPressed() || isShowExternelView()) {
                        Log.i(TAG, "CHILD_FRAGMENT_COUNT:" + getSupportFragmentManager().getBackStackEntryCount());
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        }
    }


    private void checkForceUpdate() {
    }


    /**
     * Any page other than the login page clears mIsLogin, which lets the next ReLogin or LoginOut
     * in dealOtherAction run again. While the login page is on top, repeated requests stay
     * blocked.
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.mCurrentFChildFragment = selectedFragment;
        if (!(selectedFragment instanceof LoginFragment)) {
            mIsLogin = false;
        }
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFChildFragment;
    }


    /**
     * When everything is held, start-up continues. Otherwise EasyPermissions asks with the
     * R.string.contacts rationale, and it calls this method again once all the requested
     * permissions have been granted.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
           prepareNextFragment();
        } else {
            EasyPermissions.requestPermissions(this, this.getString(R.string.contacts), RC_LOCATION_CONTACTS_PERM, permissions);

        }
    }


    /**
     * Hands the system result to EasyPermissions, which dispatches to onPermissionsGranted or
     * onPermissionsDenied and to the annotated checkPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("test", "类:MainActivity.方法:onPermissionsGranted.行:664:  ");
        // with all granted, EasyPermissions also runs the annotated checkPermission, which goes on
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            prepareNextFragment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    private void showPermissionTipsDialog(final RequestExecutor executor) {
        if (executor != null) {
            DialogUtil.buildSimpleDialog(this,
                    "请授予必要的权限以保证App正常运行", "确定", "在设置中查看",
                    false,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            executor.execute();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            executor.cancel();
                            MainActivity.this.goToSettingPermission();
                        }
                    }).show();

        } else {
            DialogUtil.buildSimpleDialog(this,
                    "请授予必要的权限以保证App正常运行\n(读写，相机，麦克风，定位，联系人)",
                    "确定", "取消",
                    false,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                            MainActivity.this.goToSettingPermission();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                        }
                    }).show();
        }
    }

    private boolean isGoSettingsBack = false;

    private void goToSettingPermission() {
        isGoSettingsBack = true;
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    }
                })
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the system settings screen opened by goToSettingPermission, the
        // permissions are checked again.
        if (isGoSettingsBack) {
            isGoSettingsBack = false;
            checkPermission();
        }
        MobclickAgent.onResume(this);

        Log.i("Main", "............................onResume()");
        if (!mFragmentInited) {
            checkForceUpdate();
        }
        mIsActivityDestroyed = false;

        // The "uid" extra is consumed: it is read, blanked, and the intent stored back, so later
        // resumes do not open the same page again. It uses instant=false, so even an approval
        // sender goes through the main-page route or the pending queue.
        Intent intent = getIntent();
        if (intent != null) {
            Log.i(TAG, intent.toString());

            String userId = intent.getStringExtra("uid");
            intent.putExtra("uid", "");
            setIntent(intent);
            if (!TextUtils.isEmpty(userId)) {

                showDetailPage(userId, false);
            }
        }
    }

    /**
     * Forwards activity results to the share library so share and login flows that return here can
     * complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Uses Activity.isDestroyed on API 17 and above. Older versions fall back to the field this
     * class keeps.
     */
    private boolean isActivityDestroyed(Activity in_act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return in_act.isDestroyed();
        } else {
            return mIsActivityDestroyed;
        }
    }

    /**
     * Synchronized, so two requests cannot interleave their teardown. An empty or null type does
     * nothing, and unknown types fall through every branch.
     */
    public synchronized void dealOtherAction(String eventType) {
        if (!TextUtils.isEmpty(eventType)) {
            // Orientation requests only set the requested orientation and never touch login state.
            if (eventType.equals("GoLandscape")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (eventType.equals("GoPortrait")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


            // When a second ReLogin or LoginOut arrives while mIsLogin is already true, it returns
            // at once. Only the first one clears cookies and tears down the session.
            if (eventType.equals("ReLogin") || eventType.equals("LoginOut")) {
                if (mIsLogin == true) {
                    Log.i(TAG, "dealOtherAction  un_run");
                    return;
                } else {
                    CookieHelper.removeAllCookieInfoForRelogin();
                }
                // Set before the teardown, so a repeat request made during it is also ignored.
                mIsLogin = true;

                if (eventType.equals("ReLogin")) {
                    ToastShow.toastShow(R.string.relogin_tip, Toast.LENGTH_SHORT);

                    TAccountManager.logout(null);

                } else if (eventType.equals("LoginOut")) {
                    OApplication.isLogin = false;
                    ContactController.getInstance().uninit();
                    TAccountManager.logout(null);
                    TFriendshipManager.getInstatnce().release();
                    ContactManager.getInstance().removeAllListener();
                    ContactManager.getInstance().release();
                    TMessageEvent.getInstance().removeAll();
                    TRefreshEvent.getInstance().removeAll();
                    NotificationHelper.getInstance().clearAll();
                    PluginManager.detachOfflinePushSdk();
                }

                // Both paths then cancel every notification, drop the stored login data, mark the
                // login as failed and disable auto-login, so the next start-up lands on the login
                // page.
                NotificationManagerCompat.from(this).cancelAll();
                LoginResult.getInstance().setLoginData(null);
                LoginResult.getInstance().setIsLoginOK(false);
                LoginInfo.getInstance().autoLogin(false);

                // Empties both containers synchronously, so the login page posted next is the only
                // page left.
                clearAllFragment();

                // The replace is posted to the UI thread with delay 0 and skipped if the activity
                // has been destroyed by the time it runs.
                OApplication.getAppContext().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!isActivityDestroyed(MainActivity.this)) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            Fragment fg = FragmentFactory.getInstance()
                                    .createFragment(LoginFragment.class);
                            transaction.replace(R.id.main_container, fg);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }, 0);

            }
        }
    }


    /**
     * Empties the shell: the whole back stack first, then the page in main_container.
     */
    private void clearAllFragment() {
        FragmentManager fm = getSupportFragmentManager();

        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and popping immediately
        // makes the back-stack listener reset tracking before the main page is removed.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The removal commit is asynchronous and allows state loss, so it also works after the
        // state has been saved.
        Fragment mainFragment = fm.findFragmentById(R.id.main_container);
        if (mainFragment != null) {
            fm.beginTransaction().remove(mainFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void initActionBar() {
        super.initActionBar();
    }




    /**
     * Forwards focus changes only to a fragment tagged "DeptContactFragment", and only if it
     * implements IOnFocusListenable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment myFragment = getSupportFragmentManager()
                .findFragmentByTag("DeptContactFragment");
        if (myFragment != null && (myFragment instanceof IOnFocusListenable)) {
            ((IOnFocusListenable) myFragment).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is not stored with setIntent, so onResume keeps reading the old one. This
        // uid is handled only here, with instant=true.
        String userId = intent.getStringExtra("uid");
        if (!TextUtils.isEmpty(userId)) {
            showDetailPage(userId, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the back-stack listener and the status observer registered in addListener, so
        // neither can call back into a destroyed activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
        TUserStatusEvent.getInstance().removeObserver(userStatusLisener);

        if (localBroadcastManager != null && broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // a newer instance keeps the launcher reference and the work queue it has started
        if (mLauncherUI == this) {
            mLauncherUI = null;
            //---------关闭WorkPool
            OApplication.getAppContext().clearWorkQueue();
        }
    }


    /**
     * Logs the save and then marks the fragment state as not saved, so fragment work after this
     * point is not rejected as state loss.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
        // Clears the saved-state flag set by super, so later fragment transactions are not
        // refused.
        this.onStateNotSaved();
    }

    /**
     * Drops the saved fragment state before super restores it, matching onCreate. Pages are always
     * rebuilt by the start-up flow.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return detector.onTouchEvent(e);

    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i(TAG, "e:" + e.toString());

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Scroll and fling only log their events, and returning false leaves every gesture unconsumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i(TAG, "e1:\ne2:" + e2.toString() + "\ndistanceX:" + distanceX + "\ndistanceY:" + distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i(TAG, "e1:" + e1.toString()
                + "\ne2：" + e2.toString()
                + "\nvelocityX:" + velocityX
                + "\nvelocityY:" + velocityY);
        return false;
    }

    /**
     * Handles the device-check reply. Both outcomes drop the login listeners, dismiss the progress
     * dialog and mark the first page as placed.
     */
    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        switch (reqcode) {
            case REQUEST_CHECK_DEVICE:
                VitoJsonTemplateBean vitoJsonTemplateBean = (VitoJsonTemplateBean) re_data;
                // Code 0 means the device is accepted and MainActivityFragment is added. Any other
                // code opens SetDeviceIdFragment, which replaces the container because only the
                // main page is ever added.
                if (vitoJsonTemplateBean.getCode() == 0) {

                    LoginCtrller.getInstance().removeAllListener();

                    if (materialDialog != null) {
                        materialDialog.dismiss();
                        materialDialog = null;
                    }

                    newFragment = FragmentFactory.getInstance()
                            .createFragment(MainActivityFragment.class);
                    replaceContentView(true);
                    mFragmentInited = true;

                } else {


                    LoginCtrller.getInstance().removeAllListener();

                    if (materialDialog != null) {
                        materialDialog.dismiss();
                        materialDialog = null;
                    }

                    newFragment = FragmentFactory.getInstance()
                            .createFragment(SetDeviceIdFragment.class);
                    replaceContentView(true);
                    mFragmentInited = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a failed device check, choosing the next page by the returned code.
     */
    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        switch (reqcode) {
            case REQUEST_CHECK_DEVICE:
                // Code 10 opens SetDeviceIdFragment, just as a non-zero success code does.
                if (re_code == 10) {

                    LoginCtrller.getInstance().removeAllListener();

                    if (materialDialog != null) {
                        materialDialog.dismiss();
                        materialDialog = null;
                    }


                    newFragment = FragmentFactory.getInstance()
                            .createFragment(SetDeviceIdFragment.class);
                    replaceContentView(true);
                    mFragmentInited = true;
                } else {
                    // any other failure, e.g. a network error after auto-login, ends on the login page
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                        materialDialog = null;
                    }
                    // Every other failure ends on the login page. For example, a network error
                    // after auto-login dismisses the dialog and replaces the page with
                    // LoginFragment, unless one is already showing, in which case the listeners
                    // are left in place too.
                    if (!(getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginFragment)) {
                        LoginCtrller.getInstance().removeAllListener();
                        newFragment = FragmentFactory.getInstance()
                                .createFragment(LoginFragment.class);
                        replaceContentView(false);
                        mFragmentInited = true;
                    }
                }

                break;
            default:
                break;
        }

    }


    /**
     * Opens the message page for a user ID. An empty ID does nothing.
     */
    private void showDetailPage(@NonNull final String userId, boolean instant) {
        if (!TextUtils.isEmpty(userId)) {
            // Only an approval sender with instant=true opens straight away, without waiting for
            // the main page.
            if (instant && userId.equals(ParticularMessages.SENDER_APPROVAL)) {

                OAConversationFragment.gotoCustomSysMsgPage(this, userId, "");
            } else {
                // With a page already in main_container, the open is posted through runOnUIThread
                // with delay -1. With an empty container, the ID waits in pendingUserId for the
                // next MainActivityFragment start.
                Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (mainFragment != null) {

                    Log.i(TAG, "mainFragment:" + mainFragment.getClass().getName());
                    OApplication.getAppContext().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            OAConversationFragment.gotoCustomSysMsgPage(MainActivity.this, userId, "");
                        }
                    }, -1);
                } else {
                    // 主页面尚未就绪，待 MainActivityFragment 启动后再打开
                    pendingUserId.add(userId);
                }

            }
        }

    }


    /**
     * Implemented by a fragment that wants window focus changes. onWindowFocusChanged forwards
     * them only to the fragment tagged "DeptContactFragment".
     */
    public interface IOnFocusListenable {
        public void onWindowFocusChanged(boolean hasFocus);
    }

    /**
     * Gives a transparent status bar with dark icons and keeps the layout out of full-screen mode.
     */
    private void initStatusBar() {
        Log.d(TAG, "initStatusBar");
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .fullScreen(false)
                .statusBarDarkFont(true)
                .init();
    }
}
