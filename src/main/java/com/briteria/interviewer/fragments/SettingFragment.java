/*
 * Camera check screen shown before capture. It runs the camera preview in test mode, drives a
 * vertical level bar from polled video volume, rotates a direction hint from the orientation
 * sensor, and toggles a mask overlay. SettingHandler sequences delayed steps by message code. Code
 * 1 arrives a second after the camera opens and enables the switch and capture buttons. Code 2
 * follows a camera error, stops the camera and reports to the listener. Code 3 arrives half a
 * second after resume and enables capture. onResume starts the sensor, the camera and a 100 ms
 * polling loop, and onPause stops all three. The listener comes only from newInstance.
 */
package com.briteria.interviewer.fragments;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.flurgle.camerakit.CameraView;
import com.flurgle.camerakit.CameraListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.briteria.interviewer.App;
import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.dialog.CameraPrefs;
import com.briteria.interviewer.dialog.DialogHelper;
import com.briteria.interviewer.interview.OrientationCallback;
import com.briteria.interviewer.interview.OrientationHelper;
import com.briteria.interviewer.interview.OrientationType;
import com.briteria.interviewer.view.VerticalProgressBar;

import kotlin.Unit;

import java.lang.ref.WeakReference;

public final class SettingFragment extends BaseFragment {
    public static final Companion Companion = new Companion();
    /**
     * Set only through newInstance and cleared in onDestroy.
     */
    private SettingListener captureListener;
    private SettingHandler handler;
    private OrientationHelper orientationSensor;
    private boolean captureRequested;
    /**
     * Value shown on the bar; it decays by 5 per tick while the volume reading stays the same.
     */
    private int progressLevel;
    /**
     * Kept as a single instance so removeCallbacks in onPause can find and cancel it.
     */
    private final Runnable progressTicker = () -> tickProgress();
    /**
     * Starts at -1 so the first reading counts as a change unless it is itself -1.
     */
    private int lastVolume = -1;

    @Override
    public String getFragmentTag() {
        return "setting";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisible) {
        captureRequested = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initCamera attaches the overlay listener first, so this click runs toggleOverlay once
        // and flips the mask from its layout state.
        initCamera();
        Button overlay = findView(ViewIds.setting_overlay);
        overlay.callOnClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Without a context no sensor is made, and the null checks in onPause and onResume skip
        // it; the callback rotates the hint text by the reported rotation and hides it when the
        // device is TOP_UP.
        orientationSensor = context == null ? null : new OrientationHelper(context, new OrientationCallback() {
            @Override
            public void onOrientationChanged(OrientationType orientationType) {
                AppCompatTextView indicatorText = findView(ViewIds.indicator_direction);
                indicatorText.setRotation(orientationType.getRotation());
                AppCompatTextView directionText = findView(ViewIds.indicator_direction);
                int visibility = orientationType == OrientationType.TOP_UP ? View.GONE : View.VISIBLE;
                directionText.setVisibility(visibility);
                return;
            }
        });
        handler = new SettingHandler(this);
    }

    @Override
    public void onDestroy() {
        captureListener = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        OrientationHelper helper = orientationSensor;
        if (helper != null) {
            helper.disable();
        }
        SettingHandler current = handler;
        if (current != null) {
            // Only the polling runnable is removed here; pending messages 1 and 3 stay queued.
            current.removeCallbacks(progressTicker);
        }
        CameraView camera = findView(ViewIds.camera_preview);
        camera.stopPreview();
        CameraView captureView = findView(ViewIds.camera_preview);
        captureView.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        OrientationHelper helper = orientationSensor;
        if (helper != null) {
            helper.enable();
        }
        CameraView preview = findView(ViewIds.camera_preview);
        preview.setTestMode(true);
        CameraView captureView = findView(ViewIds.camera_preview);
        captureView.start();
        // Starts the polling loop: each call reschedules itself through progressTicker after 100
        // ms until onPause removes it.
        updateVolumeProgress();
        SettingHandler current = handler;
        if (current != null) {
            // Code 3 enables the capture button half a second after resume.
            current.sendEmptyMessageDelayed(3, 500L);
        }
    }

    // Looks up a view in the current layout; null once the fragment has no view.
    private <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    private void updateVolumeProgress() {
        CameraView volumeView = findView(ViewIds.camera_preview);
        int level = volumeView.getVideoVolumes();
        // A new reading sets the bar directly; an unchanged one decays it by 5 with a floor of 0.
        // Readings 40, 40, 40 show 40, 35, 30, and 3, 3 show 3, then 0.
        if (level != lastVolume) {
            progressLevel = level;
            lastVolume = level;
        } else {
            int current = progressLevel;
            progressLevel = current - 5;
            if (progressLevel < 0) {
                progressLevel = 0;
            }
        }
        VerticalProgressBar progressBar = findView(ViewIds.camera_progress);
        progressBar.setProgress(progressLevel);
        SettingHandler current = handler;
        if (current != null) {
            current.postDelayed(progressTicker, 100L);
        }
    }

    private void tickProgress() {
        updateVolumeProgress();
    }

    private void initCamera() {
        VerticalProgressBar cameraProgress = findView(ViewIds.camera_progress);
        // The switch button starts hidden and disabled until code 1 arrives after the camera
        // opens.
        cameraProgress.setProgress(0);
        ImageButton switchButton = findView(ViewIds.switch_camera);
        switchButton.setVisibility(View.INVISIBLE);
        ImageButton switchCamera = findView(ViewIds.switch_camera);
        switchCamera.setEnabled(false);
        ImageButton cameraSwitch = findView(ViewIds.switch_camera);
        cameraSwitch.setOnClickListener(v -> switchCamera(v));
        Button captureButton = findView(ViewIds.setting_capture);
        captureButton.setOnClickListener(v -> onCaptureClick(v));
        CameraView cameraView = findView(ViewIds.camera_preview);
        cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened() {
                super.onCameraOpened();
                SettingHandler current = handler;
                if (current != null) {
                    // Code 1 is delayed one second after opening before the switch and capture
                    // buttons are enabled.
                    current.sendEmptyMessageDelayed(1, 1000L);
                }
            }

            @Override
            public void onFocus(float x, float y) {
                super.onFocus(x, y);
                PointF point = new PointF(x, y);
                // The focus point goes to a shared holder on App.
                App.accessors.setLastTouchPoint(point);
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                FirebaseCrashlytics.getInstance().recordException(exception);
                SettingHandler current = handler;
                if (current != null) {
                    // A null argument removes every pending message and callback, including the
                    // polling runnable, so a queued code 1 or 3 cannot re-enable buttons after the
                    // error.
                    current.removeCallbacksAndMessages(null);
                }
                SettingHandler current2 = handler;
                if (current2 != null) {
                    current2.sendEmptyMessageDelayed(2, 0L);
                }
            }
        });
        Button overlayButton = findView(ViewIds.setting_overlay);
        overlayButton.setOnClickListener(v -> toggleOverlay(v));
    }

    private void switchCamera(View view) {
        try {
            CameraView preview = findView(ViewIds.camera_preview);
            preview.stopPreview();
            CameraView cameraView = findView(ViewIds.camera_preview);
            cameraView.toggleFacing();
        } catch (RuntimeException throwable) {
            DialogHelper navigator = getNavigator();
            if (navigator != null) {
                navigator.showSwitchCameraFailed(it -> {
                    ImageButton cameraSwitch = findView(ViewIds.switch_camera);
                    cameraSwitch.setEnabled(true);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    private void onCaptureClick(View view) {
        captureRequested = true;
        // Without a listener the click only sets the flag; nothing is cleared or reported.
        SettingListener current = captureListener;
        if (current != null) {
            SettingHandler handler = this.handler;
            if (handler != null) {
                // Clears the queue, which stops level polling and any pending enable messages
                // before handing off.
                handler.removeCallbacksAndMessages(null);
            }
            CameraPrefs cameraPrefs = CameraPrefs.Companion.getInstance();
            CameraView facingView = findView(ViewIds.camera_preview);
            // The current facing is stored in CameraPrefs before onCapture is called.
            cameraPrefs.setCameraFacing(facingView.getFacing());
            current.onCapture();
        }
    }

    private void toggleOverlay(View view) {
        // The button's activated state mirrors the mask: activated shows it, inactive removes it
        // from layout with GONE.
        boolean newState = !view.isActivated();
        view.setActivated(newState);
        ImageView overlay = findView(ViewIds.imageMask);
        int visibility = newState ? View.VISIBLE : View.GONE;
        overlay.setVisibility(visibility);
    }

    /**
     * Weakly holds the fragment so delayed messages don't keep it alive; findView returns null
     * once the view is gone, hence the checks below.
     */
    private static final class SettingHandler extends Handler {
        private final WeakReference<SettingFragment> fragmentRef;

        public SettingHandler(SettingFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Codes 1, 2 and 3 are handled; any other code does nothing.
            int what = msg.what;
            if (what != 1) {
                if (what != 2) {
                    if (what == 3) {
                        Button capture = fragment.findView(ViewIds.setting_capture);
                        if (capture == null) {
                            return;
                        }
                        capture.setEnabled(true);
                    }
                    return;
                }
                // Code 2: stop the camera and report the error to the listener, if one is set.
                CameraView cameraView = fragment.findView(ViewIds.camera_preview);
                if (cameraView != null) {
                    cameraView.stop();
                }
                fragment.captureRequested = true;
                SettingListener listener = fragment.captureListener;
                if (listener == null) {
                    return;
                }
                listener.onCaptureError();
                return;
            }
            // Code 1: show and enable the switch button, then enable capture.
            ImageButton switchButton = fragment.findView(ViewIds.switch_camera);
            if (switchButton != null) {
                switchButton.setVisibility(View.VISIBLE);
            }
            ImageButton switchEnabled = fragment.findView(ViewIds.switch_camera);
            if (switchEnabled != null) {
                switchEnabled.setEnabled(true);
            }
            Button capture = fragment.findView(ViewIds.setting_capture);
            if (capture == null) {
                return;
            }
            capture.setEnabled(true);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final SettingFragment newInstance(SettingListener listener) {
            SettingFragment fragment = new SettingFragment();
            // The listener is kept in a field, not in the arguments, so any instance not built
            // here has a null listener and its capture and error reports go nowhere.
            fragment.captureListener = listener;
            return fragment;
        }
    }

    /**
     * onCapture follows a capture click; onCaptureError follows a camera error via code 2.
     */
    public interface SettingListener {
        void onCapture();

        void onCaptureError();
    }
}
