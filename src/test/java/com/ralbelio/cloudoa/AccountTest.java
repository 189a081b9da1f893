/*
 * Exercises MainActivity's account flows end to end under Robolectric, against the OaServer that
 * setUp starts. It covers start-up and permissions, forced offline, login with server lookup and
 * device binding, auto login, secret mode, department switching, broadcast commands and back
 * handling. Each test starts its activity through AppDriver or Robolectric. It waits for page
 * changes with AppDriver.waitUntil, because server answers arrive on other threads. The private
 * helpers share that flow: shows builds the wait condition for a page, loginPage waits for the
 * login page, submit fills and sends the form, and execute sends a command broadcast.
 */
package com.ralbelio.cloudoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.cloudoa.account.LoginInfo;
import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.fragments.LoginFragment;
import com.ralbelio.cloudoa.fragments.MainActivityFragment;
import com.ralbelio.cloudoa.fragments.PunchSignFragment;
import com.ralbelio.cloudoa.fragments.SetDeviceIdFragment;
import com.ralbelio.cloudoa.utils.Comments;
import com.ralbelio.tim.event.TUserStatusEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Kept so a test can change how a path is answered, as autoLoginWithTheSavedLogin does for the
     * device check.
     */
    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    /**
     * Checked again on each poll, since the page in the main container is replaced after server
     * answers.
     */
    private static Callable<Boolean> shows(final MainActivity activity, final Class<?> page) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
            }
        };
    }

    /**
     * Fails through the wait's timeout if the login page never shows; otherwise returns the page's
     * root view for filling in.
     */
    private static View loginPage(MainActivity activity) throws Exception {
        AppDriver.waitUntil(shows(activity, LoginFragment.class));
        return AppDriver.page(activity, R.id.main_container, LoginFragment.class).getView();
    }

    /**
     * Does not wait; callers wait for the toast or page that the answer brings.
     */
    private static void submit(View login, String user, String password) {
        AppDriver.type(login, R.id.et_user, user);
        AppDriver.type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * MainActivity receives the command as a local broadcast, with the type as an extra. Settling
     * lets the receiver, and whatever it posts, run before the test checks.
     */
    private static void execute(MainActivity activity, String type) throws Exception {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.ACTION_MAIN_EXECUTE).putExtra(MainActivity.EXTRA_EXE_TYPE, type));
        AppDriver.settle();
    }

    @Test
    public void startShowsSplashThenLoginPage() throws Exception {
        MainActivity activity = AppDriver.launch(null);
        // Right after launch the splash covers the screen, and it must be gone once the login page
        // shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_splash).getVisibility());
        loginPage(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_splash).getVisibility());
    }

    @Test
    public void grantingThePermissionsStartsOnce() throws Exception {
        // Built without AppDriver.launch, so the permissions are not granted and the activity asks
        // for them; the test waits until that request is recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(activity);
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.getLastRequestedPermission() != null;
            }
        });
        // A one-element array, because the anonymous callback can change only the contents of a
        // final variable.
        final int[] logins = {0};
        // Passing false counts only fragments of the activity's own manager, not nested ones; each
        // LoginFragment created from here on adds one.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                logins[0] += f instanceof LoginFragment ? 1 : 0;
            }
        }, false);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        loginPage(activity);
        // Extra settling gives a second start the chance to add another login page; exactly one
        // must have been created.
        AppDriver.settle();
        assertEquals(1, logins[0]);
    }

    @Test
    public void aNewerStartStartsAndKeepsTheForcedOfflineOverlay() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity second = AppDriver.launch(null);
        // The older activity is destroyed after the newer one has launched, so its teardown must
        // not take the forced-offline handling away from the newer one.
        first.pause().stop().destroy();
        loginPage(second);
        // Called directly, as the SDK would call the listener.
        TUserStatusEvent.getInstance().onForceOffline();
        assertTrue(second.isShowExternelView());
    }

    @Test
    public void loginBindsDeviceOnceThenHomeShowsEntries() throws Exception {
        // Logging in saves the account for auto login and keeps the user code that was typed.
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        assertTrue(LoginInfo.getInstance().isAutoLogin());
        assertEquals("zhangsan", LoginInfo.getInstance().getUsername());
        View home = AppDriver.page(activity, R.id.main_container, MainActivityFragment.class).getView();
        // Home shows three entries. The second item of the more section is the one the test then
        // taps to log out.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_fun)).getChildCount());
        assertEquals("退出登录", ((TextView) ((ViewGroup) home.findViewById(R.id.ll_more)).getChildAt(1)).getText());

        ((ViewGroup) home.findViewById(R.id.ll_more)).getChildAt(1).performClick();
        // After logging out, the same account logs in again from the login page.
        submit(loginPage(activity), "zhangsan", "123456");
        // the device is bound now: the device check goes straight home
        AppDriver.waitUntil(shows(activity, MainActivityFragment.class));
        assertNull(AppDriver.page(activity, R.id.main_container, SetDeviceIdFragment.class));
    }

    @Test
    public void loginFindsTheUsersServer() throws Exception {
        MainActivity activity = AppDriver.launch(null);
        View login = loginPage(activity);
        // Empty fields are refused at once with a toast, before any request, so showedToast is
        // checked without waiting.
        submit(login, "", "123456");
        assertTrue(ShadowToast.showedToast("请输入用户名"));
        submit(login, "zhangsan", "");
        assertTrue(ShadowToast.showedToast("请输入密码"));
        // An unknown user and a wrong password are answered by the server, so their toasts are
        // awaited.
        submit(login, "nobody", "123456");
        AppDriver.waitForToast("未找到您所在的服务器");
        submit(login, "zhangsan", "wrong");
        AppDriver.waitForToast("用户名或密码错误");

        // lisi's account is on two listed servers: the user picks one
        submit(login, "lisi", "123456");
        // The progress dialog shown during the lookup has no items, so the wait holds out for the
        // list dialog that has them.
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                        && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null;
            }
        });
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // One entry per server that has the account.
        assertEquals(2, chooser.getItems().size());
        // The dialog's list has no row views until it is measured and laid out; 500 by 500 is room
        // enough for both rows, and the second row is tapped.
        chooser.getRecyclerView().measure(0, 0);
        chooser.getRecyclerView().layout(0, 0, 500, 500);
        chooser.getRecyclerView().getChildAt(1).performClick();
        // Picking a server goes on to device binding and stores that server as the host, with a
        // trailing slash.
        AppDriver.waitUntil(shows(activity, SetDeviceIdFragment.class));
        assertEquals("http://localhost:18080/", Comments.getHost());
    }

    @Test
    public void autoLoginWithTheSavedLogin() throws Exception {
        // The first login saves the account. The relaunch starts auto login with it and shows the
        // progress dialog, whose text is checked.
        AppDriver.loginToHome("zhangsan");
        MainActivity restarted = AppDriver.launch(null);
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("自动登录中...", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Auto login ends on home without passing through the login page.
        AppDriver.waitUntil(shows(restarted, MainActivityFragment.class));

        // a saved login the server refuses shows the login page
        LoginInfo.getInstance().save(Comments.getHost(), "zhangsan", "changed", "1");
        // The saved login is refused, so the relaunch ends on the login page.
        loginPage(AppDriver.launch(null));

        // so does a device check that fails otherwise, as on a server error
        server.route("base/authoriza/loginExt/checkDevice.htm", new OaServer.Route() {
            // From here on, the device check answers with status 500 for the rest of the test.
            @Override
            public OaServer.Reply handle(OaServer.Request request) {
                return server.fail(500, "服务器错误");
            }
        });
        // Saving the right password lets login succeed, so only the device check fails.
        LoginInfo.getInstance().save(Comments.getHost(), "zhangsan", "123456", "1");
        loginPage(AppDriver.launch(null));
        // The auto-login dialog must be closed when the app falls back to the login page.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secretModeLetsTheUserTypeTheServer() throws Exception {
        // The boolean extra turns on secret mode, announced by a toast, and the login page then
        // shows the server field.
        MainActivity activity = AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("ExtraSecreat", true));
        assertTrue(ShadowToast.showedToast("secreat mode"));
        View login = loginPage(activity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_server).getVisibility());
        submit(login, "wangjl", "123456");
        // With the server field shown, an empty server is refused with a toast before any request.
        assertTrue(ShadowToast.showedToast("请输入服务器地址"));
        // The address is typed without a trailing slash and read back with one, so the app adds
        // it.
        AppDriver.type(login, R.id.et_server, "http://localhost:18080");
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(shows(activity, SetDeviceIdFragment.class));
        assertEquals("http://localhost:18080/", Comments.getHost());
    }

    @Test
    public void switchDepartmentRefreshesTheLoginData() throws Exception {
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        // Checks the starting department. Then the first item of the more section opens the
        // department list.
        assertEquals("研发部", LoginResult.getInstance().getLoginData().getDeptName());
        View home = AppDriver.page(activity, R.id.main_container, MainActivityFragment.class).getView();
        ((ViewGroup) home.findViewById(R.id.ll_more)).getChildAt(0).performClick();
        MaterialDialog depts = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Measured and laid out so the list has row views; the second row is picked.
        depts.getRecyclerView().measure(0, 0);
        depts.getRecyclerView().layout(0, 0, 500, 500);
        depts.getRecyclerView().getChildAt(1).performClick();
        AppDriver.waitForToast("已切换到总经办");
        // The new department's id replaces the old one in the login data, and its name shows in
        // the user line on home.
        assertEquals("1", LoginResult.getInstance().getLoginData().getDeptId());
        assertTrue(((TextView) home.findViewById(R.id.tv_user)).getText().toString().contains("总经办"));
    }

    @Test
    public void broadcastsLogOutReLoginAndTurnTheScreen() throws Exception {
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        // Each command is a string in the broadcast; the two orientation commands set the
        // requested orientation.
        execute(activity, "GoLandscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        execute(activity, "GoPortrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // ReLogin shows a toast, returns to the login page and clears both the login data and the
        // auto-login flag.
        execute(activity, "ReLogin");
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        loginPage(activity);
        assertNull(LoginResult.getInstance().getLoginData());
        assertTrue(!LoginInfo.getInstance().isAutoLogin());
    }

    @Test
    public void backPopsTheChildPageThenExitsOnTheSecondPress() throws Exception {
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        // The home entry opens PunchSignFragment in the child container.
        AppDriver.openFromHome(activity, "考勤打卡");
        assertNotNull(AppDriver.page(activity, R.id.common_child_container, PunchSignFragment.class));
        // The first press pops the child page.
        activity.onBackPressed();
        AppDriver.settle();
        assertNull(AppDriver.page(activity, R.id.common_child_container, PunchSignFragment.class));
        // On home, the first press only warns with a toast, and a second press finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
