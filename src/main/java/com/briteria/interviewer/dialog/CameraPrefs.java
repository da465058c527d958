/*
 * Keeps the preferred camera facing as an int in the app's default SharedPreferences, behind a
 * lazily created singleton. Companion.getInstance reads instanceLazy, whose InstanceFactory calls
 * the marker constructor on first access, so the preferences are opened from App's application
 * context only at that point. Reads fall back to 1, and writes go through apply.
 */
package com.briteria.interviewer.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briteria.interviewer.App;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class CameraPrefs {
    public static final Companion Companion = new Companion(null);
    /**
     * Built once, on the first getValue, by InstanceFactory.
     */
    private static final Lazy<CameraPrefs> instanceLazy = LazyKt.lazy(InstanceFactory.INSTANCE);
    private final String cameraFacingKey;
    private SharedPreferences prefs;

    private CameraPrefs() {
        this.cameraFacingKey = "camera_facing";
        this.prefs = PreferenceManager.getDefaultSharedPreferences(App.accessors.getAppContext());
    }

    public CameraPrefs(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Returns 1 when prefs is null or the key has never been written, as on a fresh install.
     */
    public final int getCameraFacing() {
        SharedPreferences preferences = this.prefs;
        int facing;
        if (preferences != null) {

            facing = preferences.getInt(this.cameraFacingKey, 1);
        } else {
            facing = 1;
        }

        return facing;
    }

    public final void setCameraFacing(int facing) {
        SharedPreferences p = this.prefs;
        // Unlike the getter, a null prefs throws here instead of falling back.
        Intrinsics.checkNotNull(p);
        // apply updates the in-memory value at once and writes to disk asynchronously, so a
        // getCameraFacing right after sees the new value.
        p.edit().putInt(this.cameraFacingKey, facing).apply();
    }

    public static final class Companion {
        static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "share",
                "getShare()Lcom/briteria/interviewer/utils/Store;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first call triggers InstanceFactory, and every later call returns that same object.
         */
        public final CameraPrefs getInstance() {
            return (CameraPrefs) CameraPrefs.getInstanceLazy().getValue();
        }
    }
}
