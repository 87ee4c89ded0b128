/*
 * Drives the settings screen under Robolectric. It covers switches saved to SharedPreferences,
 * choosing a download folder on internal or removable storage, and update checks against configs
 * served by the local HTTP server that Stage.server starts. It also follows an accepted update
 * from DownloadManager through the completion broadcast to the install screen, and the home
 * screen's offer to uninstall an older package. Every test gets a freshly built activity from
 * setUp. The check helper taps the update row and runs the main looper until a dialog other than
 * the progress dialog answers.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    ConfigurationActivity activity;
    /**
     * Progress dialog captured by the latest check call, so a test can see whether it closed after
     * the answer was dismissed.
     */
    ProgressDialog wait;

    @Before
    public void setUp() throws Exception {
        Stage.server();
        // setup() runs create, start and resume, so views and click listeners exist before any
        // test taps them.
        activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
    }

    SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Taps "check for updates" with the given config and returns the dialog that answers. */
    AlertDialog check(String config) {
        // The config address goes into AppInfo under vUrl. commit writes it synchronously, so it
        // is stored before the click below.
        prefs("AppInfo").edit().putString("vUrl", Stage.HOST + config).commit();
        activity.findViewById(R.id.rl_update).performClick();
        // Right after the click the latest dialog is the wait dialog. It is kept now because
        // getLatestAlertDialog will later return the answer instead.
        wait = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The answer comes after a background request, so the looper runs until the newest dialog
        // is no longer a ProgressDialog.
        Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void switchesPersist() {
        activity.findViewById(R.id.rl_predeterminado).performClick();
        // The default true makes this fail if the tap stored nothing.
        assertFalse(prefs("Settings").getBoolean("player", true));

        activity.findViewById(R.id.rl_tv).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cuidado", shadowOf(warning).getTitle().toString());
        // The value is already stored while the warning is still open, before the user answers.
        assertEquals(0x137A, prefs("AppInfo").getInt("Dispositive", 0));
        activity.switchTv.dispatchWindowFocusChanged(false); // the dialog takes the focus, as on a device
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition holds at once, so this only idles the main looper once and lets the
        // click's posted work run.
        Stage.until(() -> true);
        assertFalse(activity.switchTv.isChecked());
        // Declining the warning unchecks the switch and stores the other value.
        assertEquals(0x2685, prefs("AppInfo").getInt("Dispositive", 0));

        // Reopening shows what the preferences hold: player stays off, and the restored
        // Dispositive value checks the TV switch again.
        prefs("AppInfo").edit().putInt("Dispositive", 0x137A).commit();
        ConfigurationActivity again = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        assertFalse(again.switchPlayer.isChecked());
        assertTrue(again.switchTv.isChecked());
    }

    @Test
    public void folderChoiceIsStoredAndAnUnwritableOneAsksForATree() throws Exception {
        // A path that does not exist, so the screen cannot write there directly and must ask for a
        // document tree.
        File sd = new File("/nonexistent/sdcard");
        StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        // The volumes are added primary first and card second, which is the order of items 0 and 1
        // in the chooser below.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Interno", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), "mounted").setIsRemovable(true).build());

        activity.findViewById(R.id.ll_descargas).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the primary volume stores a plain path to its "Film Plus" folder, with isUri
        // false.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Film Plus";
        assertEquals(path, prefs("Settings").getString("path", null));
        assertFalse(prefs("Settings").getBoolean("isUri", true));
        assertEquals(path, activity.tvPath.getText().toString());

        activity.findViewById(R.id.ll_descargas).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing the card starts a tree picker for a result instead of storing a path.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // Tree URI whose document id "sd:" is the card's root.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/sd%3A");
        // receiveResult delivers the result to the activity's onActivityResult, as the picker
        // would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), prefs("Settings").getString("uri", null));
        assertTrue(prefs("Settings").getBoolean("isUri", false));
        assertEquals(1, prefs("Settings").getInt("id", 0));
        // The grant is persisted, so access to the tree outlives the process. The plain path still
        // records the card's folder.
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(sd + File.separator + "Film Plus", prefs("Settings").getString("path", null));
    }

    @Test
    public void currentConfigIsUpToDate() {
        // With the config the splash uses, the check answers with the up-to-date title.
        assertEquals("Estas actualizado", shadowOf(check("config.json")).getTitle().toString());
    }

    @Test
    public void newerConfigDownloadsTheUpdateAndTheReceiverOffersItsInstall() {
        // the public Download folder lies in the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // backing out of the offer closes the wait dialog; the user then asks again
        check("config-update.json").cancel();
        // Idles so the cancel listener runs and closes the wait dialog.
        Stage.until(() -> true);
        assertFalse(wait.isShowing());
        AlertDialog offer = check("config-update.json");
        assertEquals("Actualización disponible", shadowOf(offer).getTitle().toString());
        // An optional update keeps a visible "later" button.
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting enqueues the APK in DownloadManager. Its id lands in AppInfo under "update".
        Stage.until(() -> true);

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = prefs("AppInfo").getLong("update", -1);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(Stage.HOST + "update/filmplus.apk", shadowOf(request).getUri().toString());
        // Marking the request successful makes a newly opened screen find a finished download and
        // offer the install.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ConfigurationActivity reopened = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        Stage.until(() -> "Instalar actualización".equals(reopened.tvUpdate.getText().toString()));

        // Limited to the app's package, so only the app's own receiver gets the broadcast.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(activity.getPackageName());
        // An id one past the stored one must be ignored, so no activity starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        Stage.until(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The stored id starts UPDActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Stage.until(() -> true);
        Intent upd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPDActivity.class.getName(), upd.getComponent().getClassName());

        UPDActivity screen = Robolectric.buildActivity(UPDActivity.class, upd).setup().get();
        // Waits until UPDActivity shows its own dialog, which replaces the earlier offer as the
        // latest.
        Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.until(() -> true);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(screen).getNextStartedActivity().getAction());
        // Exactly one request was enqueued. Reopening the screen and the broadcasts started no
        // second download.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    /** An update download removed while the screen follows it: the label goes back to the search. */
    @Test
    public void removedUpdateDownloadResetsTheLabel() {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Stage.HOST + "update/filmplus.apk"));
        // A running request, enqueued directly. The prefs below make a new screen follow it as an
        // update in progress.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        long id = dm.enqueue(request);
        prefs("AppInfo").edit().putLong("update", id).putBoolean("needUpdate", true).commit();
        ConfigurationActivity screen = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        Stage.until(() -> "Descargando actualización".equals(screen.tvUpdate.getText().toString()));
        // Once removed, the download is no longer found, and the label returns to the search text.
        dm.remove(id);
        Stage.until(() -> "Buscar Actualizaciones".equals(screen.tvUpdate.getText().toString()));
    }

    @Test
    public void mandatoryUpdateHasNoLater() {
        AlertDialog offer = check("config-mandatory.json");
        assertEquals("Actualización disponible", shadowOf(offer).getTitle().toString());
        // A mandatory update hides "later" and cannot be cancelled, so the user must accept it.
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(offer).isCancelable());
    }

    @Test
    public void anInstalledOldVersionIsOfferedForUninstallOnTheHome() {
        // The home screen expects config and catalogue as the splash leaves them.
        Stage.config(activity, "config.json");
        Stage.catalogue(activity);
        ResolveInfo old = new ResolveInfo();
        old.activityInfo = new ActivityInfo();
        old.activityInfo.packageName = "com.belmevik.filmplus.old";
        old.activityInfo.name = "Main";
        // A launcher entry makes the old package show up to a query for its launch intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(old.activityInfo.packageName), old);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen raises the dialog by itself on start, so the test only waits for it.
        Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog uninstall = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Desinstalar", shadowOf(uninstall).getTitle().toString());
        uninstall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.until(() -> true);
        Intent delete = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete intent names the old package in a package: URI.
        assertEquals("package:com.belmevik.filmplus.old", delete.getDataString());
    }
}
