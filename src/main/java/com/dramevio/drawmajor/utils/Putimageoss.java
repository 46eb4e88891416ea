package com.dramevio.drawmajor.utils;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.entity.Ossentity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches the OSS upload settings (bucket and key pair) from the app's server.
 */
public class Putimageoss {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Asks /Apis/Aihuihua/getOssConfig with the stored token, synchronously on the caller's thread
     * (never call it on the main thread). onOk gets the settings when the server answers code 1;
     * onerror gets a failed call, an error status or the server's msg.
     */
    public static void getosspz(OnClickListeners listeners) {
        JSONObject json = new JSONObject();
        json.put("userToken", SharedUtil.getString("userID"));
        Request request = new Request.Builder()
                .url(Getmtdate.baseUrl() + "/Apis/Aihuihua/getOssConfig")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build();
        Ossentity ossentity;
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ossentity = new Gson().fromJson(response.body().string(), Ossentity.class);
        } catch (Exception e) {
            listeners.onerror(e);
            return;
        }
        if (ossentity == null || ossentity.getCode() != 1 || ossentity.getInfo() == null) {
            listeners.onerror(new IOException(ossentity == null ? "empty answer" : ossentity.getMsg()));
            return;
        }
        listeners.onOk(ossentity);
    }

    public interface OnClickListeners {
        void onOk(Ossentity ossentity);

        void onerror(Throwable e);
    }
}
