/*
 * Runs the app from a fresh start and records what it shows. start picks the native-graphics
 * variant when the JVM reports an x86_64 architecture, runs that variant with JUnitCore and turns
 * its first failure into an AssertionError. Screens does the work: it starts the server and points
 * the app's properties at it. It then follows each started intent with open, taps the splash's
 * first button, and prints and draws the home screen.
 */
package com.dramevio.drawmajor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dramevio.drawmajor.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.AppServerStandIn;

/**
 * The README's start, not part of the test run: the app as a user runs it, fresh after install,
 * under Robolectric with the server stand-in on 127.0.0.1. It opens the launcher activity, goes on
 * from the splash, prints the texts on screen and writes target/start.png. Robolectric draws
 * pixels only with its native runtime, which 4.18.1 ships for x86_64 Linux alone; elsewhere the
 * start runs the same way and the PNG holds a blank window.
 */
public class StartApp {

    @Test
    public void start() {
        String arch = System.getProperty("os.arch");
        // amd64 and x86_64 are the two names JVMs report for that architecture.
        boolean drawing = "amd64".equals(arch) || "x86_64".equals(arch);
        // A separate JUnitCore run lets the chosen class bring its own runner and graphics mode.
        Result result = JUnitCore.runClasses(drawing ? Drawn.class : Plain.class);
        // Only the first failure is rethrown, with its message and cause.
        for (Failure failure : result.getFailures()) {
            throw new AssertionError(failure.getMessage(), failure.getException());
        }
    }

    /** The start with Robolectric's native graphics, so the PNG shows the window. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Drawn extends Screens {
    }

    /** The start with Robolectric's default graphics. */
    @RunWith(RobolectricTestRunner.class)
    public static class Plain extends Screens {
    }

    public abstract static class Screens {

        @Test
        public void start() throws Exception {
            AppServerStandIn server = AppServerStandIn.start();
            // Both properties are set before the first activity is built.
            System.setProperty("drawmajor.server", server.baseUrl());
            System.setProperty("drawmajor.oss", server.baseUrl());
            try {
                Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
                // MainActivity forwards to the splash, which open builds from the started intent.
                Activity splash = open(shadowOf(launcher).getNextStartedActivity());
                System.out.println("== " + splash.getClass().getSimpleName());
                print(splash.getWindow().getDecorView());
                // firstButton returns null when the splash has no Button, and the tap below then
                // fails.
                Button onward = firstButton(splash.getWindow().getDecorView());
                System.out.println("-- tap " + onward.getText());
                onward.performClick();
                Activity home = open(shadowOf(splash).getNextStartedActivity());
                // About two seconds: 100 rounds that each run the main looper's queue and then
                // sleep 20 ms, so replies from other threads can arrive.
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                System.out.println("== " + home.getClass().getSimpleName());
                View root = home.getWindow().getDecorView();
                print(root);
                // Sized from the laid-out decor view; ARGB_8888 keeps full colour for the PNG.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Written relative to the working directory, so the target directory must already
                // exist.
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("-- wrote target/start.png");
            } finally {
                // Stopped in finally, so a failed step does not leave the server running.
                server.stop();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name; the cast is unchecked, hence the
        // annotation on open.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first search in child order that returns the first Button, or null.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
