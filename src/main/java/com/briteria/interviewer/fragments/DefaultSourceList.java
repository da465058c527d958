package com.briteria.interviewer.fragments;

import e.c.a.b.x2.a0;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class DefaultSourceList extends Lambda<List<? extends a0>> implements Function0<List<? extends a0>> {
    DefaultSourceList(RecordFragment recordFragment) {
        super(0);
        this.recordFragment = recordFragment;
    }

    @Override
    public final List<a0> invoke() {
        return h.v.j_2.h(new a0[]{RecordFragment.getAvatarSourceOf(recordFragment), RecordFragment.getCycleSourceOf(recordFragment)});
    }
    final RecordFragment recordFragment;
}
