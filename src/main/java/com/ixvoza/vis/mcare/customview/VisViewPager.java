package com.ixvoza.vis.mcare.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;
import com.antonyt.infiniteviewpager.InfiniteViewPager;
import com.ixvoza.vis.mcare.R;

import java.util.ArrayList;

/**
 * Class used to change default view page, used to get infinite paging when last element comes
 * loop to first one
 */
public class VisViewPager extends InfiniteViewPager {

    /**
     * Fragment manager used by the fragments adapter
     */
    private FragmentManager fragmentManager;
    /**
     * View pager adapted used to create and manage page for every element in adapter
     */
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * The Focused page used to get number of focused page
     */
    private int focusedPage = 0;
    /**
     * The Paging enabled used to show if paging is enabled or disabled, if disabled user will not
     * be able to switch pages by swiping left or right
     */
    private boolean pagingEnabled = true;

    /**
     * The Infinite represent if pager in full view infinite paging (if you reach last page you will
     * be redirected to first page)
     */
    private boolean infinite;
    /**
     * Fragments shown as pages
     */
    private ArrayList<Fragment> viewPagerFragments = new ArrayList<>();

    /**
     * Instantiates a new Vis view pager.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public VisViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VisViewPager, 0, 0);
        try {
            // Read before any adapter is set. The default false gives a plain, non-looping pager.
            infinite = array.getBoolean(R.styleable.VisViewPager_infinite, false);
            pagingEnabled = array.getBoolean(R.styleable.VisViewPager_pagingEnabled, true);
        } catch (Exception ignored) {
            // skip attributes
        }
        array.recycle();

    }

    /**
     * Wrapping depends on the infinite flag at call time, taken from the layout attribute or the
     * two-argument overload. Changing the flag later does not rewrap the current adapter.
     */
    @Override
    public void setAdapter(final PagerAdapter adapter) {
        if (infinite) {
            super.setAdapter(new InfinitePagerAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Set adapter.
     *
     * @param adapter  the adapter
     * @param infinite the infinite
     */
    public void setAdapter(final PagerAdapter adapter, final boolean infinite) {
        // Must be assigned before setAdapter, which reads it to decide wrapping.
        this.infinite = infinite;
        setAdapter(adapter);
    }

    /**
     * Set adapter.
     *
     * @param viewPagerFragments the fragments
     * @param fragmentManager    the fragment manager
     */
    public void setAdapter(final ArrayList<Fragment> viewPagerFragments, final FragmentManager fragmentManager) {
        // The list is kept by reference, so getItem and getCount read whatever it holds at call
        // time. The adapter still goes through the infinite check like any other.
        this.fragmentManager = fragmentManager;
        this.viewPagerFragments = viewPagerFragments;
        this.viewPagerAdapter = new VisViewPager.ViewPagerAdapter(this.fragmentManager);
        setAdapter(viewPagerAdapter);
    }

    /**
     * With paging disabled, super is not called and touches are neither consumed nor intercepted.
     * Swipes then do not move pages, while child views still receive their events.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * Sets paging enabled.
     *
     * @param enabled the enabled
     */
    public void setPagingEnabled(final boolean enabled) {
        // Takes effect on the next touch event and does not change the current page.
        pagingEnabled = enabled;
    }

    /**
     * View page adapter used to create a page for every fragment
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Instantiates a new View pager adapter.
         *
         * @param fm the fm
         */
        public ViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int pos) {
            // Returns the stored fragment instance for the position rather than building a new
            // one.
            return viewPagerFragments.get(pos);
        }

        @Override
        public int getCount() {
            return viewPagerFragments.size();

        }
    }
}
