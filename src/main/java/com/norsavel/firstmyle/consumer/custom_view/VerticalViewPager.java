package com.norsavel.firstmyle.consumer.custom_view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: vertical swipes are turned into horizontal ones, and each
 * page is moved from its horizontal slot to the matching vertical one.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Transforms a page of this pager, as ViewPager.PageTransformer does for a horizontal one.
     * Position 0 is the page in front, -1 the page above it and 1 the page below it.
     */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, (PageTransformer) null);
    }

    /**
     * Lays the pages out vertically, then applies the given transformer (which may be null).
     */
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Maps the event's y onto x and x onto y, scaled to the pager's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }
}
