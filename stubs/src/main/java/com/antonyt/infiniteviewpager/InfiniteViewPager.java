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

    /** The position in the wrapped adapter: callers index their own lists with it. */
    @Override
    public int getCurrentItem() {
        PagerAdapter adapter = getAdapter();
        int real = adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : 0;
        return real > 0 ? super.getCurrentItem() % real : super.getCurrentItem();
    }
}
