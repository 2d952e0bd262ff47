/*
 * Turns a list of RTIMTCurveData into chart rows, one line chart per entry, and saves a picture of
 * each chart as it is bound. Binding sets up the axes from the entry's fixed range and plots a
 * reference line, plus the current point when it lies inside that range. It then lays the item
 * area out at 800 by 800 pixels and hands the rendered bitmap to StorageManager, keyed by patient,
 * doctor and direction. The patient and doctor IDs are read once in the constructor and reused for
 * every save, and setData replaces the whole list and redraws all rows.
 */
package com.selletix.android.pu.View.Home.imt.chart;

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

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GAGraph.CustomLineChart;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class RTIMTCurveAdapter extends RecyclerView.Adapter<RTIMTCurveAdapter.RTIMTViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter: setData copies entries into it rather than keeping the caller's list.
     */
    private ArrayList<RTIMTCurveData> mData = new ArrayList<>();

    /**
     * Overwritten by every bind with the range of the item being bound, so these hold the limits
     * of the last bound item.
     */
    private float yMax;
    private float yMin;
    private int xMin;
    private int xMax;

    private String currentPatientId;
    private String currentDoctorId;

    /**
     * The IDs are looked up once here, so every image this adapter saves goes under the patient
     * who was current at construction time.
     */
    public RTIMTCurveAdapter(Context context) {
        mContext = context;
        currentPatientId = HumanVetManager.getInstance().currentPatientUUID();
        currentDoctorId = StorageManager.getInstance().getDoctorIDfor(currentPatientId);
    }

    @NonNull
    @Override
    public RTIMTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.rtimt_curve_recycleview_item, parent, false);
        return new RTIMTViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RTIMTViewHolder holder, int position) {
        holder.chart.setDescription(null);
        holder.chart.getLegend().setEnabled(false);
        holder.chart.setScaleEnabled(false);
        // Axes, title and unit are configured first; then the data is attached and the chart is
        // asked to redraw.
        setXYLimit(holder, mData.get(position));
        holder.chart.setData(getLineData(mData.get(position)));
        holder.chart.invalidate();

        holder.relativeLayoutGC.setDrawingCacheEnabled(true);

        // Forces an exact 800 by 800 measure and layout, so the snapshot has a fixed size wherever
        // the row sits on screen.
        holder.relativeLayoutGC.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));

        holder.relativeLayoutGC.layout(0, 0,
                holder.relativeLayoutGC.getMeasuredWidth(),
                holder.relativeLayoutGC.getMeasuredHeight());

        holder.relativeLayoutGC.buildDrawingCache();
        // The drawing cache is read while it is still enabled and is turned off right after the
        // bitmap is created from it.
        Bitmap bitmap = Bitmap.createBitmap(holder.relativeLayoutGC.getDrawingCache());

        holder.relativeLayoutGC.setDrawingCacheEnabled(false);

        holder.relativeLayoutGC.setGravity(Gravity.CENTER);

        // Runs on every bind, so rebinding the same position, for example on scroll or after
        // setData, saves its image again. The direction becomes text for the key, so 0 gives "0".
        StorageManager.getInstance().innerSaveRTIMTCurve(currentPatientId,
                currentDoctorId,
                ""+mData.get(position).getDirection(),
                bitmap,
                null);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Styles the X axis and both Y axes alike, then takes the limits, label counts, title and unit
     * from the item's range. With the values RTIMTCurveData returns, X spans 20 to 80 and Y spans
     * 0.35 to 0.95, each with 12 labels.
     */
    private void setXYLimit(RTIMTViewHolder holder, RTIMTCurveData rtimtCurveData) {
        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.BLACK);
        //设置字体
        xAxis.setTextSize(9f);
        //设置字体样式
        Typeface typeface = Typeface.DEFAULT_BOLD;
        xAxis.setTypeface(typeface);
        //lable位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        //是否绘制轴线
        xAxis.setDrawAxisLine(true);
        //是否绘制网格线
        xAxis.setDrawGridLines(true);
        //设置是否显示X轴坐标值
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawScale(true);

        YAxis yAxisLeft = holder.chart.getAxisLeft();
        YAxis yAxisRight = holder.chart.getAxisRight();
        yAxisLeft.setTextSize(11f);
        yAxisLeft.setTypeface(typeface);
        yAxisLeft.setAxisLineWidth(1f);
        yAxisLeft.setAxisLineColor(Color.BLACK);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawScale(true);
        yAxisRight.setTextSize(11f);
        yAxisRight.setTypeface(typeface);
        yAxisRight.setAxisLineWidth(1f);
        yAxisRight.setAxisLineColor(Color.BLACK);
        yAxisRight.setDrawGridLines(true);
        yAxisRight.setDrawScale(true);

        RTIMTCurveData.XYRange xyRange = rtimtCurveData.getRTIMTRange();
        holder.textViewTitle.setText(xyRange.title);
        holder.textViewUnit.setText(xyRange.unit);
        xMax = xyRange.xMaxnum;
        xMin = xyRange.xMininum;
        yMax = xyRange.yMaxnum;
        yMin = xyRange.yMininum;
        xAxis.setAxisMaximum(xyRange.xMaxnum);
        xAxis.setAxisMinimum(xyRange.xMininum);
        xAxis.setLabelCount(xyRange.xLabelCount);
        yAxisLeft.setAxisMaximum(xyRange.yMaxnum);
        yAxisLeft.setAxisMinimum(xyRange.yMininum);
        yAxisLeft.setLabelCount(xyRange.yLabelCount);
        yAxisRight.setAxisMaximum(xyRange.yMaxnum);
        yAxisRight.setAxisMinimum(xyRange.yMininum);
        yAxisRight.setLabelCount(xyRange.yLabelCount);
    }

    private LineData getLineData(RTIMTCurveData curveData) {
        List<ILineDataSet> iLineDataSets = new ArrayList<>();
        ArrayList<Entry> curvePointDatas = curveData.getPointsData();
        // The reference line joins the two points from getPointsData; circles and values are off,
        // so only the line shows.
        LineDataSet lineDataSet = new LineDataSet(curvePointDatas, null);
        lineDataSet.setColor(Color.BLUE);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        iLineDataSets.add(lineDataSet);

        // Only mark the current point when it lies within the chart range
        if (curveData.getCurPoint().getX() <= 80
                && curveData.getCurPoint().getX() >= 20
                && curveData.getCurPoint().getY() <= 0.95f
                && curveData.getCurPoint().getY() >= 0.35f) {
            // The point goes into its own single-entry set, so it is drawn as a green circle apart
            // from the blue line. Example: age 50 with IMT 0.6 is drawn, while age 85 or IMT 1.0
            // is left out.
            List<Entry> entryList = new ArrayList<>();
            entryList.add(curveData.getCurPoint());
            LineDataSet lineDataSet2 = new LineDataSet(entryList, null);
            lineDataSet2.setColor(Color.parseColor("#90EE90"));
            lineDataSet2.setDrawCircles(true);
            lineDataSet2.setCircleColor(Color.parseColor("#90EE90"));
            lineDataSet2.setDrawValues(false);
            iLineDataSets.add(lineDataSet2);
        }

        LineData lineData = new LineData(iLineDataSets);

        return lineData;
    }

    /**
     * Passing null would throw on addAll after the list has already been cleared.
     */
    public void setData(List<RTIMTCurveData> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per holder and reused on each bind.
     */
    class RTIMTViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayoutGC;
        TextView textViewTitle;
        CustomLineChart chart;
        TextView textViewUnit;

        public RTIMTViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayoutGC = itemView.findViewById(R.id.rtimt_curve_area);
            textViewTitle = itemView.findViewById(R.id.rtimt_curve_title);
            chart = itemView.findViewById(R.id.rtimt_curve_chart);
            textViewUnit = itemView.findViewById(R.id.rtimt_curve_unit);
        }
    }

}
