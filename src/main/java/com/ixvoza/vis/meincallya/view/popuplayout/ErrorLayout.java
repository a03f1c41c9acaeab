/*
 * Builds a popup view that shows an error message above a refresh button. Pressing refresh asks
 * the shared RequestManager to restart failed requests and then closes the popup through
 * CallYaFragment. The back key ends the whole app process instead of just closing the popup.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class ErrorLayout extends LinearLayout {

    @InjectView(R.id.login_fallback_description_textview)
    TextView description;

    @InjectView(R.id.login_fallback_button)
    Button refreshButton;

    public ErrorLayout(Context context, String descriptionString) {
        super(context);

        View view = inflate(context, R.layout.layout_error, this);
        ButterKnife.inject(view, this);

        // When isNullEmpty reports the string as null or empty, the text from the layout file
        // stays in place.
        if(!StringUtils.isNullEmpty(descriptionString)) {
            description.setText(descriptionString);
        }

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restart is requested before dismissPopup takes this view off screen.
                RequestManager.getInstance().restartAllFailed();
                CallYaFragment.dismissPopup();
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // On key-down of back, the app process is ended with killProcess and System.exit. Every
        // other key, and the key-up, goes to the default handling.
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
