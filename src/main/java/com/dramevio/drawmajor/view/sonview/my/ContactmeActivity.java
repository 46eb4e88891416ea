/*
 * Shows a fixed text page on the shared activity_textpage layout, titled 联系我们, with its body taken
 * from the contactme_content string resource. The close icon only finishes the page.
 */
package com.dramevio.drawmajor.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.R;

/**
 * Contact page: the service e-mail that the app's messages refer to (客服邮箱).
 */
public class ContactmeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout is used by the rules and examples pages. Only the title and the pagetext
        // string differ.
        setContentView(R.layout.activity_textpage);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("联系我们");
        ((TextView) findViewById(R.id.pagetext)).setText(R.string.contactme_content);
    }
}
