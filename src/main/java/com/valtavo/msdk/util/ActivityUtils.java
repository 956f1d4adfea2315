/*
 * Tracks registered activities in a process-wide singleton that holds only weak references, so a
 * registered activity can still be garbage-collected. finishAll finishes every activity that is
 * still alive and not already finishing, then empties the list. Both methods synchronize on the
 * instance.
 */
package com.valtavo.msdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's activities so that they can all be closed at once.
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    /**
     * Takes the lock only while no instance exists, and checks again inside the lock so that two
     * racing first callers build a single instance.
     */
    public static ActivityUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityUtils.class) {
                if (instance == null) {
                    instance = new ActivityUtils();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Registering the same activity twice keeps two references, but finish still runs once,
        // because the second reference sees isFinishing.
        mActivities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> reference : mActivities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clears the entries whose activities were already collected as well, so the list does not
        // grow from one round to the next.
        mActivities.clear();
    }
}
