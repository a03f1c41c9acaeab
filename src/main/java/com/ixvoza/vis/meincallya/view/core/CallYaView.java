/*
 * Screen operations a presenter can call beyond MCareView: full-screen login, error and other
 * popups, and message dialogs; in CallYaFragment the runnable runs when OK is pressed.
 */
package com.ixvoza.vis.meincallya.view.core;

import com.ixvoza.mcare.architecture.MCareView;

public interface CallYaView<M> extends MCareView<M> {

    void showLoginPopup(boolean skipWifiInstructions);

    void showMeinVodafonePopup();

    void showErrorPopup(String errorMessage);

    void showDialog(String title, String subtitle, boolean enableChoice, Runnable runnable);

    void showLoginPopup_Dialog(boolean skipWifiInstructions, String title, String subtitle, boolean enableChoice, Runnable runnable);

}
