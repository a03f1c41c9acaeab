/*
 * Supplies one pager page per package, each showing the remaining amount, the unit, a usage bar
 * and an optional plus button. instantiateItem inflates the page, binds its views onto the
 * adapter's own fields and fills them from the package at that position. It also wires taps to
 * drawer entries of the hosting home activity. destroyItem removes the page view from the pager.
 */
package com.ixvoza.vis.meincallya.view.adapter.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.mcare.customview.VisUsageView;
import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.UsageRangeColor;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;

import java.util.ArrayList;

public class HomePackagesAdapter extends PagerAdapter {

    /**
     * These fields point at the views of the most recently created page, since every
     * instantiateItem call rebinds them; they are read only inside that call.
     */
    @InjectView(R.id.package_remaining)
     TextView remaining;
    @InjectView(R.id.package_unit)
     TextView unit;
     @InjectView(R.id.package_usage_view)
     VisUsageView usageView;
     @InjectView(R.id.package_plus)
     ImageView plusImage;
    @InjectView(R.id.package_container)
    ViewGroup containerPackage;

    private HomeBaseActivity homeBaseActivity;

    private ArrayList<CallYaPackage> packages;
    private Context context ;
    private VisViewPager visViewPager;
    public HomePackagesAdapter(Context context , ArrayList<CallYaPackage> packages, VisViewPager visViewPager){
        this.context = context;
        this.packages = packages;
        this.visViewPager = visViewPager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_package,container,false);
        view.setEnabled(false);
        // Rebinding here is what lets the lines below reach this page's views through the shared
        // fields.
        ButterKnife.inject(this,view);

        try {
            // When the context is not a HomeBaseActivity, the cast throws and the reference
            // becomes null; the plus handler checks for that.
            homeBaseActivity = (HomeBaseActivity) context;
        }catch (Exception ex){
            homeBaseActivity = null;
        }

        containerPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeBaseActivity.onNavigationDrawerItemSelected(1);
            }
        });

        CallYaPackage callYaPackage = packages.get(position);
        // A null or empty unit hides the unit label rather than showing blank text.
        if (!StringUtils.isNullEmpty(callYaPackage.getUnit())) {
            unit.setText(callYaPackage.getUnit());
        } else {
            unit.setVisibility(View.GONE);
        }

        if(!callYaPackage.isShowPlus()){
            plusImage.setVisibility(View.GONE);
        } else{
            plusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    if(homeBaseActivity != null){
                        homeBaseActivity.onNavigationDrawerItemSelected(4);
                    }
                }
            });
        }

        UsageRangeColor usageRangeColor = new UsageRangeColor();
        // Flat packages show a fixed label and a full bar of 100. Other packages show the
        // remaining amount truncated to an int, so 12.7 prints "12", with the bar at the remaining
        // percentage.
        if(callYaPackage.isFlat()){
            remaining.setText(context.getString(R.string.flat_package));
            usageView.setUsageViewData(100,usageRangeColor.getRangeColor());
        } else {
            remaining.setText(Integer.toString((int) callYaPackage.getRemaining()));
            usageView.setUsageViewData((float) callYaPackage.getRemainingPercentage(),usageRangeColor.getRangeColor());
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own view, because instantiateItem returns the view it added.
        return view == o;
    }

    @Override
    public void destroyItem(View container , int position, Object object){
        ((VisViewPager) container).removeView((View)object);
    }
}
