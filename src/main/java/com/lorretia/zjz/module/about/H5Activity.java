/*
 * Builds the agreement address from ApiClient.baseUrl() plus a fixed relative path and hands it to
 * a WebViewHelper, which drives the X5WebView, moves the progress bar and reports page titles back
 * through onReceivedTitle. Back presses first walk the web view's history and leave the screen
 * only when there is none.
 */
package com.lorretia.zjz.module.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.utils.WebViewHelper;
import com.lorretia.zjz.view.view.X5WebView;

/**
 * Shows the user agreement page, served beside the API (base URL + "h5/agreement.html"), in an
 * X5WebView set up by WebViewHelper. The title comes from the page; the bar shows the loading
 * progress.
 */
public class H5Activity extends AppCompatActivity implements WebViewHelper.TitleListener {

    /**
     * Appended to the base URL as is, so the joined address is only right when the base ends with
     * a slash.
     */
    private static final String AGREEMENT_PAGE = "h5/agreement.html";

    private X5WebView webView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        titleText = findViewById(R.id.h5_title);
        webView = findViewById(R.id.h5_webview);
        findViewById(R.id.h5_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the on-screen back button through the same history check as the system
                // back key.
                onBackPressed();
            }
        });
        WebViewHelper webViewHelper = WebViewHelper.create(this, webView, this);
        webViewHelper.setProgressBar((ProgressBar) findViewById(R.id.h5_progress));
        webViewHelper.loadUrl(ApiClient.baseUrl() + AGREEMENT_PAGE);
    }

    @Override
    public void onReceivedTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the web view's resources as the screen ends; the view is not used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
