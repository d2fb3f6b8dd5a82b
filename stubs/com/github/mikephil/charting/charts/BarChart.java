/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): a bar chart view
 * that keeps its data, axes and settings, places grouped bars and draws them as plain rectangles,
 * without labels, axes, legend, animation or touch. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private OnChartValueSelectedListener onChartValueSelectedListener;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept only: bars take no taps, so the listener is never called. */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.onChartValueSelectedListener = listener;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The same data as getData. */
    public BarData getBarData() {
        return getData();
    }

    /** Redraws the view after its data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Moves every bar to its group's place; see BarData.groupBars. Needs data set first. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        getBarData().groupBars(fromX, groupSpace, barSpace);
    }

    /**
     * Draws one bar per entry in its set's colour, centred on the entry's x within the x axis'
     * minimum and maximum. The height runs from the left axis' minimum (0 unless set lower) up to
     * the largest value shown; a bar runs from 0 to its value, so a value below the minimum is cut
     * off at the bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null) {
            return;
        }
        float largest = 0f;
        for (int set = 0; set < data.getDataSetCount(); set++) {
            BarDataSet dataSet = data.getDataSetByIndex(set);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                largest = Math.max(largest, dataSet.getEntryForIndex(i).getY());
            }
        }
        if (largest <= 0f) {
            return;
        }
        float scale = getWidth() / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        float unit = getHeight() / (largest - Math.min(0f, axisLeft.getAxisMinimum()));
        float halfBar = data.getBarWidth() / 2f;
        for (int set = 0; set < data.getDataSetCount(); set++) {
            BarDataSet dataSet = data.getDataSetByIndex(set);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                Entry entry = dataSet.getEntryForIndex(i);
                if (entry.getY() == 0f) {
                    continue;
                }
                float left = (entry.getX() - halfBar - xAxis.getAxisMinimum()) * scale;
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(left, (largest - Math.max(entry.getY(), 0f)) * unit,
                        left + 2f * halfBar * scale, Math.min(getHeight(), (largest - Math.min(entry.getY(), 0f)) * unit), paint);
            }
        }
    }
}
