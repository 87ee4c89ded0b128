package com.belmevik.filmplus.tools;

public class DecodeCallback implements RequestClient.Callback {
    public final WebScraper3 target;
    public final String referer;

    public DecodeCallback(WebScraper3 target, String referer) {
        this.target = target;
        this.referer = referer;
    }

    @Override
    public void onSuccess(String body, String currentUrl) {
        try {
            target.config = androidx.lifecycle.v_2.b(body);
            target.loadScripts(referer);
        } catch (Exception ex) {
            ex.printStackTrace();
            target.listener.onFinish();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        target.listener.onFinish();
    }
}
