/*
 * Displays the privacy policy HTML page bundled in the app's assets inside a WebView. The
 * WebViewClient shows a progress dialog when a page starts loading and dismisses it when loading
 * finishes, and tapping the back layout behaves like the system back button.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;

public class PolicyActivity extends Activity {
    public RelativeLayout backLayout;
    public ProgressDialog loadingDialog;
    public WebView web;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        this.web = findViewById(R.id.web);
        this.backLayout = findViewById(R.id.policy_activity_relative_back);
        // Created once and reused: onPageStarted shows it and onPageFinished dismisses it, so each
        // navigation inside the WebView toggles the same dialog.
        this.loadingDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        this.loadingDialog.setMessage("Loading...");
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyActivity.this.onBackPressed();
            }
        });
        this.web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                PolicyActivity.this.loadingDialog.dismiss();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                PolicyActivity.this.loadingDialog.show();
                super.onPageStarted(webView, url, favicon);
            }
        });
        // Loading begins only after the client is set, so the first page's start and finish
        // callbacks reach the dialog.
        this.web.loadUrl("file:///android_asset/PrivacyPolicyForGrifftyMakerApp.html");
    }
}
