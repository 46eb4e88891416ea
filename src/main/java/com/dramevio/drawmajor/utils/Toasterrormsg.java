/*
 * Picks one of three fixed toast texts from the exception's type: a timeout, a host that can't be
 * reached or resolved, or anything else. A null Throwable matches no instanceof test, so it gets
 * the generic text.
 */
package com.dramevio.drawmajor.utils;

import android.content.Context;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells the user, in a toast, why a server request failed.
 */
public class Toasterrormsg {

    public static void showmsg(Context context, Throwable e) {
        // With no Context a toast can't be built, so nothing is shown.
        if (context == null) {
            return;
        }
        String msg;
        if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            msg = "网络连接失败，请检查网络";
        } else {
            msg = "网络异常，请稍后重试";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
