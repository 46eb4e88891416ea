/*
 * Reports an error record to the server. It posts the stored user token, a title and an openUid to
 * the addErrorLog endpoint, and only logs the reply or the failure. Callers get no result back.
 */
package com.zhihu.matisse;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;

/**
 * Error records: sends a failed drawing task to the server.
 */
public class CrashHandler {

    /** Posts {userToken, title, openUid} to /Newtool/Wtypro/addErrorLog; the answer is only logged. */
    public static void adderrorlog(Context context, String title, String openUid) {
        JSONObject jsonObject = new JSONObject();
        // The token is read from storage at call time, so a call made while logged out carries no
        // usable token.
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("title", title);
        jsonObject.put("openUid", openUid);
        Getmtdate.getmktdate("/Newtool/Wtypro/addErrorLog", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String o) {
                Log.d("print", "CrashHandler>>>>-----错误日志-------->" + o);
            }

            @Override
            public void onError(Throwable e) {
                // A failure is logged under the same tag as a reply, and nothing is retried.
                Log.d("print", "CrashHandler>>>>-----错误日志-------->" + e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
