/*
 * Binds MeinVodafoneLayout's content and title text views from source, casting each to the
 * project's text view class. reset clears both fields. A missing id, or a view of another type,
 * stops inject at that field.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class MeinVodafoneLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.popuplayout.MeinVodafoneLayout target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.meinvodafone_content_textview, "field 'contentTextView'");
    target.contentTextView = (CallYaTextView) view;
    view = finder.findRequiredView(source, R.id.meinvodafone_title_textview, "field 'titleTextView'");
    target.titleTextView = (CallYaTextView) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.popuplayout.MeinVodafoneLayout target) {
    target.contentTextView = null;
    target.titleTextView = null;
  }
}
