/*
 * Renders each CallYaPackage as one row of the item_quickcheck layout and caches the row's child
 * views in a VHItem holder so recycled rows skip the lookups. getView first decides between a
 * placeholder row, which shows only a "no national" or "no roaming" message, and a full package
 * row. For a full row it runs its helpers in a fixed order: arrow image, usage figures, flat
 * override, aggregated-subcategory layout, top-up visibility, and then validity by package state.
 * Later helpers overwrite visibilities set by earlier ones, so that order decides what is finally
 * shown. Top-up taps go to the hosting HomeBaseActivity, and taps on the state toggle go to the
 * QuickCheckPresenter.
 */
package com.ixvoza.vis.meincallya.view.adapter.quickcheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.vis.mcare.customview.VisUsageView;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.UsageRangeColor;
import com.ixvoza.vis.meincallya.presenter.quickcheck.QuickCheckPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;

import java.util.ArrayList;

public class QuickCheckAdapter extends ArrayAdapter<CallYaPackage> {
    /**
     * This is the same list handed to the ArrayAdapter superclass, so getCount and getItem read
     * the same entries.
     */
    private ArrayList<CallYaPackage> mDataset;
    private static final int TYPE_HEADER_NATIONAL = 0;
    private static final int TYPE_HEADER_ROAMING = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Tag values stored on checkImageView, so the view itself records whether it currently shows
     * the active or the inactive arrow.
     */
    private String KEY_ACTIVE = "active";
    private String KEY_INACTIVE = "inactive";
    QuickCheckPresenter quickCheckPresenter;
    private HomeBaseActivity homeBaseActivity;

    public QuickCheckAdapter(Context context, int layoutResourceId, ArrayList<CallYaPackage> objects, QuickCheckPresenter quickCheckPresenter) {
        super(context, layoutResourceId, objects);
        mDataset = objects;
        this.quickCheckPresenter = quickCheckPresenter;
        // If the context is not a HomeBaseActivity, the failed cast is swallowed and the field
        // stays null, so top-up taps then do nothing.
        try {
            homeBaseActivity = (HomeBaseActivity) context;
        } catch (Exception e) {

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CallYaPackage bookedPackage = getItem(position);
        VHItem holder;
        // Only a freshly inflated row pays for the findViewById lookups. The holder is stored as
        // the view's tag and read back when the list hands in a recycled row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quickcheck, parent, false);
            holder = new VHItem();
            holder.unitTextView = (TextView) convertView.findViewById(R.id.unit_textview);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.description_textview);
            holder.labelTextView = (TextView) convertView.findViewById(R.id.label_textview);
            holder.validityTextView = (TextView) convertView.findViewById(R.id.validity_status_textview);
            holder.packageTotal = (TextView) convertView.findViewById(R.id.package_total);
            holder.packageRemaining = (TextView) convertView.findViewById(R.id.package_remaining);
            holder.emptyCellTextView = (TextView) convertView.findViewById(R.id.empty_cell_textview);
            holder.visUsageView = (VisUsageView) convertView.findViewById(R.id.vis_usage_view);
            holder.packageChangeStateLayout = (LinearLayout) convertView.findViewById(R.id.package_change_state_layout);
            holder.topupLayout = (LinearLayout) convertView.findViewById(R.id.topup_container);
            holder.emptyCellContainer = (LinearLayout) convertView.findViewById(R.id.empty_cell_container);
            holder.quickcheckCellContainer = (LinearLayout) convertView.findViewById(R.id.quickcheck_cell_container);
            holder.weightHolderLayout = (LinearLayout) convertView.findViewById(R.id.weight_holder);
            holder.validityLayout = (LinearLayout) convertView.findViewById(R.id.validity_container);
            holder.packageUsageLayout = (LinearLayout) convertView.findViewById(R.id.package_usage_layout);
            holder.packageInactiveLayout = (LinearLayout) convertView.findViewById(R.id.package_inactive_layout);
            holder.packageFlatLayout = (LinearLayout) convertView.findViewById(R.id.package_flat_layout);
            holder.checkImageView = (ImageView) convertView.findViewById(R.id.check_imageview);
            holder.validityImageView = (ImageView) convertView.findViewById(R.id.validity_imageview);
            holder.topupButton = (Button) convertView.findViewById(R.id.topup_button);
            convertView.setTag(holder);
        } else {
            holder = (VHItem) convertView.getTag();
        }

        // PlaceHolder entries get the empty-cell message only. Every other type gets the full
        // usage cell.
        if (!bookedPackage.getPackageType().equals(CallYaPackage.PackageType.PlaceHolder)) {
            // Visibilities are reset on every bind because a recycled row may still carry the
            // state of whatever package it showed before.
            holder.emptyCellContainer.setVisibility(View.GONE);
            holder.quickcheckCellContainer.setVisibility(View.VISIBLE);
            holder.packageUsageLayout.setVisibility(View.VISIBLE);
            holder.packageInactiveLayout.setVisibility(View.GONE);
            holder.packageFlatLayout.setVisibility(View.GONE);

            // Listeners are re-set on every bind so that each one captures the package of the
            // current position, not the package of an earlier binding of this recycled row.
            holder.topupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homeBaseActivity != null) {
                        homeBaseActivity.onNavigationDrawerItemSelected(4);
                    }
                }
            });

            // The toggle is only visible for aggregated subcategory types (see
            // handleAggregatedSubCategories). Inactive packages are ignored here.
            holder.packageChangeStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Do not allow to toggle inactive packages
                    if(!bookedPackage.getPackageState().equals(CallYaPackage.PackageState.InActive))
                        quickCheckPresenter.savePackageState(bookedPackage);
                }
            });

//            Arrow state
            handleArrowState(holder, bookedPackage);

//          Package usage details
            handlePackageUsageDetails(holder, bookedPackage);

//          Package flat
            if (bookedPackage.isFlat()) {
                // This runs after handlePackageUsageDetails, so for a flat package the usage
                // numbers are hidden again and the ring is overwritten with 100.
                handleFlatPackage(holder, bookedPackage);
            }

//          Handle aggregated subCategory
            handleAggregatedSubCategories(holder, bookedPackage);

            // This must run after the listener setup above. It only decides whether the top-up
            // container is visible at all.
            handleBookingButtonIfAvailable(holder, bookedPackage);

//          Package Validity
            if (bookedPackage.getPackageState().equals(CallYaPackage.PackageState.InActive)) {
                handleInActivePackage(holder, bookedPackage);
            } else if (bookedPackage.getPackageState().equals(CallYaPackage.PackageState.AboutToBeExpired)) {
                handleAboutToExpirePackage(holder, bookedPackage);
            } else {
                handleValidPackage(holder, bookedPackage);
            }
        } else {
            // The national text is set first as the default and replaced when the placeholder
            // stands for the roaming section.
            holder.emptyCellTextView.setText(getContext().getString(R.string.quickcheck_no_national_package));
            if (bookedPackage.isRoaming()) {
                holder.emptyCellTextView.setText(getContext().getString(R.string.quickcheck_no_roaming_package));
            }

            holder.emptyCellContainer.setVisibility(View.VISIBLE);
            holder.quickcheckCellContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A flat package shows only the flat layout, with the usage ring drawn full at 100.
     */
    private void handleFlatPackage(VHItem holder, CallYaPackage bookedPackage) {
        holder.packageFlatLayout.setVisibility(View.VISIBLE);
        holder.packageUsageLayout.setVisibility(View.GONE);
        holder.packageInactiveLayout.setVisibility(View.GONE);
        holder.visUsageView.setUsageViewData(100, new UsageRangeColor().getRangeColor());
    }

    /**
     * isShowInHome picks the arrow drawable and the matching tag value.
     */
    private void handleArrowState(VHItem holder, CallYaPackage bookedPackage) {
        if (bookedPackage.isShowInHome()) {
            setActiveImage(holder);
        } else {
            setInactiveImage(holder);
        }
    }

    /**
     * All three text views start hidden so a recycled row cannot keep stale text. Each one is
     * shown only when its value is non-empty.
     */
    private void handlePackageUsageDetails(VHItem holder, CallYaPackage bookedPackage) {
        holder.unitTextView.setVisibility(View.GONE);
        holder.descriptionTextView.setVisibility(View.GONE);
        holder.labelTextView.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(bookedPackage.getUnit())) {
            holder.unitTextView.setText(bookedPackage.getUnit());
            holder.unitTextView.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(bookedPackage.getTitle())) {
            holder.labelTextView.setText(bookedPackage.getTitle());
            holder.labelTextView.setVisibility(View.VISIBLE);
        }

        // The description is skipped when it repeats the title, so the same text never appears
        // twice in one row.
        if (!StringUtils.isEmpty(bookedPackage.getDescription()) && !bookedPackage.getDescription().equals(bookedPackage.getTitle())) {
            holder.descriptionTextView.setText(bookedPackage.getDescription());
            holder.descriptionTextView.setVisibility(View.VISIBLE);
        }

        // The cast to int drops any fraction, so if the getter returns 2.9 the row shows "2".
        int remaining = (int) bookedPackage.getRemaining();
        int total = (int) bookedPackage.getTotal();

        holder.packageRemaining.setText(remaining + "");
        holder.packageTotal.setText(total + "");

        holder.visUsageView.invalidate();
        // The ring is filled from getRemainingPercentage, not from the truncated numbers above.
        holder.visUsageView.setUsageViewData((float) bookedPackage.getRemainingPercentage(), new UsageRangeColor().getRangeColor());
    }

    private void handleBookingButtonIfAvailable(VHItem holder, CallYaPackage bookedPackage) {
        // The top-up container shows only when isShowPlus is true and the type is not Package. For
        // example, a Package with showPlus true still hides it.
        if (!bookedPackage.isShowPlus() || bookedPackage.getPackageType().equals(CallYaPackage.PackageType.Package)) {
            holder.topupLayout.setVisibility(View.GONE);
        } else {
            holder.topupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both aggregated types swap the weight holder for the state toggle. Every other type shows
     * the weight holder and hides the toggle.
     */
    private void handleAggregatedSubCategories(VHItem holder, CallYaPackage bookedPackage) {
        if (bookedPackage.getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategory) || bookedPackage.getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategoryNotice)) {
            holder.weightHolderLayout.setVisibility(View.GONE);
            holder.packageChangeStateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.weightHolderLayout.setVisibility(View.VISIBLE);
            holder.packageChangeStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The "valid until" line appears only for non-aggregated packages that have an expiry date.
     * Otherwise the validity area is hidden, and the notice icon is always hidden here.
     */
    private void handleValidPackage(VHItem holder, CallYaPackage bookedPackage) {
        holder.validityImageView.setVisibility(View.GONE);
        if (!bookedPackage.getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategory)) {
            if (bookedPackage.getExpiryDate() != null) {
                holder.validityLayout.setVisibility(View.VISIBLE);
                holder.validityTextView.setText(getContext().getString(R.string.quickcheck_valid_until, bookedPackage.getFormattedExpiryDate()));
            } else {
                holder.validityLayout.setVisibility(View.GONE);
            }
        } else {
            holder.validityLayout.setVisibility(View.GONE);
        }
    }

    private void handleAboutToExpirePackage(VHItem holder, CallYaPackage bookedPackage) {
        holder.validityImageView.setVisibility(View.VISIBLE);
        holder.validityImageView.setImageResource(R.drawable.pac_orange_notice);
        holder.validityLayout.setVisibility(View.VISIBLE);
        // Only a Day unit produces text. A value of 0 uses the "no days" string, 3 fills the days
        // string with 3, and any other or null unit hides the validity area.
        if (bookedPackage.getTimeToExpiryUnit() != null && bookedPackage.getTimeToExpiryUnit().equals(CallYaPackage.TimeUnit.Day)) {
            if (bookedPackage.getTimeToExpiry() == 0) {
                holder.validityTextView.setText(getContext().getString(R.string.quickcheck_about_toexpire_no_days));
            } else {
                holder.validityTextView.setText(getContext().getString(R.string.quickcheck_about_toexpire_days, bookedPackage.getTimeToExpiry()));
            }
        } else {
            holder.validityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The red notice text is skipped for AggregatedSubCategory. Every inactive package, though,
     * shows the inactive layout with an empty ring.
     */
    private void handleInActivePackage(VHItem holder, CallYaPackage bookedPackage) {
        if (!bookedPackage.getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategory)) {
            holder.validityLayout.setVisibility(View.VISIBLE);
            holder.validityImageView.setVisibility(View.VISIBLE);
            holder.validityImageView.setImageResource(R.drawable.pac_red_notice);
            holder.validityTextView.setText(getContext().getString(R.string.quickcheck_inactive));
        } else {
            holder.validityLayout.setVisibility(View.GONE);
        }
        holder.packageFlatLayout.setVisibility(View.GONE);
        holder.packageUsageLayout.setVisibility(View.GONE);
        holder.packageInactiveLayout.setVisibility(View.VISIBLE);
        holder.visUsageView.setUsageViewData(0, new UsageRangeColor().getRangeColor());
    }

    /**
     * The tag written here lets code holding the view read which arrow state it shows without
     * reloading the drawable.
     */
    private void setInactiveImage(VHItem holder) {
        holder.checkImageView.setTag(KEY_INACTIVE);
        holder.checkImageView.setImageResource(R.drawable.quickcheck_show_inactive);
    }

    private void setActiveImage(VHItem holder) {
        holder.checkImageView.setTag(KEY_ACTIVE);
        holder.checkImageView.setImageResource(R.drawable.quickcheck_show_active);
    }


    /**
     * The count comes from the list passed to the constructor.
     */
    @Override
    public int getCount() {
        return mDataset.size();
    }

    /**
     * Holds the child views looked up once in getView. Its fields are read by every handle method.
     */
    class VHItem {
        public TextView unitTextView;
        public TextView descriptionTextView;
        public TextView labelTextView;
        public TextView packageTotal;
        public TextView packageRemaining;
        public LinearLayout emptyCellContainer;
        public LinearLayout quickcheckCellContainer;
        public TextView validityTextView;
        public VisUsageView visUsageView;
        public LinearLayout packageUsageLayout;
        public LinearLayout packageFlatLayout;
        public LinearLayout packageInactiveLayout;
        public ImageView checkImageView;
        public LinearLayout validityLayout;
        public ImageView validityImageView;
        public LinearLayout weightHolderLayout;
        public Button topupButton;
        public LinearLayout topupLayout;
        public TextView emptyCellTextView;
        public LinearLayout packageChangeStateLayout;
    }
}
