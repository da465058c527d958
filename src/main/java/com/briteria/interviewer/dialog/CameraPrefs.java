package com.briteria.interviewer.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briteria.interviewer.App;

import h.a0.d.g_2;
import h.a0.d.m;
import h.a0.d.q;
import h.h_2;
import h.i_2;

public final class CameraPrefs {
    public static final Companion Companion = new Companion(null);
    private static final h_2<CameraPrefs> instanceLazy = i_2.a(InstanceFactory.INSTANCE);
    private final String cameraFacingKey;
    private SharedPreferences prefs;

    private CameraPrefs() {
        this.cameraFacingKey = "camera_facing";
        this.prefs = PreferenceManager.getDefaultSharedPreferences(App.Companion.getContext());
    }

    public CameraPrefs(g_2 marker) {
        this();
    }

    public static final h_2 getInstanceLazy() {
        return instanceLazy;
    }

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
        h.a0.d.i_2.c(p);
        p.edit().putInt(this.cameraFacingKey, facing).apply();
    }

    public static final class Companion {
        static final h.d0.e_2[] delegatedProperties = {q.c(new m(q.a(Companion.class), "share",
                "getShare()Lcom/briteria/interviewer/utils/Store;"))};

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final CameraPrefs getInstance() {
            return (CameraPrefs) CameraPrefs.getInstanceLazy().getValue();
        }
    }
}
