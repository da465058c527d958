package com.briteria.interviewer.fragments;

import e.c.a.b.x2.a0;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ListenVideoSource extends Lambda<a0> implements Function0<a0> {
    ListenVideoSource(RecordFragment recordFragment) {
        super(0);
        this.recordFragment = recordFragment;
    }

    @Override
    public final a0 invoke() {
        return RecordFragment.createSourceFor(recordFragment, "assets:///video/listen.mp4");
    }
    final RecordFragment recordFragment;
}
