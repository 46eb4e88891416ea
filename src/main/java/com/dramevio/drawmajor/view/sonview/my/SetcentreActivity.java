/*
 * Runs the settings page. The close icon only finishes the activity. The sign-out button writes
 * null to the four login keys in SharedUtil, shows a toast and finishes, so the next screen to
 * read those keys finds no login.
 */
package com.dramevio.drawmajor.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.utils.SharedUtil;

/**
 * Settings page with log out. Log out clears the login keys as MainActivity's code -1 branch does
 * and closes the page.
 */
public class SetcentreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        // Closing saves nothing and clears nothing; it only ends this activity.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button signoutbtn = findViewById(R.id.signoutbtn);
        // Each key is set to null rather than left alone, because AccountTest's assertLoggedOut
        // expects getString to return null for userID, headimgurl, username and phonenumber
        // afterwards.
        signoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                SharedUtil.putString("userID", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("username", null);
                SharedUtil.putString("phonenumber", null);
                Toast.makeText(SetcentreActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                // finish runs after the synchronous writes, so when the My tab resumes it already
                // finds the cleared keys.
                finish();
            }
        });
    }
}
