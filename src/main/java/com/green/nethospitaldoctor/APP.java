/*
 * The application. It starts the IM kit with the application context, registers the headset
 * receiver, and tracks whether the app is in the background: isBackstage is true while no activity
 * of the app is started.
 */
package com.green.nethospitaldoctor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.green.nethospitaldoctor.receiver.HeadsetReceiver;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseIM;

public class APP extends Application {
    /**
     * Set in onCreate, so getInstance() returns null before the application is created.
     */
    private static APP instance;
    /**
     * Stays true until the first activity starts.
     */
    public boolean isBackstage = true;
    /**
     * Started minus stopped activities: A starts (1), B starts (2), A stops (1), B stops (0,
     * background).
     */
    private int startedActivities = 0;

    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code that runs during the IM init can already reach getInstance().
        instance = this;
        EaseIM.getInstance().init(this, new EMOptions());
        // Registered on the application, so headset plug broadcasts reach the receiver for as long
        // as the process lives.
        registerReceiver(new HeadsetReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // When starts and stops pair up, the count is at least 1 after the increment, so
                // this marks the app as being in the foreground.
                isBackstage = ++startedActivities == 0;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                isBackstage = --startedActivities == 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
