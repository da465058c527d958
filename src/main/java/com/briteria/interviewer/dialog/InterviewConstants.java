package com.briteria.interviewer.dialog;

import android.content.Context;

import com.briteria.interviewer.App;

import h.a0.d.g_2;
import h.a0.d.i_2;

public final class InterviewConstants {
    public static final Companion Companion = new Companion(null);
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

        public final void clearCache() {
            Context context = App.Companion.getContext();
            i_2.c(context);
            (new d.a.a.a.a_2(context)).a();
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
