/*
 * Binds the views of an AufladenBaseFragment layout to the fragment's fields and wires five
 * clickable views to its handler methods. `inject` first runs the CallYaFragment binder so the
 * superclass fields are bound before these. It then looks each view up by id in `source`, stores
 * three of them as fields and attaches click listeners that call the fragment's methods. `reset`
 * clears the same three fields after the superclass fields.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class AufladenBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AufladenBaseFragment target, Object source) {
    // Superclass bindings come first, so fields declared in CallYaFragment are set before any
    // fragment-specific view is touched.
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // `findRequiredView` fails if the id is absent from `source`; the description string names the
    // field or method in that failure message.
    view = finder.findRequiredView(source, R.id.komfort_registration_container, "field 'komfortRegistraionContainer'");
    target.komfortRegistraionContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.komfort_aufladen_container, "field 'komfortAufladenContainer'");
    target.komfortAufladenContainer = (LinearLayout) view;
    // This view is both kept in `directDebitButton` and given a click listener, so tapping it
    // calls `performDirectDebitTopup`.
    view = finder.findRequiredView(source, R.id.aufladen_direct_button, "field 'directDebitButton' and method 'performDirectDebitTopup'");
    target.directDebitButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.performDirectDebitTopup();
        }
      });
    // This view is only given a listener and is not stored in any field, so `reset` has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.voucher_aufladen_button, "method 'goToVoucherRecharge'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToVoucherRecharge();
        }
      });
    view = finder.findRequiredView(source, R.id.aufladen_alphacomm_clickcell, "method 'goToAlphacomm'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToAlphacomm();
        }
      });
    view = finder.findRequiredView(source, R.id.komfort_management_clickcell, "method 'goToKomfortManagement'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToKomfortManagement();
        }
      });
    view = finder.findRequiredView(source, R.id.komfort_registration_clickcell, "method 'goToKomfortRegistration'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToKomfortRegistration();
        }
      });
  }

  /**
   * This nulls only the three stored fields; the listeners stay attached to views that the
   * fragment no longer references.
   */
  public static void reset(AufladenBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.komfortRegistraionContainer = null;
    target.komfortAufladenContainer = null;
    target.directDebitButton = null;
  }
}
