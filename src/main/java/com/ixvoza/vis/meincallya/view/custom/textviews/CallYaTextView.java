package com.ixvoza.vis.meincallya.view.custom.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app font Roboto-Light.ttf, loaded from the assets.
 */
public class CallYaTextView extends TextView {

    public CallYaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
    }
}
