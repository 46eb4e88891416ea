package com.dramevio.drawmajor;

import android.app.Application;

import com.dramevio.drawmajor.utils.SharedUtil;

/**
 * The start: gives SharedUtil its context and writes what the screens read at each launch, the
 * channel as "appStore" and "updateapk" so MainActivity checks the version once.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedUtil.init(this);
        SharedUtil.putString("appStore", getString(R.string.app_store));
        SharedUtil.putBoolean("updateapk", true);
    }
}
