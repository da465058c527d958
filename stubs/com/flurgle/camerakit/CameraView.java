package com.flurgle.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera view of the app's modified CameraKit: the camera is a device, and no
 * registry serves the library. It has exactly the members the app calls, and needs no real
 * camera: opening reports the opened callback, stopping a recording writes a small file and hands
 * it to the file callback, switching flips the facing, and the microphone readings come from a
 * level that a test or the launcher sets ({@link #setLevel}). With no camera ({@link
 * #setCameraCount} 0) opening reports an error; with one camera switching fails.
 */
public class CameraView extends FrameLayout {
    private static int level;
    private static int cameraCount = 2;

    private CameraListener listener;
    private int facing;
    private boolean testMode;
    private boolean opened;
    private boolean recording;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The level, 0 to 100, that the stand-in's microphone reads. */
    public static void setLevel(int value) {
        level = value;
    }

    /** How many cameras the stand-in device has. */
    public static void setCameraCount(int count) {
        cameraCount = count;
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public int getVideoVolumes() {
        return level;
    }

    public int getMaxAmplitude() {
        return level;
    }

    /** Starts the camera. */
    public void start() {
        if (cameraCount == 0) {
            if (listener != null) listener.onError(new IllegalStateException("no camera"));
            return;
        }
        opened = true;
        if (listener != null) listener.onCameraOpened();
    }

    /** Starts recording a video. */
    public void startRecordingVideo() {
        if (opened) recording = true;
    }

    /** Stops the camera, and a recording with it. */
    public void stop() {
        stopPreview();
        recording = false;
    }

    /** Stops recording and hands over the video file. */
    public void stopRecordingVideo() {
        if (!recording) return;
        recording = false;
        File video = new File(getContext().getCacheDir(), "record.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(("video " + System.currentTimeMillis()).getBytes());
        } catch (IOException e) {
            if (listener != null) listener.onError(e);
            return;
        }
        if (listener != null) listener.onVideoTaken(video);
    }

    /** Closes the preview before the camera is stopped or switched. */
    public void stopPreview() {
        opened = false;
    }

    /** Switches between the back (0) and the front (1) camera and opens it again. */
    public void toggleFacing() {
        if (cameraCount < 2) throw new IllegalStateException("no other camera");
        facing = 1 - facing;
        start();
    }

    /** Whether a recording is running. */
    public boolean isRecording() {
        return recording;
    }

    /** Focuses on a point of the preview. */
    public void focusOn(float x, float y) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onFocus(event.getX(), event.getY());
        }
        return true;
    }
}
