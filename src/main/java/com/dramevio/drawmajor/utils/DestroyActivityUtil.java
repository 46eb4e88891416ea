package com.dramevio.drawmajor.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Keeps screens by name, so that one can be found and closed from elsewhere. */
public class DestroyActivityUtil {
    private static final Map<String, Activity> destoryMap = new HashMap<>();

    /** Remembers activity under activityName (replacing an earlier one of that name). */
    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }
}
