/*
 * Tracks living activities in one process-wide list guarded by its own lock. Activities can be
 * looked up as the newest one or finished by exact class.
 */
package link.qiwu.home.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The living activities in the order they were created (BaseActivity adds and removes them).
 */
public class FinishActivityManager {
    /**
     * This is created eagerly with the class, so getManager never returns null.
     */
    private static final FinishActivityManager manager = new FinishActivityManager();
    /**
     * The list holds strong references in the order of addition. An activity stays in it until
     * removeActivity is called.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static FinishActivityManager getManager() {
        return manager;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest living activity, or null. */
    public synchronized Activity currentActivity() {
        // The last element is the most recently added activity that has not been removed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishActivity(Class<?> cls) {
        // Iterating a copy keeps the loop free of ConcurrentModificationException if the list
        // changes while activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            // The match is on the exact class, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivityExceptClass(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Every instance of cls is kept, and each activity of any other class is finished.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }
}
