/*
 * Finds the first movieplay element, takes the src of its first iframe and passes it to
 * StreamScraper.requestPageWithReferer as the next request. If either element is missing, the null
 * dereference falls into the catch and the scrape step advances.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

public class IframeRedirectCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public IframeRedirectCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            org.jsoup.select.Elements elements = doc.getElementsByClass("movieplay");
            String link = elements.first().getElementsByTag("iframe").first().attr("src");
            Log.d("STATE_TAG", link);
            StreamScraper.requestPageWithReferer(owner, link);
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.step.advance();
    }
}
