/*
 * Collects a street, postal code and city from three text fields and, when the search button is
 * tapped, sends them to the presenter as a search model. onCreateView sets the title, binds the
 * fields and the button, then asks the presenter to load its view data. The two public handlers
 * are the way back in: one hands the found shops to the calling activity and closes it, the other
 * shows a message and leaves the form as typed so the user can change it and search again.
 */
package com.ixvoza.vis.meincallya.view.fragment.shopfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderModel;
import com.ixvoza.vis.meincallya.presenter.shopfinder.ShopFinderSearchPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

/**
 * Shop search by address, opened by the map for a result. Found shops go back to the map as the
 * result extra "result"; no shop found shows a dialog and keeps the form. It travels inside an
 * Intent, so its view fields are transient.
 */
public class ShopFinderSearchBaseFragment extends CallYaFragment<ShopFinderSearchPresenter, ShopFinderResult> {

    private transient EditText streetEditText;
    private transient EditText postalCodeEditText;
    private transient EditText cityEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and presenter, which are used below, come from the base fragment, so this call
        // must run first.
        super.onCreateView(inflater, container, savedInstanceState);
        hideVodafoneRhombus();
        ((CallYaActivity) getActivity()).setActionBarTitle(getString(R.string.title_shop_finder));
        streetEditText = (EditText) rootView.findViewById(R.id.shopfinder_search_street_edittext);
        postalCodeEditText = (EditText) rootView.findViewById(R.id.shopfinder_search_postal_code_edittext);
        cityEditText = (EditText) rootView.findViewById(R.id.shopfinder_search_city_edittext);
        rootView.findViewById(R.id.shopfinder_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        presenter.loadViewData();
        return rootView;
    }

    /**
     * Builds a new model on every tap, flagged as a search, from the raw text of the fields; an
     * empty field gives an empty string.
     */
    private void search() {
        ShopFinderModel shopFinderModel = new ShopFinderModel();
        shopFinderModel.setIsFromSearch(true);
        shopFinderModel.setStreet(streetEditText.getText().toString());
        shopFinderModel.setPostalCode(postalCodeEditText.getText().toString());
        shopFinderModel.setCity(cityEditText.getText().toString());
        // The loading state goes up before the request starts, so it is already showing if the
        // presenter answers at once.
        showLoading();
        presenter.callShopFinderService(shopFinderModel);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_shopfinder_search;
    }

    @Override
    protected ShopFinderSearchPresenter createPresenter() {
        return new ShopFinderSearchPresenter();
    }

    public void handleSearchResults(ShopFinderResult result) {
        // When the fragment is already detached there is no activity, and the result is dropped
        // without finishing anything.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result));
            activity.finish();
        }
    }

    public void handleNoSearchResults() {
        // Empty title and a fixed message; false and null are passed through to the base dialog as
        // given.
        showDialog("", getString(R.string.shopfinder_dialogs_no_shop_found), false, null);
    }
}
