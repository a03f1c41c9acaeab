/*
 * Binds the eight view fields of TransferLandingBaseFragment to views looked up by resource id,
 * and clears them again. inject first lets the CallYaFragment injector bind the inherited fields.
 * It then looks up each id with findRequiredView and casts the view to the field's declared type.
 * reset mirrors this: it resets the parent's fields and then sets each of this class's fields to
 * null.
 */
package com.ixvoza.vis.meincallya.view.fragment.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

// Generated code from Butter Knife. Do not modify!
public class TransferLandingBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TransferLandingBaseFragment target, Object source) {
    // The parent injector runs first, so fields inherited from CallYaFragment are bound before
    // this class's own fields.
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The quoted field description is only used in the error ButterKnife raises when no view with
    // this id exists in the source.
    view = finder.findRequiredView(source, R.id.transfer_landing_request_credit_button, "field 'requestCreditButton'");
    // If the layout puts a view of another type at this id, the cast fails here with a
    // ClassCastException.
    target.requestCreditButton = (CallYaButton) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_transfer_funds_button, "field 'transferFundsButton'");
    target.transferFundsButton = (CallYaButton) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_request_credit_edittext, "field 'requestCreditEditText'");
    target.requestCreditEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_transfer_funds_edittext, "field 'transferFundsEditText'");
    target.transferFundsEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_transfer_requests_layout, "field 'transferRequestsLayout'");
    target.transferRequestsLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_transfer_requests_list_linearlayout, "field 'transferRequestsListLinearLayout'");
    target.transferRequestsListLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_request_credit_contacts_imageview, "field 'requestCreditContactsImageView'");
    target.requestCreditContactsImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.transfer_landing_transfer_funds_contacts_imageview, "field 'transferFundsContactsImageView'");
    target.transferFundsContactsImageView = (ImageView) view;
  }

  public static void reset(TransferLandingBaseFragment target) {
    // The parent's fields are cleared first, in the same order inject used to bind them.
    CallYaFragment$$ViewInjector.reset(target);

    // Once the fields are nulled, the fragment no longer holds references to the old views, so a
    // reused fragment cannot touch a destroyed hierarchy.
    target.requestCreditButton = null;
    target.transferFundsButton = null;
    target.requestCreditEditText = null;
    target.transferFundsEditText = null;
    target.transferRequestsLayout = null;
    target.transferRequestsListLinearLayout = null;
    target.requestCreditContactsImageView = null;
    target.transferFundsContactsImageView = null;
  }
}
