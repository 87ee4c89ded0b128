/*
 * Finishes a hidden WebView page load for LinkResolver. On the first finished page it either hands
 * an already captured url to LinkResolver.resolveSource, or injects script that passes the page's
 * html inner HTML to the HTMLOUT JavaScript object. In the second case it then polls until
 * owner.waiting turns false and resolves with null. The dialog is cancelled and the WebView
 * destroyed before resolving; a load error reports empty strings to the listener instead.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlFetchWebViewClient extends WebViewClient {
    public final Dialog dialog;
    public final LinkResolver owner;
    public final WebView webView;
    /**
     * One-element array passed in by the caller, so only the first onPageFinished call acts even
     * when redirects finish several pages.
     */
    public final boolean[] pageHandled;
    public final String[] capturedUrl;

    public HtmlFetchWebViewClient(LinkResolver owner, Dialog dialog, boolean[] pageHandled, String[] capturedUrl, WebView webView) {
        this.owner = owner;
        this.dialog = dialog;
        this.pageHandled = pageHandled;
        this.capturedUrl = capturedUrl;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!this.pageHandled[0]) {
            this.pageHandled[0] = true;
            super.onPageFinished(view, url);
            if (this.capturedUrl[0] != null) {
                this.dialog.cancel();
                this.webView.destroy();
                LinkResolver.resolveSource(owner, this.capturedUrl[0]);
            } else {
                this.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('html')[0].innerHTML);");
                Handler handler = new Handler();
                // Handler() binds to the calling thread's looper. The runnable reposts itself
                // every 1000 ms while owner.waiting is true; for example, a flag cleared 2.5 s
                // after injection is seen on the third run.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!owner.waiting) {
                            handler.removeCallbacks(this);
                            dialog.cancel();
                            webView.destroy();
                            LinkResolver.resolveSource(owner, null);
                        } else {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        owner.listener.onStreamResolved("", "", "");
        dialog.cancel();
    }
}
