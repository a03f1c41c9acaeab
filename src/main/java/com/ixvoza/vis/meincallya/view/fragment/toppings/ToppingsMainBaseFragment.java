/*
 * Drives the toppings screen. The presenter loads data once the view exists and sends its results
 * back through setData, which handles three result types: the opt-in check, the redeem result and
 * the change-data result. The opt-in result fills the info text, the list of redeemable rewards
 * and a view pager of reward network types in which the user picks a preferred reward. The
 * change-data and redeem buttons send the current choice to the presenter. The stored opt-in model
 * and the reward type list are shared by every later step, so the change-data branch depends on an
 * opted-in check having run first.
 */
package com.ixvoza.vis.meincallya.view.fragment.toppings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.Reward;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkType;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkTypesPossibleValues;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsCheckOptInServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRedeemServiceModel;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.toppings.ToppingsMainPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.toppings.OnViewPagerItemClick;
import com.ixvoza.vis.meincallya.view.adapter.toppings.ToppingsRewardPagerAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

import java.util.ArrayList;
import java.util.List;

public class ToppingsMainBaseFragment extends CallYaFragment<ToppingsMainPresenter, Object> {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	@InjectView(R.id.toppings_main_current_info) CallYaTextView currentInfoTextView;
	@InjectView(R.id.toppings_main_user_info) CallYaClickCell userInfoClickCell;

	@InjectView(R.id.toppings_main_available_layout) LinearLayout availableLinearLayout;
	@InjectView(R.id.toppings_main_redeem_items_layout) LinearLayout redeemItemsLinearLayout;
	@InjectView(R.id.topping_main_no_recent_textview) CallYaTextView noRecentTextView;

	@InjectView(R.id.toppings_main_redeem_now_button) CallYaButton redeemButton;

	@InjectView(R.id.toppings_main_change_data) CallYaButton changeDataButton;
	@InjectView(R.id.toppings_main_viewpager) VisViewPager toppingsViewPager;

	/**
	 * Last opt-in result; it holds the stored preferred reward code that the pager selection is
	 * compared against.
	 */
	ToppingsCheckOptInServiceModel toppingsCheckOptInServiceModel;
	String rewardType;

	View rootView;
	String preferredReward;
	RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues;
	String selectedPreferredRewardText;
	String currentInfoPattern;
	/**
	 * Absolute pager position of the last clicked reward, or of the initial one; taken modulo the
	 * list size when compared.
	 */
	int selectedRelativePosition;
	ToppingsRewardPagerAdapter toppingsAdapter;

	/**
	 * getArguments is only filled when the fragment is built through newInstance, and the host
	 * must be a HomeBaseActivity or the cast throws.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static ToppingsMainBaseFragment newInstance(int sectionNumber) {
		ToppingsMainBaseFragment fragment = new ToppingsMainBaseFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected ToppingsMainPresenter createPresenter() {
		return new ToppingsMainPresenter();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_toppings_main;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter.loadViewData();
	}

	/**
	 * Dispatches on the runtime type of the presenter's result; any other type is ignored.
	 */
	public void setData(final Object data) {
		if (data instanceof ToppingsCheckOptInServiceModel) {
			toppingsCheckOptInServiceModel = (ToppingsCheckOptInServiceModel) data;
			// The model is stored even when the user has not opted in, but the screen is only
			// filled for opted-in users.
			if (toppingsCheckOptInServiceModel.isOptedIn())
				updateUI(toppingsCheckOptInServiceModel);
		}
		else if (data instanceof ToppingsRedeemServiceModel) {
			// The tracking event fires for every redeem result, including ones that did not
			// succeed.
			TrackingHelper.trackEvent("toppings:redeem", null, ToppingsMainBaseFragment.class);
			ToppingsRedeemServiceModel toppingsRedeemServiceModel = (ToppingsRedeemServiceModel) data;
			if (toppingsRedeemServiceModel.getStatusCode().equals("success")) {
				// A configured success message takes precedence over the server's status message.
				if (CallYaConfig.getInstance().getToppings_redeem_success_msg() != null) {
					showDialog(getResources().getString(R.string.toppings_main_success_title), CallYaConfig.getInstance().getToppings_redeem_success_msg(), false, null);
				} else
					showDialog(getResources().getString(R.string.toppings_main_success_title), toppingsRedeemServiceModel.getStatusMessage(), false, null);

				showContent();
				// After a successful redeem the reward list is hidden and the no-recent text is
				// shown.
				showNoRecentToppings();
			}
		}
		else if (data instanceof ToppingsChangeDataServiceModel) {
			String text = getResources().getString(R.string.toppings_main_change_data_success_text);
			// The stored preferred reward is updated before getIndexOfRewardType runs below, so
			// the index it returns already points at the newly chosen type, and
			// checkIfAlreadyPreferredReward then disables the button.
			toppingsCheckOptInServiceModel.setPreferredReward(Integer.parseInt(rewardNetworkTypesPossibleValues.getRewardNetworkType().get(getCurrentItemRealIndex()).getCode()));
			selectedPreferredRewardText = rewardNetworkTypesPossibleValues.getRewardNetworkType().get(getCurrentItemRealIndex()).getDescription();
			text = String.format(text, selectedPreferredRewardText);
			showDialog(getResources().getString(R.string.toppings_main_success_title), text, false, null);

			// For example, with an adapter count of 8 and a new preferred index of 1, the pager
			// moves to position 4 + 1 = 5.
			int selected = ((toppingsAdapter.getCount() / 2) + getIndexOfRewardType());

			selectItemInsidePage(selected);
			checkIfAlreadyPreferredReward(selected);
		}
	}

	private void updateUI(ToppingsCheckOptInServiceModel toppingsCheckOptInServiceModel) {
		//Set client info
		if (currentInfoPattern == null)
			currentInfoPattern = currentInfoTextView.getText().toString();
		String text = currentInfoPattern;
		// The pattern is the text first shown by the view; it takes the formatted date and the
		// toppings state.
		text = String.format(text, StringUtils.formatDateWithDotSeparator(toppingsCheckOptInServiceModel.getVodafoneBirthday()), toppingsCheckOptInServiceModel.getToppingsState());

		currentInfoTextView.setText(text);

		// The subtitle is set only when both the email and the birthday are present; otherwise it
		// keeps its previous text.
		if (toppingsCheckOptInServiceModel.getEmail() != null && toppingsCheckOptInServiceModel.getBirthDay() != null)
			userInfoClickCell.setSubtitle(toppingsCheckOptInServiceModel.getEmail() + " " +toppingsCheckOptInServiceModel.getBirthDay());

		userInfoClickCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChangeDataToppings();
			}
		});

		//Check if any toppings
		checkIfHasToppings(toppingsCheckOptInServiceModel);
		//Set up viewpager with rewards
		rewardNetworkTypesPossibleValues = toppingsCheckOptInServiceModel.getRewardNetworkTypesPossibleValues();

		setUpViewPager();

		changeDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without reward types there is no selection to send, so the click does nothing.
				if (rewardNetworkTypesPossibleValues == null)
					return;

				preferredReward = rewardNetworkTypesPossibleValues.getRewardNetworkType().get(getCurrentItemRealIndex()).getCode();
				// Only the reward code is filled in; the first two arguments are empty strings.
				ToppingsChangeDataModel toppingsChangeDataModel = new ToppingsChangeDataModel("", "", preferredReward);

				presenter.callChangeDataService(toppingsChangeDataModel);
			}
		});
	}

	/**
	 * Yields the current pager position modulo the number of reward types, for example position 10
	 * with 4 types gives 2. The list must not be empty, or the modulo throws an
	 * ArithmeticException.
	 */
	private int getCurrentItemRealIndex() {
		return (((toppingsViewPager.getCurrentItem() % rewardNetworkTypesPossibleValues.getRewardNetworkType().size()) + 1) - 1);
	}

	private void setUpViewPager() {
		if (rewardNetworkTypesPossibleValues != null) {
			int prefRewardIndex = getIndexOfRewardType();

			// The adapter gets the preferred index so it can mark that reward; clicks on its items
			// come back through onItemClicked with the absolute position.
			toppingsAdapter = new ToppingsRewardPagerAdapter(rewardNetworkTypesPossibleValues, prefRewardIndex, getActivity(), false);
			toppingsAdapter.setOnViewPagerItemClick(new OnViewPagerItemClick() {
				@Override public void onItemClicked(int index) {
					selectItemInsidePage(index);
					checkIfAlreadyPreferredReward(index);
					selectedRelativePosition = index;
				}
			});
			toppingsViewPager.setAdapter(toppingsAdapter);
			// The start position is half the adapter count plus the preferred index. For example,
			// a count of 8 and an index of 3 give position 7, and 7 modulo 4 types gives index 3.
			int selected = ((toppingsAdapter.getCount() / 2) + getIndexOfRewardType());

			selectedRelativePosition = selected;

			toppingsViewPager.setCurrentItem(selected);
			toppingsViewPager.setClipToPadding(false);
			toppingsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// The radio button is re-checked only when the page swiped to shows the same
					// reward as the last clicked position.
					int relativePos = selectedRelativePosition % rewardNetworkTypesPossibleValues.getRewardNetworkType().size();
					int currentPos = getCurrentItemRealIndex();
					if (relativePos == getCurrentItemRealIndex())
						selectItemInsidePage(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

		}

	}

	/**
	 * Linear search that compares each type's code, parsed as an int, with the stored preferred
	 * reward. It returns 0 when nothing matches, and a non-numeric code throws a
	 * NumberFormatException.
	 */
	private int getIndexOfRewardType() {
		for (int i = 0; i < rewardNetworkTypesPossibleValues.getRewardNetworkType().size(); i++) {
			if (toppingsCheckOptInServiceModel.getPreferredReward() == Integer.parseInt(rewardNetworkTypesPossibleValues.getRewardNetworkType().get(i).getCode())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The decision uses the pager's current item, not the position passed in: the button is
	 * disabled when the shown reward is already the preferred one.
	 */
	private void checkIfAlreadyPreferredReward(int position) {
		if (getCurrentItemRealIndex() == getIndexOfRewardType())
			changeDataButton.setEnabled(false);
		else
			changeDataButton.setEnabled(true);
	}

	/**
	 * Pages are found by a tag equal to their position. The target page's radio button is checked
	 * and only the two neighbouring pages are unchecked; a page that is not currently attached is
	 * not found and is skipped.
	 */
	private void selectItemInsidePage(int position) {
		toppingsViewPager.setCurrentItem(position);

		LinearLayout ll = (LinearLayout) toppingsViewPager.findViewWithTag(position);
		if (ll != null) {
			RadioButton radioButton = (RadioButton) ll.findViewById(R.id.item_toppings_radiobutton);
			radioButton.setChecked(true);
		}
		ll = (LinearLayout) toppingsViewPager.findViewWithTag(position + 1);
		if (ll != null) {
			RadioButton radioButton = (RadioButton) ll.findViewById(R.id.item_toppings_radiobutton);
			radioButton.setChecked(false);
		}
		ll = (LinearLayout) toppingsViewPager.findViewWithTag(position - 1);
		if (ll != null) {
			RadioButton radioButton = (RadioButton) ll.findViewById(R.id.item_toppings_radiobutton);
			radioButton.setChecked(false);
		}
	}

	private void checkIfHasToppings(ToppingsCheckOptInServiceModel toppingsCheckOptInServiceModel) {
		List<Reward> allRewards = new ArrayList<>();

		// Rewards are listed only when the model marks top-up rewards as specified; otherwise the
		// no-recent text is shown.
		if (toppingsCheckOptInServiceModel.isTopupRewardsSpecified()) {
			allRewards.addAll(toppingsCheckOptInServiceModel.getTopupRewards().getReward());
			showRedeem(allRewards);
			// The redeem click handler reads rewardType when the button is clicked, so setting it
			// after showRedeem still reaches the presenter.
			rewardType = toppingsCheckOptInServiceModel.getTopupRewards().getRewardType();
		} else {
			showNoRecentToppings();
		}
	}

	private void showNoRecentToppings() {
		availableLinearLayout.setVisibility(View.GONE);
		noRecentTextView.setVisibility(View.VISIBLE);
	}

	private void showRedeem(List<Reward> rewards) {
		// Removing the old rows first keeps repeated calls from duplicating the list.
		redeemItemsLinearLayout.removeAllViews();

		availableLinearLayout.setVisibility(View.VISIBLE);
		noRecentTextView.setVisibility(View.GONE);
		for (int i = 0; i < rewards.size(); i++) {
			// One row is inflated per reward and shows only that reward's text.
			View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_toppings_redeem, null);
			CallYaTextView callYaTextView = (CallYaTextView) view.findViewById(R.id.item_toppings_redeem_title_textview);
			callYaTextView.setText(rewards.get(i).getReward());
			redeemItemsLinearLayout.addView(view);
		}

		redeemButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				presenter.callRedeemService(rewardType);
			}
		});
	}

	/**
	 * Opens the change-data screen in a PhoneBaseActivity, passing a new fragment, the current
	 * email and birthday, and a flag not to add it to the back stack. Request code 1 must match
	 * the check in onActivityResult.
	 */
	private void openChangeDataToppings() {
		Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
		ToppingsChangeDataBaseFragment toppingsChangeDataBaseFragment = new ToppingsChangeDataBaseFragment();
		in.putExtra("fragment", toppingsChangeDataBaseFragment);

		in.putExtra("toppingsEmail", toppingsCheckOptInServiceModel.getEmail());
		in.putExtra("toppingsBirthday", toppingsCheckOptInServiceModel.getBirthDay());
		in.putExtra("addToBackStack",false);

		startActivityForResult(in, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a successful change the data is loaded again, so setData rebuilds the screen from a
		// fresh opt-in result.
		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				presenter.loadViewData();
				changeDataButton.setEnabled(false);
			}
		}
	}

}
