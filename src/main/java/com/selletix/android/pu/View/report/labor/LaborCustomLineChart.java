/*
 * Line chart that marks every data point with a small cross in its data set's colour. Before the
 * normal chart drawing, drawCross walks each data set, maps each entry to pixels against the left
 * axis, and strokes a horizontal and a vertical line through it.
 */
package com.selletix.android.pu.View.report.labor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.List;

public class LaborCustomLineChart  extends LineChart {

    private List<Entry> list;

    public LaborCustomLineChart(Context context) {
        super(context);
    }

    public LaborCustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaborCustomLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The crosses are painted first, so whatever super.onDraw draws afterwards lies on top of
        // them where they overlap.
        drawCross(canvas);
        super.onDraw(canvas);
    }

    private void drawCross(Canvas canvas) {

        if (getData() != null) {

            List<ILineDataSet> dataSets = getData().getDataSets();// 设置点底部十字标识功能代码部分

            for (int i = 0; i < dataSets.size(); i++) {
                // Every data set must be a LineDataSet; any other type makes this cast throw.
                LineDataSet iLineDataSet = (LineDataSet) dataSets.get(i);
                list = iLineDataSet.getValues();

                // 顶点值
                for (int j = 0; j < list.size(); j++) {
                    Entry entry = list.get(j);
                    MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);

                    Paint crossPaint = new Paint();
                    crossPaint.setColor(iLineDataSet.getColor());
                    crossPaint.setStrokeWidth(4.5f);

                    // Each arm reaches 13 pixels from the point: a point mapped to (100, 50) gives
                    // a line from x 87 to 113 and another from y 37 to 63.
                    canvas.drawLine((float) position.x - 13, (float) position.y, (float) position.x + 13, (float) position.y, crossPaint);
                    canvas.drawLine((float) position.x, (float) position.y - 13, (float) position.x, (float) position.y + 13, crossPaint);
                }
            }

        }
    }
}
