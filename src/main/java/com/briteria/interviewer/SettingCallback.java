/*
 * Answers the camera-setting screen. A successful capture adds a newly created question screen to
 * the activity. A capture error reports the camera problem and falls back to the serial-entry
 * screen.
 */
package com.briteria.interviewer;

import com.briteria.interviewer.fragments.QuestionFragment;
import com.briteria.interviewer.fragments.SettingFragment;

// 设置页回调
public final class SettingCallback implements SettingFragment.SettingListener {
    final MainActivity activity;
    SettingCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCapture() {
        QuestionFragment f = QuestionFragment.Companion.create();
        activity.addFragment(f);
    }

    @Override
    public void onCaptureError() {
        // The dialog step is skipped when the activity has no dialog manager, but the serial-entry
        // screen is still added.
        if (MainActivity.getDialogManager(activity) != null) {
            MainActivity.getDialogManager(activity).showCameraError();
        }
        activity.addFragment(MainActivity.createSerialFragment(activity));
    }
}
