/*
 * A selector with three amount choices. The constructor inflates the layout into this view, binds
 * the child views, adds a touch listener to each of the three rows and starts with the second
 * choice selected. Each select method checks exactly one radio button, gives the chosen row's text
 * views the medium font and the other rows the light font, and stores the matching
 * BusinessConstants value in selectedValue, which getSelection returns. setSelection maps an index
 * from 0 to 2 onto the same select methods.
 */
package com.ixvoza.vis.meincallya.view.custom.layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.custom.radiobuttons.CallYaRadioButton;

public class AufladenChangeAmountLayout extends LinearLayout {

    @InjectView(R.id.aufladen_change_amount_second_layout)
    LinearLayout secondLayout;
    @InjectView(R.id.aufladen_change_amount_first_layout)
    LinearLayout firstLayout;
    @InjectView(R.id.aufladen_change_amount_third_layout)
    LinearLayout thirdLayout;
    @InjectView(R.id.aufladen_change_amount_radiogroup)
    RadioGroup changeAmountRadioGroup;


    @InjectView(R.id.aufladen_change_amount_first_radiobutton)
    CallYaRadioButton firstRadioButton;

    @InjectView(R.id.aufladen_change_amount_second_radiobutton)
    CallYaRadioButton secondRadioButton;

    @InjectView(R.id.aufladen_change_amount_third_radiobutton)
    CallYaRadioButton thirdRadioButton;
    /**
     * Holds a BusinessConstants amount constant, not an index: setSelection takes 0, 1 or 2, while
     * getSelection returns whichever constant the last select method stored.
     */
    private int selectedValue;

    public AufladenChangeAmountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and injection must finish before initEvents, which dereferences the bound row
        // layouts.
        final View rootView = inflate(context, R.layout.layout_aufladen_change_amount, this);
        ButterKnife.inject(this, rootView);
        initEvents();
        // Gives getSelection a defined value before any touch occurs.
        selectSecond();
    }

    private void initEvents() {
        firstLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectFirst();
                // Returning false leaves the event unconsumed so it can continue to other
                // handlers; the selection runs for each touch event the row receives, not only for
                // the final release.
                return false;
            }
        });

        secondLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectSecond();
                return false;
            }
        });
        thirdLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectThird();
                return false;
            }
        });
    }

    private void selectFirst() {
        // All three buttons are set by hand on every call, which keeps exactly one checked
        // whichever button was checked before.
        firstRadioButton.setChecked(true);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(false);
        changeFontTypeFace(firstLayout, true);
        changeFontTypeFace(secondLayout, false);
        changeFontTypeFace(thirdLayout, false);

        selectedValue = BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST;
    }

    private void selectSecond() {
        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(true);
        thirdRadioButton.setChecked(false);

        changeFontTypeFace(firstLayout, false);
        changeFontTypeFace(secondLayout, true);
        changeFontTypeFace(thirdLayout, false);

        selectedValue = BusinessConstants.AUFLADEN_CHANGE_AMOUNT_SECOND;
    }

    private void selectThird() {
        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(true);
        changeFontTypeFace(firstLayout, false);
        changeFontTypeFace(secondLayout, false);
        changeFontTypeFace(thirdLayout, true);
        selectedValue = BusinessConstants.AUFLADEN_CHANGE_AMOUNT_THIRD;

    }

    /**
     * Only the direct children of the radio group are enabled or disabled; the three row layouts
     * and their listeners are not touched here.
     */
    public void setSelectionEnabled(boolean isEnabled) {
        for (int i = 0; i < changeAmountRadioGroup.getChildCount(); i++) {
            changeAmountRadioGroup.getChildAt(i).setEnabled(isEnabled);
        }
    }

    public void setSelection(int value) {

        // Example: setSelection(2) calls selectThird, while setSelection(5) or setSelection(-1)
        // falls to the default and selects the second choice.
        switch (value) {
            case 0:
                selectFirst();
                break;
            case 1:
                selectSecond();
                break;
            case 2:
                selectThird();
                break;
            default:
                selectSecond();
                break;
        }
    }

    public int getSelection() {
        return selectedValue;
    }

    /**
     * Loads the medium or light Roboto font from the application's assets and applies it to each
     * direct TextView child of the row; other children and TextViews nested deeper keep their
     * current typeface.
     */
    private void changeFontTypeFace(LinearLayout linearLayout, boolean boldTypeFace) {
        Typeface font;
        if (boldTypeFace) {
            font = Typeface.createFromAsset(CallYaApplication.getApplicationInstance().getContext().getAssets(), "Roboto-Medium.ttf");
        } else {
            font = Typeface.createFromAsset(CallYaApplication.getApplicationInstance().getContext().getAssets(), "Roboto-Light.ttf");
        }

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof TextView) {
                ((TextView) linearLayout.getChildAt(i)).setTypeface(font);
            }
        }
    }
}
