/*
 * Static helpers for the media screens: SQLite bookkeeping for favourites and saved episodes,
 * mapping stream links to server names and icons, file and storage utilities, sharing a poster
 * image, and window styling. The favourites methods work as a set: isInFavorites* read the current
 * state, toggleFavorite* flip it given that state, and getFavorites* turn stored ids back into
 * Media objects from MediaRepository.INSTANCE's movie and series lists. The episode methods each
 * use a table named SERIE followed by the media's getTmdb value. The server name from detectServer
 * is the input for getServerIcon and isPremiumServer. Each database method opens and closes its
 * own connection, and shareTarget is the only static field.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.core.app.ActivityCompat;
import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.SplashActivity;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import androidx.core.content.ContextCompat;
import database.FavoritesHomeHelper;
import database.FavoritesSecondHelper;
import database.SeriesHelper;
import database.StoredConfig;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import patterns.UrlMatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaHelper {
    /**
     * Renders each byte as two uppercase hex digits joined by colons. Integer.toHexString
     * sign-extends negative bytes, so -128 gives "ffffff80" and only the last two characters,
     * "80", are kept; 10 gives "a", which is padded to "0A". So {10, -1} becomes "0A:FF", and an
     * empty array gives an empty string.
     */
    public static String toColonHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder(bArray.length * 2);
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(bArray[i]);
            int len = sTemp.length();
            if (len == 1) sTemp = "0" + sTemp;
            if (len > 2) sTemp = sTemp.substring(len - 2, len);
            sb.append(sTemp.toUpperCase());
            if (i < bArray.length - 1) sb.append(':');
        }

        return sb.toString();
    }

    /**
     * Scans every row of FavoritesHome and reports whether any first-column value equals
     * media.getTmdb(). The loop keeps going after a match, and an empty table gives false.
     */
    public static boolean isInFavoritesHome(Context context, Media media){
        // Uses the same name and version arguments as the other FavoritesHome methods in this
        // class.
        FavoritesHomeHelper sqLiteHelper = new FavoritesHomeHelper(context, "FavoritesHome", null, 4);

        SQLiteDatabase DB = sqLiteHelper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM FavoritesHome", null);
        boolean isinFavs = false;

        // moveToFirst is false on an empty result, so the do-while body never runs on a cursor
        // without rows.
        if(c.moveToFirst()){
            do{
                String id = c.getString(0);

                if(id.equals(media.getTmdb())) {
                    isinFavs = true;
                }

            }while(c.moveToNext());
        }

        c.close();
        DB.close();
        return isinFavs;
    }

    /**
     * Same scan as isInFavoritesHome, run against the FavoritesSecond table.
     */
    public static boolean isInFavoritesSecond(Context context, Media media){
        FavoritesSecondHelper sqLiteHelper = new FavoritesSecondHelper(context, "FavoritesSecond", null, 4);

        SQLiteDatabase DB = sqLiteHelper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM FavoritesSecond", null);
        boolean isinFavs = false;

        if(c.moveToFirst()){
            do{
                String id = c.getString(0);

                if(id.equals(media.getTmdb())) {
                    isinFavs = true;
                }

            }while(c.moveToNext());
        }

        c.close();
        DB.close();
        return isinFavs;
    }

    /**
     * Reads the episode's season from the per-series table and returns true if any row's column 1
     * equals the episode number. For getTmdb "42", season 2 and episode 5, the query is SELECT *
     * FROM SERIE42 WHERE season=2, and a row whose column 1 is 5 gives true.
     */
    public static boolean isEpisodeSaved(Context context, Episode episode, Media media){
        SeriesHelper sqLiteHelper = new SeriesHelper(context, "SERIE" + media.getTmdb());

        SQLiteDatabase DB = sqLiteHelper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM SERIE" + media.getTmdb() + " WHERE season=" + episode.getSeason_number(), null);
        boolean isSaved = false;

        if(c.moveToFirst()){
            do{
                int id = c.getInt(1);

                if(id == episode.getEpisode_number()) {
                    isSaved = true;
                }

            }while(c.moveToNext());
        }

        c.close();
        DB.close();
        return isSaved;
    }
    /**
     * When showVideo is true, plays the link in the app's player with the context cast to
     * Activity; otherwise shows a DownloadDialog for it. Launch failures are printed and dropped.
     * Both paths return null, so the work is done only through these side effects.
     */
    public static Intent openVideoLink(Context context, String titulo, String link, boolean showVideo, Map<String, String> headers){

        if(showVideo) {
            try {
                VideoLauncher.launch((Activity) context, link, null, titulo, null, null, headers, true, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            DownloadDialog downloadDialog = new DownloadDialog(context, titulo, link, headers);
            downloadDialog.show();
        }

        return null;
    }

    /**
     * Maps the exact, case-sensitive names produced by detectServer to drawables. Any other name,
     * including "Uknown", gives 0, and a null name throws from the string switch.
     */
    public static int getServerIcon(String servername){
        switch (servername) {
            case "Vip":
                return R.drawable.ic_vip;
            case "Fast":
                return R.drawable.ic_fast;
            case "Hydra":
                return R.drawable.ic_hidra;
            case "Turbo":
                return R.drawable.ic_turbo;
            case "Cerberus":
                return R.drawable.ic_cerberus;
            case "Ares":
                return R.drawable.ic_ares;
            case "Zeus":
                return R.drawable.ic_zeus;
            case "Kraken":
                return R.drawable.ic_kraken;
            case "Ultra":
                return R.drawable.ic_ultra;
            case "Poseidon":
                return R.drawable.ic_poseidon;
            case "Odin":
                return R.drawable.ic_odin;
            case "Pegasus":
                return R.drawable.ic_pegasus;
        }
        return 0;
    }

    /**
     * For each stored id, in cursor order, searches MediaRepository.INSTANCE.movies linearly and
     * adds the first Media with an equal getTmdb. Ids with no loaded match are skipped, so the
     * result holds only items already in the repository, and the cost grows as rows times movies.
     */
    public static ArrayList<Media> getFavoritesHome(Context context) {

        ArrayList<Media> favs = new ArrayList<>();
        MediaRepository mediaRepository = MediaRepository.INSTANCE;

        FavoritesHomeHelper helper = new FavoritesHomeHelper(context, "FavoritesHome", null, 4);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM FavoritesHome", null);

        if(c.moveToFirst()){
            do{
                String id = c.getString(0);

                for(Media m : mediaRepository.movies) {
                    if (id.equals(m.getTmdb())) {
                        favs.add(m);
                        break;
                    }
                }


            }while(c.moveToNext());
        }

        c.close();
        DB.close();
        return favs;
    }

    /**
     * Same lookup as getFavoritesHome, but resolves FavoritesSecond ids against the repository's
     * series list.
     */
    public static ArrayList<Media> getFavoritesSecond(Context context) {

        ArrayList<Media> favs = new ArrayList<>();
        MediaRepository mediaRepository = MediaRepository.INSTANCE;

        FavoritesSecondHelper helper = new FavoritesSecondHelper(context, "FavoritesSecond", null, 4);
        SQLiteDatabase DB = helper.getReadableDatabase();
        Cursor c = DB.rawQuery("SELECT * FROM FavoritesSecond", null);

        if(c.moveToFirst()){
            do{
                String id = c.getString(0);

                for(Media m : mediaRepository.series) {
                    if (id.equals(m.getTmdb())) {
                        favs.add(m);
                        break;
                    }
                }


            }while(c.moveToNext());
        }

        c.close();
        DB.close();
        return favs;
    }

    /**
     * Returns 0 for any language other than the three exact names.
     */
    public static int getLanguageIcon(String language){
        switch (language) {
            case "Latino":
                return R.drawable.ic_lat;
            case "Castellano":
                return R.drawable.ic_es;
            case "Subtitulado":
                return R.drawable.ic_sub;
        }
        return 0;
    }

    /**
     * Converts the display height from pixels to dp and truncates the result: 2340 px at density
     * 2.75 is 850.9, returned as 850.
     */
    public static int getScreenHeightDp(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels/metrics.density);
    }

    public static boolean isDeprecatedUrl(Context context, String link) throws IOException {
        Gson mapper = new Gson();
        FileReader fileReader = new FileReader(context.getExternalFilesDir(null) + "/deprecates.json");
        BufferedReader bufferedReader = new BufferedReader(fileReader);

        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
        }
        bufferedReader.close();
        String jsonData = stringBuilder.toString();

        // The TypeToken carries the generic ArrayList<String> type past erasure, so Gson builds a
        // list of strings.
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> deprecate = mapper.fromJson(jsonData, type);

        for(String url : deprecate){
            if(link.contains(url)){
                return true;
            }
        }

        return false;
    }

    /**
     * Exactly six exact names count as premium; Vip, Turbo, Hydra, Cerberus, Kraken and Pegasus do
     * not.
     */
    public static boolean isPremiumServer(String serverName){
        return serverName.equals("Zeus") || serverName.equals("Fast") || serverName.equals("Ares") || serverName.equals("Odin") || serverName.equals("Ultra") || serverName.equals("Poseidon");
    }

    /**
     * inFavs is the caller's current state. The method flips it by deleting or inserting the id
     * row, swaps the heart icon to match, shows a toast with the title, and returns the new state.
     * Pass either the menu item or the button, with null for the other: removal updates the button
     * only when the item is null, and adding updates the item only when the button is null.
     */
    public static boolean toggleFavoriteHome(Context context, boolean inFavs, MenuItem add_to_favs_item, ImageView add_to_favs_button, Media media){
        FavoritesHomeHelper helper = new FavoritesHomeHelper(context, "FavoritesHome", null, 4);
        SQLiteDatabase DB = helper.getWritableDatabase();
        boolean isFavorite = true;

        if(inFavs) {
            //Remover de favoritos
            isFavorite = false;
            if (add_to_favs_item == null) {
                //Se presiono el boton
                add_to_favs_button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_border_24));
            } else {
                //Se presiono un objeto del menú
                add_to_favs_item.setIcon(R.drawable.ic_baseline_favorite_border_24);
            }

            // The id is bound as a parameter, so the getTmdb value goes into the statement without
            // string concatenation.
            DB.execSQL("DELETE FROM FavoritesHome WHERE id=?", new Object[]{media.getTmdb()});

            // The connection is closed inside each branch before the toast, so nothing stays open
            // on return.
            DB.close();
            Toast.makeText(context, "Se elimin\u00f3 " + media.getTitle() + " de tu lista.",
                    Toast.LENGTH_SHORT)
                    .show();
        }else{
            //Agregar a favoritos
            isFavorite = true;
            if(add_to_favs_button == null){
                add_to_favs_item.setIcon(R.drawable.ic_favorite_black_24dp);
            }else{
                add_to_favs_button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_24));
            }

            DB.execSQL("INSERT INTO FavoritesHome (id) VALUES (?)", new Object[]{media.getTmdb()});

            DB.close();
            Toast.makeText(context, "Se agreg\u00f3 " +
                    media.getTitle() + " a tu lista."
                    , Toast.LENGTH_SHORT)
                    .show();
        }

        return isFavorite;
    }

    /**
     * Same flow as toggleFavoriteHome, run against the FavoritesSecond table.
     */
    public static boolean toggleFavoriteSecond(Context context, boolean inFavs, MenuItem add_to_favs_item, ImageView add_to_favs_button, Media media){
        FavoritesSecondHelper helper = new FavoritesSecondHelper(context, "FavoritesSecond", null, 4);
        SQLiteDatabase DB = helper.getWritableDatabase();
        boolean isFavorite = true;

        if(inFavs) {
            //Remover de favoritos
            isFavorite = false;
            if (add_to_favs_item == null) {
                //Se presiono el boton
                add_to_favs_button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_border_24));
            } else {
                //Se presiono un objeto del menú
                add_to_favs_item.setIcon(R.drawable.ic_baseline_favorite_border_24);
            }

            DB.execSQL("DELETE FROM FavoritesSecond WHERE id=?", new Object[]{media.getTmdb()});

            DB.close();
            Toast.makeText(context, "Se elimin\u00f3 " + media.getTitle() + " de tu lista.",
                    Toast.LENGTH_SHORT)
                    .show();
        }else{
            //Agregar a favoritos
            isFavorite = true;
            if(add_to_favs_button == null){
                add_to_favs_item.setIcon(R.drawable.ic_favorite_black_24dp);
            }else{
                add_to_favs_button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_24));
            }

            DB.execSQL("INSERT INTO FavoritesSecond (id) VALUES (?)", new Object[]{media.getTmdb()});

            DB.close();
            Toast.makeText(context, "Se agreg\u00f3 " +
                    media.getTitle() + " a tu lista."
                    , Toast.LENGTH_SHORT)
                    .show();
        }

        return isFavorite;
    }

    // Maps a link to the name of the server hosting it, using hosts and patterns from the stored settings
    public static String detectServer(String link, Context context){
        // Every call reads all these settings afresh; nothing is cached in this class.
        String turboHost = StoredConfig.get(context,"turboHost");
        String moeHost = StoredConfig.get(context,"moeHost");
        String esplayHost = StoredConfig.get(context,"esplayHost");
        String sbHost = StoredConfig.get(context,"sbHostRegex");
        String nuuhost = StoredConfig.get(context,"nuuhostregex");
        String sbstreamHost = StoredConfig.get(context,"sbstreamHost");
        String pelisfile = StoredConfig.get(context,"pelisfileHost");
        String vipregex = StoredConfig.get(context,"vipregex");
        String doodRegex = StoredConfig.get(context,"doodRegex");
        String moonRegex = StoredConfig.get(context,"moonRegex");
        String zeusRegex = StoredConfig.get(context,"zeusRegex");
        String aresRegex = StoredConfig.get(context,"aresRegex");
        String pegasusRegex = StoredConfig.get(context,"pegasusRegex");
        String poseidonRegex = StoredConfig.get(context,"poseidonRegex");
        String turboRegex = StoredConfig.get(context,"turboRegex");
        String fastRegex = StoredConfig.get(context,"fastRegex");
        String cerberusRegex = StoredConfig.get(context,"cerberusRegex");
        String hydraRegex = StoredConfig.get(context,"hydraRegex");
        String odinRegex = StoredConfig.get(context,"odinRegex");
        String krakenRegex = StoredConfig.get(context,"krakenRegex");
        String ultraRegex = StoredConfig.get(context,"ultraRegex");

        // The checks run in this order and the first hit wins, so a link matching both doodRegex
        // and poseidonRegex returns "Pegasus". Fixed substrings such as "vidfast" are tested
        // alongside the configured patterns. A link containing "streamtape" that matches none of
        // the earlier rules returns "Kraken".
        if(link.contains(pelisfile) || UrlMatcher.matches(nuuhost, link) || UrlMatcher.matches(zeusRegex, link)){
            return "Zeus";
        }else if(link.contains("vidfast") || UrlMatcher.matches(aresRegex, link)){
            return "Ares";
        }else if (UrlMatcher.matches(doodRegex, link) || UrlMatcher.matches(pegasusRegex, link)){
            return "Pegasus";
        }else if (UrlMatcher.matches(poseidonRegex, link)){
            return "Poseidon";
        }else if(link.contains("storage.googleapis.com") || link.contains("redirector.googlevideo.com") || link.contains("googleusercontent.com") || link.contains(turboHost) || link.contains(moeHost) || link.contains(esplayHost) || UrlMatcher.matches(turboRegex, link)){
            return "Turbo";
        } else if(UrlMatcher.matches(moonRegex, link) || UrlMatcher.matches(fastRegex, link)){
            return "Fast";
        } else if(link.contains("vidoza") || UrlMatcher.matches(cerberusRegex, link)){
            return "Cerberus";
        } else if(link.contains("upstream") || UrlMatcher.matches(hydraRegex, link)){
            return "Hydra";
        } else if(link.contains("clipwatching") || UrlMatcher.matches(odinRegex, link)){
            return "Odin";
        } else if(link.contains("streamta.pe") || link.contains("streamtape") || UrlMatcher.matches(krakenRegex, link)){
            return "Kraken";
        } else if(link.contains(sbstreamHost) || UrlMatcher.matches(sbHost, link) || UrlMatcher.matches(ultraRegex, link)){
            return "Ultra";
        } else if(UrlMatcher.matches(vipregex, link)){
            return "Vip";
        } else{
            // Fallback name, used as spelled here: getServerIcon maps it to 0, and isPremiumServer
            // returns false for it.
            return "Uknown";
        }
    }

    /**
     * Collects capture groups from every match. With two or more groups it adds groups 1 and 2 and
     * drops any later ones; with one group it adds group 1; with none it adds nothing. For regex
     * id=(\d+)&t=(\w+) and body "id=7&t=a id=8&t=b" the result is [7, a, 8, b]. A group that did
     * not take part in a match adds null.
     */
    public static ArrayList<String> extractMatches(String body, String regex){
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(body);
            ArrayList<String> links = new ArrayList<>();
            while (m.find()) {
                if (m.groupCount() >= 1) {
                    if(m.groupCount() > 1) {
                        links.add(m.group(1));
                        links.add(m.group(2));
                    }
                    else
                        links.add(m.group(1));
                }
            }
            return links;
        } catch (NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns at once. When the write permission is missing, it fires an asynchronous request with
     * code 3551, whose answer reaches the activity's onRequestPermissionsResult, and returns
     * false. The context must be a SplashActivity, or the cast throws.
     */
    public static boolean checkStoragePermission(Context context){
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((SplashActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3551);
            return false;
        }else{
            return true;
        }
    }

    /**
     * Overwrites fileName in the app's external files directory using the platform default
     * charset. Write errors are printed and swallowed and the path is returned anyway, so a
     * returned path does not prove the file was written.
     */
    public static String saveTextToFile(Context context, String content, String fileName) {

        File file = new File(context.getExternalFilesDir(null) + "/" + fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append(content);
            osw.close();
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * Applies the colour twice: once as a MULTIPLY colour filter and once as a SRC_IN tint.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        DrawableCompat.setTint(drawable, color);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Finds the storage volumes through reflection and creates the app's folder directly under the
     * first one. It then records that path in the Settings prefs and resets id to 0.
     */
    public static void createAppFolder(Context context){
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // getVolumePaths is hidden, so it is reached through reflection
            Method getVolumePathsMethod = manager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(manager);
            // Only the first reported volume is used.
            String path = paths[0] + File.separator + "Film Plus";
            File customFolder=new File(path);
            if(!customFolder.exists()) {
                // mkdir creates only the last path segment. A failure is only logged, and the path
                // is still saved below.
                boolean diroutput=customFolder.mkdir();
                if(diroutput)
                    Log.d("FILE_TAG","File created");
                else
                    Log.d("FILE_TAG","File not created");
            }

            // Reached only if the reflection and array access succeeded; any exception above skips
            // these writes and is printed.
            PrefsHelper prefs = new PrefsHelper(context, "Settings");
            prefs.putString("path", path);
            prefs.putInt("id", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the matching season and episode row from the per-series table; the values are
     * concatenated into the SQL.
     */
    public static void deleteEpisode(Context context, Episode episode, Media media){
        SeriesHelper helper = new SeriesHelper(context,"SERIE" + media.getTmdb());
        SQLiteDatabase DB = helper.getWritableDatabase();

        DB.execSQL("DELETE FROM SERIE" + media.getTmdb() + " WHERE season= " + episode.getSeason_number() + " AND episode= " + episode.getEpisode_number());

        DB.close();
    }

    /**
     * Adds a (season, episode) row. For getTmdb "42", season 1 and episode 3, the statement is
     * INSERT INTO SERIE42 (season, episode) VALUES (1, 3).
     */
    public static void saveEpisode(Context context, Episode episode, Media media){
        SeriesHelper helper = new SeriesHelper(context,"SERIE" + media.getTmdb());
        SQLiteDatabase DB = helper.getWritableDatabase();

        DB.execSQL("INSERT INTO SERIE" + media.getTmdb()
                + " (season, episode) VALUES ("
                + episode.getSeason_number()
                + ", "
                + episode.getEpisode_number()
                + ")");

        DB.close();
    }

    /**
     * Sets or clears the given flag bits in the window's layout params and reapplies them, leaving
     * other bits untouched. With flags 0x0 and bits 0x04000000, on gives 0x04000000, and off
     * returns the flags to 0x0.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /** Picasso holds its targets weakly, so the pending share's target is kept here until it ends. */
    public static Target shareTarget;

    /**
     * Loads the image at link with Picasso. Once the bitmap arrives, it writes it as a PNG into
     * the public Pictures directory, turns the file into a content URI through FileProvider, and
     * offers it with the title and shareLink through a chooser. Starting another share replaces
     * the target held in shareTarget.
     */
    public static void shareImage(Context context, String link, String title, String shareLink){
        Picasso.get().load(link).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Clears the field only if no newer share has replaced this target.
                if (shareTarget == this) shareTarget = null;
                Uri uri = null;
                try {
                    // The timestamp in the name keeps successive shares from overwriting one
                    // another.
                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                            "share_image_" + System.currentTimeMillis() + ".png");

                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    // The authority string must match the FileProvider declared in the app
                    // manifest, or getUriForFile throws IllegalArgumentException.
                    uri = FileProvider.getUriForFile(
                            context, /* Context */
                            "com.belmevik.filmplus", /* Authority */
                            file); /* File */

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A failed write leaves uri null, so nothing is shared.
                if(uri != null){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TITLE, title);
                    intent.putExtra(Intent.EXTRA_TEXT, "Mira ahora " + title +". \nDescarga Film Plus desde aqui: \n" + shareLink);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The chooser opens only if some installed app handles ACTION_SEND for images;
                    // otherwise the share ends with no message.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(Intent.createChooser(intent, "Compartir"));
                    }
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed load only releases the target; the user sees nothing.
                if (shareTarget == this) shareTarget = null;

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Lets content draw under the status bar. It sets the stable fullscreen layout flags on the
     * decor view, then on Lollipop and later, where setStatusBarColor exists, clears translucent
     * status and makes the bar transparent; on older versions it sets the translucent-status flag
     * instead.
     */
    public static void setImmersiveStatusBar(Activity activity){
        final int sdkVersion = Build.VERSION.SDK_INT;
        Window window = activity.getWindow();

        View decor = window.getDecorView();

        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
    }

    /**
     * Width counterpart of getScreenHeightDp, truncated the same way.
     */
    public static int getScreenWidthDp(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels/metrics.density);
    }

}
