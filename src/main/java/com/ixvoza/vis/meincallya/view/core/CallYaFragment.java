/*
 * Base fragment for screens driven by a CallYaPresenter. onCreateView inflates the fragment_main
 * shell, fills its stub with the subclass layout, binds the loading and content views, creates the
 * presenter once and attaches this view to it. showLoading and showContent then switch between the
 * two views, starting on loading. Full-screen popups appear after a delay through one static
 * PopupWindow shared by all instances, so at most one is open until dismissPopup clears it.
 * Dialogs are CallYaDialog or CallYaEditDialog instances set up through argument bundles.
 */
package com.ixvoza.vis.meincallya.view.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.mcare.architecture.MCareAnimator;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.custom.dialogs.CallYaEditDialog;
import com.ixvoza.vis.meincallya.view.popuplayout.ErrorLayout;
import com.ixvoza.vis.meincallya.view.popuplayout.LoginLayout;
import com.ixvoza.vis.meincallya.view.popuplayout.MeinVodafoneLayout;

import java.io.Serializable;

public abstract class CallYaFragment<P extends CallYaPresenter, M> extends Fragment implements CallYaView<M>, Serializable {
    public CallYaEditDialog callYaEditDialog;
    protected View rootView;

    @InjectView(R.id.main_loading)
    View loadingView;

    @InjectView(R.id.main_content)
    View contentView;

    protected P presenter;

    /**
     * Set to true in every onCreateView, so a subclass that wants no view tracking must call
     * disableTracking after super.onCreateView.
     */
    boolean isTrackingEnabled;

    private Runnable goBackDestroyRunnable;

    private ViewStub mainViewStub;

    /**
     * Static, so one popup is shared by every fragment; while it is non-null, no new popup is
     * created.
     */
    public static PopupWindow popupWindow;

    /**
     * Get layout resource ID. If there is no layout override return -1.
     *
     * @return layout resource ID.
     */
    protected abstract int getLayoutRes();

    protected abstract P createPresenter();

    @Override
    public void onResume() {
        super.onResume();
        if (isTrackingEnabled) {
            TrackingHelper.trackView(this, this.getClass(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        enableTracking();

        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mainViewStub = (ViewStub) rootView.findViewById(R.id.main_stub);

        int mainLayoutID = getLayoutRes();

        // A return of -1 from getLayoutRes leaves the stub uninflated, so the screen holds only
        // the shell's own views. The stub is inflated before binding, so views from the subclass
        // layout can be bound too.
        if (mainLayoutID != -1) {
            mainViewStub.setLayoutResource(mainLayoutID);
            mainViewStub.inflate();
        }

        //inflate butterknife
        ButterKnife.inject(this, rootView);

        // A presenter is created only when none exists; because the instance is retained across
        // configuration changes, a recreated view reuses the same presenter.
        if (presenter == null) {
            presenter = createPresenter();
            if (presenter == null) {
                throw new NullPointerException("Presenter is null! Do you return null in createPresenter()?");
            }
        }

        if (loadingView == null) {
            throw new NullPointerException(
                    "Loading view is null! Have you specified a loading view in your layout xml file?"
                            + " You have to give your loading View the id R.id.loadingView");
        }

        if (contentView == null) {
            throw new NullPointerException(
                    "Content view is null! Have you specified a content view in your layout xml file?"
                            + " You have to give your content View the id R.id.contentView");
        }

        //by default we retain fragment across configuration changes
        setRetainInstance(true);

        // Content starts hidden, so the screen shows the loading view until showContent is called.
        contentView.setVisibility(View.GONE);

        // The view is attached last, once the views are bound, so the presenter can call back into
        // them at once.
        presenter.attachView(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView(getRetainInstance());
        }
    }

    protected void animateLoadingViewIn() {
        MCareAnimator.showLoading(loadingView, contentView);
    }

    @Override
    public void showContent() {
        animateContentViewIn();
    }

    protected void animateContentViewIn() {
        MCareAnimator.showContent(loadingView, contentView);
    }

    protected void animateErrorViewIn() {
        MCareAnimator.showErrorView(loadingView, contentView);
    }

    @Override
    public void showLoading() {
        animateLoadingViewIn();
    }

    public void enableTracking() {
        isTrackingEnabled = true;
    }

    public void disableTracking() {
        isTrackingEnabled = false;
    }

    /**
     * Shows the view after a 1000 ms delay in a full-screen, focusable popup at the top of the
     * activity's content view. The activity and the shared popup are checked again when the delay
     * ends, because the activity may be gone or another popup may have opened meanwhile. Two calls
     * within the delay both pass the callers' checks, but only the first to run is shown. new
     * Handler() binds to the calling thread's looper, so this must be called on a thread that has
     * one, such as the main thread.
     */
    protected synchronized void showPopup(final View view) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null && popupWindow == null) {
                    popupWindow = new PopupWindow(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                    );
                    popupWindow.setContentView(view);
                    popupWindow.setFocusable(true);
                    popupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.TOP, 0, 0);

                }
            }
        }, 1000); // 1000 milliseconds delay
    }

    @Override
    public synchronized void showLoginPopup(boolean skipWifiInstructions) {
        if (getActivity() != null && popupWindow == null) {
            final LoginLayout loginLayout = new LoginLayout(getActivity(), skipWifiInstructions);
            showPopup(loginLayout);
        }
    }

    @Override
    public void showErrorPopup(String errorMessage) {
        if (getActivity() != null && popupWindow == null) {
            final ErrorLayout errorLayout = new ErrorLayout(getActivity(), errorMessage);
            showPopup(errorLayout);
        }

    }

    @Override
    public void showMeinVodafonePopup() {
        if (getActivity() != null && popupWindow == null) {
            final MeinVodafoneLayout errorLayout = new MeinVodafoneLayout(getActivity());
            showPopup(errorLayout);
        }
    }

    @Override
    public void showDialog(String title, String subtitle, boolean enableChoice, Runnable okClickRunnable) {
        // -1 means no image, as CallYaDialog reads it.
        showDialog(title, subtitle, -1, enableChoice, okClickRunnable);
    }

    public void showDialog(String title, String subtitle, int resImg, boolean enableChoice, Runnable okClickRunnable) {
        // Nothing is shown when the activity is gone or finishing, so the OK runnable is then
        // never run. Asked for while the screen is stopped, it shows when the screen is back.
        if (getActivity() != null && !getActivity().isFinishing()) {

            CallYaDialog dialog = new CallYaDialog();

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("subtitle", subtitle);
            bundle.putBoolean("enableChoice", enableChoice);
            bundle.putInt("image", resImg);

            dialog.setArguments(bundle);

            dialog.setOkClickListener(okClickRunnable);

            // commitAllowingStateLoss lets the dialog be added even after the activity's state was
            // saved, where a plain commit would throw.
            getFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
        }
    }

    /**
     * Unlike the overload above, this one puts no image key, so the dialog reads -1, and
     * dismissRunnable runs only when the dialog is cancelled, not after OK. show uses a normal
     * commit, which throws if called after the activity's state is saved.
     */
    public void showDialog(String title, String subtitle, boolean enableChoice, Runnable okClickRunnable, Runnable dismissRunnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {

            CallYaDialog dialog = new CallYaDialog();

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("subtitle", subtitle);
            bundle.putBoolean("enableChoice", enableChoice);

            dialog.setArguments(bundle);

            dialog.setOkClickListener(okClickRunnable);
            dialog.setCancelClickListener(dismissRunnable);

            dialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * The created dialog is kept in callYaEditDialog, so callers can reach it after it is shown.
     */
    public void showEditDialog(String title, String subtitle, boolean enableChoice, Runnable okClickRunnable, Runnable dismissRunnable){
        callYaEditDialog = new CallYaEditDialog();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("subtitle", subtitle);
        bundle.putBoolean("enableChoice", enableChoice);

        callYaEditDialog.setArguments(bundle);

        callYaEditDialog.setOkClickListener(okClickRunnable);
        callYaEditDialog.setCancelClickListener(dismissRunnable);

        callYaEditDialog.show(getFragmentManager(), "dialog");

    }

    @Override
    public void showLoginPopup_Dialog(boolean skipWifiInstructions, String title, String subtitle, boolean enableChoice, Runnable okClickRunnable) {
        // The login popup appears only after showPopup's delay, while the dialog is added at once,
        // so the dialog is added first.
        if (popupWindow == null) {
            showLoginPopup(skipWifiInstructions);
            showDialog(title, subtitle, enableChoice, okClickRunnable);
        }
    }

    public static void dismissPopup() {
        if (popupWindow != null) {
            // Clearing the field lets the next showPopup create a popup again.
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Returns a new runnable on each call, also stored in goBackDestroyRunnable, that finishes the
     * host activity if one is attached; it can be passed to the dialogs as an OK or cancel
     * runnable.
     */
    public Runnable getGoBacDestroyRunnable() {
        goBackDestroyRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        return goBackDestroyRunnable;

    }

    /**
     * Delegates to the host CallYaActivity; the cast fails if the host is another activity type.
     */
    public void hideVodafoneRhombus(){
        ((CallYaActivity)getActivity()).hideVodafoneRhombus();
    }

    public void showVodafoneRhombus(){
        ((CallYaActivity)getActivity()).showVodafoneRhombus();
    }

}
