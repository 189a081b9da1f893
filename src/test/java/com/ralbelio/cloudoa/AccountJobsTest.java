package com.ralbelio.cloudoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.fragments.LoginFragment;
import com.ralbelio.cloudoa.fragments.PunchSignFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void startShowsSplashThenLoginPage() throws Exception {
        final MainActivity activity = AppDriver.launch(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_splash).getVisibility());
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.page(activity, R.id.main_container, LoginFragment.class) != null;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.fl_splash).getVisibility());
    }

    @Test
    public void loginBindsDeviceThenShowsHome() throws Exception {
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        assertTrue(LoginResult.getInstance().getLoginData() != null);
        AppDriver.openFromHome(activity, "考勤打卡");
        assertNotNull(AppDriver.page(activity, R.id.common_child_container, PunchSignFragment.class));
    }
}
