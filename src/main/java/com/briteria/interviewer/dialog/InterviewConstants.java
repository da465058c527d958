/*
 * Groups string key constants with a Companion whose clearCache wipes the state stored by the
 * materialintro library's PreferencesManager for the application context.
 */
package com.briteria.interviewer.dialog;

import android.content.Context;

import com.briteria.interviewer.App;

import co.mobiwise.materialintro.prefs.PreferencesManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterviewConstants {
    public static final Companion Companion = new Companion(null);
    /**
     * Private key names, each equal to its constant's name in lower case.
     */
    private static final String ALL_CONTENT = "all_content";
    private static final String WELL_PLACE = "well_place";
    private static final String QUESTION = "question";
    private static final String QUESTION_DESCRIPTION = "question_description";
    private static final String QUESTION_COUNTDOWN = "question_countdown";
    private static final String QUESTION_READY = "question_ready";
    private static final String RECORD_SWITCH = "record_switch";
    private static final String RECORD_COUNTDOWN = "record_countdown";
    private static final String RECORD_SKIP = "record_skip";
    private static final String RECORD_KEEP = "record_keep";

    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws if App has no application context yet, so call it only after the app is set up.
         * resetAll then clears whatever that PreferencesManager has recorded.
         */
        public final void clearCache() {
            Context context = App.accessors.getAppContext();
            Intrinsics.checkNotNull(context);
            (new PreferencesManager(context)).resetAll();
        }

        /**
         * The marker constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
