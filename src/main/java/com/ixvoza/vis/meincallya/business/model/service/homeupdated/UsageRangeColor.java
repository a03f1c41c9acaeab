/*
 * Builds a lookup table from three ranges to color resource ids.
 */
package com.ixvoza.vis.meincallya.business.model.service.homeupdated;

import android.graphics.PointF;

import com.ixvoza.vis.meincallya.R;

import java.util.HashMap;

public class UsageRangeColor {
    private HashMap<PointF,Integer> rangeColor;

    public HashMap<PointF, Integer> getRangeColor() {
        // A new map is built on each call and replaces the field. Keys are PointF pairs whose x is
        // below their y: 0–10, 11–25 and 26–100.
        rangeColor = new HashMap<>();
        rangeColor.put(new PointF(26f, 100f), R.color.Vodafone_Carousel_Normal);
        rangeColor.put(new PointF(11f, 25f), R.color.Vodafone_Carousel_Medium);
        rangeColor.put(new PointF(0f, 10f), R.color.Vodafone_Carousel_Critical);
        return rangeColor;
    }
}
