/*
 * Mutable holder of upload byte counts. written starts at -1 until it is first set, and both
 * setters narrow their long argument to int.
 */
package com.briteria.interviewer.events;

/**
 * 范围
 */

public final class UploadProgress {

    private int written = -1;
    private int total;

    public final int getWritten() {
        return written;
    }

    public final int getTotal() {
        return total;
    }

    public final void setWritten(long value) {
        written = (int) value;
    }

    public final void setTotal(long value) {
        total = (int) value;
    }
}
