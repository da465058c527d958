/*
 * Wraps an OkHttp request body so writing it passes through a counting sink, posting the start and
 * each chunk's progress (bytes, share, bytes per millisecond) to the main thread; an unknown total
 * gives share -1.
 */
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in for the upload-progress library (no registry serves it), with the member the app calls:
 * wraps a request body, counts the bytes it writes and reports them to the listener on the main
 * thread.
 */
public final class ProgressHelper {
    private ProgressHelper() {
    }

    public static RequestBody withProgress(final RequestBody body, final ProgressUIListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                final long started = SystemClock.uptimeMillis();
                main.post(() -> listener.onUIProgressStart(total));
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long done = written;
                        final float percent = total > 0 ? done / (float) total : -1f;
                        final float speed = done / (float) Math.max(1, SystemClock.uptimeMillis() - started);
                        main.post(() -> listener.onUIProgressChanged(done, total, percent, speed));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
