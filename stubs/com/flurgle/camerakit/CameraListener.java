package com.flurgle.camerakit;

import java.io.File;

/**
 * Stand-in for the camera listener of the app's modified CameraKit (a device library that no
 * registry serves), with the callbacks the app overrides; every callback does nothing by default.
 */
public abstract class CameraListener {
    /** The camera is open and previewing. */
    public void onCameraOpened() {
    }

    /** The preview was touched at (x, y). */
    public void onFocus(float x, float y) {
    }

    /** A recording ended and its video file is ready. */
    public void onVideoTaken(File video) {
    }

    /** The camera failed. */
    public void onError(Exception exception) {
    }

    /** A recording was interrupted before it was stopped. */
    public void onVideoInterrupted() {
    }
}
