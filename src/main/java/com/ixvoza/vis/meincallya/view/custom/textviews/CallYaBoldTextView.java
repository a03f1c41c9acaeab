package com.ixvoza.vis.meincallya.view.custom.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bold text in the app font Roboto-Medium.ttf, loaded from the assets.
 */
public class CallYaBoldTextView extends TextView {

    public CallYaBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
    }
}
