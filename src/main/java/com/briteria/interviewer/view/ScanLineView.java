package com.briteria.interviewer.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.briteria.interviewer.ai.R;

/**
 * Overlay that, when enabled, draws an "analysis" scan band moving down the
 * view and starting again from the top. The band is filled with the repeating
 * bitmap shader of {@code R.drawable.scan_line}.
 */
public class ScanLineView extends View {

    /** Time for the band to travel from above the top to below the bottom. */
    private static final long PERIOD_MS = 2500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private ShaderLoader loader;
    private boolean drawLine;
    private long startTime;

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawLine(boolean drawLine) {
        if (this.drawLine == drawLine) {
            return;
        }
        this.drawLine = drawLine;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawLine) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (loader == null) {
            loader = new ShaderLoader().load(getContext(), R.drawable.scan_line);
        }
        BitmapShader shader = loader.getShader();
        int band = loader.getHeight();
        if (shader == null || band <= 0) {
            return;
        }

        long elapsed = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS;
        float fraction = elapsed / (float) PERIOD_MS;
        // Band top goes from -band (just above the view) to height (just below it).
        float top = -band + (height + band) * fraction;

        matrix.setTranslate(0f, top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRect(0f, top, width, top + band, paint);

        postInvalidateOnAnimation();
    }
}
