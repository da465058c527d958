/*
 * A text view whose content is passed to ShapeDrawer.drawTopicCircle inside the padded area, along
 * with the android:textSize value read at construction.
 */
package com.briteria.interviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TopicCircle extends AppCompatTextView {

    private float textSize = 50;

    public TopicCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final int textSizeAttr = android.R.attr.textSize;
        final int[] attrSet = {textSizeAttr};

        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, attrSet, defStyle, 0);

        try {
            // Whole-pixel size from the layout, falling back to 50 px when the attribute is unset.
            textSize = typedArray.getDimensionPixelSize(0, 50);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Bounds are offset by the padding: a 200 by 200 view with 10 px padding on each side gets
        // RectF(10, 10, 190, 190).
        RectF bounds = new RectF(paddingLeft, paddingTop,
                paddingLeft + contentWidth,
                paddingTop + contentHeight);
        ShapeDrawer.drawTopicCircle(canvas, getContext(), bounds, getText(), textSize);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The common setText calls route through this overload, so any text change schedules a
        // redraw; postInvalidate also works when called off the main thread.
        postInvalidate();
    }
}
