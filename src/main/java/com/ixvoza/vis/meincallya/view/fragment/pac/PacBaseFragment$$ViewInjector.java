/*
 * Binds the PacBaseFragment layout after the CallYaFragment base bindings. It stores eleven
 * required views (containers, status texts, icon and separator) in the fragment's fields and wires
 * three top-up buttons to their click methods. The buttons themselves are not kept; only their
 * listeners reach the fragment, through the final target. reset clears those eleven fields after
 * the base reset and leaves the listeners in place.
 */
package com.ixvoza.vis.meincallya.view.fragment.pac;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class PacBaseFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PacBaseFragment target, Object source) {
        CallYaFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // Each lookup fails with its quoted description when the id is missing from source, so all
        // fourteen ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.pac_container, "field 'pacContainer'");
        target.pacContainer = view;
        view = finder.findRequiredView(source, R.id.expired_container, "field 'expiredContainer'");
        target.expiredContainer = view;
        view = finder.findRequiredView(source, R.id.needed_credit_textview, "field 'neededCreditTextView'");
        target.neededCreditTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.tarif_status_textview, "field 'tarifStatusTextView'");
        target.tarifStatusTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.tarifoption_status_textview, "field 'tarifOptionStatusTextView'");
        target.tarifOptionStatusTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.status_icon_imageview, "field 'statusIconImageView'");
        target.statusIconImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.last_method_container, "field 'lastMethodContainer'");
        target.lastMethodContainer = view;
        view = finder.findRequiredView(source, R.id.direct_aufladen_container, "field 'directAufladenContainer'");
        target.directAufladenContainer = view;
        view = finder.findRequiredView(source, R.id.online_aufladen_container, "field 'onlineAufladenContainer'");
        target.onlineAufladenContainer = view;
        view = finder.findRequiredView(source, R.id.voucher_aufladen_container, "field 'voucherAufladenContainer'");
        target.voucherAufladenContainer = view;
        view = finder.findRequiredView(source, R.id.pac_separator, "field 'pacSepartor'");
        target.pacSepartor = view;
        // onlineAufladenButtonClick tracks the action before switching the home drawer to the
        // top-up item.
        view = finder.findRequiredView(source, R.id.online_aufladen_button, "method 'onlineAufladenButtonClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onlineAufladenButtonClick();
                    }
                }
        );
        // directAufladenButtonClick ends on the same drawer item as the online button.
        view = finder.findRequiredView(source, R.id.direct_aufladen_button, "method 'directAufladenButtonClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.directAufladenButtonClick();
                    }
                }
        );
        // voucherAufladenButtonClick tracks the action, then opens the voucher screen in a new
        // activity.
        view = finder.findRequiredView(source, R.id.voucher_aufladen_button, "method 'voucherAufladenButtonClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.voucherAufladenButtonClick();
                    }
                }
        );
    }

    /**
     * Listeners attached in inject are not removed here.
     */
    public static void reset(PacBaseFragment target) {
        CallYaFragment$$ViewInjector.reset(target);
        target.pacContainer = null;
        target.expiredContainer = null;
        target.neededCreditTextView = null;
        target.tarifStatusTextView = null;
        target.tarifOptionStatusTextView = null;
        target.statusIconImageView = null;
        target.lastMethodContainer = null;
        target.directAufladenContainer = null;
        target.onlineAufladenContainer = null;
        target.voucherAufladenContainer = null;
        target.pacSepartor = null;
    }
}
