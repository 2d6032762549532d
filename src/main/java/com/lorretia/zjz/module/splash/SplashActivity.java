package com.lorretia.zjz.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorretia.zjz.activity.MainActivity;

/**
 * Launcher. It opens the home screen at once, handing on the "key_intent_target" and "order"
 * extras (MyReceiver sets them for an opened push), and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_intent_target", getIntent().getStringExtra("key_intent_target"));
        intent.putExtra("order", getIntent().getSerializableExtra("order"));
        startActivity(intent);
        finish();
    }
}
