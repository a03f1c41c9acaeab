/*
 * Shows reward network types as radio-button pages in a pager that appears endless. With more than
 * one type, the count is a hundred times the list size, and each position maps back to an entry
 * with a modulo. The page at the middle plus preferredRewardIndex starts checked unless in
 * registration. Taps on a page or its radio button pass the raw pager position to the listener set
 * through setOnViewPagerItemClick.
 */
package com.ixvoza.vis.meincallya.view.adapter.toppings;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkType;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkTypesPossibleValues;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaBoldTextView;

import java.util.List;

public class ToppingsRewardPagerAdapter extends PagerAdapter{
    List<RewardNetworkType> rewardNetworkType ;
    Context context;
    ToppingsRewardPagerAdapter toppingsRewardPagerAdapter;
    OnViewPagerItemClick onViewPagerItemClick;
    int preferredRewardIndex;
    boolean isRegistration;


    public ToppingsRewardPagerAdapter(RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues,
                                      int preferredRewardIndex, Context context, boolean isRegistration){
        this.context = context;
        this.rewardNetworkType = rewardNetworkTypesPossibleValues.getRewardNetworkType();
        toppingsRewardPagerAdapter = this;
        this.preferredRewardIndex = preferredRewardIndex;
        this.isRegistration = isRegistration;
    }

    // Entries are repeated so the pager can be swiped in both directions
    @Override
    public int getCount() {
        // With 3 types this gives 300 positions, while a single type gives just 1.
        return rewardNetworkType.size()==1?rewardNetworkType.size():rewardNetworkType.size()*100;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflating with a null root means the layout attributes on the item's root element are
        // not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_toppings_reward,null);
        RadioButton radioButton = (RadioButton) v.findViewById(R.id.item_toppings_radiobutton);
        CallYaBoldTextView textView = (CallYaBoldTextView) v.findViewById(R.id.item_toppings_textview);
        v.setTag(position);
        radioButton.setTag(position);
        // For example, position 152 with 3 types gives ref 2.
        final int ref = position % rewardNetworkType.size();
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onViewPagerItemClick!=null){
                    // Listeners get the unreduced position, so they must take it modulo the list
                    // size to find the entry.
                    onViewPagerItemClick.onItemClicked(position);
                }
            }
        });
        textView.setText(rewardNetworkType.get(ref).getDescription());
        // getCount()/2 is size * 50, a multiple of size, so this maps back to
        // preferredRewardIndex; 3 types with index 1 give 151. With one type it is just the index,
        // so only index 0 can be checked.
        int selectedPosition = (getCount()/2) + preferredRewardIndex;
        if(position==selectedPosition && !isRegistration)
            radioButton.setChecked(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onViewPagerItemClick!=null)
                    onViewPagerItemClick.onItemClicked(position);
            }
        });
        container.addView(v);
        return v;

    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 93% of the pager width, leaving part of the next page visible.
        return 0.93f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which recomputes the
        // checked state.
        return POSITION_NONE;
    }


    public void setOnViewPagerItemClick(OnViewPagerItemClick onViewPagerItemClick) {
        this.onViewPagerItemClick = onViewPagerItemClick;
    }
}
