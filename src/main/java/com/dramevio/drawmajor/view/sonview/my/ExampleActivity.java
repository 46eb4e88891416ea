/*
 * Shows example prompts on the shared activity_textpage layout, with the title 绘画示例 and the body
 * from the example_content string resource. The close icon finishes the page.
 */
package com.dramevio.drawmajor.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.R;

/**
 * Example prompts (示例), a text page.
 */
public class ExampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textpage);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("绘画示例");
        ((TextView) findViewById(R.id.pagetext)).setText(R.string.example_content);
    }
}
