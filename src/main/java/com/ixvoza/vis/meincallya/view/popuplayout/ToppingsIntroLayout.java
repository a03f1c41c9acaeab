/*
 * Shows an intro popup whose button closes it through ToppingsRegisterBaseFragment; the back key
 * ends the whole app process instead.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkTypesPossibleValues;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsRegisterBaseFragment;

public class ToppingsIntroLayout extends LinearLayout {

    @InjectView(R.id.toppings_intro_button)
    CallYaButton introButton;

    /**
     * Root returned by inflate; with this layout passed as parent, it is this layout itself, and
     * it serves as the injection source.
     */
    View rootView;

    /*
    The constructor that will create the layout
     */
    public ToppingsIntroLayout(Context context, RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues) {
        // Parent constructor
        super(context);

        // load layout from xml
        rootView = inflate(getContext(), R.layout.layout_toppings_intro, this);

        // Injection must come before the listener is set, since introButton is null until then.
        ButterKnife.inject(this, rootView);

        introButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the fragment's static hidePopup; this view does not remove
                // itself.
                ToppingsRegisterBaseFragment.hidePopup();
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // On key-down of back the process is killed and System.exit follows; every other key and
        // the key-up reach the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                    break;
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
