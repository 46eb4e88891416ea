package com.dramevio.drawmajor.view.sonview.home;

import android.os.Bundle;
import android.widget.TextView;

import com.dramevio.drawmajor.R;

/**
 * The result of a drawing job (extras title, titlems, maketype, imageurl): the poster details
 * screen, which shows the image and saves it behind the same gate, under the drawing page's name
 * (maketype); its draw button opens that drawing page again.
 */
public class AimakesuccessActivity extends HaibaodetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("text", getIntent().getStringExtra("maketype"));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_sign_in)).setText(getIntent().getStringExtra("maketype"));
    }
}
