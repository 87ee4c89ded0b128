/*
 * Records the URL of each download a WebView starts into slot 0 of a caller-owned array, so a
 * later download overwrites an earlier one; the array needs length one or more.
 */
package app.dialog;

import android.webkit.DownloadListener;

import com.belmevik.filmplus.tools.LinkResolver;

public class DownloadUrlCapture implements DownloadListener {
    public final String[] urls;

    public DownloadUrlCapture(LinkResolver linkResolver, String[] urls) {
        this.urls = urls;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        urls[0] = url;
    }
}
