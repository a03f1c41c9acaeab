/*
 * A LinearLayout that turns the child views declared inside it in XML into a collapsible section
 * under a tappable title row. The attribute constructor only reads the title text and color. The
 * layout itself is built later by initView, called from onFinishInflate or directly by the
 * Context-only constructor: it lifts out the current children, inflates the cell layout and moves
 * those children into the expanded section. After that, taps on the title row or calls to
 * setExpanded toggle the section and its arrow icon, and onSizeChanged reports the section's
 * height to an optional listener.
 */
package com.ixvoza.vis.meincallya.view.custom.clickcells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableClickCell extends LinearLayout {

    private String title;
    private int textTitleColor;
    private LinearLayout expandedLinearLayout;
    private LinearLayout iconContainer;
    private ImageView arrowImageView;
    private TextView titleTextView;
    /**
     * Set to false in initView, then kept in step with the section's visibility by both the touch
     * listener and setExpanded.
     */
    private boolean isExpanded;
    private LinearLayout clickCell;
    private OnExpandedListener onExpandedListener;

    public ExpandableClickCell(Context context) {
        super(context);
        initView();
    }

    /**
     * Builds no views. The title and color read here are applied only when initView runs from
     * onFinishInflate, which is why they are stored in fields first.
     */
    public ExpandableClickCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableClickCell);

        final int N = a.getIndexCount();
        int attr;
        for (int i = 0; i < N; i++) {
            attr = a.getIndex(i);
            // styleable indices: 0 title text, 1 title color
            switch (attr) {
                case 0:
                    title = a.getString(attr);
                    break;

                case 1:
                    textTitleColor = a.getInteger(attr, -1);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // initView runs before super.onFinishInflate, so the children inflated from XML are
        // already present and can be moved.
        initView();
        super.onFinishInflate();

    }

    private void initView() {
        final int N = getChildCount();

        // Store the children in a temporary list
        final List<View> children = new ArrayList<View>();
        for (int i = 0; i < N; i++) {
            children.add(getChildAt(i));
        }

        // Detach the current children
        detachAllViewsFromParent();

        // After the detach step each child has no parent, which the later addView into the
        // expanded section requires.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attach set to true, the cell layout is added to this view and this view is
        // returned, so the lookups below search the whole cell.
        View parentView = inflater.inflate(getLayoutId(), this, true);


        expandedLinearLayout = (LinearLayout) parentView.findViewById(R.id.row_expandable_expanded_linearlayout);
        iconContainer = (LinearLayout) parentView.findViewById(R.id.row_expandable_clickcell_title_container);
        arrowImageView = (ImageView) findViewById(R.id.row_expandable_clickcell_imageview);
        titleTextView = (TextView) findViewById(R.id.row_expandable_clickcell_title_textview);
        // A color given in the XML is applied; without one the field stays 0 and the layout's own
        // color is kept.
        if (textTitleColor != 0) {
            titleTextView.setTextColor(textTitleColor);
        }
        clickCell = ((LinearLayout) findViewById(R.id.row_expandable_clickcell_linearlayout));

        setTitle(title);


        isExpanded = false;
        clickCell.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift toggles the state, so one tap flips it once; returning
                // false leaves the event to the row's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isExpanded) {
                        isExpanded = false;
                        expandedLinearLayout.setVisibility(View.GONE);
                        arrowImageView.setImageResource(R.drawable.arrow_extend);
                    } else {
                        isExpanded = true;
                        expandedLinearLayout.setVisibility(View.VISIBLE);
                        arrowImageView.setImageResource(R.drawable.arrow_close);
                    }
                    invalidate();
                }
                return false;
            }

        });


        // Add the children to our inner LinearLayout wrapper
        for (int i = 0; i < children.size(); i++) {
            expandedLinearLayout.addView(children.get(i));
        }

    }


    /**
     * Zeroes the expanded section's left and right padding and keeps its top and bottom padding.
     */
    public void removeAnyHorizontalMargine() {
        expandedLinearLayout.setPadding(0, expandedLinearLayout.getPaddingTop(), 0, expandedLinearLayout.getPaddingBottom());
    }

    public void setVisibiltyForIcon(int visibility) {
        iconContainer.setVisibility(visibility);
    }


    @Override
    public void addView(View child) {
        // Sends single-argument addView calls into the expanded section, so views added in code
        // collapse along with the rest; it must only be called after initView has created that
        // section.
        expandedLinearLayout.addView(child);
    }

    public void setTitle(String title) {

        this.title = title;
        titleTextView.setText(title);
        ExpandableClickCell.this.invalidate();
        ExpandableClickCell.this.requestLayout();
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setExpanded(boolean isExpanded) {

        // Makes the same state change as a tap on the title row; calling it with the current state
        // just sets the same values again.
        if (!isExpanded) {
            this.isExpanded = false;
            expandedLinearLayout.setVisibility(View.GONE);
            arrowImageView.setImageResource(R.drawable.arrow_extend);
        } else {
            this.isExpanded = true;
            expandedLinearLayout.setVisibility(View.VISIBLE);
            arrowImageView.setImageResource(R.drawable.arrow_close);
        }
        this.invalidate();
    }


    public View getExpandableChildAt(int position) {
        return expandedLinearLayout.getChildAt(position);
    }

    public int getExpandableChildCount() {
        return expandedLinearLayout.getChildCount();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports the expanded section's height each time this view's size changes, for example
        // after it expands or collapses. The section is measured but not yet laid out here, so its
        // measured height is the new one.
        if (onExpandedListener != null)
            onExpandedListener.onExpanded(isExpanded, findViewById(R.id.row_expandable_expanded_linearlayout).getMeasuredHeight());
    }

    public OnExpandedListener getOnExpandedListener() {
        return onExpandedListener;
    }

    public void setOnExpandedListener(OnExpandedListener onExpandedListener) {
        this.onExpandedListener = onExpandedListener;
    }


    /**
     * A subclass can return another layout here, but that layout must still contain every id that
     * initView looks up.
     */
    public int getLayoutId() {
        return R.layout.item_expandable_clickcell;
    }


    public interface OnExpandedListener {
        void onExpanded(boolean isExpanded, int height);
    }


}
