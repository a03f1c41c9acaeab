/*
 * A dialog with a title, a subtitle, one text field, an OK button and an optional cancel button,
 * set up from its argument bundle. Each change to the field stores the typed text, which
 * getInputText reads. The OK button runs the inherited okRunnable before dismissing, so that
 * runnable can still read the input.
 */
package com.ixvoza.vis.meincallya.view.custom.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoza.vis.mcare.utils.PhoneUtils;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaDialog;

public class CallYaEditDialog extends CallYaDialog {

	View mView;
	TextView titleTextView;
	TextView subtitleTextView;
	Button okButton;
	Button cancelButton;
	EditText mEditText;
	String mInputText;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getLayout(), container, false);

		// A tap outside does not cancel the dialog; the buttons close it.
		getDialog().setCanceledOnTouchOutside(false);

		// assign UI-Elements
		titleTextView = (TextView) mView.findViewById(R.id.dialog_title_textview);
		subtitleTextView = (TextView) mView.findViewById(R.id.dialog_subtitle_textview);
		okButton = (Button) mView.findViewById(R.id.dialog_ok_button);
		cancelButton = (Button) mView.findViewById(R.id.dialog_cancel_button);

		if (okButton != null) {
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (okRunnable != null)
						okRunnable.run();

					PhoneUtils.closeKeyboard(getActivity(), mEditText);
					CallYaEditDialog.this.dismiss();
				}
			});
		}

		mEditText = (EditText) mView.findViewById(R.id.dialog_edittext);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Holds the full current text after every edit, so clearing the field leaves an
				// empty string rather than null.
				mInputText = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user cancelled the task
				PhoneUtils.closeKeyboard(getActivity(), mEditText);
				// cancel is used instead of dismiss, so the dialog's cancel handling runs and
				// okRunnable is not called.
				getDialog().cancel();
			}
		});

		// customize elements from our bundle
		customizeFromBundle();

		PhoneUtils.setKeyboardVisibility(true, this);

		return mView;
	}

	private void customizeFromBundle() {

		Bundle args = getArguments();
		if (args != null) {
			// Missing keys default to empty strings, which leave the layout's own title and
			// subtitle text in place; the values may contain HTML.
			String titleString = args.getString("title", "");
			if (titleTextView != null && !StringUtils.isEmpty(titleString)) {
				titleTextView.setText(Html.fromHtml(titleString));
			}

			String subtitleString = args.getString("subtitle", "");
			if (subtitleTextView != null && !StringUtils.isEmpty(subtitleString)) {
				subtitleTextView.setText(Html.fromHtml(subtitleString));
			}

			// The cancel button is shown only when enableChoice is true and hidden when the key is
			// absent; with no arguments bundle at all, the layout's own visibility is kept.
			boolean enableChoice = args.getBoolean("enableChoice", false);
			if (enableChoice) {
				cancelButton.setVisibility(View.VISIBLE);
			} else {
				cancelButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_edit_dialog;
	}
	public String getInputText(){
		// Returns an empty string before the first edit; otherwise it lowercases with the default
		// locale, so typing "Max" gives "max".
		return mInputText == null ? "" : mInputText.toLowerCase();
	}
}
