/*
 * Tests the downloads screen: its active-downloads tab fed by the Fetch library, and its
 * saved-files tab listing each volume's "Film Plus" folder. setUp registers external storage as
 * the primary volume and lets MediaHelper.createAppFolder write the Settings path that folder is
 * read from. Downloads start through MediaHelper.openVideoLink and DownloadDialog and fetch files
 * from the local HTTP server. CardProvider serves a granted SD-card document tree, so listing,
 * playing and deleting can be checked through DocumentsContract as well as on plain files. Results
 * that come after background work are awaited by idling the main looper or polling with
 * Stage.until.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.services.FilesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.dialog.DownloadDialog;
import app.dialog.MediaHelper;
import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.DefaultFetchNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {

    Application app;
    /**
     * App folder read back from Settings "path" after createAppFolder has written it.
     */
    File folder;
    FilesActivity activity;

    /** A storage volume at the test's external storage; the splash's createAppFolder sets Settings path on it. */
    @Before
    public void setUp() throws Exception {
        Stage.server();
        app = RuntimeEnvironment.getApplication();
        File volume = Environment.getExternalStorageDirectory();
        // The volume root must exist before createAppFolder makes the folder under it.
        volume.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume.Builder("primary", volume, "Interno", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        MediaHelper.createAppFolder(app);
        folder = new File(new PrefsHelper(app, "Settings").getString("path"));
        activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
    }

    /**
     * Opens a direct link so DownloadDialog appears, names the file and presses download. The
     * dialog is returned so a test can see whether it stayed open.
     */
    DownloadDialog download(String link, String name) {
        MediaHelper.openVideoLink(activity, "Sample", link, false, new HashMap<>());
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        dialog.titleInput.setText(name);
        dialog.downloadButton.performClick();
        return dialog;
    }

    /**
     * Text of the first download row, name and status joined by a space, such as "Perdido FAILED".
     */
    String row() {
        View row = activity.downloadsFragment.recyclerView.getChildAt(0);
        return ((TextView) row.findViewById(R.id.tv_download_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_download_status)).getText();
    }

    /** The user's path: a resolved server, its download button, the dialog, the file in both tabs. */
    @Test
    public void downloadFromThePlayScreenEndsAsMp4InTheFolderWithNotificationAndInBothTabs() throws Exception {
        Stage.config(activity, "config.json");
        Stage.catalogue(activity);
        Media media = MediaRepository.INSTANCE.movies.get(0);
        // One result pointing at an embed page served locally. The play screen resolves it to a
        // stream URL.
        Intent intent = new Intent(activity, SelectActionActivity.class).putExtra("media", media).putExtra("results",
                new ArrayList<>(Arrays.asList(new WebResult(Stage.HOST + "hosts/vidfast/embed.html", "Latino", "Ares", false))));
        SelectActionActivity play = Robolectric.buildActivity(SelectActionActivity.class, intent).setup().get();
        // The download button acts only on a resolved stream, so the test waits for streamUrl.
        Stage.until(() -> play.streamUrl != null);
        assertEquals(View.VISIBLE, activity.downloadsFragment.emptyView.getVisibility());
        play.findViewById(R.id.btn_download).performClick();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals(media.getTitle(), dialog.titleInput.getText().toString());
        // Characters that cannot go in a file name are dropped. "Mi: vi/deo" becomes "Mi video",
        // as the toast and the saved file show below.
        dialog.titleInput.setText("Mi: vi/deo");
        // what the download's progress notification reads when its progress event arrives
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        String[] progress = new String[1];
        // Called on each progress event. progress keeps the text of the last one, which must be
        // the 100% state.
        Fetch.Impl.getDefaultInstance().addListener(new AbstractFetchListener() {
            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                Notification shown = shadowOf(notifications).getNotification(DefaultFetchNotificationManager.TAG, download.getId());
                progress[0] = shadowOf(shown).getContentTitle() + " " + shadowOf(shown).getContentText();
            }
        });
        dialog.downloadButton.performClick();
        // the service starts on the enqueue callback, before any download event reaches the main thread
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) == null) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Descargando Mi video", ShadowToast.getTextOfLatestToast());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent.
        FilesService service = Robolectric.buildService(FilesService.class, started).create().startCommand(0, 1).get();
        assertEquals("Hay descargas activas", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        File saved = new File(folder, "Mi video.mp4");
        // The service stops itself once no download is active. Waiting for that also waits for the
        // last notifications.
        Stage.until(() -> saved.exists() && shadowOf(service).isStoppedBySelf());
        // The saved file has the served file's byte count.
        assertEquals(Files.size(new File("stubs/data/video/sample.mp4").toPath()), saved.length());
        // No file without the extension is left beside it.
        assertFalse(new File(folder, "Mi video").exists());
        // Completion notification under id 1, showing the cleaned name.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("Descarga completada", shadowOf(done).getContentTitle());
        assertEquals("Mi video", shadowOf(done).getContentText());
        assertEquals("Mi video 100%", progress[0]);
        // The Fetch progress notification for download 1 was removed once it finished.
        assertNull(shadowOf(notifications).getNotification(DefaultFetchNotificationManager.TAG, 1));
        // the finished download leaves the manager, and so the list
        assertEquals(0, activity.downloadsFragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.downloadsFragment.emptyView.getVisibility());
        activity.tabLayout.getTabAt(1).select();
        // Selecting the tab posts its loading, so the looper is idled before reading the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(saved), activity.savedFilesFragment.files);
    }

    @Test
    public void hlsLinkPlaysAndAnExistingNameIsRefused() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://ok.ru");
        // With true as the fourth argument, the link opens MediaActivity directly, carrying the
        // Referer header as an extra, and no download dialog appears.
        MediaHelper.openVideoLink(activity, "Directo", Stage.HOST + "video/sample.m3u8", true, headers);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isVideo", false));
        assertEquals("https://ok.ru", play.getStringExtra("referer"));
        assertNull(ShadowDialog.getLatestDialog());

        // An existing "Sample.mp4" makes "Sam:ple", cleaned to "Sample", collide with it.
        new File(folder, "Sample.mp4").createNewFile();
        DownloadDialog dialog = download(Stage.HOST + "video/sample.mp4", "Sam:ple");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ya existe un archivo con ese nombre", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Refused names keep the dialog open and start no download service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failingDownloadsShowTheError() {
        // A link that is not a URL fails before anything is enqueued: an error toast appears and
        // no service starts.
        download("sin enlace", "Roto");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Ocurrió un error: "));
        assertNull(shadowOf(app).getNextStartedService());

        // A missing file on the server is enqueued, then ends as a failed row and leaves no file
        // behind.
        download(Stage.HOST + "video/missing.mp4", "Perdido");
        Stage.until(() -> activity.downloadsFragment.recyclerView.getChildCount() == 1 && row().contains("FAILED"));
        assertEquals("Perdido FAILED", row());
        assertFalse(new File(folder, "Perdido.mp4").exists());
    }

    /** The SD card's granted document tree, as the system's storage provider serves it: ids are "sd:" and the path under the card. */
    public static class CardProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. The test sets the card root, and
         * deleted records each deleted document id.
         */
        static File card;
        static final List<String> deleted = new ArrayList<>();

        /**
         * Drops the three-character "sd:" prefix. "sd:Film Plus/Otra.mp4" maps to card/Film
         * Plus/Otra.mp4.
         */
        File file(String id) {
            return new File(card, id.substring(3));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String id = DocumentsContract.getDocumentId(uri);
            String[] ids = {id};
            // A children query lists the directory and builds child ids. The root "sd:" takes the
            // name directly, and deeper ids add "/": "sd:" plus "Film Plus", then "sd:Film
            // Plus/Otra.mp4".
            if (uri.getPath().endsWith("/children"))
                ids = Arrays.stream(file(id).list()).map(name -> id + (id.endsWith(":") ? "" : "/") + name).toArray(String[]::new);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String row : ids)
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, row).add(Document.COLUMN_DISPLAY_NAME, file(row).getName())
                        .add(Document.COLUMN_MIME_TYPE, file(row).isDirectory() ? Document.MIME_TYPE_DIR : "video/mp4");
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract.deleteDocument reaches the provider through call with this method
            // name and the document URI in the extras.
            if ("android:deleteDocument".equals(method)) {
                String id = DocumentsContract.getDocumentId(extras.getParcelable(DocumentsContract.EXTRA_URI));
                deleted.add(id);
                file(id).delete();
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void savedFileIsListedPlayedAndDeleted() throws Exception {
        File film = new File(folder, "Peli.mp4");
        Files.write(film.toPath(), new byte[]{1, 2, 3});
        // a file on an SD card, whose root the user granted as a document tree in the settings
        CardProvider.card = new File(app.getFilesDir(), "sd");
        File onCard = new File(CardProvider.card, "Film Plus/Otra.mp4");
        onCard.getParentFile().mkdirs();
        Files.write(onCard.toPath(), new byte[]{4});
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume.Builder("sd", CardProvider.card, "SD", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        // Registered under the external storage authority, so the tree URI below resolves to this
        // provider.
        Robolectric.setupContentProvider(CardProvider.class, "com.android.externalstorage.documents");
        // The tree the settings screen would store after the user granted the card's root.
        new PrefsHelper(app, "Settings").putString("uri", "content://com.android.externalstorage.documents/tree/sd%3A");
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Primary volume's file first, card file second.
        View row = activity.savedFilesFragment.recyclerView.getChildAt(0);
        View cardRow = activity.savedFilesFragment.recyclerView.getChildAt(1);
        assertEquals("Peli", ((TextView) row.findViewById(R.id.tv_file)).getText().toString());
        assertEquals(View.GONE, activity.savedFilesFragment.emptyView.getVisibility());

        row.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        // The built-in player gets the absolute path and the isLocal flag.
        assertEquals(film.getAbsolutePath(), play.getStringExtra("video"));
        assertTrue(play.getBooleanExtra("isLocal", false));
        // Turning off the built-in player sends the file to an external one. None is installed
        // here, so the screen shows a toast.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("player", false).commit();
        row.performClick();
        assertEquals("Necesitas instalar un reproductor compatible", ShadowToast.getTextOfLatestToast());

        // The question names the file without its extension.
        assertEquals("Desea eliminar Peli?", delete(row));
        assertFalse(film.exists());
        assertEquals(1, activity.savedFilesFragment.adapter.getItemCount());
        delete(cardRow);
        // The card file is deleted through the provider, by its document id, not as a plain file.
        assertEquals(Arrays.asList("sd:Film Plus/Otra.mp4"), CardProvider.deleted);
        assertFalse(onCard.exists());
        // With both files gone, the empty view shows.
        assertEquals(View.VISIBLE, activity.savedFilesFragment.emptyView.getVisibility());
    }

    /** An external player gets the saved file, of the primary volume or a card, as a content URI it may read. */
    @Test
    public void externalPlayerGetsAReadableUriOfTheSavedFile() throws Exception {
        Files.write(new File(folder, "Peli.mp4").toPath(), new byte[]{1});
        File card = new File(app.getFilesDir(), "sd");
        new File(card, "Film Plus").mkdirs();
        Files.write(new File(card, "Film Plus/Otra.mp4").toPath(), new byte[]{2});
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume.Builder("sd", card, "SD", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("player", false).commit();
        Stage.handler(app, "org.player", new IntentFilter(Intent.ACTION_VIEW, "video/*"));
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is on the primary volume and row 1 on the card. Both must go out as readable
        // content URIs.
        for (int i = 0; i < 2; i++) {
            activity.savedFilesFragment.recyclerView.getChildAt(i).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals("content", play.getData().getScheme());
            assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    /** A volume whose "Film Plus" cannot be listed (here a file, not a folder) leaves the other volumes' files listed. */
    @Test
    public void unlistableFolderOnAVolumeIsSkipped() throws Exception {
        File film = new File(folder, "Peli.mp4");
        Files.write(film.toPath(), new byte[]{1});
        File card = new File(app.getFilesDir(), "sd");
        card.mkdirs();
        // "Film Plus" is a file here, so listing it as a folder yields nothing usable on that
        // volume.
        new File(card, "Film Plus").createNewFile();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume.Builder("sd", card, "SD", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the primary volume's file is listed, and the card's failure does not stop it.
        assertEquals(Arrays.asList(film), activity.savedFilesFragment.files);
    }

    /** Deletes a saved file from its row's menu; returns the question the user confirmed. */
    String delete(View row) {
        row.findViewById(R.id.iv_file_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the "eliminar" item, as a tap on that entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.eliminar));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the deletion and the list refresh run before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(confirm).getMessage().toString();
    }

    /** A service that ends takes its download listener with it, so the next one created is the only one listening. */
    @Test
    public void aDestroyedServiceLeavesNoListenerBehind() throws Exception {
        // Reads Fetch's private listeners list by reflection, so this depends on that field's
        // name.
        Field field = Fetch.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(Fetch.Impl.getDefaultInstance());
        int before = listeners.size();
        Robolectric.buildService(FilesService.class).create().destroy();
        // Creating and destroying a service leaves the listener count as it was.
        assertEquals(before, listeners.size());
    }
}
