package com.dramevio.drawmajor.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON body to the app's server and hands the answer to the listener on the main thread:
 * onNext with the body and then onCompleted, or onError for a failed call or an error status.
 */
public class Getmtdate {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The server address: the "drawmajor.server" setting, else the host the app names. */
    public static String baseUrl() {
        return System.getProperty("drawmajor.server", "https://api.drawapp.example");
    }

    public static void getmktdate(String path, String json, OndateListener listener) {
        Request request = new Request.Builder()
                .url(baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                int status = response.code();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onNext(body);
                            listener.onCompleted();
                        } else {
                            listener.onError(new IOException("HTTP " + status));
                        }
                    }
                });
            }
        });
    }

    public interface OndateListener {
        void onNext(String o);

        void onError(Throwable e);

        void onCompleted();
    }
}
