/*
 * An image button that runs a timed recording progress. startRecording arms a main-thread handler
 * that reports the start after half a second and then ticks once a second, reporting progress and
 * redrawing until the duration is reached. Clicks are routed by the sign of progress, and onDraw
 * passes the progress/duration ratio to ShapeDrawer.
 */
package com.briteria.interviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class Record extends AppCompatImageView {

    public interface RecordListener {
        void onRecordStart(View view);
        void onRecordStop(View view);
        void onProgress(final int progress);
    }

    private float progress = 0;
    private float duration = 0;
    private Handler handler;
    private RecordListener listener;

    public Record(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public void startRecording(final int duration) {
        // An initial progress of -1 makes the first tick report -1 and, until that tick runs, lets
        // a click be treated as a start request.
        startRecording(duration, -1);
    }

    public void startRecording(final int duration, final int initial) {
        handler.removeCallbacksAndMessages(null);
        this.duration = duration;
        this.progress = initial;
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        duration = 1;
        // Leaves progress at 2 over a duration of 1, so the drawn ratio is full and progress stays
        // non-negative, which sends later clicks to the stop branch.
        progress = 1 + duration;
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
        ShapeDrawer.drawRecord(canvas, bounds, ShapeDrawer.ResizingBehavior.AspectFit, progress/duration);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private boolean hasListener() {
        return listener != null;
    }

    private void init(AttributeSet attrs, int defStyle) {
        createHandler();
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(hasListener()) {
                    // A negative progress means no recording is running, so the listener is asked
                    // to start one; progress starts at 0, so before any startRecording a click
                    // takes the stop branch.
                    if(progress < 0F) {
                        listener.onRecordStart(Record.this);
                    } else {
                        stop();
                        listener.onRecordStop(Record.this);
                    }
                }
            }
        });
    }

    private void createHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if(hasListener()) {
                            listener.onRecordStart(Record.this);
                        }
                        // falls through to start ticking
                    case 1:
                        tick();
                        break;
                    case 2:
                        if(hasListener()) {
                            listener.onRecordStop(Record.this);
                        }
                        break;
                }
            }

        };
    }

    private void tick() {
        if(hasListener()) {
            listener.onProgress((int)progress);
        }
        if(progress >= duration) {
            // stop clears every queued message, so the stop notice has to be sent after it or it
            // would be removed.
            stop();
            handler.sendEmptyMessage(2);
            return;
        }
        // With startRecording(3): start and onProgress(-1) come at 0.5 s, then onProgress(0), 1
        // and 2 each following second, and onProgress(3) at 4.5 s is followed by onRecordStop.
        progress ++;
        postInvalidate();
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
