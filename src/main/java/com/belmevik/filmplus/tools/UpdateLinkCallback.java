/*
 * Reads the update download link from the page fetched at helper.url. The href of the first a
 * element with class input becomes helper.url, and the callback is told. If the request fails or
 * no such element exists (selectFirst returns null, so attr throws), the WebScraper update steps
 * run on the same url with UpdateDownloadCallback instead.
 */
package com.belmevik.filmplus.tools;

public class UpdateLinkCallback implements RequestClient.Callback {
    public final UPDHelper helper;
    public UpdateLinkCallback(UPDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(String result, String url) {
        try {
            org.jsoup.nodes.Node button = org.jsoup.Jsoup.parse(result).selectFirst("a.input");
            String link = button.attr("href");
            helper.url = link;
            helper.callback.onFinished(helper.canUpdate(), true);
        } catch (Exception e) {
            new WebScraper(helper.context, new UpdateDownloadCallback(helper)).runSteps(helper.url, "update");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception err) {
        new WebScraper(helper.context, new UpdateDownloadCallback(helper)).runSteps(helper.url, "update");
        err.printStackTrace();
    }
}
