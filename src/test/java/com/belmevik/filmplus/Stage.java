package com.belmevik.filmplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.tools.UPDHelper;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dialog.MediaRepository;
import server.StandInServer;

/**
 * What tests share: the stand-in server, a wait that runs the main looper while background threads
 * answer, and the state the splash leaves behind its integrity check (config in "datos", catalogue).
 */
public final class Stage {

    public static final String HOST = "http://127.0.0.1:" + StandInServer.PORT + "/";

    /** Starts the stand-in server once for the whole test run. */
    public static void server() throws IOException {
        try {
            StandInServer.start(StandInServer.PORT, new File("stubs/data"));
        } catch (BindException alreadyStarted) {
            // an earlier test class started it
        }
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // Robolectric creates no content providers, so PicassoProvider never sets it
        }
    }

    /** Server, config and catalogue, as a screen behind the splash finds them; returns a host activity. */
    public static Activity start() throws IOException {
        server();
        Activity host = Robolectric.setupActivity(Activity.class);
        config(host, "config.json");
        catalogue(host);
        return host;
    }

    /**
     * Runs the main looper until done holds, for at most 20 s. Its clock moves on as real time
     * does, so that delayed messages (such as Picasso's delivery batches) come due.
     */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs another app with an activity that takes the filter's intents, as a player or share target does. */
    public static void handler(Context context, String packageName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Stores the given config (a file of stubs/data) in "datos" through UPDHelper, as the splash does. */
    public static void config(Activity activity, String file) {
        boolean[] done = {false};
        new UPDHelper(activity, HOST + file, new UPDHelper.UpdateCallback() {
            @Override
            public void onDismissed() {
                done[0] = true;
            }

            @Override
            public void onFinished(boolean canUpdate, boolean showMessage) {
                done[0] = true;
            }
        }).checkForUpdate();
        until(() -> done[0]);
    }

    /** Loads both catalogue lists from the stand-in, as the splash does after its checks. */
    public static void catalogue(Activity activity) {
        MediaRepository repository = MediaRepository.INSTANCE;
        repository.listener = new MediaRepository.MediaRepositoryListener() {
            @Override
            public void onDataReady() {
            }

            @Override
            public void onMediaSelected(Media media) {
            }

            @Override
            public void onLoadFailed() {
            }
        };
        if (!repository.isLoaded()) {
            repository.loadMovies(activity, HOST + "movies.json");
            repository.loadSeries(activity, HOST + "series.json");
            until(repository::isLoaded);
        }
    }
}
