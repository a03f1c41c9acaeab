/*
 * A dialog fragment that shows a title, an HTML subtitle, an optional image, and OK and cancel
 * buttons, set from the argument bundle keys "title", "subtitle", "image" and "enableChoice".
 * Callers set the arguments and the OK and cancel runnables before showing it. OK runs okRunnable
 * and then dismisses; the cancel button and other cancellations go through onCancel, which runs
 * dismissRunnable. Subclasses can supply another layout through getLayout if it uses the same view
 * ids.
 */
package com.ixvoza.vis.meincallya.view.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;

public class CallYaDialog extends DialogFragment {

    Button cancelButton;
    Button okButton;
    TextView titleTextView;
    TextView subtitleTextView;
    ImageView imageView;
    View view;
    protected Runnable okRunnable;
    Runnable dismissRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_theme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass result is ignored; the view is always inflated from getLayout.
        super.onCreateView(inflater, null, savedInstanceState);

        view = inflater.inflate(getLayout(), container, false);

        titleTextView = (TextView) view.findViewById(R.id.dialog_title_textview);
        subtitleTextView = (TextView)view.findViewById(R.id.dialog_subtitle_textview);
        imageView = (ImageView)view.findViewById(R.id.dialog_image_view);
        okButton = (Button)view.findViewById(R.id.dialog_ok_button);
        cancelButton = (Button)view.findViewById(R.id.dialog_cancel_button);

        // A subclass layout may leave out the OK button, but the cancel button is used without a
        // null check, so it must exist.
        if(okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If a runnable is set, we run it
                    if (okRunnable != null) {
                        okRunnable.run();
                    }
                    // dismiss does not go through onCancel, so dismissRunnable is not run after
                    // OK.
                    dismiss();
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the dialog ends in onCancel below, the same path the back key takes.
                getDialog().cancel();
            }
        });

        // Fetch arguments from bundle and set title
        customizeFromBundle();

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (dismissRunnable!= null) {
            dismissRunnable.run();
        }
    }

    private void customizeFromBundle() {

        Bundle bundle = getArguments();

        if (bundle != null) {

            String title = bundle.getString("title", "");

            if (titleTextView != null && !StringUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }

            String subtitle = bundle.getString("subtitle", "");

            if (subtitleTextView != null && !StringUtils.isEmpty(subtitle)) {
                subtitleTextView.setText(Html.fromHtml(subtitle));
            }

            int image = bundle.getInt("image", -1);
            // -1 is the default and means no image; any other id shows the image and hides the
            // title.
            if(image!=-1)
            {
                imageView.setImageResource(image);
                imageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            }

            boolean enableChoice = bundle.getBoolean("enableChoice", false);

            // Without the flag the cancel button is hidden, leaving only OK; with no bundle at
            // all, the button keeps its layout visibility.
            if (enableChoice) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    public void setOkClickListener(Runnable runnable) {
        okRunnable = runnable;
    }

    public void setCancelClickListener(Runnable runnable){
        dismissRunnable = runnable;
    }

    protected int getLayout() {
        return R.layout.layout_dialog;
    }


}
