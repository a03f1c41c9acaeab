/*
 * Binds the thirteen single views of the Alphacomm registration layout into
 * AlphacommRegisterBaseFragment, wires the register button to registerForAlphacomm, and builds
 * mEditTextList from ten of the text fields. inject runs the CallYaFragment injector first, so
 * inherited bindings exist before these. Each lookup uses findRequiredView, which fails when an id
 * is missing from the source. reset clears every field set here, including the list, after the
 * base reset.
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

// Generated code from Butter Knife. Do not modify!
public class AlphacommRegisterBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommRegisterBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_agb_togglebutton, "field 'agbToggleButton'");
    target.agbToggleButton = (CheckBox) view;
    // The register button is stored and its listener calls registerForAlphacomm on each click; no
    // other view in this injector gets a click listener.
    view = finder.findRequiredView(source, R.id.alphacomm_register_button, "field 'registerButton' and method 'registerForAlphacomm'");
    target.registerButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.registerForAlphacomm();
        }
      });
    // mEmailEditText is cast straight from the lookup instead of through the shared view variable,
    // with the same result.
    target.mEmailEditText = (EditText) finder.findRequiredView(source, R.id.alphacomm_register_email_edittext, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.alphacomm_register_phone_edittext, "field 'mPhoneEditText'");
    target.mPhoneEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_password_edittext, "field 'mPassswordEditText'");
    target.mPassswordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_password_repeat_edittext, "field 'mPasswordRepeatEditText'");
    target.mPasswordRepeatEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_firstname_edittext, "field 'mFirstNameEditText'");
    target.mFirstNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_lastname_edittext, "field 'mLastNameEditText'");
    target.mLastNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_street_edittext, "field 'mStreetAddressEditText'");
    target.mStreetAddressEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_housenumber_edittext, "field 'mHouseNumberAddressEditText'");
    target.mHouseNumberAddressEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_postalcode_edittext, "field 'mPostalCodeEditText'");
    target.mPostalCodeEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_register_city_edittext, "field 'mCityEditText'");
    target.mCityEditText = (EditText) view;
    // The gender spinner is bound as a field but is not in mEditTextList, so the fill check over
    // that list ignores it.
    view = finder.findRequiredView(source, R.id.alphacomm_register_gender_spinner, "field 'alphacommGenderSpinner'");
    target.alphacommGenderSpinner = (Spinner) view;
    // The ten text fields are looked up a second time for the list, so the list holds the same
    // view objects as the single fields. Its order follows the @InjectViews annotation, with
    // postal code before house number.
    target.mEditTextList = ButterKnife.Finder.listOf(
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_email_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_phone_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_password_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_password_repeat_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_firstname_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_lastname_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_street_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_postalcode_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_housenumber_edittext, "mEditTextList"), 
        (EditText) finder.findRequiredView(source, R.id.alphacomm_register_city_edittext, "mEditTextList")
    );
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommRegisterBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);

    // Only references are cleared; the listener set on the register button stays on the view.
    target.agbToggleButton = null;
    target.registerButton = null;
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mPassswordEditText = null;
    target.mPasswordRepeatEditText = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mStreetAddressEditText = null;
    target.mHouseNumberAddressEditText = null;
    target.mPostalCodeEditText = null;
    target.mCityEditText = null;
    target.alphacommGenderSpinner = null;
    // Clearing the list drops the second set of references to the ten text fields.
    target.mEditTextList = null;
  }
}
