/*
 * Shows a countdown on screen. setlongtime fixes an end instant on the elapsed-realtime clock, and
 * a runnable on a main-looper handler recomputes the remaining time from that instant every second
 * and redraws it. Each tick reads the clock instead of subtracting one second, so late ticks do
 * not add up to drift. Detaching from the window removes the pending tick.
 */
package com.dramevio.drawmajor.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text view that counts a given time down on screen as HH:mm:ss, one tick a second, and stops
 * at 00:00:00.
 */
public class CountdownsView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * End instant in SystemClock.elapsedRealtime milliseconds. That clock keeps counting through
     * deep sleep and ignores changes to the wall-clock time.
     */
    private long endtime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endtime - SystemClock.elapsedRealtime();
            showtime(left);
            // The runnable reposts only while time remains. The tick that finds zero or less shows
            // 00:00:00 and stops the chain.
            if (left > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownsView(Context context) {
        super(context);
    }

    public CountdownsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts counting down from the given milliseconds, replacing any countdown already running. */
    public void setlongtime(long time) {
        // The pending tick is removed first, so a second call cannot leave two tick chains running
        // at once.
        handler.removeCallbacks(tick);
        endtime = SystemClock.elapsedRealtime() + time;
        // The first value appears immediately; the first tick follows one second later.
        showtime(time);
        if (time > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void showtime(long left) {
        // Negative values clamp to zero and the division truncates, so 1999 ms shows 00:00:01.
        // Example: 3,723,000 ms is 3723 s, shown as 01:02:03. Hours do not wrap, so 100 hours
        // shows 100:00:00.
        long seconds = Math.max(0, left) / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the handler from posting further ticks to a view that is no longer in a
        // window.
        handler.removeCallbacks(tick);
    }
}
