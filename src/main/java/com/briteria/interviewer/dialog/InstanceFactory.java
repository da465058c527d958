/*
 * Supplies the factory that CameraPrefs' lazy singleton runs once to build its single instance.
 */
package com.briteria.interviewer.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Creates the lazily initialised {@link CameraPrefs} singleton. */
final class InstanceFactory extends Lambda<CameraPrefs> implements Function0<CameraPrefs> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final CameraPrefs invoke() {
        // The marker constructor simply delegates to the private one.
        return new CameraPrefs(null);
    }
}
