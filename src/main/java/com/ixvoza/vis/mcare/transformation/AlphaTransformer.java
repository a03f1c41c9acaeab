package com.ixvoza.vis.mcare.transformation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fade with distance from the centre but keep their size and position. Pages beyond one page
 * width are fully transparent.
 */
public class AlphaTransformer implements ViewPager.PageTransformer
{
    private static final float MIN_SCALE = 0.5f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position)
    {
        if (position < -1){ // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1){ // [-1,1]
            // Clamped at 0.5, so every page at |position| of 0.5 or more shows the minimum alpha.
            // Because MIN_SCALE equals MIN_ALPHA, alpha equals scaleFactor, e.g. position 0.25
            // gives 0.75.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            // Fade the page relative to its distance from the center.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else
            {
            // This page is way off-screen to the right.
                view.setAlpha(0);
            }
    }
}
