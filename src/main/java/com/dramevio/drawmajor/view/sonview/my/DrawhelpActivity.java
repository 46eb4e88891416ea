/*
 * Shows the drawing rules on the shared activity_textpage layout, with the title 绘画规则 and the body
 * from the drawhelp_content string resource. The close icon finishes the page.
 */
package com.dramevio.drawmajor.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.R;

/**
 * The drawing rules (绘画规则), a text page.
 */
public class DrawhelpActivity extends AppCompatActivity {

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
        ((TextView) findViewById(R.id.title)).setText("绘画规则");
        ((TextView) findViewById(R.id.pagetext)).setText(R.string.drawhelp_content);
    }
}
