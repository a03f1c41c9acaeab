/*
 * Binds the PIN settings fragment's views from its layout. inject first runs the CallYaFragment
 * binding. It then looks up the three PIN text views and the send button by id and wires the
 * button's click to verifyMatchAndSend. reset runs the superclass reset and then nulls the same
 * four fields, so the fragment keeps no view references.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class KomfortPINSettingsBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortPINSettingsBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.actual_pin_textview, "field 'actualPINTextView'");
    target.actualPINTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.new_pin_textview, "field 'newPINTextView'");
    target.newPINTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.new_pin_repeat_textview, "field 'newPINRepeatTextView'");
    target.newPINRepeatTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.send_pin_settings_button, "field 'sendPINSettingsButton' and method 'verifyMatchAndSend'");
    // The button is stored as a TextView, so any view type with this id is accepted.
    target.sendPINSettingsButton = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.verifyMatchAndSend();
        }
      });
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortPINSettingsBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.actualPINTextView = null;
    target.newPINTextView = null;
    target.newPINRepeatTextView = null;
    target.sendPINSettingsButton = null;
  }
}
