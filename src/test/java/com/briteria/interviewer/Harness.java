package com.briteria.interviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.request.ApiConfig;
import com.briteria.interviewer.server.InterviewServer;
import com.flurgle.camerakit.CameraView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app under Robolectric against the server stand-in. */
final class Harness {
    private static InterviewServer server;
    /** The controller of the activity that start() made last. */
    static ActivityController<MainActivity> controller;

    private Harness() {
    }

    /** The server stand-in (one per test JVM), reset, with the app pointed at it. */
    static InterviewServer server() throws IOException {
        if (server == null) server = InterviewServer.start();
        server.setVersion("1.1.19");
        server.setFailUploads(0);
        ApiConfig.INSTANCE.setBaseUrl(server.getBaseUrl());
        ApiConfig.INSTANCE.setVersionUrl(server.getVersionUrl());
        return server;
    }

    /** The question cache is a process-wide singleton: starts each test from a fresh install's state. */
    static void resetCache() {
        QuestionCache cache = QuestionCache.getInstance();
        cache.reset(true);
        cache.setFresh(true);
        cache.setEmail(null);
        cache.setToken("abc");
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Starts MainActivity against a reset server stand-in, with the permissions granted. */
    static ActivityController<MainActivity> launch() throws IOException {
        server();
        return start();
    }

    /** Starts MainActivity with the permissions granted and waits for the version check. */
    static ActivityController<MainActivity> start() {
        resetCache();
        CameraView.setLevel(0);
        CameraView.setCameraCount(2);
        grantPermissions();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.loadingProgress).getVisibility() == View.GONE);
        return controller;
    }

    /** Opens the camera screen of a real interview (CD5678: no extra agreement). */
    static MainActivity openSetting(int cameras) throws IOException {
        MainActivity activity = launch().get();
        CameraView.setCameraCount(cameras);
        ((android.widget.EditText) activity.findViewById(R.id.input_serial)).setText("CD5678");
        activity.findViewById(R.id.serial_submit).performClick();
        waitFor(() -> showing("jobs", activity));
        ((android.widget.CheckBox) activity.findViewById(R.id.policyCheckBox)).setChecked(true);
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        return activity;
    }

    /** Opens the camera screen, then the questions, and ticks the three boxes (not Ready yet). */
    static MainActivity openQuestions() throws IOException {
        MainActivity activity = openSetting(2);
        idleFor(1000);
        activity.findViewById(R.id.setting_capture).performClick();
        idle();
        for (int box : new int[] {R.id.check1, R.id.check2, R.id.check3}) {
            ((android.widget.CheckBox) activity.findViewById(box)).setChecked(true);
        }
        return activity;
    }

    /** Runs the self-test up to its first answer (a text question, skippable), with an e-mail given. */
    static MainActivity openSelfTestAnswer() throws IOException {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.serial_return).performClick();
        waitFor(() -> showing("jobs", activity));
        ((android.widget.CheckBox) activity.findViewById(R.id.policyCheckBox)).setChecked(true);
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        com.afollestad.materialdialogs.input.DialogInputExtKt.getInputField(dialog()).setText("ada@example.com");
        clickDialog(WhichButton.POSITIVE);
        ((android.widget.CheckBox) activity.findViewById(R.id.understandCheck)).setChecked(true);
        activity.findViewById(R.id.confirmButton).performClick();
        idle();
        idleFor(1000);
        activity.findViewById(R.id.setting_capture).performClick();
        idle();
        for (int box : new int[] {R.id.check1, R.id.check2, R.id.check3}) {
            ((android.widget.CheckBox) activity.findViewById(box)).setChecked(true);
        }
        activity.findViewById(R.id.button).performClick();
        activity.findViewById(R.id.button).performClick();
        idle();
        return activity;
    }

    /** Lets the clock run, in steps that give the background threads (countdown, player) real time. */
    static void tick(long millis) {
        for (long t = 0; t < millis; t += 100) {
            idleFor(100);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, giving the network threads real time. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static Fragment child(Fragment parent, String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    static boolean showing(String tag, MainActivity activity) {
        Fragment f = fragment(activity, tag);
        return f != null && f.isResumed();
    }

    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    static String dialogMessage() {
        MaterialDialog d = dialog();
        if (d == null) return null;
        TextView message = d.getView().findViewById(R.id.md_text_message);
        return message == null ? null : message.getText().toString();
    }

    static void clickDialog(WhichButton which) {
        DialogActionExtKt.getActionButton(dialog(), which).performClick();
        idle();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
