/*
 * Sets up process-wide state at start: the static instance, the app context for ContextRefUtil, a
 * count of resumed activities and, if the IM SDK starts, its user-status listener. The static
 * helpers read that state, so they give useful answers only after onCreate has run. A main-thread
 * Handler lets any caller post delayed work to the UI thread and drop all of it at once.
 */
package com.ralbelio.cloudoa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralbelio.base.utils.ContextRefUtil;
import com.ralbelio.tim.event.TUserStatusEvent;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

public class OApplication extends Application {
    /**
     * The IM app id the IM cloud gives this app.
     */
    private static final int IM_SDK_APP_ID = 1400000000;

    private static OApplication mInstance;
    /**
     * Set to true by LoginCtrller after a successful server login; public and static, so any code
     * can read or change it.
     */
    public static boolean isLogin = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Goes up on every resume and down on every pause; when one activity hands over to another, A
     * pauses (0) and then B resumes (1), so the count is briefly 0 in between.
     */
    private int mResumedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext and isResume already work for anything the callbacks and the
        // SDK start below trigger.
        mInstance = this;
        ContextRefUtil.setAppContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mResumedActivities++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mResumedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // the SDK's user status reaches TUserStatusEvent only when the SDK could start
        if (TIMManager.getInstance().init(this, new TIMSdkConfig(IM_SDK_APP_ID))) {
            TIMManager.getInstance().setUserConfig(new TIMUserConfig().setUserStatusListener(TUserStatusEvent.getInstance()));
        }
    }

    public static OApplication getAppContext() {
        return mInstance;
    }

    /**
     * True while one of the app's activities is in the foreground.
     */
    public static boolean isResume() {
        return mInstance != null && mInstance.mResumedActivities > 0;
    }

    public void runOnUIThread(Runnable runnable, long delayMs) {
        // A negative delay becomes 0, so the runnable then runs on the next pass of the main loop.
        mHandler.postDelayed(runnable, Math.max(0, delayMs));
    }

    public void clearWorkQueue() {
        // Passing null removes every pending runnable and message of this Handler, including all
        // those posted by runOnUIThread.
        mHandler.removeCallbacksAndMessages(null);
    }
}
