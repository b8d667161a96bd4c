/* Stand-in for MPAndroidChart (not served by any registry here): a small line chart view.
 * It draws each data set as a polyline over the view (the left axis' fixed range, else the data's
 * range), with the fill below it, the circles and the values, as the data set asks. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description mDescription = new Description();
    private LineData mData;
    private boolean mDrawBorders;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
    }

    public LineData getData() {
        return mData;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
    }

    /**
     * This does the same as setExtraOffsets here, whereas in MPAndroidChart extra offsets are
     * added to the computed ones and viewport offsets replace them.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        setExtraOffsets(left, top, right, bottom);
    }

    /** Where an entry is drawn, in view coordinates: {x, y}. */
    public float[] getPosition(Entry e) {
        // This always scales by the left axis and returns a float array, where the library takes
        // an axis argument and returns a point object.
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        float yMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : mData.getYMin();
        float yMax = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : mData.getYMax();
        float w = getWidth() - mOffsetLeft - mOffsetRight;
        float h = getHeight() - mOffsetTop - mOffsetBottom;
        float fx = xMax > xMin ? (e.getX() - xMin) / (xMax - xMin) : 0.5f;
        float fy = yMax > yMin ? (e.getY() - yMin) / (yMax - yMin) : 0.5f;
        return new float[]{mOffsetLeft + fx * w, mOffsetTop + (1 - fy) * h};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Only borders, lines, fills, circles, values and x labels are drawn. The description,
        // legend, grid lines, axis lines and y labels never are, and the right axis is never read.
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawRect(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight, getHeight() - mOffsetBottom, mPaint);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            float[] first = null, last = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = getPosition(set.getEntryForIndex(i));
                if (first == null) {
                    line.moveTo(p[0], p[1]);
                    first = p;
                } else {
                    line.lineTo(p[0], p[1]);
                }
                last = p;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float bottom = getHeight() - mOffsetBottom;
                fill.lineTo(last[0], bottom);
                fill.lineTo(first[0], bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                canvas.save();
                canvas.clipPath(fill);
                if (drawable != null) {
                    drawable.setBounds((int) first[0], (int) mOffsetTop, (int) last[0], (int) bottom);
                    drawable.draw(canvas);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, mPaint);
                }
                canvas.restore();
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAlpha(255);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(mData.getValueTextSize());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = getPosition(e);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    // Circles are drawn solid, where the library draws them with a hole by
                    // default.
                    canvas.drawCircle(p[0], p[1], set.getCircleRadius(), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(mData.getValueTextColor());
                    canvas.drawText(String.valueOf((int) e.getY()), p[0], p[1] - set.getCircleRadius(), mPaint);
                }
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && !mData.getDataSets().isEmpty()) {
            ILineDataSet set = mData.getDataSets().get(0);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawText(String.valueOf((int) e.getX()), getPosition(e)[0], getHeight() - mOffsetBottom, mPaint);
            }
        }
    }
}
