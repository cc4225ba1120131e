/*
 * Activity that shows either an HTML string or a web page in a WebView, under a toolbar whose back
 * arrow just finishes it. When both extras are set, "html" takes priority over "url".
 */
package com.ellarex.makeinindia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the "title" extra in its toolbar and the "html" extra when given, else the page at the
 * "url" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title and up arrow are set only when a support bar exists, which setSupportActionBar
        // just above normally ensures.
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("title"));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps clicked links inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        String html = getIntent().getStringExtra("html");
        if (html != null) {
            // The base URL is null, so relative links inside the HTML have no site to resolve
            // against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }
}
