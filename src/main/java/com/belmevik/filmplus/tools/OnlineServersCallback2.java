package com.belmevik.filmplus.tools;

/**
 * Callback para cargar servidores online desde el HTML de la página.
 * Extrae las filas de servidores y el token de la lista.
 */
public class OnlineServersCallback2
implements RequestClient.Callback {

    public final EpisodeScraper owner;
    public final String baseUrl;

    public OnlineServersCallback2(EpisodeScraper owner, String baseUrl) {
        this.owner = owner;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            na.h_2 root = ka.a_2.a(response);
            pa.c_2 onlineList = root.H("servidores_online").J("tr");
            String dataToken = root.H("lista_online").c("data-token");
            owner.loadPlayers(onlineList, dataToken, baseUrl, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ((EpisodeSearchStep) owner.callback).advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        ((EpisodeSearchStep) owner.callback).advance();
    }
}
