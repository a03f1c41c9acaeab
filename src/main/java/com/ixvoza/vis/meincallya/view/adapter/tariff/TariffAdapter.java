/*
 * Fills a list with one row per tariff subcategory, each showing an optional title above a
 * horizontal pager of that subcategory's packages. getView recycles rows through an ItemViewHolder
 * stored in the row's tag, so the pager is configured only once, when the row is first inflated.
 * It then binds the current item and hands its package list to a new TariffItemAdapter. Visibility
 * is set in both branches so a recycled row never keeps the title or pager state of the item it
 * showed before.
 */
package com.ixvoza.vis.meincallya.view.adapter.tariff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.mcare.transformation.AlphaTransformer;
import com.ixvoza.vis.mcare.utils.ScreenUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffSubCategory;

import java.util.ArrayList;

public class TariffAdapter extends ArrayAdapter<TariffSubCategory> {

    public static class ItemViewHolder {
        public TextView title;
        public VisViewPager viewPager;
    }

    /**
     * This is the same list the superclass holds, so getCount and the inherited getItem read the
     * same entries.
     */
    private ArrayList<TariffSubCategory> mData = new ArrayList<TariffSubCategory>();
    private LayoutInflater mInflater;

    public TariffAdapter(Context context, int resource, ArrayList<TariffSubCategory> objects) {
        super(context, resource, objects);
        mData = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        if (null == convertView) {
            viewHolder = new ItemViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tariff_category, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tariff_subcategory_title);
            viewHolder.viewPager = (VisViewPager) convertView.findViewById(R.id.tariff_subcategory_viewpager);

            int screenWidth = ScreenUtils.getScreenDpWidth(getContext());
            // This is the screen width in pixels, used below to size the overlap between pages.
            int widthInPX = ScreenUtils.dpToPx(screenWidth, getContext());

            viewHolder.viewPager.setOffscreenPageLimit(3);
            viewHolder.viewPager.setPageTransformer(true, new AlphaTransformer());
            // Padding is not clipped, so pages reaching into the padding stay drawn; on a 1080 px
            // wide screen the margin below is (int) -(0.3 * 1080) = -324 px.
            viewHolder.viewPager.setClipToPadding(false);
            // Negative margin lets the neighbouring pages peek in at the sides
            viewHolder.viewPager.setPageMargin( (int) -(0.3 * widthInPX));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        TariffSubCategory tariffSubCategory = getItem(position);

        if(tariffSubCategory.getTitle() != null){
            viewHolder.title.setText(tariffSubCategory.getTitle());
            viewHolder.title.setVisibility(View.VISIBLE);
        }

        else {
            viewHolder.title.setVisibility(View.GONE);
        }

        if(tariffSubCategory.getCallYaPackages()!=null) {
            viewHolder.viewPager.setVisibility(View.VISIBLE);
            // Two or fewer packages use the overload with false, while larger lists use the
            // default one-argument setAdapter.
            if(tariffSubCategory.getCallYaPackages().size() <= 2) {
                viewHolder.viewPager.setAdapter(new TariffItemAdapter(getContext(), tariffSubCategory.getCallYaPackages(), viewHolder.viewPager), false);
            } else {
                viewHolder.viewPager.setAdapter(new TariffItemAdapter(getContext(), tariffSubCategory.getCallYaPackages(), viewHolder.viewPager));
            }
        }
        else{
            viewHolder.viewPager.setVisibility(View.GONE);
        }

        return convertView;
    }
}
