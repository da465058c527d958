/*
 * Reuses one StaticLayout across calls and builds a new one only when the width, alignment, text
 * or paint differ from the last call.
 */
package com.briteria.interviewer.view;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/*
 * caches the StaticLayout, so when you don't change
 * these, you are not reinstantiating them.
 */
class TextLayoutCache {
    private StaticLayout layout;
    private int         width;
    private Layout.Alignment alignment;
    private CharSequence text;
    private TextPaint   paint;

    StaticLayout getLayout(int width, Layout.Alignment alignment, CharSequence text, TextPaint paint) {
        // The null check runs first, so on the first call the short-circuit skips comparing
        // against the still-null text and paint fields.
        if (layout == null ||
                this.width  != width            ||
                this.alignment != alignment     ||
                !this.text.equals(text)         ||
                !this.paint.equals(paint)) {
            this.width = width;
            this.alignment = alignment;
            this.text = text;
            this.paint = paint;
            // Uses a line spacing multiplier of 1.0, no extra spacing and no font padding.
            this.layout = new StaticLayout(this.text, this.paint, this.width, this.alignment, 1.0F, 0, false);
            return this.layout;
        }
        return this.layout;
    }
}
