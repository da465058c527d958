/*
 * Guides the user through granting camera and microphone access and reports once both are held.
 * The permissions list starts with both and loses each one as it is found granted, either by the
 * check in onViewCreated or by Dexter's onPermissionGranted callback. Each button requests its own
 * permission through Dexter with this fragment as the listener. A granted permission activates its
 * button and shows its check mark. A permanent denial offers a dialog leading to the app's system
 * settings page; opening it also finishes the activity.
 */
package com.briteria.interviewer.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.dialog.DialogHelper;

import java.util.ArrayList;

import kotlin.Unit;

public final class PermissionFragment extends BaseFragment implements PermissionListener {
    /**
     * Holds the permissions still outstanding. The cast requires AppUtils.toList to return an
     * ArrayList. Removing an entry that is absent does nothing, so finding a permission granted
     * twice is harmless.
     */
    private ArrayList<String> permissions;
    /**
     * Cleared in onDestroy; onAllPermissionsGranted reads it at call time and skips a null value.
     */
    private PermissionDoneListener listener;

    public static final Factory factory = new Factory();

    public interface PermissionDoneListener {
        void onAllPermissionsAccepted();
    }

    /**
     * Every new instance starts with both permissions pending, whatever is already granted.
     */
    public PermissionFragment() {
        super();
        permissions = (ArrayList<String>) AppUtils.INSTANCE.toList(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_permission;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updatePermissionStates();
        view.findViewById(ViewIds.cameraButton).setOnClickListener(clicked -> onCameraClicked(clicked));
        view.findViewById(ViewIds.microphoneButton).setOnClickListener(clicked -> onMicrophoneClicked(clicked));
    }

    @Override
    public String getFragmentTag() {
        return "permission";
    }

    public void setListener(PermissionDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    /**
     * Below API 23 there are no runtime permissions, so nothing is checked and the list keeps both
     * entries. Emptying the list here does not notify the listener; only onPermissionGranted does.
     * Requires the view to exist when an activity is present.
     */
    private void updatePermissionStates() {
        if (Build.VERSION.SDK_INT >= 23) {
            Activity activity = getActivity();
            boolean granted;
            if (activity != null) {
                granted = activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    permissions.remove(Manifest.permission.CAMERA);
                }
                final View root = getView();
                View button = root.findViewById(ViewIds.cameraButton);
                button.setActivated(granted);
                ImageView checkMark = root.findViewById(ViewIds.cameraCheck);
                checkMark.setVisibility(granted? View.VISIBLE: View.INVISIBLE);
            }
            granted = false;
            activity = getActivity();
            if (activity != null) {
                granted = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    permissions.remove(Manifest.permission.RECORD_AUDIO);
                }
                final View root = getView();
                View button = root.findViewById(ViewIds.microphoneButton);
                button.setActivated(granted);
                ImageView checkMark = root.findViewById(ViewIds.microphoneCheck);
                checkMark.setVisibility(granted? View.VISIBLE: View.INVISIBLE);
            }
        }
    }

    private void onCameraClicked(View clicked) {
        requestPermission(Manifest.permission.CAMERA);
    }

    private void onMicrophoneClicked(View clicked) {
        requestPermission(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Opens this app's system details page in a new task, then finishes the hosting activity.
     */
    private void openAppSettings() {
        Uri packageURI = Uri.fromParts("package", getActivity().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Recognises only CAMERA and RECORD_AUDIO; any other name returns without touching the view.
     * Requires the view to exist.
     */
    private void markPermissionGranted(@NonNull String permission) {
        View checkView = null;
        if (Manifest.permission.CAMERA.equals(permission)) {
            View button = getView().findViewById(ViewIds.cameraButton);
            button.setActivated(true);
            if (getView() != null) {
                checkView = getView().findViewById(ViewIds.cameraCheck);
            }
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            final View button = getView().findViewById(ViewIds.microphoneButton);
            button.setActivated(true);
            checkView = getView().findViewById(ViewIds.microphoneCheck);
        } else {
            return;
        }
        final ImageView checkMark = (ImageView) checkView;
        checkMark.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
        // Continues at once without showing a rationale, so the system prompt appears directly.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse response) {
        // A denial that is not permanent does nothing, and the button can be tapped again to
        // retry.
        if (response.isPermanentlyDenied()) {
            final DialogHelper navigator = getNavigator();
            if (navigator != null) {
                navigator.showPermissionSettings(it -> {
                    this.openAppSettings();
                    return Unit.INSTANCE;
                });
            }
        }
    }


    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Example: with both pending, granting the camera shrinks the list to RECORD_AUDIO, so the
        // size is 1 and nothing fires. Granting the microphone next brings the size to 0, and the
        // listener is called.
        markPermissionGranted(response.getPermissionName());
        permissions.remove(response.getPermissionName());
        if (permissions.size() == 0) {
            // all permissions are granted
            Activity activity = getActivity();
            if (activity != null) {
                // runOnUiThread runs the callback on the main thread. If the activity is gone, the
                // callback is dropped.
                activity.runOnUiThread(() -> onAllPermissionsGranted(PermissionFragment.this));
            }
        }
    }

    private void requestPermission(String permission) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        // check starts the request; the result comes back through this fragment's
        // PermissionListener methods.
        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(this)
                .check();
    }

    /**
     * Reads the listener at the moment it runs, so a listener already cleared by onDestroy is
     * skipped.
     */
    private static void onAllPermissionsGranted(@NonNull PermissionFragment fragment) {
        PermissionDoneListener listener = fragment.listener;
        if (listener != null) {
            listener.onAllPermissionsAccepted();
        }
    }

    /**
     * create sets the listener right after construction, before the fragment is attached.
     */
    public static final class Factory {
        public PermissionFragment create(PermissionDoneListener listener) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.setListener(listener);
            return fragment;
        }
    }
}
