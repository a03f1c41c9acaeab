/*
 * Shows a popup with a plain-text title and an HTML body whose links respond to taps; the back key
 * ends the whole app process.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.content.Context;
import android.os.Process;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class MeinVodafoneLayout extends LinearLayout {

    @InjectView(R.id.meinvodafone_content_textview)
    CallYaTextView contentTextView;

    @InjectView(R.id.meinvodafone_title_textview)
    CallYaTextView titleTextView;

    /**
     * Held only for setContent; the one-argument constructor leaves both null and never calls it.
     */
    String title;
    String content;

    public MeinVodafoneLayout(Context context) {
        super(context);

        inflate(context, R.layout.layout_meinvodafone_error, this);
        ButterKnife.inject(this);

        // The link movement method lets links inside the HTML body react to taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public MeinVodafoneLayout(Context context, String title, String content) {
        // Inflation and injection happen in the chained constructor, so both text views exist
        // before setContent runs.
        this(context);
        this.title = title;
        this.content = content;

        setContent();
    }

    private void setContent() {
        titleTextView.setText(title);
        // The title stays plain text while the content is parsed as HTML, so markup with an anchor
        // becomes a tappable link.
        contentTextView.setText(Html.fromHtml(content));
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // On key-down of back the process is ended; other keys and the key-up go to the default
        // handling.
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
