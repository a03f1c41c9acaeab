/*
 * Binds the views and click handlers of an AngeboteBaseFragment. inject first runs the
 * CallYaFragment injector for the inherited fields. It then looks up seven views by id, stores
 * them on the target, and attaches listeners to the book-now and view-now buttons that call
 * onBookNowClick and onViewNowClick. reset first clears the parent's fields, then sets the same
 * seven fields to null.
 */
package com.ixvoza.vis.meincallya.view.fragment.angebot;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class AngeboteBaseFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.angebot.AngeboteBaseFragment target, Object source) {
        View view;
        // The superclass bindings are made first, so the inherited fields are set before the
        // subclass's own lookups.
        CallYaFragment$$ViewInjector.inject(finder, target, source);
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
        target.mTitleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitleTextView'");
        target.mSubtitleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.description, "field 'mDescTextView'");
        target.mDescTextView = (TextView) view;
        // This one view supplies both a field and a click handler, so the description names both
        // for the error raised when the view is missing.
        view = finder.findRequiredView(source, R.id.btn_book_now, "field 'mBookNowButton' and method 'onBookNowClick'");
        target.mBookNowButton = (Button) view;
        // target is final so the listener can call it; each click is forwarded to the fragment's
        // package-private handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onBookNowClick();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_already_booked, "field 'mAlreadyBookedButton'");
        target.mAlreadyBookedButton = (Button) view;
        view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
        target.mImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.view_now_view, "field 'mViewNowView'");
        target.mViewNowView = view;
        // btn_view_now is bound only for its click handler: no field keeps it, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_view_now, "method 'onViewNowClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewNowClick();
            }
        });
    }

    public static void reset(com.ixvoza.vis.meincallya.view.fragment.angebot.AngeboteBaseFragment target) {
        // The superclass fields are cleared first, matching the order used in inject.
        CallYaFragment$$ViewInjector.reset(target);
        target.mTitleTextView = null;
        target.mSubtitleTextView = null;
        target.mDescTextView = null;
        target.mBookNowButton = null;
        target.mAlreadyBookedButton = null;
        target.mImageView = null;
        target.mViewNowView = null;
    }
}
