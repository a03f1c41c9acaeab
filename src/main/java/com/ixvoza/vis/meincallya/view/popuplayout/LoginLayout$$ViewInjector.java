/*
 * Fills the eleven view fields of LoginLayout from its inflated layout, and clears them again.
 * inject resolves each id against source in turn and casts the view to the field's type. A layout
 * that lacks one of the ids, or holds a view of another type there, stops injection at that field.
 * reset nulls the same eleven fields.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;
import com.ixvoza.vis.meincallya.view.custom.clickcells.ExpandableClickCell;

public class LoginLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.popuplayout.LoginLayout target, Object source) {
    View view;
    // The two container views are stored without a cast, since their fields are declared as plain
    // View.
    view = finder.findRequiredView(source, R.id.layout_wifi, "field 'wifiView'");
    target.wifiView = view;
    view = finder.findRequiredView(source, R.id.layout_user_input, "field 'userInputView'");
    target.userInputView = view;
    view = finder.findRequiredView(source, R.id.login_new_wifi_3g_button, "field 'login3gButton'");
    target.login3gButton = (Button) view;
    // The two registration cells, this cell and the help cell must be the project's own cell
    // classes in the layout, or the cast fails.
    view = finder.findRequiredView(source, R.id.open_manual_login, "field 'openManualLoginBtn'");
    target.openManualLoginBtn = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.login_internet_msisdn_edit_text, "field 'msisdnEditText'");
    target.msisdnEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_internet_password_edit_text, "field 'passwordEditText'");
    target.passwordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_internet_button, "field 'loginButton'");
    target.loginButton = (Button) view;
    view = finder.findRequiredView(source, R.id.error_bar_title, "field 'errorTitle'");
    target.errorTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_online_register, "field 'onlineRegistration'");
    target.onlineRegistration = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.login_online_help_register, "field 'onlineHelpRegistration'");
    target.onlineHelpRegistration = (CallYaClickCell) view;
    // The help cell must be an ExpandableClickCell, because LoginLayout sets an expand listener on
    // it.
    view = finder.findRequiredView(source, R.id.login_internet_help_clickcell, "field 'mHelpExpandableClickCell'");
    target.mHelpExpandableClickCell = (ExpandableClickCell) view;
  }

  /**
   * reset must clear every field that inject sets, so a field added to one method needs adding to
   * the other.
   */
  public static void reset(com.ixvoza.vis.meincallya.view.popuplayout.LoginLayout target) {
    target.wifiView = null;
    target.userInputView = null;
    target.login3gButton = null;
    target.openManualLoginBtn = null;
    target.msisdnEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.errorTitle = null;
    target.onlineRegistration = null;
    target.onlineHelpRegistration = null;
    target.mHelpExpandableClickCell = null;
  }
}
