package com.briteria.interviewer.interview;

import kotlin.NoWhenBranchMatchedException;

public enum OrientationType {
    TOP_UP, // default portrait up
    LEFT_UP, // landscape left
    RIGHT_UP, // landscape right
    BOTTOM_UP; // portrait up side down

    public final float getRotation() {
        switch (this) {
            case TOP_UP:
                return 0f;
            case LEFT_UP:
                return 90f;
            case RIGHT_UP:
                return -90f;
            case BOTTOM_UP:
                return 180f;
        }
        throw new NoWhenBranchMatchedException();
    }
}
