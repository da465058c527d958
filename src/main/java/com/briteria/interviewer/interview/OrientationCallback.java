/*
 * Receives each orientation type computed by OrientationHelper's sensor listener.
 */
package com.briteria.interviewer.interview;

public interface OrientationCallback {
    void onOrientationChanged(OrientationType orientation);
}
