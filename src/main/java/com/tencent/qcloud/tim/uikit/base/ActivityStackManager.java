/*
 * Singleton holding activities in the order they were added; getCurrentActivity is only as
 * accurate as the add and remove calls made on it.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first. TXBaseActivity adds each one in onCreate and removes it in
 * onDestroy.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps two entries; removeActivity takes out only the
        // first.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created activity that is not destroyed yet, or null.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivities() {
        // Loops over a copy, so removeActivity calls made while finishing cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // finish only schedules destruction, so the list is emptied here at once; later
        // removeActivity calls from onDestroy find nothing to remove.
        activities.clear();
    }
}
