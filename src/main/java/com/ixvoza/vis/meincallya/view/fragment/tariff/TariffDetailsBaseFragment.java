/*
 * Fills the fixed part of the screen at once from the package in the arguments: title, formatted
 * price and an HTML description. It then hands the package to the presenter, which answers through
 * setData with a notice and a button state. setData maps that state onto the label, enabled flag
 * and visibility of the single action button, and a click goes back to the presenter with whether
 * the action cancels.
 */
package com.ixvoza.vis.meincallya.view.fragment.tariff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffDetailsServiceModel;
import com.ixvoza.vis.meincallya.presenter.tariff.TariffDetailsPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

/**
 * Details of one tariff or option, opened from the tariff list with the package in the argument
 * "tariffDetailsPackage". Its button changes the tariff, books the option or cancels it, as the
 * details service decides. It travels inside an Intent, so its view fields are transient.
 */
public class TariffDetailsBaseFragment extends CallYaFragment<TariffDetailsPresenter, TariffDetailsServiceModel> {

    public static final String ARG_PACKAGE = "tariffDetailsPackage";

    private transient TextView noticeTextView;
    private transient CallYaButton actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hideVodafoneRhombus();
        ((CallYaActivity) getActivity()).setActionBarTitle(getString(R.string.title_tarif));

        // The caller must put the package under ARG_PACKAGE; without it this gives null and the
        // title line below fails.
        CallYaPackage callYaPackage = (CallYaPackage) getArguments().getSerializable(ARG_PACKAGE);
        ((TextView) rootView.findViewById(R.id.tariff_details_title)).setText(callYaPackage.getTitle());
        TextView priceTextView = (TextView) rootView.findViewById(R.id.tariff_details_price);
        priceTextView.setText(callYaPackage.getFormattedPrice());
        // The long description wins and the short one is the fallback; the text is parsed as HTML
        // so its markup shows as styling, and with neither text the view keeps what the layout
        // gives it.
        String description = callYaPackage.getLongDescription() != null ? callYaPackage.getLongDescription() : callYaPackage.getDescription();
        if (description != null) {
            ((TextView) rootView.findViewById(R.id.tariff_details_description)).setText(Html.fromHtml(description));
        }
        // Kept in fields because setData fills them later, once the presenter answers.
        noticeTextView = (TextView) rootView.findViewById(R.id.tariff_details_notice);
        actionButton = (CallYaButton) rootView.findViewById(R.id.tariff_details_button);

        presenter.loadViewData(callYaPackage);
        return rootView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_tariff_details;
    }

    @Override
    protected TariffDetailsPresenter createPresenter() {
        return new TariffDetailsPresenter();
    }

    /**
     * The notice is hidden when null. Button mapping, for example: null or None hides it; Cancel
     * shows the cancel label, enabled; DimmedCancel shows the cancel label, disabled; BookTariff
     * shows the tariff label; any other state shows the option label.
     */
    public void setData(TariffDetailsServiceModel model) {
        noticeTextView.setText(model.getNotice());
        noticeTextView.setVisibility(model.getNotice() == null ? View.GONE : View.VISIBLE);

        TariffDetailsServiceModel.ButtonState state = model.getButtonState();
        if (state == null || state == TariffDetailsServiceModel.ButtonState.None) {
            actionButton.setVisibility(View.GONE);
            return;
        }
        // Captured as a final value, so a click passes the state that was current when setData
        // ran.
        final boolean isCanceling = state == TariffDetailsServiceModel.ButtonState.Cancel
                || state == TariffDetailsServiceModel.ButtonState.DimmedCancel;
        if (isCanceling) {
            actionButton.setText(R.string.tariff_details_btn_cancel);
        } else if (state == TariffDetailsServiceModel.ButtonState.BookTariff) {
            actionButton.setText(R.string.tariff_details_btn_book_tariff);
        } else {
            actionButton.setText(R.string.tariff_details_btn_book_option);
        }
        // Only DimmedCancel disables the button; every other shown state leaves it tappable.
        actionButton.setEnabled(state != TariffDetailsServiceModel.ButtonState.DimmedCancel);
        actionButton.setVisibility(View.VISIBLE);
        // A new listener replaces any earlier one, so repeated setData calls leave only the action
        // of the latest state.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.startTariffChange(isCanceling);
            }
        });
    }
}
