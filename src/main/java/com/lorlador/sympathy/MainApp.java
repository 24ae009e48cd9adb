/*
 * Holds application-wide state: whether any activity is started, a shared ObjectMapper, and two
 * static observer lists. A lifecycle callback registered in onCreate counts started activities and
 * derives appStatus from that count. The observer lists are copy-on-write, so each notify loop
 * iterates over a snapshot, and an observer may add or remove itself during a notification.
 */
package com.lorlador.sympathy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.danlew.android.joda.JodaTimeAndroid;

public class MainApp extends Application {
    static String TAG = "MainApp";
    /**
     * Stays null until the first activity start.
     */
    public static AppStatus appStatus;
    public static ObjectMapper objectMapper;
    private static List<StateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private static List<PermissionObserver> permissionObservers = new CopyOnWriteArrayList<>();

    public enum AppStatus {
        BACKGROUND,         // On background
        RETURNED_TO_FOREGROUND,     // Returned to foreground
        FOREGROUND          // In foreground
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If registering the callbacks or initializing Joda time throws, the exception is only
        // printed, and objectMapper is never created and stays null.
        try {
            registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

            JodaTimeAndroid.init(this);
            objectMapper=new ObjectMapper();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try{
            objectMapper=null;

            permissionObservers = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * The number of activities currently between onActivityStarted and onActivityStopped.
         */
        private int running = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Starting the first activity from 0 gives a count of 1 and RETURNED_TO_FOREGROUND. A
            // second activity starting before the first one stops gives 2 and FOREGROUND.
            if (++running == 1) {
                appStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (running > 1) {
                appStatus = AppStatus.FOREGROUND;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // BACKGROUND is set only when the last started activity stops. Going from 2 to 1
            // leaves the status unchanged.
            if (--running == 0) {
                appStatus = AppStatus.BACKGROUND;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    // Observer 1.
    public interface StateObserver {
        void onNotifyState();
    }

    public static void addStateObserver(StateObserver observer) {
        Log.v(TAG, "addPermissionObserver: " + observer);
        // Observers equal to one already registered are skipped, so each observer gets at most one
        // call per notify.
        if(stateObservers.contains(observer)) return;
        stateObservers.add(observer);
    }

    public static void removeStateObserver(StateObserver observer) {
        stateObservers.remove(observer);
    }

    public static void notifyStateObservers() {
        // Observers are called in registration order, and an exception thrown by one stops the
        // loop before the rest are called.
        for (MainApp.StateObserver observer : stateObservers) {
            observer.onNotifyState();
        }
    }
    // Observer 2.
    public interface PermissionObserver {
        void onNotifyPermission(int permissionCode);
    }

    public static void addPermissionObserver(PermissionObserver observer) {
        Log.v(TAG, "addPermissionObserver: " + observer);
        if(permissionObservers.contains(observer)) return;
        permissionObservers.add(observer);
    }

    public static void removePermissionObserver(PermissionObserver observer) {
        permissionObservers.remove(observer);
    }

    /**
     * Every registered observer receives the same permissionCode in registration order, and an
     * exception thrown by one skips the rest.
     */
    public static void notifyPermissionObservers(int permissionCode) {
        for (MainApp.PermissionObserver observer : permissionObservers) {
            observer.onNotifyPermission(permissionCode);
        }

    }

}
