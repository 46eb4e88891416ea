/*
 * Every activity that extends this class gets its Resources passed through
 * FontCompatUtils.getResources. When FontCompatUtils.shouldChangeFontScale flags a new
 * configuration, getResources is called again before the superclass handles the change.
 */
package com.dramevio.drawmajor.view.main.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.dramevio.drawmajor.utils.FontCompatUtils;

public class BaseActivity  extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (FontCompatUtils.shouldChangeFontScale(newConfig)) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return FontCompatUtils.getResources(resources);
    }
}
