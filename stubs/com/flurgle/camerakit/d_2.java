package com.flurgle.camerakit;

import java.io.File;

/**
 * Stand-in for the camera listener of the app's modified CameraKit (a device library that no
 * registry serves). Named and shaped as the app calls it; every callback does nothing by default.
 */
public abstract class d_2 {
    /** The camera is open and previewing. */
    public void b() {
    }

    /** The preview was touched at (x, y). */
    public void c(float x, float y) {
    }

    /** A recording ended and its video file is ready. */
    public void d(File video) {
    }

    /** The camera failed. */
    public void e(Exception exception) {
    }

    /** A recording was interrupted before it was stopped. */
    public void f() {
    }
}
