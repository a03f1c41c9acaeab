/*
 * Stand-in for InfiniteViewPager, which no package registry serves: a ViewPager that, given an
 * InfinitePagerAdapter, starts in the middle of the repeated pages so it can be paged either way.
 * Only the members this project calls.
 */
package com.antonyt.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int real = ((InfinitePagerAdapter) adapter).getRealCount();
            if (real > 1) {
                int middle = Integer.MAX_VALUE / 2;
                setCurrentItem(middle - middle % real, false);
            }
        }
    }
}
