package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.activities.ActivityListS;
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
            ArrayList items = ka.a_2.a(response).I(
                    "report_cap");

            // Pasada 1: latino ("la")
            for (Object o : items) {
                na.l_2 el = (na.h_2) o;
                if (el.c("data-language") .equals("la")) {
                    String linkUrl   = el.c("data-enlace");
                    String serverName  = MediaHelper.detectServer(linkUrl, owner.context);
                    WebResult result = new WebResult(
                            linkUrl, "Latino", serverName,
                            MediaHelper.isPremiumServer(serverName));
                    ((ActivityListS) owner.activity).addResult(result);
                }
            }
            // Pasada 2: castellano ("es")
            for (Object o : items) {
                na.l_2 el = (na.h_2) o;
                if (el.c("data-language").equals("es")) {
                    String linkUrl  = el.c("data-enlace");
                    String serverName = MediaHelper.detectServer(linkUrl, owner.context);
                    WebResult result = new WebResult(
                            linkUrl, "Castellano", serverName,
                            MediaHelper.isPremiumServer(serverName));
                    ((ActivityListS) owner.activity).addResult(result);
                }
            }
            // Pasada 3: subtitulado ("sub")
            for (Object o : items) {
                na.l_2 el = (na.h_2) o;
                if (el.c("data-language").equals("sub")) {
                    String linkUrl  = el.c("data-enlace");
                    String serverName = MediaHelper.detectServer(linkUrl, owner.context);
                    WebResult result = new WebResult(
                            linkUrl, "Subtitulado", serverName,
                            MediaHelper.isPremiumServer(serverName));
                    ((ActivityListS) owner.activity).addResult(result);
                }
            }
            ((EpisodeStepListener) owner.callback).onComplete();

        } catch (Exception e) {
            e.printStackTrace();
            ((EpisodeStepListener) owner.callback).onComplete();
        }
    }

    @Override
    public void onError(Exception e) {
        ((EpisodeStepListener) owner.callback).onComplete();
    }
}
