/*
 * Shows a fixed tutorial page. It reuses the shared text-page layout, sets that layout's title and
 * body in code (the body comes from the course_content string resource), and closes on the close
 * icon.
 */
package com.dramevio.drawmajor.view.sonview.my.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.R;

/**
 * How to use the drawing pages (使用教程), a text page.
 */
public class CourseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_textpage is a shared layout, so this page's title and body are filled in below,
        // after the close listener.
        setContentView(R.layout.activity_textpage);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("使用教程");
        ((TextView) findViewById(R.id.pagetext)).setText(R.string.course_content);
    }
}
