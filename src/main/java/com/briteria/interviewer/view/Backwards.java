/*
 * A countdown text view that ticks once per second on a background HandlerThread and hands each
 * number to a main-thread handler for display. startCountdown cancels any earlier run, creates the
 * thread and handler, and calls tick. tick posts the text and then either schedules the next
 * number or, at zero, asks the UI handler to cancel and then notify the listener. onDraw passes
 * the current text to ShapeDrawer.drawBackwards for painting.
 */
package com.briteria.interviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class Backwards extends AppCompatTextView {

    private float textSize = 50;
    private Handler uiHandler;
    private Handler tickHandler;
    private HandlerThread handlerThread;
    private CountdownListener listener;

    public interface CountdownListener {
        void onCountdownFinished(Backwards backwards);
    }

    public Backwards(Context context, AttributeSet attrs) {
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
            // Reads android:textSize from the layout as whole pixels, falling back to 50 px;
            // onDraw passes this value to ShapeDrawer on every draw.
            textSize = typedArray.getDimensionPixelSize(0, 50);
        } finally {
            typedArray.recycle();
        }
        // TextView's own text is drawn in a transparent color, so it does not show; onDraw hands
        // the text to ShapeDrawer instead.
        setTextColor(getResources().getColor(android.R.color.transparent));
        // Created without a looper, so it binds to the thread that constructs the view, normally
        // the main thread; message 0 shows a number, 1 reports the end and 2 cancels.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Backwards.this.setText(String.valueOf(msg.obj));
                        break;
                    case 1:
                        // count down end
                        if (listener != null) {
                            listener.onCountdownFinished(Backwards.this);
                        }
                        break;
                    case 2: // cancel
                        cancel();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void tick(final int count) {
        final Message message = Message.obtain(uiHandler, 0, String.valueOf(count));
        uiHandler.sendMessage(message);
        if (count == 0) {
            // Cancel is queued before the finish message, so the view is hidden and the thread
            // quit before the listener runs, and a countdown restarted from that callback is not
            // cancelled afterwards.
            uiHandler.sendEmptyMessage(2);
            uiHandler.sendEmptyMessage(1);
        } else {
            // The next count travels as the message's what code: startCountdown(3) shows 3, then
            // 2, 1 and 0 at one-second intervals, finishing about three seconds after the start.
            tickHandler.sendEmptyMessageDelayed((count - 1), 1000);
        }
    }

    public void startCountdown(int seconds) {
        cancel();
        setVisibility(View.VISIBLE);
        setText(String.valueOf(seconds));
        handlerThread = new HandlerThread("backwards");
        handlerThread.start();
        tickHandler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Backwards.this.tick(msg.what);
            }
        };
        tick(seconds);
    }

    public void cancel() {
        setVisibility(View.INVISIBLE);
        try {
            tickHandler.removeCallbacksAndMessages(null);
            handlerThread.quitSafely();
        } catch (NullPointerException ignored) {}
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

        RectF bounds = new RectF(0, 0,
                contentWidth,
                contentHeight);
        ShapeDrawer.drawBackwards(canvas, getContext(), bounds, getText(), textSize);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        postInvalidate();
    }
}
