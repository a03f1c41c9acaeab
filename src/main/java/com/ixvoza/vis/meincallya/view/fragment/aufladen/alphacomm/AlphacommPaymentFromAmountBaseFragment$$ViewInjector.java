/*
 * Binds the views of the Alphacomm amount-payment layout into
 * AlphacommPaymentFromAmountBaseFragment, wires its three click handlers, and later unbinds them.
 * inject first runs the CallYaFragment injector, so inherited fields are bound before this class's
 * own fields. Each lookup goes through findRequiredView, which fails when the id is absent from
 * the source. reset mirrors inject by clearing the same six fields after the base reset.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class AlphacommPaymentFromAmountBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommPaymentFromAmountBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.aufladen_form_selected_amount, "field 'mSelectedAmountTextView'");
    target.mSelectedAmountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_email_edittext, "field 'emailEditText'");
    target.emailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_phone_edittext, "field 'phoneEditText'");
    target.phoneEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.alphacomm_form_password_edittext, "field 'passwordEditText'");
    target.passwordEditText = (EditText) view;
    // The send button is stored as a field and also gets a listener that calls login on every
    // click.
    view = finder.findRequiredView(source, R.id.alphacomm_send_button, "field 'sendButton' and method 'login'");
    target.sendButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.login();
        }
      });
    // rememberMe is cast straight from the lookup instead of through the shared view variable,
    // with the same result.
    target.rememberMe = (ToggleButton) finder.findRequiredView(source, R.id.alphacomm_form_rememberme_togglebutton, "field 'rememberMe'");
    // The two click cells get no field; the local view is reused only to attach listeners that
    // call goToRegistration and goToForm.
    view = finder.findRequiredView(source, R.id.alphacomm_paymentmethods_register_clickcell, "method 'goToRegistration'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToRegistration();
        }
      });
    view = finder.findRequiredView(source, R.id.alphacomm_paymentmethods_without_register_clickcell, "method 'goToForm'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToForm();
        }
      });
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommPaymentFromAmountBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);

    // Only the field references are cleared; the listeners attached in inject stay on the views.
    target.mSelectedAmountTextView = null;
    target.emailEditText = null;
    target.phoneEditText = null;
    target.passwordEditText = null;
    target.sendButton = null;
    target.rememberMe = null;
  }
}
