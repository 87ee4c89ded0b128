/*
 * After a page finishes loading, runs the scraper's onFinishUrl as JavaScript, but only while the
 * ready flag is set.
 */
package app.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmevik.filmplus.tools.OceanplayScraper;

public class FilmWebViewClient extends WebViewClient {

    public final OceanplayScraper helper;

    public FilmWebViewClient(OceanplayScraper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (helper.ready) {
            // The flag is cleared first, so later page finishes do not inject again.
            helper.ready = false;
            helper.webView.loadUrl("javascript:" + helper.onFinishUrl);
        }
    }
}
