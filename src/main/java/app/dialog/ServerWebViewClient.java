package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmevik.filmplus.tools.JsWebScraper;

/**
 * Injects finishScript as JavaScript on only the first page finish after active is set.
 */
public class ServerWebViewClient extends WebViewClient {

    public final JsWebScraper helper;

    public ServerWebViewClient(JsWebScraper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (helper.active) {
            // The flag is cleared first, so later page loads do not inject the marker again.
            helper.active = false;
            helper.webView.loadUrl("javascript:" + helper.finishScript);
        }
    }
}
