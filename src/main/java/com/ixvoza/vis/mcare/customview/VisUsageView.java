package com.ixvoza.vis.mcare.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.ixvoza.vis.mcare.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class represents usage view, a pie graph with a used slice and a remaining slice, one of them
 * colored according to the percentage ranges passed with the data
 */
public class VisUsageView extends PieGraph {

    /**
     * Integer used to identify base color used for equivalent slice
     */
    private int baseColor;
    /**
     * The Type represents portion of the circle that will consumed.
     * Type 0 represents used portion of the circle, otherwise represents remaining data
     */
    private int type;
    /**
     * The Used slice represents portion of the used data
     */
    private PieSlice usedSlice = new PieSlice();
    /**
     * The Remaining slice represents portion of the remaining data
     */
    private PieSlice remainingSlice = new PieSlice();
    /**
     * Hash map contains data used to represent slices colors based on percentages
     */
    private HashMap<HashMap<Float, Float>, Integer> rangeColor;

    /**
     * Instantiates a new Vis usage view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public VisUsageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VisUsageView, 0, 0);
        try {
            baseColor = array.getColor(R.styleable.VisUsageView_baseColor, Color.GRAY);
            type = array.getInt(R.styleable.VisUsageView_type, 0);
        } catch (Exception ignored) {
            // skip attributes
        }
        // Recycled outside the try, so this runs even when reading an attribute fails.
        array.recycle();

        setPadding(0);
        addSlice(usedSlice);
        addSlice(remainingSlice);

        // Hidden until data is set through setUsageViewData.
        setVisibility(View.GONE);
    }

    /**
     * Set usage view data and color.
     *
     * @param used        the used
     * @param remaining   the remaining
     * @param rangeColors the range colors
     */
    public void setUsageViewData(final float used, final float remaining, final HashMap<PointF, Integer> rangeColors) {
        // Converts absolute amounts to percentages, e.g. used 30 and remaining 10 give 75 and 25.
        float total = used + remaining;
        float percentageUsed = total == 0 ? 0 : (((used * 100) / total));
        float percentageRemaining = total == 0 ? 100 : (((remaining * 100) / total));
        viewUsageView(percentageUsed, percentageRemaining, rangeColors);
    }

    /**
     * Set usage view data and color.
     *
     * @param left        the Percentage remaining
     * @param rangeColors the range colors
     */
    public void setUsageViewData(final float left, final HashMap<PointF, Integer> rangeColors) {
        // Only the used share is derived from the truncated value: left 37.6 gives used 63, while
        // the remaining slice keeps 37.6.
        int percentageRemaining = (int) left;
        int percentageUsed = 100 - percentageRemaining;
        viewUsageView(percentageUsed, left, rangeColors);
    }

    /**
     * View usage view  based on passed params.
     *
     * @param usedValue   the used value
     * @param leftValue   the left value
     * @param rangeColors the range colors
     */
    private void viewUsageView(float usedValue, float leftValue, HashMap<PointF, Integer> rangeColors) {
        // A full 100 on either side is pulled to 99.99 and the other side set to 0.001, so neither
        // slice is given a zero value.
        if (usedValue == 100) {
            usedValue = 99.99f;
            leftValue = 0.001f;
        } else if (leftValue == 100) {
            leftValue = 99.99f;
            usedValue = 0.001f;
        }
        usedSlice.setValue(usedValue);
        remainingSlice.setValue(leftValue);


        // Keys hold min (x) and max (y) percentages, both inclusive, and values are color resource
        // ids. HashMap iteration order is unspecified, so with overlapping ranges any matching
        // entry may win. Only the first match is applied.
        Iterator<Map.Entry<PointF, Integer>> iterator = rangeColors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PointF, Integer> pairs = iterator.next();
            int color = pairs.getValue();
            float min = pairs.getKey().x;
            float max = pairs.getKey().y;
            // Type 0 colors the used slice by range and paints the remaining slice with baseColor.
            // Any other type does the reverse.
            if (type == 0) {
                if ((usedValue >= min) && (usedValue <= max)) {
                    remainingSlice.setColor(baseColor);
                    usedSlice.setColor(getContext().getResources().getColor(color));
                    setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                if ((leftValue >= min) && (leftValue <= max)) {
                    usedSlice.setColor(baseColor);
                    remainingSlice.setColor(getContext().getResources().getColor(color));
                    setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // With no matching range the view is still shown, keeping whatever slice colors were set
        // before.
        setVisibility(View.VISIBLE);
    }

    /**
     * Gets type.
     *
     * @return the type represents portion of the circle that will consumed. Type 0 represents used portion of the
     * circle, otherwise represents remaining data
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the value of type representing portion of the circle that will consumed, type 0 represents used portion of the
     * circle, otherwise represents remaining data
     *
     * @param type the type
     */
    public void setType(final int type) {
        this.type = type;
    }
}
