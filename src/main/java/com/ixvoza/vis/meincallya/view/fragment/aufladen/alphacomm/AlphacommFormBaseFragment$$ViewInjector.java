/*
 * Binds the twelve widgets of the form fragment (nine text inputs, a checkbox, the send button and
 * the gender spinner) to the inflated view after the parent fragment's bindings, and routes
 * send-button clicks to sendForm(); reset resets the parent and then nulls the same twelve fields.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class AlphacommFormBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AlphacommFormBaseFragment target, Object source) {
    // Parent bindings run first so base-class views exist before these fields are assigned.
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // Each lookup fails with the quoted field name if the id is absent from the layout, so a
    // layout lacking any of these widgets stops injection at that point.
    view = finder.findRequiredView(source, R.id.alphacomm_form_email_edittext, "field 'mEmailEditText'");
    target.mEmailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_phone_edittext, "field 'mPhoneEditText'");
    target.mPhoneEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_password_edittext, "field 'mPassswordEditText'");
    target.mPassswordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_firstname_edittext, "field 'mFirstNameEditText'");
    target.mFirstNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_lastname_edittext, "field 'mLastNameEditText'");
    target.mLastNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_street_edittext, "field 'mStreetAddressEditText'");
    target.mStreetAddressEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_postalcode_edittext, "field 'mPostalCodeEditText'");
    target.mPostalCodeEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_city_edittext, "field 'mCityEditText'");
    target.mCityEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_housenumber_edittext, "field 'mHouseNumberEditText'");
    target.mHouseNumberEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_agb_togglebutton, "field 'mAgbToggleButton'");
    target.mAgbToggleButton = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_send_button, "field 'mFormSendButton' and method 'sendForm'");
    target.mFormSendButton = (Button) view;
    // The listener captures target, so clicks call sendForm on the fragment that was injected.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendForm();
        }
      });
    // The spinner lookup reuses the view variable after the button; the order of the lookups has
    // no effect on the result.
    view = finder.findRequiredView(source, R.id.alphacomm_form_gender_spinner, "field 'alphacommGenderSpinner'");
    target.alphacommGenderSpinner = (Spinner) view;
  }

  /**
   * Clearing every field drops the references to the old view tree; the fragment must be injected
   * again before any of these fields is used.
   */
  public static void reset(AlphacommFormBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mPassswordEditText = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mStreetAddressEditText = null;
    target.mPostalCodeEditText = null;
    target.mCityEditText = null;
    target.mHouseNumberEditText = null;
    target.mAgbToggleButton = null;
    target.mFormSendButton = null;
    target.alphacommGenderSpinner = null;
  }
}
