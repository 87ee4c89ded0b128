/*
 * Reads a JSON configuration into the owning WebPageLoader's fields for the trigger pattern, the
 * header name and value, the object and file keys and the extra headers. The normal flag then
 * decides how the URL is used: it is loaded in the loader's WebView when true, otherwise passed to
 * listener.onError. Parse failures and request errors report an empty string through
 * listener.onSuccess.
 */
package com.belmevik.filmplus.tools;

import java.net.URI;

import org.json.JSONObject;

public class MediaSourcesCallback
implements RequestClient.Callback {

    public final WebPageLoader owner;
    public final String url;

    public MediaSourcesCallback(WebPageLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSuccess(String json, String responseUrl) {
        try {
            JSONObject obj = new JSONObject(json);
            owner.triggerPattern = obj.getString("sources");
            owner.headerKey = obj.getString("name");
            owner.headerValue = obj.getString("value");
            owner.outerKey = obj.getString("object");
            owner.innerKey = obj.getString("file");
            boolean normal = obj.getBoolean("normal");
            boolean normal2 = obj.getBoolean("normal2");
            owner.extraHeaders = obj.getJSONArray("h");
            String finalUrl = url;

            if (!normal2) {
                URI uri = new URI(finalUrl);
                String domain = uri.getHost();
                // String.replace swaps every occurrence of the host text, so a URL whose path also
                // contains that text gets it replaced there too.
                finalUrl = finalUrl.replace(domain, obj.getString("replace"));
            }
            if (normal)
                owner.webView.loadUrl(finalUrl);
            else
                owner.listener.onError(finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            owner.listener.onSuccess("");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.listener.onSuccess("");
    }
}
