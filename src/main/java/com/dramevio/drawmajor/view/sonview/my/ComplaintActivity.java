/*
 * Collects complaint text, rejects blank input locally, and posts the text with the stored token
 * to the complaint endpoint. Any answer other than code 1 shows the server's msg, or 提交失败 when
 * there is no msg. Network failures are turned into a toast by Toasterrormsg.
 */
package com.dramevio.drawmajor.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Toasterrormsg;

/**
 * Complaint form opened from a poster's details: sends the typed text with the stored token to the
 * server. Empty text gives a toast and no request; a code-1 answer gives a toast and closes the page.
 */
public class ComplaintActivity extends AppCompatActivity {

    /**
     * The field is set in onCreate before the submit listener can run, so reading it on click is
     * always after it is set.
     */
    private EditText complaintedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        complaintedit = findViewById(R.id.complaintedit);
        findViewById(R.id.complaintsubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // sends nothing.
                String content = complaintedit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ComplaintActivity.this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                addcomplaint(content);
            }
        });
    }

    /** Sends the complaint to /Newtool/Wtypro/addComplaint (no image is attached). */
    private void addcomplaint(String content) {
        JSONObject jsonObject = new JSONObject();
        // The token sent is whatever SharedUtil holds under "userID".
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("content", content);
        jsonObject.put("imageurl", "");
        Getmtdate.getmktdate("/Newtool/Wtypro/addComplaint", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>---投诉---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                // The page closes only on a parsed answer with code 1. It stays open on failure so
                // the typed text can be sent again.
                if (answer != null && answer.getIntValue("code") == 1) {
                    Toast.makeText(ComplaintActivity.this, "提交成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String msg = answer == null ? null : answer.getString("msg");
                    Toast.makeText(ComplaintActivity.this, TextUtils.isEmpty(msg) ? "提交失败" : msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                // The exception decides the wording: a timeout, no connection, or a generic
                // network message.
                Toasterrormsg.showmsg(ComplaintActivity.this, e);
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
