/*
 * Picks the script steps for a target URL. The Base64 response is decoded into a configuration
 * whose servers entries pair a regex with a server name, and the matching name selects an array
 * under scripts. That array becomes owner.steps, and the current step's pre fragment is loaded for
 * the URL; Base64ScriptCallback later reads the same steps. Failures report an empty stream and
 * cancel the dialog.
 */
package com.belmevik.filmplus.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import database.StoredConfig;

/**
 * Callback para obtener la configuración de regex del servidor.
 * Determina qué servidor corresponde a la URL objetivo mediante regex.
 */
public class ServerRegexCallback
implements RequestClient.Callback {

    public final JsWebViewHelper owner;
    public final String url;

    public ServerRegexCallback(JsWebViewHelper owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSuccess(String encodedResponse, String unused) {
        try {
            String configJson = StoredConfig.decodeBase64(encodedResponse);
            JSONObject json = new JSONObject(configJson);
            JSONArray servers = json.getJSONArray("servers");
            String server = "";

            // The loop does not stop at a hit, so when several regexes match, the last matching
            // entry wins.
            for (int i = 0; i < servers.length(); i++) {
                JSONObject obj = servers.getJSONObject(i);
                Pattern p = Pattern.compile(obj.getString("regex"));
                Matcher m = p.matcher(url);
                if (m.find())
                    server = obj.getString("server");
            }
            owner.steps = json.getJSONObject("scripts").getJSONArray(server);
            String pre = owner.steps.getJSONObject(owner.step).getString("pre");
            // The target URL fills the argument that Base64ScriptCallback uses for its referer.
            JsWebViewHelper.loadHtml(owner, pre, url);
        } catch (Exception e) {
            e.printStackTrace();
            UniversalDialogCallback callback = (UniversalDialogCallback) owner.listener;
            callback.owner.listener.onStreamResolved("", "", "");
            callback.dialog.cancel();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        UniversalDialogCallback callback = (UniversalDialogCallback) owner.listener;
        callback.owner.listener.onStreamResolved("", "", "");
        callback.dialog.cancel();
    }
}
