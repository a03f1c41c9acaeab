package com.ixvoza.vis.meincallya.view.custom.radiobuttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button in the app font Roboto-Light.ttf, loaded from the assets.
 */
public class CallYaRadioButton extends RadioButton {

    public CallYaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
    }
}
