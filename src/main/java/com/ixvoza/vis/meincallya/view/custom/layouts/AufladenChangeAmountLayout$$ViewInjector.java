/*
 * Binds the child views of an AufladenChangeAmountLayout and later clears them. inject looks up
 * seven views by resource id through the ButterKnife finder, casts each to its field's type and
 * stores it on the target. reset sets the same seven fields back to null. inject must run before
 * the layout uses any of these fields. reset mirrors inject field for field, so a field added to
 * one method also needs adding to the other.
 */
package com.ixvoza.vis.meincallya.view.custom.layouts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.custom.radiobuttons.CallYaRadioButton;

public class AufladenChangeAmountLayout$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.custom.layouts.AufladenChangeAmountLayout target, Object source) {
        View view;
        // The quoted text names the field in the error raised when the id is not found in the
        // source, so a layout missing this id fails here rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_first_layout, "field 'firstLayout'");
        // Each cast assumes the layout declares this id with a compatible view class; a different
        // class throws ClassCastException at injection time.
        target.firstLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_second_layout, "field 'secondLayout'");
        target.secondLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_third_layout, "field 'thirdLayout'");
        target.thirdLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_radiogroup, "field 'changeAmountRadioGroup'");
        target.changeAmountRadioGroup = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_first_radiobutton, "field 'firstRadioButton'");
        target.firstRadioButton = (CallYaRadioButton) view;
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_second_radiobutton, "field 'secondRadioButton'");
        target.secondRadioButton = (CallYaRadioButton) view;
        view = finder.findRequiredView(source, R.id.aufladen_change_amount_third_radiobutton, "field 'thirdRadioButton'");
        target.thirdRadioButton = (CallYaRadioButton) view;
    }

    /**
     * After reset, every bound field is null and must not be used again until inject runs.
     */
    public static void reset(com.ixvoza.vis.meincallya.view.custom.layouts.AufladenChangeAmountLayout target) {
        target.firstLayout = null;
        target.secondLayout = null;
        target.thirdLayout = null;
        target.changeAmountRadioGroup = null;
        target.firstRadioButton = null;
        target.secondRadioButton = null;
        target.thirdRadioButton = null;
    }
}
