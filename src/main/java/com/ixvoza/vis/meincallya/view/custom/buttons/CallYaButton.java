package com.ixvoza.vis.meincallya.view.custom.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app font Roboto-Medium.ttf, loaded from the assets.
 */
public class CallYaButton extends Button {

    public CallYaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
    }
}
