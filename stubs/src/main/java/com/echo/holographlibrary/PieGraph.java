/*
 * Stand-in for HoloGraphLibrary's PieGraph, which no package registry serves: a view that draws
 * the slices it is given as a ring, each taking its share of the sum of all values. Only the
 * members this project calls.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieGraph extends View {
    private final List<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int padding;

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        postInvalidate();
    }

    public List<PieSlice> getSlices() {
        return slices;
    }

    /** Space in pixels between the ring and the view's edge. */
    public void setPadding(int padding) {
        this.padding = padding;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight()) - 2 * padding;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = 360f * slice.getValue() / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
