/*
 * Stand-in for dotted-progress-bar's DottedProgressBar (com.trncic.library), written for this
 * project because the library is not served. It draws a row of dots; while in progress the
 * highlighted dot moves one step along the row at a fixed pace.
 */
package com.trncic.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress indicator made of dots, one of which is highlighted and steps along the row.
 */
public class DottedProgressBar extends View {

    private static final int DOT_COUNT = 5;
    private static final float DOT_SIZE_DP = 8;
    private static final float SPACING_DP = 8;
    private static final long STEP_MILLIS = 250;
    private static final int ACTIVE_COLOR = Color.rgb(0x75, 0x75, 0x75);
    private static final int INACTIVE_COLOR = Color.rgb(0xD6, 0xD6, 0xD6);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            handler.postDelayed(this, STEP_MILLIS);
        }
    };
    private int activeDot = -1;
    private boolean inProgress;

    public DottedProgressBar(Context context) {
        super(context);
    }

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DottedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the stepping; it runs while the view is attached to a window.
     */
    public void startProgress() {
        if (inProgress) {
            return;
        }
        inProgress = true;
        if (isAttachedToWindow()) {
            handler.post(step);
        }
    }

    /**
     * Stops the stepping; no dot stays highlighted.
     */
    public void stopProgress() {
        inProgress = false;
        handler.removeCallbacks(step);
        activeDot = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(step);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inProgress) {
            handler.post(step);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(DOT_COUNT * DOT_SIZE_DP * density + (DOT_COUNT - 1) * SPACING_DP * density)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(DOT_SIZE_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float size = DOT_SIZE_DP * density;
        float spacing = SPACING_DP * density;
        float rowWidth = DOT_COUNT * size + (DOT_COUNT - 1) * spacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == activeDot ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawCircle(left + i * (size + spacing) + size / 2f, centerY, size / 2f, paint);
        }
    }
}
