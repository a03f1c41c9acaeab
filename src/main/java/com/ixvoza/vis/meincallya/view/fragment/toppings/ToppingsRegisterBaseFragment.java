/*
 * Drives the toppings registration screen: it collects an email, a birthday and a consent tick,
 * lets the user pick one reward from a repeating ViewPager, and sends the entry through
 * ToppingsRegisterPresenter. onViewCreated asks the presenter to load data, and showIntroPopUp
 * then stores the reward list, wires every listener through initUI and opens a full-screen intro
 * popup. Each input change reruns toggleRegisterButtonEnability, which enables the register button
 * only when all four inputs hold. setData receives the service reply and shows a success or
 * failure dialog, and either dialog action closes the shared static popup and replaces this screen
 * with the toppings main fragment.
 */
package com.ixvoza.vis.meincallya.view.fragment.toppings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkType;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkTypesPossibleValues;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterServiceModel;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.toppings.ToppingsRegisterPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.toppings.OnViewPagerItemClick;
import com.ixvoza.vis.meincallya.view.adapter.toppings.ToppingsRewardPagerAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;
import com.ixvoza.vis.meincallya.view.custom.edittexts.CallYaEditText;
import com.ixvoza.vis.meincallya.view.fragment.common.WebViewFragment;
import com.ixvoza.vis.meincallya.view.popuplayout.ToppingsIntroLayout;

import java.util.Calendar;

public class ToppingsRegisterBaseFragment extends CallYaFragment<ToppingsRegisterPresenter, Object> {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    @InjectView(R.id.contentView)
    LinearLayout contentLayout;

    @InjectView(R.id.toppings_register_email_edittext)
    CallYaEditText emailEditText;

    @InjectView(R.id.toppings_register_birthday_edittext)
    CallYaEditText birthdayEditText;

    @InjectView(R.id.toppings_register_register_button)
    CallYaButton registerButton;

    @InjectView(R.id.toppings_register_agree_radiobutton)
    RadioButton agreeRadioButton;

    @InjectView(R.id.toppings_register_agree_layout)
    RelativeLayout agreeLayout;

    @InjectView(R.id.toppings_register_viewpager)
    ViewPager toppingsViewPager;

    @InjectView(R.id.toppings_register_terms_and_conditions_clickcell)
    CallYaClickCell termsAndConditionsClickcell;

    @InjectView(R.id.toppings_register_data_protection_clickcell)
    CallYaClickCell dataProtectionClickcell;

    /**
     * Reward list set by showIntroPopUp, and null until then. Every modulo on its size needs at
     * least one reward, since a size of zero throws ArithmeticException.
     */
    RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues;

    /**
     * Consent state flipped by toggleAgreeButton, kept apart from the radio button because a plain
     * RadioButton tap only ever checks it.
     */
    private boolean agreeSelected = false;

    View rootView;

    /**
     * Screen title read in onViewCreated and handed to the web views opened from the two click
     * cells.
     */
    String title;

    /**
     * Absolute pager position of the tapped reward, not a list index; -1 means nothing has been
     * chosen yet and keeps the register button disabled.
     */
    int selectedRelativePosition = -1;

    /**
     * Static so that the static hidePopup can reach it; one window reference is shared by every
     * instance, and each showIntroAsPopup call replaces it.
     */
    static PopupWindow introPopupWindow;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_toppings_register;
    }

    @Override
    protected ToppingsRegisterPresenter createPresenter() {
        return new ToppingsRegisterPresenter();
    }

    /**
     * Only a ToppingsRegisterServiceModel is handled and other data is ignored. The status code
     * must be non-null, and only the exact value "success" counts as success.
     */
    public void setData(Object data) {
        if (data instanceof ToppingsRegisterServiceModel) {
            final ToppingsRegisterServiceModel toppingsRegisterServiceModel = (ToppingsRegisterServiceModel) data;
            // This local shadows the title field, so the field used for the web views keeps the
            // screen title.
            String title;
            if (toppingsRegisterServiceModel.getStatusCode().equals("success")) {
                TrackingHelper.trackEvent("toppings:register:success", null, ToppingsMainBaseFragment.class);
                title = getString(R.string.toppings_register_dialog_success_title);
            } else {
                TrackingHelper.trackEvent("toppings:register:failure", null, ToppingsMainBaseFragment.class);
                title = getString(R.string.toppings_register_dialog_fail_title);
            }

            // hidePopup dismisses the static intro window when one is held.
            showDialog(title, toppingsRegisterServiceModel.getStatusMessage(), false,
                    new Runnable() {
                        // Both dialog actions run the same two steps, so the popup is closed
                        // before the transaction replaces this fragment whichever way the dialog
                        // ends.
                        @Override
                        public void run() {
                            hidePopup();
                            loadToppingsMainFragment();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            hidePopup();
                            loadToppingsMainFragment();
                        }
                    });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast needs a HomeBaseActivity host, and getArguments must hold the section number,
        // so the fragment has to be built through newInstance; without arguments this throws
        // NullPointerException.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ToppingsRegisterBaseFragment newInstance(int sectionNumber) {
        ToppingsRegisterBaseFragment fragment = new ToppingsRegisterBaseFragment();
        Bundle args = new Bundle();
        // The section number travels in the arguments bundle so onAttach can report it to the host
        // activity.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = getResources().getString(R.string.title_toppings);

        // Listeners are not attached at this point; they are wired only when showIntroPopUp later
        // runs initUI.
        presenter.loadViewData();
    }

    private void initUI() {
        setUpViewPager();

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every email edit rechecks the button, since a valid address is one of its four
                // conditions.
                toggleRegisterButtonEnability();
            }
        });

        birthdayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        agreeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap first lets the RadioButton check itself, which fires the checked listener,
                // and toggleAgreeButton then sets the state from agreeSelected. From unchecked,
                // the first tap checks it and agreeSelected becomes true; the second tap leaves it
                // checked, then setChecked(false) unchecks it and the checked listener reruns the
                // button check, because the check here runs before the toggle.
                toggleRegisterButtonEnability();
                toggleAgreeButton();
            }
        });

        agreeRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                // Reruns the check after any change of the checked state, including the setChecked
                // made by toggleAgreeButton after the click handler's own check.
                toggleRegisterButtonEnability();
            }
        });

        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the surrounding layout flip the same state; here the toggle runs first,
                // so the check sees the new value.
                toggleAgreeButton();
                toggleRegisterButtonEnability();
            }
        });

        termsAndConditionsClickcell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page in PhoneBaseActivity, passing the web view fragment itself as an
                // extra and asking not to add it to the back stack.
                Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setWebViewParameters("http://toppings.carrier.example/index/teilnahmebedingungen", title);
                in.putExtra("fragment", webViewFragment);
                in.putExtra("addToBackStack", false);
                startActivity(in);
            }
        });

        dataProtectionClickcell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch path as the terms cell, with a different page.
                Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setWebViewParameters("http://www.carrier.example/datenschutz.html", title);
                in.putExtra("fragment", webViewFragment);
                in.putExtra("addToBackStack", false);
                startActivity(in);
            }
        });


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pager positions repeat the reward list, so take the position modulo the list
                // size. For example, with 3 rewards, position 7 maps to reward 1. This uses
                // selectedRelativePosition, not the current page.
                int realIndex = (selectedRelativePosition) % rewardNetworkTypesPossibleValues.getRewardNetworkType().size();
                // The reward code must parse as an integer, or Integer.valueOf throws
                // NumberFormatException.
                int rewardId = Integer.valueOf(((RewardNetworkType) rewardNetworkTypesPossibleValues.getRewardNetworkType().get(realIndex)).getCode());

                // Parameters are set before the service call so the request carries this form's
                // values; the birthday goes out as the text shown in the field.
                presenter.addParameters(new ToppingsRegisterModel(emailEditText.getText().toString(),
                        "geheim", birthdayEditText.getText().toString(),
                        rewardId));
                presenter.callToppingsRegisterService();
            }
        });
    }

    private void showDateDialog() {
        final int year, month, day;

        // An empty field opens on today's date, with the month shifted to 1-based so both branches
        // agree on the range.
        if (birthdayEditText.getText().toString().isEmpty()) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Filled text is read back as day.month.year, the order onDateSet writes. For
            // 05.03.1990 this gives day 5, month 3 and year 1990, and the dialog then opens on
            // month index 2.
            String date[] = birthdayEditText.getText().toString().split("\\.");
            year = Integer.parseInt(date[2]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[0]);
        }


        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker reports a zero-based month, so one is added before writing;
                        // for March, monthOfYear is 2 and the text shows month 3.
                        birthdayEditText.setText(
                                StringUtils.ConvertIntegerToTwoDigits(dayOfMonth) + "." +
                                        StringUtils.ConvertIntegerToTwoDigits(monthOfYear + 1) + "." +
                                        StringUtils.ConvertIntegerToTwoDigits(year));
                        toggleRegisterButtonEnability();
                    }
                }, year, month - 1, day);

        // Capping at the current time keeps future birthdays out of the picker.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        dialog.show();
    }

    private void toggleAgreeButton() {
        // Sets the radio from the flag rather than from its current checked state, so a second tap
        // can uncheck it.
        agreeRadioButton.setChecked(!agreeSelected);
        agreeSelected = !agreeSelected;
    }

    private void setUpViewPager() {
        if (rewardNetworkTypesPossibleValues != null) {
            ToppingsRewardPagerAdapter toppingsAdapter = new ToppingsRewardPagerAdapter(rewardNetworkTypesPossibleValues, 1, getActivity(), true);
            // A tap on a reward checks it inside its page, records its absolute position and
            // rechecks the button.
            toppingsAdapter.setOnViewPagerItemClick(new OnViewPagerItemClick() {
                @Override
                public void onItemClicked(int position) {
                    selectItemInsidePage(position);
                    selectedRelativePosition = position;
                    toggleRegisterButtonEnability();
                }
            });

            toppingsViewPager.setAdapter(toppingsAdapter);

            //Jump to the middle to show the effect of the rewards scrolling
            toppingsViewPager.setCurrentItem((toppingsAdapter.getCount() / 2) % toppingsAdapter.getCount());

            // With clipping to padding off, neighbouring pages are drawn in the pager's padding.
            toppingsViewPager.setClipToPadding(false);

            toppingsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Once a reward is chosen, scrolling to another copy of it marks that copy
                    // too. With 3 rewards and selected position 7, realIndex is 1; landing on page
                    // 10 gives 10 % 3 = 1, so page 10 is checked while selectedRelativePosition
                    // stays 7.
                    if (selectedRelativePosition != -1) {
                        int realIndex = (selectedRelativePosition) % rewardNetworkTypesPossibleValues.getRewardNetworkType().size();
                        getCurrentItemRealIndex();

                        if (realIndex == getCurrentItemRealIndex()) {
                            selectItemInsidePage(position);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private int getCurrentItemRealIndex() {
        // Maps the absolute current page to an index in the reward list.
        return toppingsViewPager.getCurrentItem() % rewardNetworkTypesPossibleValues.getRewardNetworkType().size();
    }

    private void toggleRegisterButtonEnability() {
        // All four must hold for registration: a valid email, a non-empty birthday, ticked consent
        // and a chosen reward.
        boolean isEmailValid = StringUtils.isValidEmail(emailEditText.getText().toString());
        boolean isBirthdateValid = !StringUtils.isEmpty(birthdayEditText.getText().toString());

        boolean isAgreeChecked = agreeRadioButton.isChecked();

        registerButton.setEnabled(
                isEmailValid && isBirthdateValid && isAgreeChecked && selectedRelativePosition != -1
        );
    }

    private void selectItemInsidePage(int position) {
        // Pages are looked up by a tag equal to their position, boxed as Integer; only the chosen
        // page and its two neighbours are touched, and any page not currently created returns null
        // and is skipped.
        toppingsViewPager.setCurrentItem(position);

        LinearLayout current = (LinearLayout) toppingsViewPager.findViewWithTag(position);
        if (current != null) {
            RadioButton currentRadioButton = (RadioButton) current.findViewById(R.id.item_toppings_radiobutton);
            currentRadioButton.setChecked(true);
        }

        LinearLayout next = (LinearLayout) toppingsViewPager.findViewWithTag(position + 1);
        if (next != null) {
            RadioButton nextRadioButton = (RadioButton) next.findViewById(R.id.item_toppings_radiobutton);
            nextRadioButton.setChecked(false);
        }

        LinearLayout prev = (LinearLayout) toppingsViewPager.findViewWithTag(position - 1);
        if (prev != null) {
            RadioButton prevRadioButton = (RadioButton) prev.findViewById(R.id.item_toppings_radiobutton);
            prevRadioButton.setChecked(false);
        }
    }

    /**
     * Shows the introduction layout as a full-screen popup window.
     *
     * @param rewardNetworkTypesPossibleValues the rewards shown in the introduction
     */
    private void showIntroAsPopup(RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues) {
        // Full-screen and focusable, anchored at the top of the activity's content view, and
        // stored in the static field so hidePopup and onDestroyView can dismiss it.
        introPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ToppingsIntroLayout toppingsIntroLayout = new ToppingsIntroLayout(getActivity(), rewardNetworkTypesPossibleValues);
        introPopupWindow.setContentView((View) toppingsIntroLayout);
        introPopupWindow.setFocusable(true);
        introPopupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.TOP, 0, 0);
    }

    /**
     * Works on the static window shared by all instances. Does nothing when no intro window is
     * held.
     */
    public static void hidePopup() {
        // The reference is kept after dismissing; only onDestroyView clears it.
        if (introPopupWindow != null) {
            introPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before super so the window does not outlive the view, and cleared so the
        // static field does not hold it for later instances.
        if (introPopupWindow != null) {
            introPopupWindow.dismiss();
            introPopupWindow = null;
        }
        super.onDestroyView();
    }

    public void showIntroPopUp(RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues) {
        // Order matters: the list is stored before initUI, because setUpViewPager skips the pager
        // while it is null and the register handler reads it.
        this.rewardNetworkTypesPossibleValues = rewardNetworkTypesPossibleValues;
        initUI();
        showIntroAsPopup(rewardNetworkTypesPossibleValues);
    }

    public void loadToppingsMainFragment() {
        ToppingsMainBaseFragment toppingsMainBaseFragment = ToppingsMainBaseFragment.newInstance(7);

        // The main fragment replaces this one in the container and the step is added to the back
        // stack, so going back returns here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, toppingsMainBaseFragment)
                .addToBackStack(null)
                .commit();
    }

    public void hideAll() {
        // Only the content layout is hidden; an intro popup that is showing stays open.
        contentLayout.setVisibility(View.GONE);
    }
}
