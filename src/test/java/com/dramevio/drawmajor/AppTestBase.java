package com.dramevio.drawmajor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.view.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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

    /**
     * Ends what a test leaves running in this JVM, so it cannot send requests in a later test:
     * MainActivity's profile polls (each interrupt ends one sleep and skips its post) and the
     * EventBus subscriptions of pages that were never paused.
     */
    @After
    public void endLeftovers() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                while (thread.isAlive()) {
                    thread.interrupt();
                    thread.join(100);
                }
            }
        }
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** A task the user started elsewhere (an earlier launch, another phone); returns its openUid. */
    protected String taskElsewhere(String token) throws IOException {
        String json = new JSONObject().fluentPut("userToken", token).fluentPut("text", "上次的画").toString();
        Request post = new Request.Builder().url(server.baseUrl() + "/Apis/Aihuihua/addHuihua3")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        String body = new OkHttpClient().newCall(post).execute().body().string();
        return JSON.parseObject(body).getJSONObject("info").getString("openUid");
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
