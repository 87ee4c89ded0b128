package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlFetchWebViewClient extends WebViewClient {
    public final Dialog dialog;
    public final DownloadController owner;
    public final WebView webView;
    public final boolean[] flags;
    public final String[] urls;

    public HtmlFetchWebViewClient(DownloadController owner, Dialog dialog, boolean[] flags, String[] urls, WebView webView) {
        this.owner = owner;
        this.dialog = dialog;
        this.flags = flags;
        this.urls = urls;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!this.flags[0]) {
            this.flags[0] = true;
            super.onPageFinished(view, url);
            if (this.urls[0] != null) {
                this.dialog.cancel();
                this.webView.destroy();
                DownloadController.resolveSource(owner, this.urls[0]);
            } else {
                this.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('html')[0].innerHTML);");
                Handler secondHandler = new Handler();
                secondHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!owner.waiting) {
                            secondHandler.removeCallbacks(this);
                            dialog.cancel();
                            webView.destroy();
                            DownloadController.resolveSource(owner, null);
                        } else {
                            secondHandler.postDelayed(this, 1000);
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
