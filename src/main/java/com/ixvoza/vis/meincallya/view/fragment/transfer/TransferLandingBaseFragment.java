/*
 * A screen for requesting credit from a phone number, sending funds to one, and listing pending
 * transfer requests. onCreateView builds the view through the base class, wires listeners in
 * initUi and asks the presenter to load data. The public populate and handle methods then update
 * the screen with results. A contact is chosen by starting a pick activity whose request code,
 * REQUEST_CREDIT or TRANSFER_FUNDS, decides which number field receives the number. A transfer
 * first goes through a fixed-amount dialog that maps the chosen item to 3, 5 or 10 before a
 * TransferFundsModel is handed to the presenter.
 */
package com.ixvoza.vis.meincallya.view.fragment.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BalanceTransferItem;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.transfer.TransferFundsModel;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.transfer.TransferLandingPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.transfer.TransferRequestsListAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

import java.util.List;

public class TransferLandingBaseFragment
        extends CallYaFragment<TransferLandingPresenter, LoggedUser> {

    /**
     * This Bundle key carries the section number from newInstance to onAttach.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * These constants serve as the contact picker's request codes and also choose which EditText
     * receives the number, both in onActivityResult and in the number picker dialog.
     */
    private static final int REQUEST_CREDIT = 1;
    private static final int TRANSFER_FUNDS = 2;

    /**
     * These fields are set by the generated injector and become null again after reset.
     */
    @InjectView(R.id.transfer_landing_request_credit_button)
    CallYaButton requestCreditButton;
    @InjectView(R.id.transfer_landing_transfer_funds_button)
    CallYaButton transferFundsButton;

    @InjectView(R.id.transfer_landing_request_credit_edittext)
    EditText requestCreditEditText;
    @InjectView(R.id.transfer_landing_transfer_funds_edittext)
    EditText transferFundsEditText;

    @InjectView(R.id.transfer_landing_transfer_requests_layout)
    LinearLayout transferRequestsLayout;
    @InjectView(R.id.transfer_landing_transfer_requests_list_linearlayout)
    LinearLayout transferRequestsListLinearLayout;

    @InjectView(R.id.transfer_landing_request_credit_contacts_imageview)
    ImageView requestCreditContactsImageView;
    @InjectView(R.id.transfer_landing_transfer_funds_contacts_imageview)
    ImageView transferFundsContactsImageView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_transfer_landing;
    }

    @Override
    protected TransferLandingPresenter createPresenter() {
        return new TransferLandingPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // initUi dereferences the injected view fields, so they must already be bound at this
        // point.
        initUi();

        presenter.loadViewData();

        return rootView;
    }

    private void initUi() {
        // Only afterTextChanged does any work: after each edit it recomputes whether the matching
        // button is enabled.
        requestCreditEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleRequestCreditButtonEnablity();
            }
        });

        transferFundsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleTransferFundsButtonEnablity();
            }
        });

        requestCreditContactsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContacts(REQUEST_CREDIT);
            }
        });

        transferFundsContactsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContacts(TRANSFER_FUNDS);
            }
        });

        requestCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the raw text of the field is sent; a credit request carries no amount.
                presenter.callRequestCreditService(TransferLandingBaseFragment.this.requestCreditEditText.getText().toString());
            }
        });

        transferFundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A transfer needs an amount, so the click opens the amount dialog rather than
                // calling the presenter directly.
                openChooseAmountDialog();
            }
        });
    }

    private void openContacts(int action){
        // ACTION_PICK on the contacts URI returns a contact URI, and its last path segment is used
        // below as the contact id.
        Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(in, action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If no Intent comes back, nothing happens.
        if (data != null) {
            Uri result = data.getData();
            String id = result.getLastPathSegment();
            if(resultCode == Activity.RESULT_OK) {
                // The query selects every phone row for the picked contact. The row count then
                // picks the branch: one row fills the field directly, several rows open a chooser,
                // and none shows a message.
                Cursor c = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[] { id }, null);


                if (c.getCount() == 1) {
                    c.moveToFirst();
                    // The number is run through StringUtils.cleanMsisdn before it fills the field.
                    String msisdn = StringUtils.cleanMsisdn(c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                    // Request codes other than the two constants leave both fields untouched.
                    switch (requestCode) {
                        case REQUEST_CREDIT:
                            requestCreditEditText.setText(msisdn);
                            break;
                        case TRANSFER_FUNDS:
                            transferFundsEditText.setText(msisdn);
                            break;
                    }
                } else if (c.getCount() > 1) {
                    // The cursor is passed in while still open; the dialog copies every number
                    // into an array before close runs below.
                    openNumberPickerDialog(c, requestCode);
                } else {
                    showDialog("", getResources().getString(R.string.transfer_landing_dialog_text_no_number), false, null);
                }
                // The cursor is closed after whichever of the three branches ran.
                c.close();
            }
        }
    }

    private void openNumberPickerDialog(Cursor c, final int requestCode) {
        // The numbers are copied out first, because the cursor is closed right after this method
        // returns, before the user picks an item.
        final String[] numbers = getNumbersFromCursor(c);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.transfer_landing_dialog_title_pick_number)
               .setItems(numbers, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // The requestCode captured from onActivityResult routes the chosen number
                       // to the same field that started the pick.
                       switch (requestCode) {
                           case REQUEST_CREDIT:
                               requestCreditEditText.setText(numbers[which].toString());
                               break;
                           case TRANSFER_FUNDS:
                               transferFundsEditText.setText(numbers[which].toString());
                               break;
                       }
                   }
               });

        // The created dialog is discarded; Builder.show() creates and shows its own dialog.
        builder.create();
        builder.show();
    }

    private void openChooseAmountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.transfer_landing_dialog_title_choose_amount)
                .setItems(R.array.transfer_landing_dialog_choose_amount_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty request id is passed here, which handleTransferFundSuccess
                        // treats as the case that clears the field and reloads the list.
                        callTransferFundsRequest(which, "");
                    }
                });

        // A null listener means Cancel just dismisses the dialog, and no transfer is made.
        builder.setNegativeButton(R.string.transfer_landing_dialog_button_choose_amount_cancel, null);

        builder.create();
        builder.show();
    }

    private void callTransferFundsRequest(int which, String requestId){
        String amount;

        // The amounts are fixed here by index, whatever the array resource shows: 0 gives "3", 1
        // gives "5", and any other index, e.g. 2, gives "10".
        if (which == 0) {
            amount = "3";
        } else if (which == 1) {
            amount = "5";
        } else {
            amount = "10";
        }

        // The recipient is whatever the transfer field holds at the moment the amount is chosen.
        TransferFundsModel transferFundsModel = new TransferFundsModel(transferFundsEditText.getText().toString(), amount, requestId, "true");
        presenter.callTransferFundsService(transferFundsModel, false);
    }

    private String[] getNumbersFromCursor(Cursor c) {
        String[] nums = null;

        // A null cursor yields a null array. The only caller passes a cursor with more than one
        // row, so the do-while body runs at least once.
        if (c != null) {
            // The array has one slot per row, and slot i holds the cleaned number of row i.
            nums = new String[c.getCount()];

            // moveToFirst rewinds the cursor, since it may already have been moved before this
            // call.
            c.moveToFirst();
            int i = 0;
            do {
                String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                phoneNumber = StringUtils.cleanMsisdn(phoneNumber);

                nums[i] = phoneNumber;
                i++;
            } while (c.moveToNext());
        }

        return nums;
    }

    private void toggleRequestCreditButtonEnablity() {
        // The button is enabled only while StringUtils.isEmpty reports the field as non-empty.
        requestCreditButton.setEnabled(!StringUtils.isEmpty(requestCreditEditText.getText().toString()));
    }

    private void toggleTransferFundsButtonEnablity() {
        transferFundsButton.setEnabled(!StringUtils.isEmpty(transferFundsEditText.getText().toString()));
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TransferLandingBaseFragment newInstance(int sectionNumber) {
        TransferLandingBaseFragment fragment = new TransferLandingBaseFragment();
        // The section number is stored in the fragment arguments, not in a field, so it is still
        // there when Android re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through this public no-argument constructor.
     */
    public TransferLandingBaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HomeBaseActivity and the fragment must come from newInstance, because
        // the next line casts the activity and reads the section number from the arguments.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    /**
     * A null or empty list hides the whole requests section; a non-empty one shows it again.
     */
    public void populateBalanceTransferList(List<BalanceTransferItem> items) {
        if (items != null) {
            if (items.size() != 0) {
                transferRequestsLayout.setVisibility(View.VISIBLE);
                // The adapter only builds row views. Each row is created with getView using a null
                // convertView and null parent, then appended. Rows are added, not replaced, so
                // callers clear the container before reloading, as the handlers below do.
                TransferRequestsListAdapter transferRequestsListAdapter = new TransferRequestsListAdapter(getActivity(), R.layout.item_transfer_request, items, presenter);

                for (int i = 0; i < transferRequestsListAdapter.getCount(); i++) {
                    transferRequestsListLinearLayout.addView(transferRequestsListAdapter.getView(i, null, null));
                }
            } else {
                hideTransferRequestsLayout();
            }
        } else {
            hideTransferRequestsLayout();
        }
    }

    private void hideTransferRequestsLayout() {
        transferRequestsLayout.setVisibility(View.GONE);
    }

    public void handleRequestCreditSuccess(String response) {
        // Records the credit-request tracking event before the success dialog is shown.
        TrackingHelper.trackEvent("transfer:requesttransfer", null, TransferLandingBaseFragment.class);
        showDialog(getResources().getString(R.string.transfer_landing_dialog_title_success), response, false, new Runnable() {
            @Override
            public void run() {
                // The Runnable given to showDialog empties the credit field.
                requestCreditEditText.setText("");
            }
        });
    }

    public void handleTransferFundSuccess(String response, final String requestId) {
        TrackingHelper.trackEvent("transfer:sendtransfer", null, TransferLandingBaseFragment.class);
        showDialog(getResources().getString(R.string.transfer_landing_dialog_title_success), response, false, new Runnable() {
            @Override
            public void run() {
                // With a non-empty id, the presenter is asked to delete that request. With an
                // empty id, the field is cleared and the list reloaded.
                if (!requestId.equals("")) {
                    presenter.callDeleteRequestService(requestId, false);
                } else {
                    transferFundsEditText.setText("");
                    presenter.loadViewData();
                    // The old rows are removed so that the reloaded list does not append to them.
                    transferRequestsListLinearLayout.removeAllViews();
                }
            }
        });
    }

    public void handleTransferDeleteSuccess(String response, boolean showDialogAfterDelete) {

        // After a delete, the list is reloaded and the old rows are removed, the same way as after
        // a plain transfer.
        presenter.loadViewData();
        transferRequestsListLinearLayout.removeAllViews();

        // The confirmation dialog appears only when the caller asks for it. The list refresh
        // happens either way.
        if (showDialogAfterDelete) {
            showDialog(getResources().getString(R.string.transfer_landing_dialog_title_success), getResources().getString(R.string.transfer_landing_dialog_text_delete_success), false, null);
        }
    }

}
