/*
 * Draws one line chart per ReportMeasureResult and saves each drawn item as an image. Binding sets
 * the axes from the GAGraphData range stored under the item's name, adds the middle, maximum and
 * minimum reference curves from GAGraphHelper, and plots the patient's value at the current
 * gestational age when it falls inside that range. setXYLimit stores the range bounds in fields
 * that getLineData then reads, so it must run first for each item. After drawing, the item layout
 * is rendered at 800 by 800 pixels and handed to StorageManager under the item name.
 */
package com.selletix.android.pu.View.GrowthCurve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.OBGraph.GAGraphData;
import com.selletix.android.pu.Model.OBGraph.GAGraphHelper;
import com.selletix.android.pu.Model.report.GAAvgCalc;
import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GAGraph.CustomLineChart;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 各参数数据适配器
 */
public class GrowthCurveAdapter extends RecyclerView.Adapter<GrowthCurveAdapter.GrowthCurveViewHolder> {
    private Context context;
    /**
     * The caller's list, held by reference rather than copied.
     */
    private ArrayList<ReportMeasureResult> mData;
    /**
     * Bounds of the item being bound; setXYLimit writes them and getLineData reads them to decide
     * whether the patient's point is plotted.
     */
    private int xMax;
    private int xMin;
    private int yMax;
    private int yMin;
    private String currentPatientId;
    private String currentDoctorId;

    // 构造方法
    public GrowthCurveAdapter(Context context) {
        this.context = context;
        currentPatientId = HumanVetManager.getInstance().currentPatientUUID();
        currentDoctorId = StorageManager.getInstance().getDoctorIDfor(currentPatientId);
    }

    /**
     * Stores the list without notifying; the caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<ReportMeasureResult> list) {
        mData = list;
    }

    @NonNull
    @Override
    public GrowthCurveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.growth_curve_recycleview_item, parent, false);
        return new GrowthCurveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GrowthCurveViewHolder holder, int position) {
        holder.chart.setDescription(null);
        holder.chart.getLegend().setEnabled(false);
        holder.chart.setScaleEnabled(false);
        // Must precede getLineData, which filters the patient point against the bounds set here.
        setXYLimit(holder, mData.get(position).getName());
        LineData lineData = getLineData(mData.get(position));
        holder.chart.setData(lineData);
        holder.chart.invalidate();
        // 将整个条目布局渲染为位图并保存
        holder.relativeLayoutGC.setDrawingCacheEnabled(true);
        // Measured at exactly 800 by 800 pixels whatever the on-screen cell size, so each saved
        // image has the same dimensions.
        holder.relativeLayoutGC.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        holder.relativeLayoutGC.layout(0, 0, holder.relativeLayoutGC.getMeasuredWidth(), holder.relativeLayoutGC.getMeasuredHeight());
        holder.relativeLayoutGC.buildDrawingCache();
        // Copies the drawing cache so the bitmap stays usable after the cache is turned off on the
        // next line.
        Bitmap bitmap = Bitmap.createBitmap(holder.relativeLayoutGC.getDrawingCache());
        holder.relativeLayoutGC.setDrawingCacheEnabled(false);
        holder.relativeLayoutGC.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER);
        // Runs on every bind, so each time an item is bound again its image is written again under
        // the same name.
        StorageManager.getInstance().innerSaveGrowthCurve(currentPatientId, currentDoctorId,mData.get(position).getName(), bitmap,null);
    }

    @Override
    public int getItemCount() {
        // Reports 0 until setData has been called.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Holds the chart, the container that is rendered to a bitmap, and the title and unit labels.
     */
    class GrowthCurveViewHolder extends RecyclerView.ViewHolder {
        CustomLineChart chart;
        RelativeLayout relativeLayoutGC;
        TextView textViewTitle;
        TextView textViewUnit;

        // 构造器
        public GrowthCurveViewHolder(View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.chart);
            relativeLayoutGC = itemView.findViewById(R.id.rl_growth_curve);
            textViewTitle = itemView.findViewById(R.id.growth_curve_title);
            textViewUnit = itemView.findViewById(R.id.growth_curve_unit);
        }
    }

    // 判断xy坐标轴范围
    private void setXYLimit(GrowthCurveViewHolder holder, String key) {
        //x轴
        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setTextSize(11f);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawScale(true);

        //y轴
        YAxis yAxisLeft = holder.chart.getAxisLeft();
        YAxis yAxisRight = holder.chart.getAxisRight();
        yAxisLeft.setTextSize(11f);
        yAxisLeft.setTypeface(Typeface.DEFAULT_BOLD);
        yAxisLeft.setAxisLineWidth(1f);
        yAxisLeft.setAxisLineColor(Color.BLACK);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawScale(true);
        yAxisRight.setTextSize(11f);
        yAxisRight.setTypeface(Typeface.DEFAULT_BOLD);
        yAxisRight.setAxisLineWidth(1f);
        yAxisRight.setAxisLineColor(Color.BLACK);
        yAxisRight.setDrawGridLines(true);
        yAxisRight.setDrawScale(true);

        // The key must be present in xyRangeHashMap; the range's title, unit, bounds and label
        // counts all come from it.
        GAGraphData.XYRange range = GAGraphData.xyRangeHashMap.get(key);
        holder.textViewTitle.setText(range.title);
        holder.textViewUnit.setText(range.unit);
        // Kept in fields for getLineData as well as applied to the axes below.
        xMax = range.xMaxnum;
        xMin = range.xMininum;
        yMax = range.yMaxnum;
        yMin = range.yMininum;
        xAxis.setAxisMaximum(range.xMaxnum);
        xAxis.setAxisMinimum(range.xMininum);
        xAxis.setLabelCount(range.xLabelCount);
        yAxisLeft.setAxisMaximum(range.yMaxnum);
        yAxisLeft.setAxisMinimum(range.yMininum);
        yAxisLeft.setLabelCount(range.yLabelCount);
        // The right axis mirrors the left so both sides show the same scale.
        yAxisRight.setAxisMaximum(range.yMaxnum);
        yAxisRight.setAxisMinimum(range.yMininum);
        yAxisRight.setLabelCount(range.yLabelCount);
    }

    // 绘图
    private LineData getLineData(ReportMeasureResult result) {
        List<ILineDataSet> sets = new ArrayList<>();
        List<Entry> entryList = new ArrayList<>();
        List<Entry> maxEntryList = new ArrayList<>();
        List<Entry> minEntryList = new ArrayList<>();
        List<Entry> currentEntryList = new ArrayList<>();

        // 获取生长曲线数据及其最大值和最小值曲线
        GAGraphHelper.getGrowthCurveData("Human",result.getName().replace(" ","_"));

        // getGrowthCurveData hands back its curves through GAGraphHelper's static fields, which
        // the call above has just filled; spaces in the name become underscores, so "AC Hadlock"
        // is looked up as "AC_Hadlock".
        entryList = GAGraphHelper.datas;
        maxEntryList = GAGraphHelper.maxDatas;
        minEntryList = GAGraphHelper.minDatas;
        // Middle curve in blue, maximum in the default color and minimum in green, all drawn
        // without point circles or value labels.
        LineDataSet dataSetMid = new LineDataSet(entryList, null);
        dataSetMid.setColor(Color.BLUE);
        dataSetMid.setLineWidth(2f);
        dataSetMid.setDrawCircles(false);
        dataSetMid.setDrawValues(false);
        sets.add(dataSetMid);
        LineDataSet dataSetMax = new LineDataSet(maxEntryList, null);
        dataSetMax.setLineWidth(2f);
        dataSetMax.setDrawCircles(false);
        dataSetMax.setDrawValues(false);
        sets.add(dataSetMax);
        LineDataSet dataSetMin = new LineDataSet(minEntryList, null);
        dataSetMin.setColor(Color.GREEN);
        dataSetMin.setLineWidth(2f);
        dataSetMin.setDrawCircles(false);
        dataSetMin.setDrawValues(false);
        sets.add(dataSetMin);

        // The patient's point is added only when an LMP date is set and the result parses as a
        // number.
        Date lmpTime = PatientManager.getInstance().getPatient(currentPatientId).lmp;
        if(!BirthUtil.isBirthNotSet(lmpTime)){
            if(result.getResult()!=null && !result.getResult().isEmpty()){
                BigDecimal val = null;
                // A result that does not parse leaves val null, and the chart then shows only the
                // reference curves.
                try {
                    val = new BigDecimal(result.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != val) {
                    float gaCurrent = 0;
                    // Stored type 0 measures age from the LMP date; any other value uses the
                    // averaged week from GAAvgCalc.
                    if(SPUtil.getInt("gw_ga_lmp_type",0)==0){
                        gaCurrent = currentGA(lmpTime);
                    }else {
                        gaCurrent = GAAvgCalc.getInstance().getWeekAvg();
                    }
                    float value = val.floatValue();
                    // 范围限制在生长曲线范围内
                    if(gaCurrent > xMin && gaCurrent < xMax && value != 0 && value > yMin && value < yMax){
                        // The patient's value becomes a one-entry data set drawn as a circled
                        // point in light green.
                        currentEntryList.add(new Entry(gaCurrent, value));
                        LineDataSet dataSetCurrent = new LineDataSet(currentEntryList, null);
                        dataSetCurrent.setColor(Color.parseColor("#90EE90"));
                        dataSetCurrent.setDrawCircles(true);
                        dataSetCurrent.setDrawValues(false);
                        sets.add(dataSetCurrent);
                    }
                }
            }
        }

        return new LineData(sets);
    }

    // 计算当前孕周
    private float currentGA(Date lmpTime){
        // The patient's date field serves as the "current" time, so the age is measured to that
        // date.
        Date currentTime = PatientManager.getInstance().getPatient(currentPatientId).date;
        BirthUtil.GaWeekDay ga = BirthUtil.Ga(lmpTime,currentTime);

        // Whole weeks plus days as a fraction of a week: 20 weeks 3 days gives 20 + 3/7, about
        // 20.43.
        return ga.week + ga.day / 7f;
    }
}
