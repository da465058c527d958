/*
 * Back-press callback that starts enabled and ignores the press, so back is swallowed while it is
 * registered.
 */
package com.briteria.interviewer.fragments;

import androidx.activity.OnBackPressedCallback;

public final class BlockBackCallback extends OnBackPressedCallback {
    BlockBackCallback() {
        super(true);
    }

    @Override
    public void handleOnBackPressed() {
        // do nothing
    }
}
