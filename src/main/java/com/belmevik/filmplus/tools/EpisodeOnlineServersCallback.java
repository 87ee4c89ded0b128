package com.belmevik.filmplus.tools;

/**
 * Callback para cargar servidores online desde el HTML de la página.
 * Extrae las filas de servidores y el token de la lista.
 */
public class EpisodeOnlineServersCallback
implements RequestClient.Callback {

    public final EpisodeScraper owner;
    public final String baseUrl;

    public EpisodeOnlineServersCallback(EpisodeScraper owner, String baseUrl) {
        this.owner = owner;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            org.jsoup.nodes.Element root = org.jsoup.Jsoup.parse(response);
            org.jsoup.select.Elements onlineList = root.getElementById("servidores_online").getElementsByTag("tr");
            String dataToken = root.getElementById("lista_online").attr("data-token");
            owner.loadPlayers(onlineList, dataToken, baseUrl, 0);
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.callback.advance();
    }
}
