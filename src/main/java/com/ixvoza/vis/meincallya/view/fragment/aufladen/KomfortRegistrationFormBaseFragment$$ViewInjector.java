/*
 * Binds the comfort registration form's views after the CallYaFragment binding. inject looks up
 * the seven text fields, the terms checkbox and the send button by id, and hooks the button's
 * click to sendForm. It also gathers the same seven fields into mEditTextList, giving the fragment
 * a list it can loop over. reset runs the superclass reset and then nulls every bound field, the
 * list included.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class KomfortRegistrationFormBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationFormBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.komfort_form_email_edittext, "field 'mEmailEditText'");
    target.mEmailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_firstname_edittext, "field 'mFirstNameEditText'");
    target.mFirstNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_lastname_edittext, "field 'mLastNameEditText'");
    target.mLastNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_street_edittext, "field 'mStreetAddressEditText'");
    target.mStreetAddressEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_postalcode_edittext, "field 'mPostalCodeEditText'");
    target.mPostalCodeEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_city_edittext, "field 'mCityEditText'");
    target.mCityEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_house_number_edittext, "field 'mHouseNumberEditText'");
    target.mHouseNumberEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.komfort_form_agb_togglebutton, "field 'mAgbToggleButton'");
    // The view with this id is cast to CheckBox, so it must be a CheckBox or a subclass, or inject
    // throws ClassCastException.
    target.mAgbToggleButton = (CheckBox) view;
    // The description names both the field and the click method, so a missing id reports both
    // uses.
    view = finder.findRequiredView(source, R.id.komfort_form_send_button, "field 'mFormSendButton' and method 'sendForm'");
    target.mFormSendButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendForm();
        }
      });
    // The same views are looked up a second time. The list order is email, first name, last name,
    // street, house number, postal code, city, which differs from the field order above. The
    // fragment's loops follow the list order.
    target.mEditTextList = ButterKnife.Finder.listOf(new EditText[]{
        (EditText) finder.findRequiredView(source, R.id.komfort_form_email_edittext, "mEditTextList"),
        (EditText) finder.findRequiredView(source, R.id.komfort_form_firstname_edittext, "mEditTextList"),
        (EditText) finder.findRequiredView(source, R.id.komfort_form_lastname_edittext, "mEditTextList"),
        (EditText) finder.findRequiredView(source, R.id.komfort_form_street_edittext, "mEditTextList"),
        (EditText) finder.findRequiredView(source, R.id.komfort_form_house_number_edittext, "mEditTextList"),
        (EditText) finder.findRequiredView(source, R.id.komfort_form_postalcode_edittext, "mEditTextList"),
        (EditText) finder.findRequiredView(source, R.id.komfort_form_city_edittext, "mEditTextList")
        });
  }

  /**
   * After this runs, any use of the fields or the list before the next inject throws
   * NullPointerException.
   */
  public static void reset(com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationFormBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.mEmailEditText = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mStreetAddressEditText = null;
    target.mPostalCodeEditText = null;
    target.mCityEditText = null;
    target.mHouseNumberEditText = null;
    target.mAgbToggleButton = null;
    target.mFormSendButton = null;
    target.mEditTextList = null;
  }
}
