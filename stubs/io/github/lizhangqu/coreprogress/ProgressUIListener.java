package io.github.lizhangqu.coreprogress;

/**
 * Stand-in for the upload-progress library's UI listener (no registry serves the library), with the
 * members the app calls: {@link ProgressHelper#withProgress} reports to it on the main thread.
 */
public abstract class ProgressUIListener {
    /** Progress: bytes written, total bytes, the written share (0 to 1) and bytes per millisecond. */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /** The upload starts; the total number of bytes. */
    public abstract void onUIProgressStart(long totalBytes);
}
