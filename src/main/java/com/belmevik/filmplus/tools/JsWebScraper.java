package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belmevik.filmplus.objects.WebResult;

import java.util.HashMap;

import app.dialog.MediaHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Scraper basado en JavaScript para sitios que requieren ejecución de scripts.
     * Utiliza WebView para renderizar y extraer información dinámica.
     */
    public class JsWebScraper {

        /**
         * Interfaz del oyente que recibe el avance del scraper.
         */
        public interface JsScraperListener { void onFinish(); }

        public WebView webView;
        public String finishScript;
        public String baseUrl;
        public String extra;
        public String html;
        public String html2;
        public String html3;
        public String pattern;
        public String html4;
        public String html5;
        public String urlKey;
        public String languageKey;
        public String latinoMarker;
        public String voseMarker;
        public boolean active = true;
        public Context context;
        public JsScraperListener listener;
        public String hubLink;

        public JsWebScraper(Context context, JsScraperListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Puente de comunicación entre JavaScript y Java.
         * Permite que el código JS en el WebView llame a métodos Java.
         */
        public class JsBridge {

            public JsBridge(SettingsLoadCallback callback) {}

            /**
             * Se invoca desde JavaScript cuando ocurre un error en la página.
             */
            @JavascriptInterface
            public void getError() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("STATE_TAG", "Error");
                        listener.onFinish();
                    }
                });
            }

            /**
             * Procesa datos JSON extraídos por el script JS.
             * Crea WebResult para cada enlace encontrado.
             */
            @JavascriptInterface
            public void processData(final String data) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Log.d("STATE_TAG", "Procesando 2");
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String link = obj.getString(urlKey);
                                String language = obj.getString(languageKey);
                                if (language.contains(latinoMarker))
                                    language = "Latino";
                                else if (language.contains(voseMarker))
                                    language = "Subtitulado";
                                String server = MediaHelper.detectServer(link, context);
                                boolean premium = MediaHelper.isPremiumServer(server);
                                WebResult result = new WebResult(link, language, server, premium);
                                ((ScanDoneListener) listener).owner.resultSink.addResult(result);
                            }
                            listener.onFinish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFinish();
                        }
                    }
                });
            }

            /**
             * Solicita una URL con los headers indicados y procesa la respuesta
             * con HtmlRequestCallback.
             *
             * @param html URL a solicitar
             * @param headers Headers a incluir en la petición (JSON)
             * @param htmlData Opción que se pasa al cliente HTTP
             */
            @JavascriptInterface
            public void processHTML(final String html, final String headers, final boolean htmlData) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("STATE_TAG", "Procesando 1");
                        HashMap<String, String> headersMap = new HashMap<>();
                        headersMap.put("User-Agent", webView.getSettings().getUserAgentString());
                        try {
                            JSONArray array = new JSONArray(headers);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                headersMap.put(obj.getString("key"), obj.getString("value"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFinish();
                            return;
                        }
                        RequestClient client = new RequestClient(context, new HtmlRequestCallback(JsWebScraper.this),
                                headersMap, htmlData);
                        client.getAsync(html);
                    }
                });
            }
        }
    }
