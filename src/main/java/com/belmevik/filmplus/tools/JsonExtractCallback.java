package com.belmevik.filmplus.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Se invoca cuando el WebViewClient intercepta una URL que contiene
 * {@code loader.triggerPattern} durante la carga de la página.
 * Recibe la respuesta de la petición hecha con las cabeceras
 * configuradas, un JSON con la URL del stream.
 *
 * En el onSuccess extrae la URL usando las claves
 * {@code outerKey.innerKey} del loader.
 */
public class JsonExtractCallback implements RequestClient.Callback {

    public final   WebPageLoader loader;

    public JsonExtractCallback(WebPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {

        loader.responded = true;
        try {

            JSONObject result = new JSONObject(response);
            String outerKey = loader.outerKey;
            String innerKey = loader.innerKey;
            JSONObject firstLevel  = result.getJSONObject(outerKey);
            // second level → value of the inner key (the stream URL)
            String url =  firstLevel.getString(innerKey);
            loader.listener.onSuccess(url);

        } catch (JSONException e) {
            e.printStackTrace();
            loader.listener.onSuccess("");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        loader.listener.onSuccess("");
    }
}
