/*
 * Draws each entry as a bar centred on its x, from zero to its y on the left axis, with an
 * optional shadow and the value written above or inside the bar top. Unlike MPAndroidChart, every
 * bar of a set takes the set's one colour, and values are drawn in that colour instead of the
 * set's value text colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarChart, written from this project's calls; not the library's
 * code. Draws each entry of its BarData as a bar of the data set's colour, centred on the entry's
 * x, the bar width wide, from zero to the entry's y on the left axis; optionally a grey shadow
 * over the whole height behind it, and the value above the bar top (or just inside it).
 */
public class BarChart extends AxisChart<BarData> {

    private static final int SHADOW_COLOR = Color.rgb(215, 215, 215);

    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    private List<IBarDataSet> dataSets() {
        BarData data = getData();
        if (data == null || data.getDataSets() == null) {
            return new ArrayList<>();
        }
        return data.getDataSets();
    }

    @Override
    List<? extends Entry> allEntries() {
        List<Entry> entries = new ArrayList<>();
        for (IBarDataSet set : dataSets()) {
            if (set.getValues() != null) {
                entries.addAll(set.getValues());
            }
        }
        return entries;
    }

    @Override
    float xMargin() {
        return getData() == null ? 0f : getData().getBarWidth() / 2f;
    }

    @Override
    boolean yRangeFromZero() {
        return true;
    }

    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : dataSets()) {
            if (set.getLabel() != null) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
    }

    @Override
    void drawData(Canvas canvas) {
        float halfWidth = getData().getBarWidth() / 2f;
        float zero = valueToPixelY(0f, YAxis.AxisDependency.LEFT);
        for (IBarDataSet set : dataSets()) {
            List<BarEntry> values = set.getValues();
            if (values == null) {
                continue;
            }
            boolean drawValues = set.isDrawValuesEnabled() && drawsValues(values.size());
            for (BarEntry entry : values) {
                float left = valueToPixelX(entry.getX() - halfWidth);
                float right = valueToPixelX(entry.getX() + halfWidth);
                float top = valueToPixelY(entry.getY(), YAxis.AxisDependency.LEFT);
                mDataPaint.reset();
                mDataPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mDataPaint.setColor(SHADOW_COLOR);
                    canvas.drawRect(left, 0, right, getHeight(), mDataPaint);
                }
                mDataPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), mDataPaint);
                if (drawValues) {
                    mDataPaint.setAntiAlias(true);
                    mDataPaint.setTextSize(dp(getData().getValueTextSize()));
                    mDataPaint.setTextAlign(Paint.Align.CENTER);
                    float textY = mDrawValueAboveBar ? top - dp(3) : top + dp(3) + mDataPaint.getTextSize();
                    canvas.drawText(formatValue(entry.getY()), (left + right) / 2f, textY, mDataPaint);
                }
            }
        }
    }
}
