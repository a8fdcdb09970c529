/*
 * Keeps a static list of open activities so the app can close them together: put adds one at the
 * end, pop removes the last one, and finishAl finishes each one in the list.
 */
package com.lanvaria.stemiapp751652.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity 的管理者，用于应用退出
 */

public class AM {
    private static List<Activity> activities = new LinkedList<>();

    public static void finishAl() {
        for (Activity activity1 : activities) {
            activity1.finish();
        }
    }

    public static void put(Activity activity) {
        activities.add(activity);
    }

    public static void pop() {
        // The list must not be empty here, because remove(-1) on an empty list throws
        // IndexOutOfBoundsException.
        activities.remove(activities.size() - 1);
    }
}
