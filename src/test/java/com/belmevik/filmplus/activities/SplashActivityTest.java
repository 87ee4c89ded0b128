/*
 * Exercises the splash screen's start-up paths with Stage's helpers: the storage permission
 * request and its refusal, the hand-off to the setup screen and back, the stored config and the
 * screen opened after it, the choice of home screen from the stored device code, and the dialog
 * shown when the catalogue fails to load. MediaRepository.INSTANCE is shared between tests, so the
 * test that changes its retry count puts it back to 0 afterwards.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs ahead of every test, before any activity is built.
        Stage.server();
    }

    /** Without the storage permission the splash only asks for it. */
    static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one start; if
     * nothing was started, next is null and the following line throws.
     */
    static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void startStoresTheConfigAndTheIntegrityCheckStopsThisBuild() {
        // Granted before the activity is built, so the splash goes on to start the setup screen
        // instead of only asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = splash();
        Intent setup = started(splash, SetupActivity.class);
        SetupActivity device = Robolectric.buildActivity(SetupActivity.class, setup).setup().get();
        device.findViewById(R.id.opt_phone).performClick();
        device.confirmCheckBox.performClick();
        device.findViewById(R.id.btn_next).performClick();
        // Robolectric does not pass one activity's result to another, so the setup screen's result
        // code is handed to the splash by hand.
        shadowOf(splash).receiveResult(setup, shadowOf(device).getResultCode(), null);
        // peek leaves the intent queued, so started below can still take it.
        Stage.until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals("standin-tmdb-key", StoredConfig.get(splash, "key"));
        // With the config stored, the splash opens ModifiedActicivity and finishes itself.
        Intent next = started(splash, ModifiedActicivity.class);
        assertTrue(splash.isFinishing());
        ModifiedActicivity modified = Robolectric.buildActivity(ModifiedActicivity.class, next).setup().get();
        modified.findViewById(R.id.btn_nav).performClick();
        // Each button opens a page on Stage.HOST: the nav button opens update.html and the tel
        // button opens grupo.html.
        assertEquals(Stage.HOST + "update.html", shadowOf(modified).getNextStartedActivity().getDataString());
        modified.findViewById(R.id.btn_tel).performClick();
        assertEquals(Stage.HOST + "grupo.html", shadowOf(modified).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedCatalogueOpensTheHomeOfTheStoredDevice() {
        SplashActivity splash = splash();
        Stage.catalogue(splash);
        new PrefsHelper(splash, "AppInfo").putInt("Dispositive", 4986);
        // onDataReady is called directly once the catalogue is loaded; the stored code picks the
        // screen, 4986 giving MainActivityTV and 9861 giving MainActivity.
        splash.onDataReady();
        started(splash, MainActivityTV.class);
        new PrefsHelper(splash, "AppInfo").putInt("Dispositive", 9861);
        splash.onDataReady();
        started(splash, MainActivity.class);
    }

    @Test
    public void refusedPermissionAsksAgainOrExits() {
        SplashActivity splash = splash();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The splash asks with request code 3551, which the simulated refusals below reuse.
        assertEquals(3551, asked.requestCode);
        int[] refused = {PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(3551, asked.requestedPermissions, refused);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.until(() -> true);
        // Accepting the dialog asks again, so a new request replaces the recorded one and the
        // splash stays open.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());

        splash.onRequestPermissionsResult(3551, asked.requestedPermissions, refused);
        // After a second refusal the negative button closes the splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Stage.until(splash::isFinishing);
    }

    @Test
    public void catalogueThatFailsToLoadShowsTheFailureDialog() {
        SplashActivity splash = splash();
        MediaRepository repository = MediaRepository.INSTANCE;
        // Clearing the loaded lists and the retry count makes loadMovies start from nothing on the
        // shared singleton.
        repository.movies = repository.series = null;
        repository.movieRetries = 0;
        repository.loadMovies(splash, Stage.HOST + "missing.json");
        Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Six retries of the missing URL are counted before the failure dialog appears; the count
        // is reset so other tests find the singleton unchanged.
        assertEquals(6, repository.movieRetries);
        repository.movieRetries = 0;

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No se pudo cargar el catálogo, inténtalo más tarde.", shadowOf(dialog).getMessage().toString());
        // The dialog's positive button finishes the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.until(splash::isFinishing);
    }

    /** The config's universalScripts is stored as given; a body that is no config ends the check as a failed request does. */
    @Test
    public void configKeepsItsUniversalScriptsAndAnUnreadableOneStillEndsTheCheck() throws Exception {
        Activity host = Stage.start();
        assertEquals(Stage.HOST + "scripts/universal.json?resolver", StoredConfig.get(host, "universalScripts"));
        // the stand-in answers "Not found" for a file it lacks
        Stage.config(host, "missing.json");
    }
}
