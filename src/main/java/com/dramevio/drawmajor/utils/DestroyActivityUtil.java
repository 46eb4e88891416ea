/*
 * Holds activities in a static map, keyed by the name given.
 */
package com.dramevio.drawmajor.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Keeps screens by name, as MakeimageActivity registers itself. */
public class DestroyActivityUtil {

    private static final Map<String, Activity> destoryMap = new HashMap<>();

    /**
     * put replaces any activity already stored under the same activityName.
     */
    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }
}
