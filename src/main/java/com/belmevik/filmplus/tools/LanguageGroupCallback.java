/*
 * Collects the links in a page's report_cap elements as WebResults, grouped by their data-language
 * attribute, and adds them to owner.activity. It then calls owner.callback.advance() whether
 * parsing worked or not. Three passes over the same element list put every "la" link first, then
 * "es", then "sub", labelled Latino, Castellano or Subtitulado. Elements with any other language
 * value are left out.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

/**
 * Filtra los results {@code .report_cap[data-language]} por idioma
 * con prioridad fija: la (latino), luego es (castellano), luego
 * sub (subtitulado). Para cada uno, detecta premium y lo añade
 * via {@code addResult} de la actividad.
 *
 */
public class LanguageGroupCallback implements RequestClient.Callback {

    public final EpisodeScraper owner;
    public LanguageGroupCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            // getElementsByClass returns jsoup Elements, an ArrayList subclass, which is iterated
            // raw and cast back per item.
            ArrayList items = org.jsoup.Jsoup.parse(response).getElementsByClass(
                    "report_cap");

            // Pasada 1: latino ("la")
            for (Object o : items) {
                org.jsoup.nodes.Node el = (org.jsoup.nodes.Element) o;
                if (el.attr("data-language") .equals("la")) {
                    String linkUrl   = el.attr("data-enlace");
                    // The server name is detected from the link URL, and the premium flag is
                    // derived from that server name.
                    String serverName  = MediaHelper.detectServer(linkUrl, owner.context);
                    WebResult result = new WebResult(
                            linkUrl, "Latino", serverName,
                            MediaHelper.isPremiumServer(serverName));
                    owner.activity.addResult(result);
                }
            }
            // Pasada 2: castellano ("es")
            for (Object o : items) {
                org.jsoup.nodes.Node el = (org.jsoup.nodes.Element) o;
                if (el.attr("data-language").equals("es")) {
                    String linkUrl  = el.attr("data-enlace");
                    String serverName = MediaHelper.detectServer(linkUrl, owner.context);
                    WebResult result = new WebResult(
                            linkUrl, "Castellano", serverName,
                            MediaHelper.isPremiumServer(serverName));
                    owner.activity.addResult(result);
                }
            }
            // Pasada 3: subtitulado ("sub")
            for (Object o : items) {
                org.jsoup.nodes.Node el = (org.jsoup.nodes.Element) o;
                if (el.attr("data-language").equals("sub")) {
                    String linkUrl  = el.attr("data-enlace");
                    String serverName = MediaHelper.detectServer(linkUrl, owner.context);
                    WebResult result = new WebResult(
                            linkUrl, "Subtitulado", serverName,
                            MediaHelper.isPremiumServer(serverName));
                    owner.activity.addResult(result);
                }
            }
            // Reached after all three passes. If something throws midway, results already added
            // stay in place and the catch still advances.
            owner.callback.advance();

        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed request advances without printing a stack trace.
        owner.callback.advance();
    }
}
