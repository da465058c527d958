/*
 * No-argument function that returns a new PlayerEventListener bound to the given RecordFragment on
 * each call. Separate calls therefore never share a listener instance.
 */
package com.briteria.interviewer.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PlayerEventListenerFactory extends Lambda<PlayerEventListener> implements Function0<PlayerEventListener> {
    PlayerEventListenerFactory(RecordFragment recordFragment) {
        super(0);
        this.recordFragment = recordFragment;
    }

    @Override
    public final PlayerEventListener invoke() {
        return new PlayerEventListener(recordFragment);
    }
    final RecordFragment recordFragment;
}
