/*
 * A row view for XML layouts that inflates item_clickcell into itself and shows an optional icon,
 * a title and an optional subtitle taken from the CallYaClickCell styleable attributes. The one
 * constructor binds the three child views first, so that the attribute values and the public
 * setters can be applied to them.
 */
package com.ixvoza.vis.meincallya.view.custom.clickcells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class CallYaClickCell extends RelativeLayout {
	
	private ImageView icon;
	private CallYaTextView titleTextView;
	private CallYaTextView subtitleTextView;
	
	public CallYaClickCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View.inflate(context, R.layout.item_clickcell, this);
	    
		this.icon = (ImageView)findViewById(R.id.callyaclickcell_icon);
		this.titleTextView = (CallYaTextView)findViewById(R.id.callyaclickcell_title);
		this.subtitleTextView = (CallYaTextView)findViewById(R.id.callyaclickcell_subtitle);

		// styleable indices: 0 title, 1 subtitle, 2 image, 3 title color
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallYaClickCell, 0, 0);
		String titleText = typedArray.getString(0);
		String subtitleText = typedArray.getString(1);
		int image = typedArray.getResourceId(2, 0);
		int titleColor = typedArray.getResourceId(3, 0);

		// An image id of 0 means the attribute was absent, and the icon is then removed from the
		// layout instead of leaving an empty space.
		if (image != 0) {
			this.icon.setImageDrawable(context.getResources().getDrawable(image));
		} else {
			this.icon.setVisibility(GONE);
		}
		// The title color attribute holds a color resource id, resolved here through the
		// resources; without it the layout's own color stays.
		if (titleColor != 0) {
			this.titleTextView.setTextColor(context.getResources().getColor(titleColor));
		}
		setTitle(titleText);
		setSubtitle(subtitleText);
		typedArray.recycle();
	}

	public void setSubtitle(String subtitle) {
		// Null or empty text removes the subtitle from the layout, and any later non-empty value
		// makes it visible again.
		if (subtitle != null && !subtitle.isEmpty()) {
			this.subtitleTextView.setText(subtitle);
			this.subtitleTextView.setVisibility(VISIBLE);
		} else {
			this.subtitleTextView.setVisibility(GONE);
		}
	}
	
	public void setTitle(String title) {
		this.titleTextView.setText(title);
	}
}
