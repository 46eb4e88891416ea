package com.dramevio.drawmajor.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and ignores any further click that comes within
 * one second of the last one that went through (so a double tap starts one job, not two).
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /** The click that went through. */
    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
