/*
 * Inflates the help item layout into itself and turns three of its text views into underlined
 * links. Each link opens a URL taken from string resources through an ACTION_VIEW intent, started
 * from this view's context. hideTopSeperator hides the top separator.
 */
package com.ixvoza.vis.meincallya.view.custom.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.R;

public class AufladenHelpInfo extends LinearLayout {
    public AufladenHelpInfo(Context context) {
        super(context);
        initView(context);
    }


    public AufladenHelpInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A TypedArray must be recycled after use, which the next two lines do.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CallYaClickCell);
        a.getIndexCount();
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_aufladen_help, this);
        // Each cast assumes the inflated layout contains this id as a TextView.
        setUnderLineTextViewAndClick((TextView) findViewById(R.id.info_help_textLink), getResources().getString(R.string.alphacomm_info_help_url));
        setUnderLineTextViewAndClick((TextView) findViewById(R.id.info_contact_textLink), getResources().getString(R.string.alphacomm_info_contact_url));
        setUnderLineTextViewAndClick((TextView) findViewById(R.id.info_termsofuse_textLink), getResources().getString(R.string.alphacomm_info_termsofuse_url));
    }

    private void setUnderLineTextViewAndClick(TextView textView, final String link) {
        // The OR keeps the existing paint flags and adds only the underline.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // link is final so the anonymous listener can capture it; the URL is parsed when
                // the link is clicked, not when the listener is set up.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                getContext().startActivity(browserIntent);
            }
        });
    }

    public void hideTopSeperator() {
        findViewById(R.id.topSeperator).setVisibility(View.GONE);
    }
}
