/*
 * Shows the URL from the launching intent's data in a WebView, with a toolbar whose title follows
 * the loaded page and whose home item acts as Back.
 */
package openoffice.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cyletix.R;

/**
 * Display web content.
 */
public final class WebViewActivity extends AppCompatActivity {
    public Map extras = new LinkedHashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webViewActivity);

        WebView webview = findViewById(R.id.webView);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page load, so following links inside the view updates the title
                // as well.
                ActionBar actionBar = WebViewActivity.this.getSupportActionBar();
                actionBar.setTitle(view.getTitle());
            }
        });
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // File access is on so that file URIs passed in the intent can load.
        settings.setAllowFileAccess(true);
        // With no intent data the string is "null", and that is what gets loaded.
        String url = String.valueOf(getIntent().getData());
        webview.loadUrl(url);

        // Installing the toolbar first makes getSupportActionBar below return it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar2 = getSupportActionBar();
        actionBar2.setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A match on this fixed id goes back; any other item is left to the superclass.
        if (item.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
