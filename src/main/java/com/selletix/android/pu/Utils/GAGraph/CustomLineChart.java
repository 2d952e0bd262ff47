/*
 * Extends the MPAndroidChart line chart so that a data set holding exactly one entry gets a small
 * blue cross marking that point, since a single point has no segment to draw. onDraw paints the
 * cross first and then lets the base chart draw. drawCross walks every data set, converts the lone
 * entry's x/y values to pixel coordinates against the left axis, and strokes two crossing lines
 * through that spot.
 */
package com.selletix.android.pu.Utils.GAGraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.List;

public class CustomLineChart extends LineChart {

    /**
     * Holds the entries of the data set drawCross visited last; each loop pass overwrites it, and
     * nothing else reads it.
     */
    private List<Entry> list;

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The cross is drawn before super.onDraw, so whatever the base chart draws lands on top of it.
     */
    @Override
    protected void onDraw(Canvas c) {
        // 绘制十字线
        drawCross(c);
        super.onDraw(c);
    }

    private void drawCross(Canvas c){
        // With no data attached there is nothing to convert to pixels, so drawing returns early.
        if (getData() == null) {
            return ;
        }

        List<ILineDataSet> lineSets = getData()
                .getDataSets();
        for (int i = 0; i < lineSets.size(); i++) {
            // The loop expects each data set to be a LineDataSet; the cast throws for any other
            // ILineDataSet type.
            LineDataSet lineSet = (LineDataSet) lineSets
                    .get(i);
            list = lineSet.getValues();

            // Only sets with exactly one entry get a cross; empty sets and sets of two or more are
            // skipped.
            if (list.size() == 1) {
                // 取出唯一的原始值
                Entry next = list.get(0);

                // 换算出 这个值 在视图中的坐标
                MPPointD pixelForValues = getPixelForValues(next.getX(), next.getY(), YAxis.AxisDependency.LEFT);

                // 新建画笔
                Paint mPaint = new Paint();
                // 颜色 蓝色
                mPaint.setColor(Color.BLUE);
                // 宽度 4.5f
                mPaint.setStrokeWidth(4.5f);
                // Each arm reaches 13 px either side of the point: for a point at (100, 200) this
                // stroke runs from x 87 to 113 at y 200, and the next one from y 187 to 213 at x
                // 100.
                c.drawLine((float) pixelForValues.x - 13, (float) pixelForValues.y, (float) pixelForValues.x + 13, (float) pixelForValues.y, mPaint);
                c.drawLine((float) pixelForValues.x, (float) pixelForValues.y - 13, (float) pixelForValues.x, (float) pixelForValues.y + 13, mPaint);
            }
        }
    }

}
