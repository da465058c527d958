/*
 * Immutable event with one flag, hard, fixed at construction and read through isHard.
 */
package com.briteria.interviewer.events;

public final class ResetEvent {
    private final boolean hard;

    public ResetEvent(boolean hard) {
        this.hard = hard;
    }

    public final boolean isHard() {
        return hard;
    }
}
