package io.github.lizhangqu.coreprogress;

/**
 * Stand-in for the upload-progress library's UI listener (no registry serves the library): its
 * callbacks arrive on the main thread, from {@link ProgressHelper#withProgress}.
 */
public abstract class ProgressUIListener {
    public abstract void onUIProgressStart(long totalBytes);

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);
}
