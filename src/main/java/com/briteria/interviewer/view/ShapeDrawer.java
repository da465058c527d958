package com.briteria.interviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Static drawing routines for the custom views of this package
 * ({@link Backwards}, {@link TopicCircle}, {@link Record}).
 * All methods are meant to be called from the UI thread (onDraw), so the
 * Paint objects, scratch rects and text layout caches are shared statics.
 */
public final class ShapeDrawer {

    /** How a square drawing is placed into the frame it is given. */
    public enum ResizingBehavior {
        /** Largest centred square inside the frame (keeps the aspect ratio). */
        AspectFit
    }

    private static final int BACKWARDS_COLOR = Color.rgb(0x39, 0x49, 0xAB); // indigo
    private static final int TOPIC_COLOR = Color.rgb(0x00, 0x79, 0x6B);     // teal
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int RECORD_RED = Color.rgb(0xE5, 0x39, 0x35);
    private static final int RECORD_RING = Color.rgb(0x9E, 0x9E, 0x9E);
    private static final int RECORD_TRACK = Color.rgb(0xE0, 0xE0, 0xE0);

    private static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static TextPaint backwardsTextPaint = newTextPaint();
    private static TextPaint topicTextPaint = newTextPaint();

    private static final TextLayoutCache backwardsCache = new TextLayoutCache();
    private static final TextLayoutCache topicCache = new TextLayoutCache();

    private static final RectF scratch = new RectF();
    private static final RectF scratch2 = new RectF();

    static {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private ShapeDrawer() {
    }

    /** Thinking-time countdown: a filled badge with the current number centred in it. */
    public static void drawBackwards(Canvas canvas, Context context, RectF frame, CharSequence text, float textSize) {
        backwardsTextPaint = withTextSize(backwardsTextPaint, textSize);
        drawBadge(canvas, frame, BACKWARDS_COLOR, text, backwardsTextPaint, backwardsCache);
    }

    /** Question-number badge: a filled circle with the number centred in it. */
    public static void drawTopicCircle(Canvas canvas, Context context, RectF frame, CharSequence text, float textSize) {
        topicTextPaint = withTextSize(topicTextPaint, textSize);
        drawBadge(canvas, frame, TOPIC_COLOR, text, topicTextPaint, topicCache);
    }

    /**
     * Record button. {@code progress} is elapsed/duration: below 0 (or NaN) the idle
     * button is drawn (red dot in a ring); otherwise the elapsed fraction (clamped to
     * [0,1]) is drawn as an arc around a stop square.
     */
    public static void drawRecord(Canvas canvas, RectF frame, ResizingBehavior resizing, float progress) {
        RectF area = resize(resizing, frame, scratch);
        float side = area.width();
        if (side <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        float stroke = side * 0.07f;
        float ringRadius = (side - stroke) / 2f;
        RectF ring = scratch2;
        ring.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        strokePaint.setStrokeWidth(stroke);

        boolean idle = Float.isNaN(progress) || progress < 0f;
        if (idle) {
            strokePaint.setColor(RECORD_RING);
            canvas.drawOval(ring, strokePaint);
            fillPaint.setColor(RECORD_RED);
            canvas.drawCircle(cx, cy, side * 0.3f, fillPaint);
            return;
        }

        float fraction = Math.min(1f, Math.max(0f, progress));
        strokePaint.setColor(RECORD_TRACK);
        canvas.drawOval(ring, strokePaint);
        if (fraction > 0f) {
            strokePaint.setColor(RECORD_RED);
            canvas.drawArc(ring, -90f, 360f * fraction, false, strokePaint);
        }
        float half = side * 0.16f;
        float corner = side * 0.03f;
        fillPaint.setColor(RECORD_RED);
        ring.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(ring, corner, corner, fillPaint);
    }

    private static void drawBadge(Canvas canvas, RectF frame, int color, CharSequence text,
                                  TextPaint textPaint, TextLayoutCache cache) {
        float w = frame.width();
        float h = frame.height();
        if (w <= 0f || h <= 0f) {
            return;
        }
        fillPaint.setColor(color);
        canvas.drawCircle(frame.centerX(), frame.centerY(), Math.min(w, h) / 2f, fillPaint);

        if (text == null || text.length() == 0) {
            return;
        }
        StaticLayout layout = cache.getLayout((int) w, Layout.Alignment.ALIGN_CENTER, text, textPaint);
        canvas.save();
        canvas.translate(frame.left, frame.centerY() - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * TextLayoutCache compares paints by identity, so a size change swaps in a new
     * TextPaint (only when the size differs, not per frame) to make it re-layout.
     */
    private static TextPaint withTextSize(TextPaint paint, float textSize) {
        if (paint.getTextSize() == textSize) {
            return paint;
        }
        TextPaint copy = new TextPaint(paint);
        copy.setTextSize(textSize);
        return copy;
    }

    private static TextPaint newTextPaint() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TEXT_COLOR);
        paint.setFakeBoldText(true);
        return paint;
    }

    /** Places a square drawing area into {@code frame} according to {@code resizing}. */
    private static RectF resize(ResizingBehavior resizing, RectF frame, RectF out) {
        // AspectFit (the only behaviour): largest square that fits, centred.
        float side = Math.max(0f, Math.min(frame.width(), frame.height()));
        float left = frame.centerX() - side / 2f;
        float top = frame.centerY() - side / 2f;
        out.set(left, top, left + side, top + side);
        return out;
    }
}
