/*
 * Supplies the smiling clip as a no-argument Kotlin function; each invoke asks
 * RecordFragment.createSourceFor, for the captured fragment, for a MediaSource of the bundled
 * smile.mp4 asset.
 */
package com.briteria.interviewer.fragments;

import com.google.android.exoplayer2.source.MediaSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SmileVideoSource extends Lambda<MediaSource> implements Function0<MediaSource> {
    SmileVideoSource(RecordFragment recordFragment) {
        super(0);
        this.recordFragment = recordFragment;
    }

    @Override
    public final MediaSource invoke() {
        return RecordFragment.createSourceFor(recordFragment, "assets:///video/smile.mp4");
    }
    final RecordFragment recordFragment;
}
