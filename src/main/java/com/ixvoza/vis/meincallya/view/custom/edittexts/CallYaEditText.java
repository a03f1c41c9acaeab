package com.ixvoza.vis.meincallya.view.custom.edittexts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field in the app font Roboto-Light.ttf, loaded from the assets.
 */
public class CallYaEditText extends EditText {

    public CallYaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
    }
}
