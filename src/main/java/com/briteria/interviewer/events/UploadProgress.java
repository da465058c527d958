package com.briteria.interviewer.events;

/**
 * 范围
 */

public final class UploadProgress {

    private int start = -1;
    private int end;

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final void setStart(long value) {
        start = (int) value;
    }

    public final void setEnd(long value) {
        end = (int) value;
    }
}
