package com.briteria.interviewer.events;

public final class VisibilityEvent {
    private final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public final boolean getVisible() {
        return visible;
    }
}
