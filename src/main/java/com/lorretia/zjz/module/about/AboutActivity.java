/*
 * Fills the page's two text views from the app name resource and the build's version name, then
 * sends both button clicks to one onClick that switches on the view id.
 */
package com.lorretia.zjz.module.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.BuildConfig;

/**
 * About page: the app's name and version, and the way to the user agreement (H5Activity).
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("V" + BuildConfig.VERSION_NAME);
        // Both buttons share this activity as their listener; onClick tells them apart only by id.
        findViewById(R.id.about_back).setOnClickListener(this);
        findViewById(R.id.about_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                // Back closes this screen and returns no result to the caller.
                finish();
                break;
            case R.id.about_agreement:
                startActivity(new Intent(this, H5Activity.class));
                break;
            // Other ids are ignored; only the two buttons registered in onCreate reach this
            // method.
            default:
                break;
        }
    }
}
