/* Stand-in for MPAndroidChart (not served by any registry here): a line of entries and how it is drawn. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> mValues;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private int mColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mCircleHoleColor = Color.WHITE;
    private float mCircleRadius = 8f;
    private float mCubicIntensity = 0.2f;
    private boolean mDrawValues = true;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 17f;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public List<Entry> getValues() {
        return mValues;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /**
     * The mode is stored only; the chart draws every set as straight segments.
     */
    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    /**
     * The width is stored as given, where the library converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    /**
     * The hole setting, the hole colour and the cubic intensity are stored only, and no getter
     * exposes them.
     */
    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleHoleColor(int color) {
        mCircleHoleColor = color;
    }

    /**
     * The radius is stored as given, where the library converts it from dp to pixels.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCubicIntensity(float intensity) {
        mCubicIntensity = intensity;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /**
     * The set's value text colour and size are not read; the chart takes them from LineData.
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    /**
     * The highlight colour is stored only, since nothing here highlights entries.
     */
    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    @Override
    public int getFillAlpha() {
        return mFillAlpha;
    }
}
