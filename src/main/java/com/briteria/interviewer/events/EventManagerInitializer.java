/*
 * Zero-argument factory handed to the Lazy in EventManager; each invoke builds a fresh
 * EventManager, so the single instance comes only from the Lazy.
 */
package com.briteria.interviewer.events;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EventManagerInitializer extends Lambda<EventManager> implements Function0<EventManager> {
    public static final EventManagerInitializer INSTANCE;

    static {
        INSTANCE = new EventManagerInitializer();
    }

    EventManagerInitializer() {
        super(0);
    }

    @Override
    public final EventManager invoke() {
        return new EventManager();
    }
}
