/*
 * Turns raw device-orientation degrees into one of four OrientationType values and passes each one
 * to a callback. The sensor listener is created in the constructor but reports nothing until
 * enable is called, and disable stops it.
 */
package com.briteria.interviewer.interview;

import android.content.Context;
import android.view.OrientationEventListener;

import kotlin.jvm.internal.Intrinsics;

public final class OrientationHelper {
    private OrientationCallback callback;
    private OrientationEventListener orientationListener;

    public OrientationHelper(Context context,
                             OrientationCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Bands in degrees: 50 to 130 is right up, 131 to 229 bottom up, 230 to 310 left
                // up. Everything else is top up, including 311 to 359, 0 to 49 and the unknown
                // value reported when the device lies flat. Every event is forwarded, even when
                // the type has not changed.
                if (50 <= orientation && orientation <= 130)
                    dispatchOrientation(OrientationType.RIGHT_UP);
                else if (131 <= orientation && orientation <= 229)
                    dispatchOrientation(OrientationType.BOTTOM_UP);
                else if (230 <= orientation && orientation <= 310)
                    dispatchOrientation(OrientationType.LEFT_UP);
                else
                    dispatchOrientation(OrientationType.TOP_UP);
            }
        };
        this.callback = callback;
    }

    public final void disable() {
        orientationListener.disable();
    }

    public final void dispatchOrientation(OrientationType orientationType) {
        Intrinsics.checkNotNullParameter(orientationType, "orientationType");
        callback.onOrientationChanged(orientationType);
    }

    public final void enable() {
        orientationListener.enable();
    }
}
