/*
 * Supplies one page per package to a pager. Each page is inflated, its views are injected into
 * this adapter's fields, and it is coloured, labelled and given a state icon from its package.
 * Tapping a page starts PhoneBaseActivity with a details fragment and the package at the pager's
 * current item as extras. The pager passed to the constructor is read only when a page is tapped.
 */
package com.ixvoza.vis.meincallya.view.adapter.tariff;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.mcare.utils.ScreenUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.fragment.tariff.TariffDetailsBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class TariffItemAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<CallYaPackage> packages;
    /**
     * Read at click time to find which package to send.
     */
    private VisViewPager visViewPager;

    public TariffItemAdapter(Context context, ArrayList<CallYaPackage> packages, VisViewPager visViewPager) {
        this.context = context;
        this.packages = packages;
        this.visViewPager = visViewPager;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The injected fields point at the views of the page most recently inflated by
     * instantiateItem, so they are only meaningful within that call after inject has run.
     */
    @InjectView(R.id.tariff_title)
    TextView tariffTitle;

    @InjectView(R.id.tariff_state_details)
    TextView tariffState;
    @InjectView(R.id.tariff_state_img)
    ImageView tariffImg;
    @InjectView(R.id.tariff_container)
    LinearLayout tariffContainer;
    @InjectView(R.id.tariff_main_container)
    LinearLayout tariffMainContainer;
    @InjectView(R.id.tariff_price)
    TextView tariffPrice;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View anItem = LayoutInflater.from(context).inflate(R.layout.item_tariff_subcategory,
                container, false) ;

        // This must run before any field below is used, otherwise the fields hold the previous
        // page's views or null.
        ButterKnife.inject(this, anItem);
        int screenWidth = ScreenUtils.getScreenDpWidth(context);
        int width = ScreenUtils.dpToPx(screenWidth, context);

        double percentage = .155;
        // The side padding is 15.5% of the screen width, so a 1080 px screen gives (int) (1080 *
        // 0.155) = 167 px on each side.
        int margin = (int) (width * percentage);
        tariffMainContainer.setPadding(margin,0,margin,0);

        CallYaPackage tempPackage = packages.get(position);

        // A null package leaves the page as inflated, though the page still gets the click
        // listener.
        if(tempPackage != null) {
            if (tempPackage.isTariff()) {
                int tariffColor = context.getResources().getColor(R.color.Vodafone_Tariff);
                tariffContainer.setBackgroundColor(tariffColor);
            } else {
                int tariffOptionsColor = context.getResources().getColor(R.color.Vodafone_TariffOptions);
                tariffContainer.setBackgroundColor(tariffOptionsColor);
                // Only tariff options can show a price, and a price equal to the string below is
                // left as the layout inflated it.
                if(tempPackage.getFormattedPrice()!=null) {
                    String inValidPrice = "0,00 \u20AC";
                    if (!tempPackage.getFormattedPrice().equals(inValidPrice)) {
                        tariffPrice.setText(tempPackage.getFormattedPrice());
                        tariffPrice.setVisibility(View.VISIBLE);
                    }
                }
            }

            CallYaPackage.PackageState state = tempPackage.getPackageState();
            if (state != null) {
                // Any state other than these five leaves the icon from the layout; Booked picks a
                // different icon for a tariff than for an option.
                if(state.equals(CallYaPackage.PackageState.AboutToBeExpired)) {
                    tariffImg.setImageResource(R.drawable.tariff_notice_btn);
                } else if(state.equals(CallYaPackage.PackageState.InActive)) {
                    tariffImg.setImageResource(R.drawable.tariff_info_btn);
                } else if(state.equals(CallYaPackage.PackageState.Booked)) {
                    if(tempPackage.isTariff()){
                        tariffImg.setImageResource(R.drawable.tariff_radio_btn);
                    } else {
                        tariffImg.setImageResource(R.drawable.tariff_tirck_btn);
                    }
                } else if(state.equals(CallYaPackage.PackageState.BookedInFuture)) {
                    tariffImg.setImageResource(R.drawable.tariff_clock);
                } else if(state.equals(CallYaPackage.PackageState.CanceledInFuture)) {
                    tariffImg.setImageResource(R.drawable.tariff_close_btn);
                }
            }

            // A null title or notice hides its view entirely.
            if(tempPackage.getTitle() != null) {
                tariffTitle.setText(tempPackage.getTitle());
            } else {
                tariffTitle.setVisibility(View.GONE);
            }

            if(tempPackage.getTariffNotice() != null) {
                tariffState.setText(tempPackage.getTariffNotice());
            } else {
                tariffState.setVisibility(View.GONE);
            }
        }

        anItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the pager's current item rather than this page's position, so the
                // package sent is the pager's selected page; the size check keeps that index
                // inside the list.
                if(packages != null && packages.size() > visViewPager.getCurrentItem()) {
                    Intent aIntent = new Intent(context, PhoneBaseActivity.class);
                    TariffDetailsBaseFragment frag = new TariffDetailsBaseFragment();
                    aIntent.putExtra("fragment", frag);
                    // The cast requires the package to be Serializable, otherwise it throws
                    // ClassCastException.
                    aIntent.putExtra("tariffDetailsPackage", (Serializable) packages.get(visViewPager.getCurrentItem()));
                    context.startActivity(aIntent);
                }
            }
        });
        container.addView(anItem);
        return anItem;
    }

    /**
     * The container is cast to VisViewPager, so this adapter only works inside that pager type.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((VisViewPager) container).removeView((View) object);
    }
}
