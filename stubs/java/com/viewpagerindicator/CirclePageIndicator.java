/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), written for this
 * project because the library is served only as source. It draws one circle per page of a
 * ViewPager, the current page's filled, and follows page changes.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager showing which page is shown.
 */
public class CirclePageIndicator extends View {

    private static final float RADIUS_DP = 3;
    private static final float STROKE_DP = 1;
    private static final int COLOR = Color.WHITE;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        // The XML attributes are ignored here, while the library reads radius, colours and other
        // styling from them.
        super(context, attrs);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_DP * density);
    }

    /**
     * Shows the pages of the pager and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // A pager without an adapter is accepted here and shows no circles, whereas the library
        // throws IllegalStateException.
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewPager == pager) {
                    // The filled circle jumps only when a page is selected, while the library also
                    // slides it as the pages scroll.
                    currentPage = position;
                    invalidate();
                }
            }
        });
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        float diameter = 2 * RADIUS_DP * density + STROKE_DP * density;
        int count = pageCount();
        int width = Math.round(count * diameter + Math.max(0, count - 1) * RADIUS_DP * density * 2)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(diameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = RADIUS_DP * density;
        float step = 4 * radius + STROKE_DP * density;
        float rowWidth = (count - 1) * step;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float firstX = getPaddingLeft() + contentWidth / 2f - rowWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            float x = firstX + i * step;
            canvas.drawCircle(x, centerY, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
