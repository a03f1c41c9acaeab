/*
 * Binds the three amount radio buttons, the notice container and the book and deactivate buttons
 * of a KomfortManagementBaseFragment layout into its fields, after the CallYaFragment bindings.
 * `reset` nulls the same six fields after the superclass fields.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class KomfortManagementBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KomfortManagementBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // Each cast requires the view behind the id to have the field's type, or the binding fails
    // here.
    view = finder.findRequiredView(source, R.id.komfort_change_amount_first_radiobutton, "field 'firstRadioButton'");
    target.firstRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.komfort_change_amount_second_radiobutton, "field 'secondRadioButton'");
    target.secondRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.komfort_change_amount_third_radiobutton, "field 'thirdRadioButton'");
    target.thirdRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.komfort_notice_container, "field 'komfortNotice'");
    // The notice is stored as a plain View with no cast, so any view type is accepted for this id.
    target.komfortNotice = view;
    view = finder.findRequiredView(source, R.id.komfort_book_btn, "field 'komfortBookBtn'");
    target.komfortBookBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.komfort_deactivate_btn, "field 'komfortDeactivateBtn'");
    target.komfortDeactivateBtn = (Button) view;
  }

  /**
   * Clears exactly the six fields set by `inject`.
   */
  public static void reset(KomfortManagementBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.firstRadioButton = null;
    target.secondRadioButton = null;
    target.thirdRadioButton = null;
    target.komfortNotice = null;
    target.komfortBookBtn = null;
    target.komfortDeactivateBtn = null;
  }
}
