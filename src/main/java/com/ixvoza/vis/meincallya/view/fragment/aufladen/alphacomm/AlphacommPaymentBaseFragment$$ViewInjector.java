/*
 * Binds the payment fragment's method list view after the parent fragment's bindings; reset resets
 * the parent and then clears the list reference along with the old view tree.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class AlphacommPaymentBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AlphacommPaymentBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.payment_method_listview, "field 'paymentMethodsList'");
    target.paymentMethodsList = (ListView) view;
  }

  public static void reset(AlphacommPaymentBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.paymentMethodsList = null;
  }
}
