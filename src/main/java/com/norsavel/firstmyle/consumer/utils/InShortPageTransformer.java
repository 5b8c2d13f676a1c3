package com.norsavel.firstmyle.consumer.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.custom_view.VerticalViewPager;

public class InShortPageTransformer implements ViewPager.PageTransformer, VerticalViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // verticalMargin = -(height * position). For example, height 1000 at position 0.5 gives
        // -500.
        int pageHeight = page.getHeight();
        float verticalMargin = -(pageHeight * position);

        // Pages more than one position away are hidden by alpha only. Their translation and scale
        // stay as last set.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen.
            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            page.setAlpha(1);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);


            // Every page layout must contain item1 and item2, because both are dereferenced
            // without a null check.
            View view2 = page.findViewById(R.id.item2);
           View      view1 = page.findViewById(R.id.item1);

            // Move the first item at half speed while the second item is shown
            if(view2.getVisibility()==View.VISIBLE)
                view1.setTranslationY(verticalMargin*0.5f);


        } else if (position <= 1) { // (0,1]
            // Slide the page in and scale it down slightly.

            float scaleFactor = 1 - Math.abs(position / 10);
            // Scale shrinks linearly to 0.9 at position 1. Position 0.5 gives 1 - 0.05 = 0.95.
            page.setTranslationY(verticalMargin);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(1);

        } else { // (1,+Infinity]
            // This page is way off-screen.
            page.setAlpha(0);
        }
    }

}
