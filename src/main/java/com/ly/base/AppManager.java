/*
 * Keeps a process-wide registry of live activities so that logout or exit can close every screen
 * at once. Base screens add themselves on create and remove themselves on destroy.
 * finishAllActivity copies and clears the stack under the lock, then finishes each activity
 * outside it.
 */
package com.ly.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open activities, so that all of them can be finished at once.
 */
public class AppManager {

    /**
     * Created lazily in getInstance; the synchronized getter keeps two threads from creating two
     * registries.
     */
    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and an activity already present are ignored, so each activity appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        List<Activity> list;
        synchronized (this) {
            // Copying and clearing together under the lock means the later removeActivity calls,
            // made as these activities are destroyed, find nothing to remove and never touch the
            // list being walked.
            list = new ArrayList<Activity>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : list) {
            // Skips activities that are already finishing so that finish() is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
