package com.dramevio.drawmajor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.AppServerStandIn;

/** Runs each test against a fresh server stand-in on 127.0.0.1, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppServerStandIn server;

    @Before
    public void startServer() {
        server = AppServerStandIn.start();
        System.setProperty("drawmajor.server", server.baseUrl());
        System.setProperty("drawmajor.oss", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
