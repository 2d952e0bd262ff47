/*
 * Draws each line data set through its entries in list order, always against the left axis, where
 * MPAndroidChart's LineChart uses the axis each data set depends on.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart, written from this project's calls; not the library's
 * code. Draws each data set of its LineData as a line through its entries in list order, against
 * the left axis, with a dot at each entry and the y values written above them where the data set
 * asks for them.
 */
public class LineChart extends AxisChart<LineData> {

    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<ILineDataSet> dataSets() {
        LineData data = getData();
        if (data == null || data.getDataSets() == null) {
            return new ArrayList<>();
        }
        return data.getDataSets();
    }

    @Override
    List<? extends Entry> allEntries() {
        List<Entry> entries = new ArrayList<>();
        for (ILineDataSet set : dataSets()) {
            if (set.getValues() != null) {
                entries.addAll(set.getValues());
            }
        }
        return entries;
    }

    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        for (ILineDataSet set : dataSets()) {
            if (set.getLabel() != null) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
    }

    @Override
    void drawData(Canvas canvas) {
        for (ILineDataSet set : dataSets()) {
            List<Entry> values = set.getValues();
            if (values == null || values.isEmpty()) {
                continue;
            }
            mDataPaint.reset();
            mDataPaint.setAntiAlias(true);
            mDataPaint.setColor(set.getColor());
            if (values.size() > 1) {
                Path path = new Path();
                for (int i = 0; i < values.size(); i++) {
                    float x = valueToPixelX(values.get(i).getX());
                    float y = valueToPixelY(values.get(i).getY(), YAxis.AxisDependency.LEFT);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                mDataPaint.setStyle(Paint.Style.STROKE);
                mDataPaint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawPath(path, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.FILL);
            mDataPaint.setTextSize(dp(9));
            mDataPaint.setTextAlign(Paint.Align.CENTER);
            boolean drawValues = set.isDrawValuesEnabled() && drawsValues(values.size());
            for (Entry entry : values) {
                float x = valueToPixelX(entry.getX());
                float y = valueToPixelY(entry.getY(), YAxis.AxisDependency.LEFT);
                if (set.isDrawCirclesEnabled()) {
                    mDataPaint.setColor(set.getCircleColor());
                    // A plain filled dot of fixed radius; MPAndroidChart instead takes the radius
                    // from the data set and by default draws a hole in it.
                    canvas.drawCircle(x, y, dp(4), mDataPaint);
                    mDataPaint.setColor(set.getColor());
                }
                if (drawValues) {
                    canvas.drawText(formatValue(entry.getY()), x, y - dp(6), mDataPaint);
                }
            }
        }
    }
}
