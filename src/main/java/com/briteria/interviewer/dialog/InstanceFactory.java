package com.briteria.interviewer.dialog;

import h.a0.c.a_2;
import h.a0.d.j_2;

/** Creates the lazily initialised {@link CameraPrefs} singleton. */
final class InstanceFactory extends j_2<CameraPrefs> implements a_2<CameraPrefs> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final CameraPrefs d() {
        return new CameraPrefs(null);
    }
}
