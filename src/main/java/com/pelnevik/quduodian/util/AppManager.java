/*
 * Holds one process-wide instance, made on first use, whose stack receives each activity passed to
 * addActivity in call order.
 */
package com.pelnevik.quduodian.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities the app has opened.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Synchronized so two threads asking first cannot make two instances.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }
}
