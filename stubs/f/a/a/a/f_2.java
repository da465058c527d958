package f.a.a.a;

/**
 * Stand-in for the upload-progress library's UI listener (no registry serves the library), named as
 * the app calls it: {@link b_2#a} reports to it on the main thread.
 */
public abstract class f_2 {
    /** Progress: bytes written, total bytes, the written share (0 to 1) and bytes per millisecond. */
    public abstract void f(long numBytes, long totalBytes, float percent, float speed);

    /** The upload starts; the total number of bytes. */
    public abstract void h(long totalBytes);
}
