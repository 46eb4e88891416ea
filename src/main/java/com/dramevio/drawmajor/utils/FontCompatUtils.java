package com.dramevio.drawmajor.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's font scale at 1, whatever the system's font size setting is.
 */
public class FontCompatUtils {

    /** True when the configuration asks for a font scale other than 1. */
    public static boolean shouldChangeFontScale(Configuration configuration) {
        return configuration.fontScale != 1f;
    }

    /** Puts the font scale of these resources back to 1 when it differs, and hands them back. */
    public static Resources getResources(Resources resources) {
        if (shouldChangeFontScale(resources.getConfiguration())) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
