package com.ixvoza.vis.mcare.transformation;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.5f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1){ // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1){ // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // At position 0.5 the scale is 0.5, so on a 1000 px wide page horizontalMargin is 250.
            float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
            float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
            // Shifts the shrunk page back toward the centre, with the sign depending on which side
            // it is on.
            if (position < 0){
                view.setTranslationX(horizontalMargin - verticalMargin / 2);
            }
            else
                {
                view.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }

            int difference = 20;
            // Integer division runs first: height 801 gives 390, and this is then multiplied by
            // |position|. Pages sink lower the further they are from the centre.
            view.setTranslationY(((pageHeight - difference)/2)*Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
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
