/*
 * No-argument function that builds a fresh two-item list of a RecordFragment's media sources on
 * every call. The list holds the smile source first, then the avatar source, the reverse position
 * of the avatar compared with CycleSourceList.
 */
package com.briteria.interviewer.fragments;

import com.google.android.exoplayer2.source.MediaSource;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class NonCycleSourceList extends Lambda<List<? extends MediaSource>> implements Function0<List<? extends MediaSource>> {
    NonCycleSourceList(RecordFragment recordFragment) {
        super(0);
        this.recordFragment = recordFragment;
    }

    @Override
    public final List<MediaSource> invoke() {
        return CollectionsKt.listOf(new MediaSource[]{RecordFragment.getSmileSourceOf(recordFragment), RecordFragment.getAvatarSourceOf(recordFragment)});
    }
    final RecordFragment recordFragment;
}
