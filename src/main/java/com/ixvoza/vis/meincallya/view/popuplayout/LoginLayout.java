/*
 * Runs the popup that recovers from an expired login. The first step offers a mobile-data retry or
 * a switch to manual login, and the second step takes a phone number and password. Both submit
 * paths start the logout service, rewrite the connection type of each failed request held by the
 * shared RequestManager, and then call dismiss. dismiss hides the keyboard, unregisters the
 * connectivity receiver and restarts those requests. The exitApp flag, set by whichever step is
 * showing, decides whether back ends the process or returns to the first step.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.mcare.network.BaseRequest;
import com.ixvoza.vis.mcare.network.NetworkConnection;
import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.utils.PhoneUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.service.info.logout.InfoLogoutService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;
import com.ixvoza.vis.meincallya.view.custom.clickcells.ExpandableClickCell;

import java.util.ArrayList;

import static android.os.Process.killProcess;
import static android.os.Process.myPid;

/**
 * <p>
 * The {@link LoginLayout} shows the wifi instruction and the manual login popup.
 * </p>
 *
 */
public class LoginLayout extends LinearLayout {

    /**
     * Container of the first step; viewWifiLayout shows it and viewLoginLayout hides it.
     */
    @InjectView(R.id.layout_wifi)
    View wifiView;

    @InjectView(R.id.layout_user_input)
    View userInputView;

    @InjectView(R.id.login_new_wifi_3g_button)
    Button login3gButton;

    @InjectView(R.id.open_manual_login)
    CallYaClickCell openManualLoginBtn;

    @InjectView(R.id.login_internet_msisdn_edit_text)
    EditText msisdnEditText;

    @InjectView(R.id.login_internet_password_edit_text)
    EditText passwordEditText;

    @InjectView(R.id.login_internet_button)
    Button loginButton;

    @InjectView(R.id.error_bar_title)
    TextView errorTitle;

    @InjectView(R.id.login_online_register)
    CallYaClickCell onlineRegistration;

    @InjectView(R.id.login_online_help_register)
    CallYaClickCell onlineHelpRegistration;

    @InjectView(R.id.login_internet_help_clickcell)
    ExpandableClickCell mHelpExpandableClickCell;

    /**
     * Shared singleton, fetched once in the constructor; it holds the failed requests that both
     * submit buttons edit and then restart.
     */
    private RequestManager requestManager;
    /**
     * True while the first step is showing, where back ends the process; false means back returns
     * to the first step.
     */
    private boolean exitApp;
    private boolean skipWifiInstruction;
    /**
     * Registered in the constructor and unregistered only in dismiss; on each connectivity change
     * it re-evaluates both button states.
     */
    private BroadcastReceiver networkReceiver;
    private View loginView;

    /**
     * Constructor load initial the login view.
     *
     * @param context           which is used for view inflating.
     * @param skipWifiInstruction whether the wifi instruction layout should be skipped.
     */
    public LoginLayout(final Context context, boolean skipWifiInstruction) {
        super(context);
        // viewWifiLayout overwrites this value right away, and so does viewLoginLayout when
        // skipping. Example: skipWifiInstruction true gives true, then true, then false, so the
        // first back press returns to the first step.
        exitApp = skipWifiInstruction;
        this.skipWifiInstruction = skipWifiInstruction;
        requestManager = RequestManager.getInstance();

        // Inflation must come before injection, and injection before viewWifiLayout, which
        // dereferences the injected views.
        loginView = inflate(getContext(), R.layout.layout_login, this);
        ButterKnife.inject(this, loginView);

        // The first step's listeners are always wired, so back from the login step finds working
        // first-step buttons.
        viewWifiLayout();

        if(skipWifiInstruction) {
            viewLoginLayout();
        }

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleNetworkChange();
            }
        };

        // The receiver is registered on the passed context, which getContext() returns later, so
        // dismiss unregisters it from the same context.
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // This text is set after the receiver is registered, so injection has already filled
        // errorTitle.
        errorTitle.setText(context.getString(R.string.login_headline));
    }

    /**
     * On KEYCODE_BACK the focus is cleared while text is being entered, otherwise the
     * application exits or the wifi instruction is shown again.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK:
                    //While the keyboard is accepting text, back only clears the focus of the inputs.
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // isAcceptingText is true while an input field holds the keyboard. Example:
                    // while typing the password, back moves focus to onlineRegistration. A second
                    // back quits on the first step or returns to it from the login step.
                    if(!inputMethodManager.isAcceptingText()) {
                        if(exitApp) {
                            killProcess(myPid());
                            System.exit(1);
                        } else {
                            viewWifiLayout();
                        }
                    } else {
                        // clears the focus
                        msisdnEditText.setSelected(false);
                        msisdnEditText.clearFocus();
                        passwordEditText.clearFocus();
                        onlineRegistration.requestFocus();
                    }

                    break;
            }
        }

        // The event reaches the default handling in every branch, including after focus is
        // cleared.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Initialize the buttons and textviews for the wifi instruction layout.
     */
    private void viewWifiLayout() {
        // The first step becomes current before anything else, so back quits from here.
        exitApp = true;
        // wifi
        wifiView.setVisibility(VISIBLE);
        login3gButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogoutService();
                // Only the connection type is rewritten here; unlike the manual login path, no
                // credentials are added.
                ArrayList<BaseRequest> failedRequestList = requestManager.getFailedRequests();
                for (int index = 0; index < failedRequestList.size(); index++) {
                    BaseRequest request = failedRequestList.get(index);
                    handleConnectionTypeParameter(request);
                }
                // dismiss must come after the loop, since it restarts the very requests the loop
                // has just edited.
                dismiss();
            }
        });
        openManualLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLoginLayout();
            }
        });
    }

    /**
     * Initialize the login layout with the corresponding buttons and textviews.
     */
    private void viewLoginLayout() {
        // From now on back returns to the first step instead of ending the process.
        this.exitApp = false;
        wifiView.setVisibility(GONE);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogoutService();
                // Example: with two failed requests, each gets its connection type refreshed. Each
                // also gets loginUser and loginPassword body parameters, read from the two fields
                // at the moment of the click.
                ArrayList<BaseRequest> failedRequestList = requestManager.getFailedRequests();
                for (int index = 0; index < failedRequestList.size(); index++){
                    BaseRequest request = failedRequestList.get(index);
                    handleConnectionTypeParameter(request);
                    request.addBodyParameter("loginUser", msisdnEditText.getText().toString());
                    request.addBodyParameter("loginPassword", passwordEditText.getText().toString());
                }
                dismiss();
            }
        });

        // Every edit to either field re-checks whether the login button may be enabled.
        msisdnEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginWIfiButtonEnablity();
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginWIfiButtonEnablity();
            }
        });

        onlineRegistration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both registration cells open a URL from string resources in an external browser
                // and leave the popup open.
                PhoneUtils.openExternalWebBrowser(getContext(), getContext().getString(R.string.login_help_password_url));
            }
        });

        onlineHelpRegistration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.openExternalWebBrowser(getContext(), getContext().getString(R.string.login_help_register_url));
            }
        });

        //closing the keyboard if the help layout gets expanded
        mHelpExpandableClickCell.setOnExpandedListener(new ExpandableClickCell.OnExpandedListener() {
            @Override
            public void onExpanded(boolean isExpanded, int targetHeight) {
                if (isExpanded) {
                    setKeyboardVisibility(false);
                }
            }
        });
    }

    /**
     * Starts the logout service for the expired session.
     */
    private void startLogoutService() {
        // The presenter's loadViewData does nothing, so the service has no view to refresh, and
        // onSuccess only defers to the parent class.
        InfoLogoutService llogoutService = new InfoLogoutService(new CallYaPresenter() {
                @Override
                public void loadViewData() {

                }
            }) {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    super.onSuccess(baseModel);
                }
            };

            Bundle llogoutBundle = new Bundle();
            llogoutBundle.putString("session_expired","");
            // The service starts with a bundle carrying a session_expired entry, before any failed
            // request is edited.
            llogoutService.startService(llogoutBundle);
    }

    /**
     * Enables the 3g button only without wifi and updates the login button.
     */
    private void handleNetworkChange() {
        // Mobile-data retry is offered only without wifi. Example: on wifi the 3g button is
        // disabled and the login button may be enabled; off wifi the 3g button is enabled and the
        // login button is disabled.
        boolean isWifiConnected = NetworkConnection.isConnectedWifi(getContext());
        login3gButton.setEnabled(!isWifiConnected);
        setLoginWIfiButtonEnablity();
    }

    /**
     * Enables the button after the msisdn and password is filled up and wifi is connected.
     */
    private void setLoginWIfiButtonEnablity() {
        // All three conditions must hold. Example: number filled, password empty, wifi on gives
        // true, false, true, so the button stays disabled.
        boolean validUsername = msisdnEditText != null && msisdnEditText.getText().length() > 0;
        boolean validPassword = passwordEditText != null && passwordEditText.getText().length() > 0;
        boolean isWiFi = NetworkConnection.isConnectedWifi(getContext());
        loginButton.setEnabled(validUsername && validPassword && isWiFi);
    }

    /**
     * The keyboard is hidden while the window token is still valid. The receiver is unregistered
     * so it no longer updates this view. Then the edited requests restart and the popup closes.
     */
    private void dismiss() {
        setKeyboardVisibility(false);
        getContext().unregisterReceiver(networkReceiver);
        requestManager.restartAllFailed();
        CallYaFragment.dismissPopup();
    }

    /**
     * Showing toggles the soft input, so calling it while the keyboard is already up can hide it.
     * Hiding uses this view's window token.
     */
    public void setKeyboardVisibility(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }


    private void handleConnectionTypeParameter(BaseRequest request) {

        // Only requests that already carry a connectiontype URL parameter are changed; a null
        // request or a null parameter map is skipped.
        if (request != null && request.getUrlParameters() != null) {
            if(request.getUrlParameters().containsKey("connectiontype")) {
                // Example: on mobile data, a request with connectiontype=wlan ends up with
                // connectiontype=mobile; the check uses the application instance as context.
                String connectionType = "wlan";
                if (!NetworkConnection.isConnectedWifi(CallYaApplication.getApplicationInstance())) {
                    connectionType = "mobile";
                }
                request.getUrlParameters().remove("connectiontype");
                request.addUrlParameter("connectiontype", connectionType);
            }
        }
    }
}
