/*
 * Drives the setup screen through Robolectric: the Next button refuses an incomplete form with an
 * error dialog and field errors, and accepts it once a device option and the confirmation box are
 * both set, storing that option's code under "Dispositive" in the "AppInfo" preferences and
 * finishing with RESULT_OK.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.belmevik.filmplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void choosingPhoneAndConfirmingStoresTheDeviceAndReturnsOk() {
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity activity = controller.get();

        activity.findViewById(R.id.btn_next).performClick();
        // Dialogs are shown through the main looper, so it is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(error);
        assertEquals("Faltan campos por rellenar", shadowOf(error).getMessage().toString());
        assertTrue(activity.deviceLayout.isErrorEnabled());
        assertTrue(activity.confirmLayout.isErrorEnabled());
        // The confirmation box is still disabled here, while no device option has been picked.
        assertFalse(activity.confirmCheckBox.isEnabled());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.opt_phone).performClick();
        assertFalse(activity.deviceLayout.isErrorEnabled());
        // Ticking the box after picking phone brings up a confirmation dialog naming the chosen
        // device.
        activity.confirmCheckBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¿Estas seguro que este dispositivo es un DISPOSITIVO MOVIL?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The phone option stores 9861; the default of 0 passed to getInt is what a key that was
        // never written reads as.
        assertEquals(9861, activity.getSharedPreferences("AppInfo", Context.MODE_PRIVATE).getInt("Dispositive", 0));
    }

    @Test
    public void choosingTvWithoutTheBoxIsRefused() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();

        activity.findViewById(R.id.opt_tv).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // Picking a device clears only the device error; the unticked box still blocks Next, so
        // nothing is stored yet.
        assertTrue(activity.confirmLayout.isErrorEnabled());
        assertFalse(activity.deviceLayout.isErrorEnabled());
        assertEquals(0, activity.getSharedPreferences("AppInfo", Context.MODE_PRIVATE).getInt("Dispositive", 0));

        activity.confirmCheckBox.performClick();
        activity.findViewById(R.id.btn_next).performClick();
        // The TV option stores 4986, read back straight after the click without idling the looper.
        assertEquals(4986, activity.getSharedPreferences("AppInfo", Context.MODE_PRIVATE).getInt("Dispositive", 0));
    }
}
