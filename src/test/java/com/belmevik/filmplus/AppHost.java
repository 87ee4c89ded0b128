/*
 * Runs the app end to end inside one Robolectric test. It builds SplashActivity, then polls: each
 * pass runs main-thread work, builds the next activity the current one started, and compares the
 * visible texts. Once the screen stops changing, it prints the texts of a showing dialog, or else
 * of the activity, and renders that view to a PNG.
 */
package com.belmevik.filmplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.filmplus.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the start command: starts the stand-in server, launches the app from its
 * launcher activity as a user would (storage permission granted, a primary storage volume as a
 * phone has), follows the activities it opens
 * until the screen settles, then prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Stage.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File volume = Environment.getExternalStorageDirectory();
        volume.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume.Builder("primary", volume, "Interno", UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String last = "";
        // Stops after 20 passes in a row with the same activity and texts, or after 300 passes,
        // whichever comes first. With the 100 ms sleep that is about 2 or about 30 seconds plus
        // idle time.
        for (int quiet = 0, i = 0; quiet < 20 && i < 300; i++) {
            // Runs posted main-thread work, so results from background loads reach the views
            // before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Takes one started intent per pass and builds its activity with that intent, so
                // the extras arrive. The previous activity is not driven further.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            String now = activity.getClass().getSimpleName() + texts(activity.getWindow().getDecorView());
            // Any change in the activity class or its texts resets the quiet count to 0.
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            // A real sleep gives background threads time to finish between idles.
            Thread.sleep(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its decor view is captured instead of the
        // activity's.
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts(screen));
        // Uses the view's laid-out size; the NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, whose target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Collects visible text depth first. A hidden view hides all of its children, an empty
     * TextView adds nothing, and each text goes on a new indented line. For example, a title
     * "Inicio" gives "\n  Inicio".
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).length() > 0 ? "\n  " + ((TextView) view).getText() : "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
