/*
 * Loads one URL into a WebView whose client keeps navigation inside it and hides the progress bar
 * once a page finishes loading.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * Shows the page of the "web_url" extra inside the app; links open in the same view and back goes
 * back through the pages first.
 */
public class WebViewActivity extends BobbleBaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webView);
        final ProgressBar progressBar = findViewById(R.id.webViewProgress);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps link taps in this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden after the first page finishes and is never shown again for
                // later pages.
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("web_url");
        // With no URL there is nothing to show, so the screen closes before loading anything.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the view's history first; only when none is left does back leave the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
