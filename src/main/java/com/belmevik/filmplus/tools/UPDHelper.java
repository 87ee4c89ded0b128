/*
 * Checks a remote JSON descriptor for an app update and acts on it. checkForUpdate fetches url,
 * maps the body to AppInfo with Gson, stores the same JSON's keys in the local datos table, writes
 * the deprecated list to deprecates.json, and then compares the reported version with the built-in
 * one. When they differ, it either opens another installed package, shows the update dialog for a
 * store link, or fetches the download page through UpdateLinkCallback. The public fields appInfo,
 * url and optional are the state those listener classes read and write. A DownloadManager receiver
 * later opens UPDActivity when the stored download completes.
 */
package com.belmevik.filmplus.tools;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belmevik.filmplus.activities.UPDActivity;
import com.belmevik.filmplus.objects.AppInfo;
import database.DatabaseHelper;
import util.DownloadClickListener;
import app.dialog.MediaHelper;
import app.dialog.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPDHelper {
    /**
     * Set from the descriptor on each successful check. UpdateDownloadCallback reads its secondary
     * link, so it must be set before that callback runs.
     */
    public AppInfo appInfo;
    public Context context;
    public UpdateCallback callback;
    /**
     * url starts as the descriptor address, is replaced by the descriptor's enlace field, and
     * later by the resolved download link. actual and msg hold the reported version and message.
     */
    public String url, actual, msg;
    /**
     * True when the descriptor marks the update as not mandatory. It decides whether the dialog
     * can be cancelled and whether it gets a Despues button.
     */
    public boolean optional;

    public UPDHelper(Context ctx, String url, UpdateCallback callback) {
        this.context = ctx;
        this.url = url;
        this.callback = callback;
    }

    /**
     * The request is asynchronous, so results arrive through callback or an update dialog rather
     * than a return value.
     */
    public void checkForUpdate() {
        new RequestClient(this.context, new RequestClient.Callback() {
            @Override
            public void onSuccess(String result, String responseUrl) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    appInfo = gson.fromJson(result, AppInfo.class);
                    // url is overwritten here, so the download-page request below goes to the
                    // descriptor's enlace rather than to the descriptor itself.
                    url = appInfo.getEnlace();
                } catch (RuntimeException e) {
                    // An empty or unreadable body ends the check as a failed request does.
                    onError(e);
                    return;
                }
                actual = appInfo.getActual();
                msg = appInfo.getMensaje();
                // Store the received configuration in the local "datos" table
                try {
                    // The body is parsed a second time with org.json for storage. Missing strings
                    // become an empty string and missing or non-boolean flags become 0, so each
                    // column always gets a value.
                    JSONObject object = new JSONObject(result);
                    SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("enlace", object.optString("enlace", ""));
                    values.put("enlace2", object.optString("enlace2", ""));
                    values.put("actual", object.optString("actual", ""));
                    values.put("mensaje", object.optString("mensaje", ""));
                    values.put("paquete", object.optString("paquete", ""));
                    values.put("anteriores", object.optString("anteriores", ""));
                    values.put("key", object.optString("key", ""));
                    values.put("obligatoria", object.optBoolean("obligatoria", false) ? 1 : 0);
                    values.put("fembedHost", object.optString("fembedHost", ""));
                    values.put("turboHost", object.optString("turboHost", ""));
                    values.put("esplayHost", object.optString("esplayHost", ""));
                    values.put("moeHost", object.optString("moeHost", ""));
                    values.put("cmd", object.optString("cmd", ""));
                    values.put("cmdLink", object.optString("cmdLink", ""));
                    values.put("cslink", object.optString("cslink", ""));
                    values.put("cslink2", object.optString("cslink2", ""));
                    values.put("cscript", object.optString("cscript", ""));
                    values.put("phlink", object.optString("phlink", ""));
                    values.put("pflink", object.optString("pflink", ""));
                    values.put("oplink", object.optString("oplink", ""));
                    values.put("getterscripts", object.optString("getterscripts", ""));
                    values.put("searchscripts", object.optString("searchscripts", ""));
                    values.put("pelisfileHost", object.optString("pelisfileHost", ""));
                    values.put("certificate", object.optString("certificate", ""));
                    values.put("sbstreamHost", object.optString("sbstreamHost", ""));
                    values.put("sbHostRegex", object.optString("sbHostRegex", ""));
                    values.put("nuuhostregex", object.optString("nuuhostregex", ""));
                    values.put("doodRegex", object.optString("doodRegex", ""));
                    values.put("moonRegex", object.optString("moonRegex", ""));
                    values.put("vipregex", object.optString("vipregex", ""));
                    values.put("nuulink", object.optString("nuulink", ""));
                    values.put("sbslink", object.optString("sbslink", ""));
                    values.put("hublink", object.optString("hublink", ""));
                    values.put("sbM3u8", object.optBoolean("sbM3u8", false) ? 1 : 0);
                    values.put("loadInMain", object.optBoolean("loadInMain", false) ? 1 : 0);
                    values.put("alfrente", object.optBoolean("alfrente", false) ? 1 : 0);
                    values.put("deprecateds", object.optString("deprecateds", ""));
                    values.put("obsoletos", object.optString("obsoletos", ""));
                    values.put("zeusRegex", object.optString("zeusRegex", ""));
                    values.put("aresRegex", object.optString("aresRegex", ""));
                    values.put("pegasusRegex", object.optString("pegasusRegex", ""));
                    values.put("poseidonRegex", object.optString("poseidonRegex", ""));
                    values.put("turboRegex", object.optString("turboRegex", ""));
                    values.put("fastRegex", object.optString("fastRegex", ""));
                    values.put("cerberusRegex", object.optString("cerberusRegex", ""));
                    values.put("hydraRegex", object.optString("hydraRegex", ""));
                    values.put("odinRegex", object.optString("odinRegex", ""));
                    values.put("krakenRegex", object.optString("krakenRegex", ""));
                    values.put("ultraRegex", object.optString("ultraRegex", ""));
                    values.put("universalSearch", object.optString("universalSearch", ""));
                    values.put("universalScripts", object.optString("universalScripts", ""));
                    // datos is kept as a single row. If any row exists, update with a null where
                    // clause rewrites every row; otherwise one row is inserted.
                    Cursor cursor = db.query("datos", null, null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        db.update("datos", values, null, null);
                    } else {
                        db.insert("datos", null, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    dbHelper.close();
                } catch (Exception e) { e.printStackTrace(); }
                try {
                    // The deprecated list is turned back into JSON text and saved to
                    // deprecates.json. If the list is absent, Gson yields null text, the JSONArray
                    // constructor throws, and the file is not written.
                    JSONArray jsonArray = new JSONArray(gson.toJson(appInfo.getDeprecateds(),
                            new com.google.gson.reflect.TypeToken<ArrayList<String>>() {}.getType()));
                    MediaHelper.saveTextToFile(context, jsonArray.toString(), "deprecates.json");
                } catch (JSONException e) { e.printStackTrace(); }
                // Exact string comparison with the built-in version, so any other value, older or
                // newer, counts as an update. For example, 1.4.5 or 1.4.3 take this branch, while
                // 1.4.4 ends with needUpdate false.
                if (!appInfo.getActual().equals("1.4.4")) {
                    String packageName = appInfo.getPaquete();
                    Log.d("STATE_TAG", "com.belmevik.filmplus " + packageName);
                    // The descriptor names this app's own package: record the pending update, then
                    // either show the dialog for the store link or load the download page at url.
                    // The page's result arrives in UpdateLinkCallback.
                    if ("com.belmevik.filmplus".equalsIgnoreCase(packageName)) {
                        PrefsHelper updatePrefs = new PrefsHelper(context, "AppInfo");
                        updatePrefs.putBoolean("needUpdate", true);
                        updatePrefs.putString("description", appInfo.getMensaje());
                        optional = !appInfo.getObligatoria();
                        if (appInfo.getStore() != null) {
                            showUpdateDialog(UPDHelper.this, appInfo.getStore(), appInfo.getStoremsg());
                        } else {
                            new RequestClient(context, new UpdateLinkCallback(UPDHelper.this), null).getAsync(url);
                        }
                    } else {
                        // The descriptor names another package. If that package is installed, it
                        // is launched and callback is not called here; if not, the same update
                        // path as for this package runs.
                        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launch != null) {
                            context.startActivity(launch);
                        } else {
                            PrefsHelper updatePrefs = new PrefsHelper(context, "AppInfo");
                            updatePrefs.putBoolean("needUpdate", true);
                            updatePrefs.putString("description", appInfo.getMensaje());
                            optional = !appInfo.getObligatoria();
                            if (appInfo.getStore() != null) {
                                showUpdateDialog(UPDHelper.this, appInfo.getStore(), appInfo.getStoremsg());
                            } else {
                                new RequestClient(context, new UpdateLinkCallback(UPDHelper.this), null).getAsync(url);
                            }
                        }
                    }
                } else {
                    PrefsHelper updatePrefs = new PrefsHelper(context, "AppInfo");
                    updatePrefs.putBoolean("needUpdate", false);
                    // No update: callback reports canUpdate true and showMessage false, the same
                    // values a failed request reports.
                    callback.onFinished(true, false);
                }
            }

            @Override
            public void onError(Exception err) {
                err.printStackTrace();
                callback.onFinished(true, false);
            }
        }, null).getAsync(url);
    }

    /**
     * Must be registered for the DownloadManager completion broadcast. It reacts only to the
     * download whose id was stored under update in the AppInfo preferences.
     */
    public static class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a broadcast without a download id, which is ignored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != -1) {
                PrefsHelper updatePrefs = new PrefsHelper(context, "AppInfo");
                long storedId = updatePrefs.getLong("update");
                if (id == storedId) {
                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = mgr.query(query);
                    int statusCol = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Only a successful download opens UPDActivity. The version extra is the
                    // download title minus its prefix, e.g. Actualización 1.5.0 gives 1.5.0.
                    if (cursor.moveToFirst() && cursor.getInt(statusCol) == DownloadManager.STATUS_SUCCESSFUL) {
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                        String description = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
                        String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                        Intent updateIntent = new Intent(context, UPDActivity.class);
                        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        updateIntent.putExtra("url", uri);
                        updateIntent.putExtra("description", description);
                        updateIntent.putExtra("version", title.replace("Actualización ", ""));
                        context.startActivity(updateIntent);
                    }
                    // The cursor is closed whether or not the download succeeded.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Always true; the link callbacks pass this result as canUpdate.
     */
    public final boolean canUpdate() {
        return true;
    }

    /**
     * For a mandatory update (optional false), the dialog cannot be cancelled and offers only
     * Descargar. An optional update also offers Despues, and cancelling that dialog calls
     * callback.onDismissed.
     */
    public static void showUpdateDialog(UPDHelper helper, String url, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
        builder.setTitle("Actualización disponible")
                .setMessage(message)
                .setCancelable(helper.optional)
                .setOnCancelListener(new UpdateCancelListener(helper))
                .setPositiveButton("Descargar", new DownloadClickListener(helper, url));
        if (helper.optional) {
            builder.setNegativeButton("Despues", new UpdateDialogClickListener(helper));
        }
        builder.show();
    }

    /**
     * onFinished gets showMessage true when a download link was resolved, and false when there is
     * no update or the descriptor request failed. onDismissed runs when the update dialog is
     * cancelled.
     */
    public interface UpdateCallback {
        void onDismissed();
        void onFinished(boolean canUpdate, boolean showMessage);
    }
}
