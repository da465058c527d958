package com.briteria.interviewer.view;

import android.content.Context;
import android.graphics.Canvas;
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

    private final Lazy<Paint> linePaint$delegate;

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

        final List<Float> $this$forEach$iv = samples == null ? CollectionsKt.<Float>emptyList() : samples;
        final Iterator iterator = $this$forEach$iv.iterator();

        while(iterator.hasNext()) {
            float value = ((Number)iterator.next()).floatValue();
            float baseValue = value / maxAmplitude / 2;
            float top = verticalMiddle + baseValue;
            float bottom = verticalMiddle - baseValue;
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

        linePaint$delegate = LazyKt.lazy(() -> {
            Paint paint = new Paint();
            paint.setColor(-16711936);
            paint.setStrokeWidth(barWidth);
            return paint;
        });
    }

    private Paint getLinePaint() {
        return (Paint)this.linePaint$delegate.getValue();
    }

    public final void addAmplitude(float amplitude) {
        final List<Float> samples = this.samples;
        if (samples == null) {
            return;
        }
        samples.add(amplitude);
        if (samples.size() * barWidth >= getWidth()) {
            samples.remove(0);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        width = w;
        height = h;
        final int count = getWidth() / barWidth;
        final List arr$iv = new ArrayList(count);

        for(int i = 0; i < count; ++i) {
            arr$iv.add(0F);
        }

        samples = (List)arr$iv;
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
