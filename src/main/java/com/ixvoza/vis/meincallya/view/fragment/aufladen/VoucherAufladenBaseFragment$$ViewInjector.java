/*
 * Wires the voucher recharge fragment's code input and recharge button to the inflated view, after
 * the parent fragment's own bindings, and routes button clicks to recharge(); reset undoes the
 * same bindings, again parent first.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class VoucherAufladenBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VoucherAufladenBaseFragment target, Object source) {
    // Parent fields are bound first so the base fragment's views are in place before this
    // subclass's fields are assigned.
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.voucher_code_edittext, "field 'mVoucherCode'");
    target.mVoucherCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.aufladen_button, "field 'mAufladenButton' and method 'recharge'");
    target.mAufladenButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.recharge();
        }
      });
  }

  public static void reset(VoucherAufladenBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.mVoucherCode = null;
    target.mAufladenButton = null;
  }
}
