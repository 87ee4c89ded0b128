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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.dialog.DownloadDialog;
import app.dialog.MediaHelper;
import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {

    Application app;
    File folder;
    FilesActivity activity;

    /** A storage volume at the test's external storage; the splash's createAppFolder sets Settings path on it. */
    @Before
    public void setUp() throws Exception {
        Stage.server();
        app = RuntimeEnvironment.getApplication();
        File volume = Environment.getExternalStorageDirectory();
        volume.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume.Builder("primary", volume, "Interno", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        MediaHelper.createAppFolder(app);
        folder = new File(new PrefsHelper(app, "Settings").getString("path"));
        activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
    }

    DownloadDialog download(String link, String name) {
        MediaHelper.openVideoLink(activity, "Sample", link, false, new HashMap<>());
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        dialog.titleInput.setText(name);
        dialog.downloadButton.performClick();
        return dialog;
    }

    String row() {
        View row = activity.moviesFragment.recyclerView.getChildAt(0);
        return ((TextView) row.findViewById(R.id.tv_download_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_download_status)).getText();
    }

    /** The user's path: a resolved server, its download button, the dialog, the file in both tabs. */
    @Test
    public void downloadFromThePlayScreenEndsAsMp4InTheFolderWithNotificationAndInBothTabs() throws Exception {
        Stage.config(activity, "config.json");
        Stage.catalogue(activity);
        Media media = MediaRepository.INSTANCE.movies.get(0);
        Intent intent = new Intent(activity, SelectActionActivity.class).putExtra("media", media).putExtra("results",
                new ArrayList<>(Arrays.asList(new WebResult(Stage.HOST + "hosts/vidfast/embed.html", "Latino", "Ares", false))));
        SelectActionActivity play = Robolectric.buildActivity(SelectActionActivity.class, intent).setup().get();
        Stage.until(() -> play.streamUrl != null);
        assertEquals(View.VISIBLE, activity.moviesFragment.emptyView.getVisibility());
        play.findViewById(R.id.btn_download).performClick();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals(media.getTitle(), dialog.titleInput.getText().toString());
        dialog.titleInput.setText("Mi: vi/deo");
        dialog.downloadButton.performClick();
        // the service starts on the enqueue callback, before any download event reaches the main thread
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) == null) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Descargando Mi video", ShadowToast.getTextOfLatestToast());
        FilesService service = Robolectric.buildService(FilesService.class, started).create().startCommand(0, 1).get();
        assertEquals("Hay descargas activas", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        File saved = new File(folder, "Mi video.mp4");
        Stage.until(() -> saved.exists() && shadowOf(service).isStoppedBySelf());
        assertEquals(Files.size(new File("stubs/data/video/sample.mp4").toPath()), saved.length());
        assertFalse(new File(folder, "Mi video").exists());
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Descarga completada", shadowOf(done).getContentTitle());
        assertEquals("Mi video", shadowOf(done).getContentText());
        assertEquals(View.GONE, activity.moviesFragment.emptyView.getVisibility());
        assertTrue(row(), row().startsWith("Mi video "));
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(saved), activity.downloadsFragment.files);
    }

    @Test
    public void hlsLinkPlaysAndAnExistingNameIsRefused() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://ok.ru");
        MediaHelper.openVideoLink(activity, "Directo", Stage.HOST + "video/sample.m3u8", true, headers);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isVideo", false));
        assertEquals("https://ok.ru", play.getStringExtra("referer"));
        assertNull(ShadowDialog.getLatestDialog());

        new File(folder, "Sample.mp4").createNewFile();
        DownloadDialog dialog = download(Stage.HOST + "video/sample.mp4", "Sam:ple");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ya existe un archivo con ese nombre", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failingDownloadsShowTheError() {
        download("sin enlace", "Roto");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Ocurrió un error: "));
        assertNull(shadowOf(app).getNextStartedService());

        download(Stage.HOST + "video/missing.mp4", "Perdido");
        Stage.until(() -> activity.moviesFragment.recyclerView.getChildCount() == 1 && row().contains("FAILED"));
        assertEquals("Perdido FAILED", row());
        assertFalse(new File(folder, "Perdido.mp4").exists());
    }

    @Test
    public void savedFileIsListedPlayedAndDeleted() throws Exception {
        File film = new File(folder, "Peli.mp4");
        Files.write(film.toPath(), new byte[]{1, 2, 3});
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.downloadsFragment.recyclerView.getChildAt(0);
        assertEquals("Peli", ((TextView) row.findViewById(R.id.tv_file)).getText().toString());
        assertEquals(View.GONE, activity.downloadsFragment.emptyView.getVisibility());

        row.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(film.getAbsolutePath(), play.getStringExtra("video"));
        assertTrue(play.getBooleanExtra("isLocal", false));
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("player", false).commit();
        row.performClick();
        assertEquals("Necesitas instalar un reproductor compatible", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.iv_file_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.eliminar));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Desea eliminar Peli?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(film.exists());
        assertEquals(0, activity.downloadsFragment.adapter.getItemCount());
    }
}
