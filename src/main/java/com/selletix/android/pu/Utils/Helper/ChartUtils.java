/*
 * Configures MPAndroidChart bar charts: setBarChart applies a fixed look and turns off touch, drag
 * and scaling, while setBarChartData turns an int array into one data set, styles the legend and
 * adds two dashed X axis limit lines. The second method reuses the X axis that the first one set
 * up, and it calls setData only after the legend and axis are configured.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

public class ChartUtils {

    public static void setBarChart(BarChart barChart) {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setTouchEnabled(false);   //不可点击和拖动
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#c8c8c8"));//这里设置x轴字体颜色
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(5);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f); //设置Y轴的起始值为0
        leftAxis.setDrawTopYLabelEntry(false);

        // The left axis shows no labels and no grid lines, so only the bars, the bottom X labels
        // and the limit lines are drawn.
        leftAxis.setDrawLabels(false);
        leftAxis.removeAllLimitLines();

        leftAxis.setDrawGridLines(false);

        // Empty text replaces the message the chart shows when it has no data, which also covers
        // the cleared state left by setBarChartData.
        barChart.setNoDataText("");
    }

    public static void setBarChartData(BarChart barChart, int[] dataList, String leftAxisString) {
        // A null or empty array clears any previous data instead of building an empty data set.
        if (dataList == null || dataList.length == 0) {
            barChart.clear();
            return;
        }


        ArrayList<BarEntry> values = new ArrayList<>();
        // Each value is placed at an x equal to its array index, so five values occupy x = 0 to 4.
        for (int i = 0; i < dataList.length; i++) {
            values.add(new BarEntry(i, dataList[i]));
        }
        BarDataSet set1;
        set1 = new BarDataSet(values, leftAxisString);
        // An eight-digit color string is read as #AARRGGBB, so the bars are drawn
        // semi-transparent.
        set1.setColor(Color.parseColor("#6000e0ff"));
        set1.setDrawIcons(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // A bar width of 1 equals the spacing between x positions, so neighbouring bars touch with
        // no gap.
        data.setBarWidth(1f);

        int color = Color.parseColor("#c8c8c8");
        Legend l = barChart.getLegend();
        //设置类型，放在某一边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //设置显示因子在左边还是右边
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //设置显示方向
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //设置是否绘制在表里面，这里为表外面
        l.setDrawInside(false);
        //设置样式为正方形
        l.setForm(Legend.LegendForm.SQUARE);
        //设置形状的大小
        l.setFormSize(5f);
        //设置文字大小
        l.setTextSize(10f);
        //设置xEntry之间的间隔大小
        l.setXEntrySpace(2f);
        //设置文字颜色
        l.setTextColor(color);

        LimitLine ll1;
        LimitLine ll2;
        // These lines sit on the X axis, so they mark x positions 100 and 150, the entries at
        // those array indexes. Their labels are cleared, so only dashed lines show.
        ll1 = new LimitLine(100f, "100");
        ll1.setLineWidth(1f);
        ll1.setLineColor(color);
        //这里enableDashedLine()中的3个参数分别为：虚线段长，线段间的间距以及相位
        ll1.enableDashedLine(5f, 3f, 0f);
        ll1.setLabel("");

        ll2 = new LimitLine(150f, "100");
        ll2.setLineWidth(1f);
        ll2.setLineColor(color);
        ll2.setLabel("");
        ll2.enableDashedLine(5f, 3f, 0f);

        XAxis xl = barChart.getXAxis();
        xl.setDrawLimitLinesBehindData(true);
        // Existing limit lines are removed first, so repeated calls do not pile up extra copies.
        xl.removeAllLimitLines();

        xl.addLimitLine(ll1);
        xl.addLimitLine(ll2);

        barChart.setData(data);
    }
}
