/*
 * Collects feedback text, rejects blank input locally, and posts the text with the stored "userID"
 * token to the feedback endpoint. The flow matches the complaint page, except that any network
 * failure shows the fixed text 请检查网络 instead of a message chosen by exception type.
 */
package com.dramevio.drawmajor.view.sonview.my;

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
 * Feedback page: sends the typed text with the stored token to the server. Empty text gives a
 * toast and no request; a code-1 answer gives a toast and closes the page.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText feedbackedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackedit = findViewById(R.id.feedbackedit);
        Button submitbtn = findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so no request is sent.
                String content = feedbackedit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                addfeedback(content);
            }
        });
    }

    private void addfeedback(String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("content", content);
        Getmtdate.getmktdate("/Newtool/Wtypro/addFeedback", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>---意见反馈---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                // Only a parsed answer with code 1 closes the page. On failure the text stays so
                // the user can retry.
                if (answer != null && answer.getIntValue("code") == 1) {
                    Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The server's msg is preferred; 提交失败 is used when it is missing or empty.
                    String msg = answer == null ? null : answer.getString("msg");
                    Toast.makeText(FeedbackActivity.this, TextUtils.isEmpty(msg) ? "提交失败" : msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(FeedbackActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
