/*
 * Lists the available payment methods with an amount selector above them and a help footer below.
 * onCreateView shows a loading state and asks the presenter for data; populateList then installs
 * the adapter, header and footer. Tapping a method opens PhoneBaseActivity with
 * AlphacommPaymentFromAmountBaseFragment, passing the chosen method and the amount read from the
 * header's selector.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommPaymentMethodModel;
import com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm.AlphacommPaymentMethodPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.alphacomm.AlphacommPaymentMethodsAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.layouts.AufladenChangeAmountLayout;
import com.ixvoza.vis.meincallya.view.custom.layouts.AufladenHelpInfo;

import java.util.ArrayList;

public class AlphacommPaymentBaseFragment extends CallYaFragment<AlphacommPaymentMethodPresenter, BaseServiceModel>
        implements AdapterView.OnItemClickListener

{


    @InjectView(R.id.payment_method_listview)
    ListView paymentMethodsList;

    AlphacommPaymentMethodsAdapter mAdapter;
    ArrayList<AlphacommPaymentMethodModel> mMethodList;
    AufladenChangeAmountLayout aufladenChangeAmountLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the inflated view in the inherited rootView field before loading starts.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        showLoading();
        presenter.loadViewData();
        return rootView;
    }

    public void populateList(ArrayList<AlphacommPaymentMethodModel> methodList) {
        // The list is kept so onItemClick can map a row position back to its method.
        mMethodList = methodList;
        paymentMethodsList.setDivider(null);
        paymentMethodsList.setOnItemClickListener(this);
        mAdapter = new AlphacommPaymentMethodsAdapter(getActivity(), R.layout.item_alphacomm_payment_method, methodList);
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        addFooter();
        addHeader();
        paymentMethodsList.setAdapter(mAdapter);
    }


    protected void addHeader() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_alphacomm_header, null, false);
        // The selector is kept in a field because onItemClick reads the chosen amount from it.
        aufladenChangeAmountLayout = (AufladenChangeAmountLayout) rootView.findViewById(R.id.amount_selector_view);
        // Passing false makes the header unselectable, so it produces no item clicks.
        paymentMethodsList.addHeaderView(rootView, null, false);

    }

    protected void addFooter() {
        View rootView = new AufladenHelpInfo(getActivity());
        paymentMethodsList.addFooterView(rootView, null, false);

    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_alphacomm_payment;
    }

    @Override
    public void showContent() {
        super.showContent();
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));
    }


    @Override
    protected AlphacommPaymentMethodPresenter createPresenter() {
        return new AlphacommPaymentMethodPresenter();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The header occupies row 0, so position 1 maps to index 0 of mMethodList; header and
        // footer are both unselectable, so only method rows reach this handler.
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        AlphacommPaymentFromAmountBaseFragment alphacommPaymentBaseFragment = new AlphacommPaymentFromAmountBaseFragment();

        //since header is attached we need to check one item back
        String method = mMethodList.get(position - 1).getMethod();
        intent.putExtra("alphacomm_selected_method", method);
        // These keys match the arguments AlphacommFormBaseFragment reads in sendForm; the amount
        // is whatever the header selector reports at the moment of the tap.
        intent.putExtra("alphacomm_selected_amount", aufladenChangeAmountLayout.getSelection());
        intent.putExtra("fragment", alphacommPaymentBaseFragment);
        startActivity(intent);
    }
}
