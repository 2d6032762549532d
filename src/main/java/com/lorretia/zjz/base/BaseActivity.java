package com.lorretia.zjz.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's module screens.
 */
public class BaseActivity extends AppCompatActivity {
}
