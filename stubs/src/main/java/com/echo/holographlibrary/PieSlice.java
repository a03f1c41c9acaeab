/*
 * Stand-in for HoloGraphLibrary's PieSlice, which no package registry serves: one slice of a
 * PieGraph, with its value and colour. Only the members this project calls.
 */
package com.echo.holographlibrary;

public class PieSlice {
    private float value;
    private int color;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
