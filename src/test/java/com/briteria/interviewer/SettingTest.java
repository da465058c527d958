/*
 * Tests the camera setup screen, opened by the Harness openSetting(n). The tests pass 2 when the
 * camera opens and switches, 1 when switching fails and 0 when opening the camera errors. With a
 * working camera, capture and switch are enabled once it opens. Capture saves the chosen facing
 * and moves to the question screen. The level bar tracks the microphone and decays, and an overlay
 * toggle shows or hides the mask.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.WhichButton;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.dialog.CameraPrefs;
import com.flurgle.camerakit.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Test
    public void cameraOpensThenCaptureSavesTheFacingAndStartsTheQuestions() throws Exception {
        MainActivity activity = openSetting(2);
        View capture = activity.findViewById(R.id.setting_capture);
        View switchCamera = activity.findViewById(R.id.switch_camera);
        // Switching stays disabled until the camera has opened; one second of looper time enables
        // both buttons.
        assertFalse(switchCamera.isEnabled());
        idleFor(1000);
        assertTrue(capture.isEnabled());
        assertTrue(switchCamera.isEnabled());
        assertEquals(View.VISIBLE, switchCamera.getVisibility());

        CameraView camera = activity.findViewById(R.id.camera_preview);
        int facing = camera.getFacing();
        switchCamera.performClick();
        // The two facings are 0 and 1, so one switch gives 1 - facing.
        assertEquals(1 - facing, camera.getFacing());

        capture.performClick();
        idle();
        // Capture stores the switched facing in CameraPrefs before the question screen appears.
        assertEquals(1 - facing, CameraPrefs.Companion.getInstance().getCameraFacing());
        assertTrue(showing("question", activity));
    }

    @Test
    public void levelBarFollowsTheMicrophoneAndDecaysWhileItRepeats() throws Exception {
        MainActivity activity = openSetting(2);
        ProgressBar bar = activity.findViewById(R.id.camera_progress);
        CameraView.setLevel(40);
        idleFor(100);
        // Level 40 shows after 100 ms and then drops 5 per 100 ms: 35 after 200 ms, and 0 by 800
        // ms later, since 35 minus 8 × 5 falls below zero.
        assertEquals(40, bar.getProgress());
        idleFor(100);
        assertEquals(35, bar.getProgress());
        idleFor(800);
        assertEquals(0, bar.getProgress());
        // A new level replaces the decayed value on the next 100 ms.
        CameraView.setLevel(60);
        idleFor(100);
        assertEquals(60, bar.getProgress());
    }

    @Test
    public void overlayToggles() throws Exception {
        MainActivity activity = openSetting(2);
        View overlay = activity.findViewById(R.id.setting_overlay);
        View mask = activity.findViewById(R.id.imageMask);
        // The overlay starts activated with the mask shown; one click turns both off.
        assertTrue(overlay.isActivated());
        assertEquals(View.VISIBLE, mask.getVisibility());
        overlay.performClick();
        assertFalse(overlay.isActivated());
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void failedSwitchShowsADialogAndReenablesTheButton() throws Exception {
        MainActivity activity = openSetting(1);
        View switchCamera = activity.findViewById(R.id.switch_camera);
        switchCamera.performClick();
        assertEquals(text(R.string.message_switch_camera_failed), dialogMessage());
        clickDialog(WhichButton.POSITIVE);
        // Dismissing the failure dialog re-enables the switch button.
        assertTrue(switchCamera.isEnabled());
    }

    @Test
    public void cameraErrorShowsTheDialogAndTheEntryScreen() throws Exception {
        MainActivity activity = openSetting(0);
        // A camera error shows its dialog and sends the user back to the entry screen.
        assertEquals(text(R.string.message_camera_error), dialogMessage());
        assertTrue(showing("serial", activity));
    }
}
