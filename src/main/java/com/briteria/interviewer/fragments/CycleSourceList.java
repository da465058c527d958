/*
 * No-argument function that builds a fresh two-item list of a RecordFragment's media sources on
 * every call. The list holds the avatar source first, then the cycle source. Sources are read
 * through RecordFragment's static accessors at call time, not when the function is created.
 */
package com.briteria.interviewer.fragments;

import com.google.android.exoplayer2.source.MediaSource;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class CycleSourceList extends Lambda<List<? extends MediaSource>> implements Function0<List<? extends MediaSource>> {
    CycleSourceList(RecordFragment recordFragment) {
        super(0);
        this.recordFragment = recordFragment;
    }

    @Override
    public final List<MediaSource> invoke() {
        return CollectionsKt.listOf(new MediaSource[]{RecordFragment.getAvatarSourceOf(recordFragment), RecordFragment.getCycleSourceOf(recordFragment)});
    }
    final RecordFragment recordFragment;
}
