package com.dramevio.drawmajor.view.sonview.my.login;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;

/**
 * Login helpers that other screens call: the app-open event and the user-data check. Nothing in
 * the app starts this activity; OneKeyLoginActivity is the sign-in page.
 */
public class LoginActivity extends AppCompatActivity {

    /** Sends the app-open event with this label and the stored token (absent when logged out). */
    public static void addOpenAPP(String label, Context context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("label", label);
        Getmtdate.getmktdate("/Newtool/Wtypro/addOpenApp", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", ">>>>---打开APP---------->" + s);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Asks the server for the user's data. A code-1 answer sets "firstinitialization"; onOk runs
     * after every answer and after a failure, so the caller can check the flag.
     */
    public static void getusers(OnClickusersListeners listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("joinType", SharedUtil.context().getString(R.string.joinType));
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", ">>>>---初始化用户---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                if (answer != null && answer.getIntValue("code") == 1) {
                    SharedUtil.putBoolean("firstinitialization", true);
                }
                listener.onOk();
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                listener.onOk();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public interface OnClickusersListeners {
        void onOk();
    }
}
