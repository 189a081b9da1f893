/*
 * Helpers the Robolectric tests share to start the app, fill in and tap views, and wait for
 * results. Answers from the OaServer arrive on other threads. So each wait alternates between
 * running the main looper and short real sleeps, until a condition holds or 15 seconds pass. Pages
 * are found as whichever fragment a container currently holds.
 */
package com.ralbelio.cloudoa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralbelio.cloudoa.fragments.LoginFragment;
import com.ralbelio.cloudoa.fragments.MainActivityFragment;
import com.ralbelio.cloudoa.fragments.SetDeviceIdFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import oaserver.OaServer;

/**
 * Runs the app as a user does: the server stand-in, the launcher start and the waiting for
 * answers that arrive on other threads.
 */
public class AppDriver {
    /**
     * Granted before every launch so MainActivity does not stop to ask for them; a test that wants
     * the request builds the activity itself.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static OaServer server() throws Exception {
        return OaServer.start();
    }

    /**
     * Starts MainActivity as the launcher does, with the permissions granted.
     */
    public static MainActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Null means the plain launcher intent; other intents are used as given, extras included.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // setup drives the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Starts the app and logs the user in on the login page, binding this device when the server
     * asks for it, until home shows.
     */
    public static MainActivity loginToHome(String userCode) throws Exception {
        final MainActivity activity = launch(null);
        // The login page appears only after the splash, so the code waits for it instead of
        // reading it at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity, R.id.main_container, LoginFragment.class) != null;
            }
        });
        View login = page(activity, R.id.main_container, LoginFragment.class).getView();
        type(login, R.id.et_user, userCode);
        // Every test account uses the same password.
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The server decides whether this device still needs binding, so either page ends this
        // wait.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity, R.id.main_container, SetDeviceIdFragment.class) != null
                        || page(activity, R.id.main_container, MainActivityFragment.class) != null;
            }
        });
        SetDeviceIdFragment bind = page(activity, R.id.main_container, SetDeviceIdFragment.class);
        // Taps bind only when the bind page showed; otherwise home is already there, and the last
        // wait returns at once.
        if (bind != null) {
            bind.getView().findViewById(R.id.btn_bind).performClick();
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity, R.id.main_container, MainActivityFragment.class) != null;
            }
        });
        return activity;
    }

    /**
     * Taps the home entry with that name; its page opens in the child container.
     */
    public static void openFromHome(MainActivity activity, String name) throws Exception {
        ViewGroup entries = page(activity, R.id.main_container, MainActivityFragment.class).getView().findViewById(R.id.ll_fun);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // contentEquals compares the shown CharSequence with the name, whatever CharSequence
            // type the view holds.
            if (name.contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        // Reached only when no entry matched, and fails the test.
        fail("no home entry " + name);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs 100 ms of main-looper time for posted work, then sleeps 10 ms of
            // real time so network threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static void settle() throws Exception {
        // Ten rounds give one second of looper time and about 100 ms of real time, for work that
        // no condition can name.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static <T> T page(MainActivity activity, int container, Class<T> type) {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(container);
        // Returns null, not a cast error, when the container holds another fragment or none.
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /**
     * Sets the text directly; no key events or focus changes happen.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
