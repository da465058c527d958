/*
 * Keeps one amplitude sample per 5 px bar column and draws each as a vertical line centred on the
 * view's middle. onSizeChanged refills the list with zeros for the new width, addAmplitude appends
 * and drops the oldest sample once the bars would reach the width, and onDraw draws them from left
 * to right.
 */
package com.briteria.interviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

/**
 * Draws a scrolling bar graph of the most recently added amplitudes.
 */
public final class VisualizerView extends View {

    private final Lazy<Paint> linePaint;

    /**
     * Measured dimensions of the view.
     */
    private int width;
    private int height;

    private final int barWidth;
    private final int maxAmplitude;

    private List<Float> samples;

    @Override
    protected void onDraw(final Canvas canvas) {
        float verticalMiddle = getHeight() / 2;
        float left = 0;

        // samples is null until the first size change, so a draw before layout draws nothing.
        final List<Float> values = samples == null ? CollectionsKt.<Float>emptyList() : samples;
        final Iterator<Float> iterator = values.iterator();

        while(iterator.hasNext()) {
            float value = iterator.next();
            float baseValue = value / maxAmplitude / 2;
            float top = verticalMiddle + baseValue;
            float bottom = verticalMiddle - baseValue;
            // Each bar reaches at least 2 px past the middle on each side: with height 100, a
            // value of 1000 gives top 60 and bottom 40, while a value of 40 is clamped to 52 and
            // 48.
            float minHeight = verticalMiddle + 2;
            top = top >= minHeight ? top : minHeight;
            bottom = bottom <= minHeight - 4 ? bottom : (minHeight - 4);
            canvas.drawLine(left, top, left, bottom, getLinePaint());
            left += barWidth;
        }
    }

    public VisualizerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = 5;
        maxAmplitude = 50;

        linePaint = LazyKt.lazy(() -> {
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(barWidth);
            return paint;
        });
    }

    private Paint getLinePaint() {
        return this.linePaint.getValue();
    }

    public final void addAmplitude(float amplitude) {
        final List<Float> samples = this.samples;
        if (samples == null) {
            // Samples that arrive before the first onSizeChanged are dropped.
            return;
        }
        samples.add(amplitude);
        // With a 500 px width the list starts with 100 zeros; the next sample makes 101 bars, and
        // 505 is at least 500, so the oldest is removed and 100 remain.
        if (samples.size() * barWidth >= getWidth()) {
            samples.remove(0);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        width = w;
        height = h;
        final int count = getWidth() / barWidth;
        final List<Float> zeros = new ArrayList<>(count);

        for(int i = 0; i < count; ++i) {
            zeros.add(0F);
        }

        samples = zeros;
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
