/*
 * Drives the camera and microphone permission screen, where requests go through the Dexter
 * library. Each test starts MainActivity without granting permissions and taps a permission
 * button. It then plays the system's part: it builds the DexterActivity the app started and
 * answers that activity's recorded permission request. Granting both permissions leads, after a
 * delay, to the access-code ("serial") screen. A camera denial ends in a dialog whose positive
 * button opens this app's settings page.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.WhichButton;
import com.briteria.interviewer.ai.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The permissions screen asks for the camera and the microphone through Dexter. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void grantingBothOpensTheAccessCodeScreen() throws Exception {
        MainActivity activity = startWithoutPermissions();
        assertTrue(showing("permission", activity));

        answer(activity, R.id.cameraButton, Manifest.permission.CAMERA, true);
        assertTrue(activity.findViewById(R.id.cameraButton).isActivated());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraCheck).getVisibility());
        // With only the camera granted, the access-code screen must not appear yet.
        assertFalse(showing("serial", activity));

        answer(activity, R.id.microphoneButton, Manifest.permission.RECORD_AUDIO, true);
        assertTrue(activity.findViewById(R.id.microphoneButton).isActivated());
        // The move to the access-code screen is delayed, so 600 ms of looper time runs before the
        // check.
        idleFor(600);
        assertTrue(showing("serial", activity));
    }

    @Test
    public void permanentlyDeniedOffersTheAppSettings() throws Exception {
        MainActivity activity = startWithoutPermissions();
        answer(activity, R.id.cameraButton, Manifest.permission.CAMERA, false);
        assertFalse(activity.findViewById(R.id.cameraButton).isActivated());
        // After this denial the app shows the settings message rather than asking again.
        assertEquals(text(R.string.message_require_permission_setting), dialogMessage());

        clickDialog(WhichButton.POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app through a "package:" URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /**
     * Unlike the Harness launch helpers, this grants nothing. It waits until the loading spinner
     * is GONE so the permission screen has settled.
     */
    private static MainActivity startWithoutPermissions() throws Exception {
        server();
        resetCache();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.loadingProgress).getVisibility() == View.GONE);
        return activity;
    }

    /** Taps a button, lets Dexter ask the system, and answers the system's request. */
    private static void answer(MainActivity activity, int button, String permission, boolean grant) {
        activity.findViewById(button).performClick();
        // Idling lets Dexter start its activity from the application context, so the intent is
        // read from the application's shadow, not the activity's.
        idle();
        Intent dexterIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not run a started activity by itself, so DexterActivity is built from
        // the captured intent; its setup issues the permission request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Granting in the shadow application first makes the app's own permission checks agree
        // with the result passed next.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Delivering the result directly stands in for the system dialog's answer, one result for
        // the single requested permission.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }
}
