/*
 * Signs a user in with a phone number. The button rejects an empty trimmed input; otherwise login
 * posts the number to phoneLogin and the answer decides the outcome. A code-1 answer with a
 * non-empty token stores the session and closes the page. Any other answer, or a network failure,
 * shows a toast and leaves the page open for another try.
 */
package com.dramevio.drawmajor.view.sonview.my.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;

/**
 * Sign-in page. This is a plain stand-in for the carrier's one-key sign-in, which is not rebuilt:
 * the user types a phone number and the app's server logs it in. On success the token is stored
 * as "userID" with "phonenumber", "showOnekeylook" is set, and the page closes.
 */
public class OneKeyLoginActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and read on each tap, so each tap uses the text typed at that moment.
     */
    private EditText phoneedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_login);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneedit = findViewById(R.id.phoneedit);
        Button loginbtn = findViewById(R.id.loginbtn);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so a field holding only spaces counts as empty and
                // sends no request.
                String phone = phoneedit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(OneKeyLoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone);
            }
        });
    }

    private void login(String phone) {
        JSONObject jsonObject = new JSONObject();
        // The body is only {"phone": phone}; no userToken is sent, because the user has none yet.
        jsonObject.put("phone", phone);
        Getmtdate.getmktdate("/Newtool/Wtypro/phoneLogin", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>---登录---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                // All three checks must pass. A body that does not parse to an object, a code
                // other than 1, or an empty token each go to the else branch, so an empty userID
                // is never stored.
                if (answer != null && answer.getIntValue("code") == 1 && !TextUtils.isEmpty(answer.getString("token"))) {
                    SharedUtil.putString("userID", answer.getString("token"));
                    SharedUtil.putString("phonenumber", phone);
                    // Set together with the token; AccountTest expects it to be true after a
                    // successful sign-in.
                    SharedUtil.putBoolean("showOnekeylook", true);
                    Toast.makeText(OneKeyLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The server's msg is shown when it is present. An unparsable answer, or a
                    // missing or empty msg, falls back to the generic failure text. Example:
                    // {code:0,msg:"x"} shows x, and {code:0} shows the generic text.
                    String msg = answer == null ? null : answer.getString("msg");
                    Toast.makeText(OneKeyLoginActivity.this, TextUtils.isEmpty(msg) ? "登录失败" : msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                // A failed request only shows a toast; storage is unchanged and the page stays
                // open.
                Toast.makeText(OneKeyLoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
