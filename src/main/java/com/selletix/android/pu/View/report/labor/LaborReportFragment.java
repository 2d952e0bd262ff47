/*
 * Builds and shows an intrapartum labor report for one record: a patient info grid, a ten-column
 * table with one row per measurement round, a 24-hour chart of CD and HSD values, and two
 * user-chosen images. setModel reads the record from storage on a background thread, filling the
 * table list, the two curve series, the round count and the first timestamp. It then posts back to
 * bind the adapters, build the chart and snapshot it to a .lrw image in the record folder.
 * printReport and reportPdf4Export copy the image paths, table cells, round count and the saved
 * chart path into a LaborReport. The fragment arguments doctor_id, patient_id and labor_record_id
 * locate every file, and onCreateView must have run before setModel.
 */
package com.selletix.android.pu.View.report.labor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.labor.LaborUtils;
import com.selletix.android.pu.Model.labor.Records;
import com.selletix.android.pu.Model.labor.RoundsOfRecord;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.Utils.Service.Print.MyPrintManager;
import com.selletix.android.pu.View.report.ReportPatientInfoAdapter;
import com.selletix.android.pu.View.report.ReportPicItem;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Report state filled by setModel's worker thread is read by the posted UI runnable and later by
 * save, printReport and reportPdf4Export.
 */
public class LaborReportFragment extends Fragment {

    private static final String TAG = "LaborReportFragment";
    private ImageView iv_pic1, iv_pic2;
    private ReportPatientInfoAdapter mPatientInfoAdapter;
    private RecyclerView mPatientInfoListView;

    private RecyclerView mRecordMeasureDataListView;


    /**
     * File name of the serialized measurement results inside each round folder, read by
     * deserialize.
     */
    private static final String kPUPatientMeasureResultsForReport = "kPUMRFR";

    private Context mContext;
    private ReportModel mModel;
    private SimpleDateFormat dfPatientBirth;
    /**
     * Patient info lines for the three-column grid, each a label followed by its value.
     */
    private List<String> mPatientInfoData = new ArrayList<>();
    /**
     * Selectable images from the record's archive list; shared with the picker dialog, so
     * selection flags set there are seen by updatePic.
     */
    private ArrayList<ReportPicItem> mReportPicItemList = new ArrayList<>();
    /**
     * Flat table cells, ten per round in the order time, round number, FHP, AOP, HSD, HPD, CD, AF,
     * CAN, RMK, matching the ten-column grid.
     */
    private ArrayList<String> mReportMeasureResultList = new ArrayList<>();

    private static final String EmptyDivider = " ";

    private LaborCustomLineChart mCustomLineChart;

    /**
     * Right-axis range for HSD; plotted values are shifted by +5 so this -5..5 band lines up with
     * the 0..10 left axis.
     */
    private static final int HSDAxisMinimum = -5;
    private static final int HSDAxisMaximum = 5;
    private static final int HSDAxisRange = HSDAxisMaximum - HSDAxisMinimum;

    /**
     * Left-axis range for CD, which is also the vertical range that all entries are drawn in.
     */
    private static final int CDAxisMinimum = 0;
    private static final int CDAxisMaximum = 10;
    private static final int CDAxisRange = CDAxisMaximum - CDAxisMinimum;

    private boolean isPad;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it;
     * setModel uses it to return from its worker thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Number of rounds in the current record; stays 0 until a matching record is found.
     */
    private int roundCount = 0;


    private RelativeLayout mLineChartLayout;
    /**
     * Chart data built on the worker thread by updateCurveLineData and applied in the posted
     * runnable.
     */
    private LineData mLineData;
    private List<CurveData> mHSDCurveData = new ArrayList<>();
    private List<CurveData> mCDCurveData = new ArrayList<>();

    /**
     * Time in ms of the round at the end of the round list, the one labelled round 1; chart x
     * values are whole hours after it.
     */
    private long firstTimeStamp;
    private LaborMeasureDataAdapter mMeasureDataAdapter;
    /**
     * Paths of the images in slots 1 and 2; an empty string means the user cleared the slot, and
     * save turns empty into null.
     */
    private String picOnePath;
    private String picTwoPath;
    /**
     * Chart image path found on disk when printing or exporting; null if none is found.
     */
    private String mLineChartPath;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtils.f(TAG, "onAttach: ");
        mContext = context;
        // Used by setOB to print the EDD as year-month-day.
        dfPatientBirth = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = null;
        // Tablet and phone layouts differ, but both must hold every view ID that findViews looks
        // up.
        isPad = BaseApplication.getInstance().isTablet();
        if (isPad) {

            mContentView = inflater.inflate(R.layout.fragment_report_intrapartum, container, false);
        } else {
            mContentView = inflater.inflate(R.layout.fragment_report_intrapartum_phone, container, false);
        }
        findViews(mContentView);
        setViews();
        LogUtils.f(TAG, "onCreateView");
        return mContentView;
    }


    /**
     * Needs the arguments and the views from onCreateView in place. The loaders run off the UI
     * thread in this order: picture list, then table and curve series (which also set roundCount
     * and firstTimeStamp), then chart data built from those series. Views are touched only inside
     * the posted runnable.
     */
    public void setModel(ReportModel model) {
        LogUtils.f(TAG, "setModel: ");
        mModel = model;
        new Thread(() -> {
            updateReportPicListData();
            updateLaborMeasureResultListData();
            updateCurveLineData();
            mHandler.post(() -> {
                // Runs after the worker finishes, so the max-round line uses the loaded
                // roundCount.
                updatePatientInfo();
                mPatientInfoAdapter.setData(mPatientInfoData);
                mMeasureDataAdapter.updateData(mReportMeasureResultList);
                mMeasureDataAdapter.notifyDataSetChanged();
                // With no CD or HSD points the chart gets null data and no image is written, so
                // any older .lrw file in the folder stays as it is.
                if (mHSDCurveData.isEmpty() && mCDCurveData.isEmpty()) {
                    mCustomLineChart.setData(null);
                } else {
                    mCustomLineChart.setData(mLineData);
                    mCustomLineChart.invalidate();

                    // Lays out the chart area at its measured size and grabs its drawing cache;
                    // the bitmap is copied with createBitmap before saving, since the cache
                    // belongs to the view.
                    mLineChartLayout.setDrawingCacheEnabled(true);
                    mLineChartLayout.layout(0, 0, mLineChartLayout.getMeasuredWidth(), mLineChartLayout.getMeasuredHeight());
                    mLineChartLayout.buildDrawingCache();
                    Bitmap bitmap = mLineChartLayout.getDrawingCache();
                    innerSaveLaborLineChart(Bitmap.createBitmap(bitmap));
                }


                // Loads the images restored from the model; an empty path skips loading for that
                // slot.
                if (!TextUtils.isEmpty(picOnePath)) {
                    Glide.with(mContext).load(new File(picOnePath)).into(iv_pic1);
                }
                if (!TextUtils.isEmpty(picTwoPath)) {
                    Glide.with(mContext).load(new File(picTwoPath)).into(iv_pic2);
                }
            });

        }).start();
    }


    /**
     * 获取曲线图的数据
     */
    private void updateCurveLineData() {
        // Both series are sorted with a comparator on the timestamp difference; the order matters
        // because each loop below stops at the first point past hour 24.
        Collections.sort(mHSDCurveData, (o1, o2) -> (int) (o1.timeStamp - o2.timeStamp));
        Collections.sort(mCDCurveData, (o1, o2) -> (int) (o1.timeStamp - o2.timeStamp));


        List<ILineDataSet> lineDataSetList = new ArrayList<>();

        if (!mCDCurveData.isEmpty()) {
            List<Entry> entryList = new ArrayList<>();
            for (int i = 0; i < mCDCurveData.size(); i++) {
                // Integer division truncates to whole hours: a point 5,400,000 ms after
                // firstTimeStamp gives 5400 s, then hour 1.
                int hour = (int) ((mCDCurveData.get(i).timeStamp - firstTimeStamp) / 1000 / 3600);
                // Stops at the first point past hour 24, the x-axis maximum, so every point after
                // it in the sorted list is skipped too.
                if (hour > 24) {
                    break;
                }
                // CD values outside 0..10 are dropped, but the loop goes on to the next point.
                if (mCDCurveData.get(i).value >= CDAxisMinimum && mCDCurveData.get(i).value <= CDAxisMaximum) {
                    entryList.add(new Entry(hour, mCDCurveData.get(i).value));
                }
            }
            // Null label because the legend is turned off in setXYLimit.
            LineDataSet lineDataSet = new LineDataSet(entryList, null);
            // 设置线条的颜色
            lineDataSet.setColor(getContext().getColor(R.color.red));
            lineDataSet.setLineWidth(1);
            //点不用绘制
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setDrawIcons(false);
            lineDataSetList.add(lineDataSet);
        }
        if (!mHSDCurveData.isEmpty()) {

            List<Entry> entryList = new ArrayList<>();
            for (int i = 0; i < mHSDCurveData.size(); i++) {
                int hour = (int) ((mHSDCurveData.get(i).timeStamp - firstTimeStamp) / 1000 / 3600);
                if (hour > 24) {
                    break;
                }

                if (mHSDCurveData.get(i).value <= HSDAxisMaximum && mHSDCurveData.get(i).value >= HSDAxisMinimum) {
                    // Shifts HSD up by 5 so it is drawn on the 0..10 left scale; an HSD of -2
                    // lands at 3, level with -2 on the right axis.
                    entryList.add(new Entry(hour, mHSDCurveData.get(i).value + 5));
                }
            }

            LineDataSet lineDataSet = new LineDataSet(entryList, null);
            // 设置线条的颜色
            lineDataSet.setColor(getContext().getColor(R.color.blue));
            lineDataSet.setLineWidth(1);
            //点不用绘制
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSetList.add(lineDataSet);
        }


        // Holds zero, one or two data sets; CD is added first in red and HSD second in blue.
        mLineData = new LineData(lineDataSetList);
    }


    /**
     * Passes the chosen image paths to the model, turning empty strings into null; does nothing
     * when setModel has not been called.
     */
    public void save() {
        if (mModel != null) {
            String picOne = null;
            String picTwo = null;
            if (!TextUtils.isEmpty(picOnePath)) {
                picOne = picOnePath;
            }

            if (!TextUtils.isEmpty(picTwoPath)) {
                picTwo = picTwoPath;
            }

            mModel.setLaborPicPathData(picOne, picTwo);
        }
    }

    /**
     * Fills the report from the state loaded by setModel, then sends it to the print manager with
     * the patient's uuid. The chart path is looked up on disk on each call, so it points at the
     * last image innerSaveLaborLineChart wrote.
     */
    public void printReport(String uiMode, LaborReport report, TextView hiddenTextView) {

        if (!TextUtils.isEmpty(picOnePath)) {
            report.setPicOne(picOnePath);
        }

        if (!TextUtils.isEmpty(picTwoPath)) {
            report.setPicTwo(picTwoPath);
        }

        mLineChartPath = getLaborLineChartPath();

        report.setMaxRoundCount(getContext(), roundCount);
        report.setSign(getContext());
        report.setTableList(mReportMeasureResultList);
        report.setLineChartPath(mLineChartPath);


        // Uses uuid even when the info grid shows id_from_worklist.
        String patientID = mModel.getPatientInfo().uuid;


        LogUtils.f(TAG, "print labor Report");
        MyPrintManager.INSTANCE.printLaborReport(uiMode, hiddenTextView, report, getContext(), patientID);
    }

    /**
     * Fills the report the same way as printReport but only packages it in a PdfExportRequest for
     * the caller; nothing is written here. The mode string becomes the request title, and no
     * archive files are attached.
     */
    public PdfExportRequest reportPdf4Export(LaborReport report,String mode,TextView hiddenTextView) {
        if (!TextUtils.isEmpty(picOnePath)) {
            report.setPicOne(picOnePath);
        }

        if (!TextUtils.isEmpty(picTwoPath)) {
            report.setPicTwo(picTwoPath);
        }

        mLineChartPath = getLaborLineChartPath();

        report.setMaxRoundCount(getContext(), roundCount);
        report.setSign(getContext());
        report.setTableList(mReportMeasureResultList);
        report.setLineChartPath(mLineChartPath);

        PdfExportRequest pdfExportRequest = new PdfExportRequest();
        pdfExportRequest.setTitle(mode);
        pdfExportRequest.setArchiveFilePathNames(null);
        pdfExportRequest.setmModel(mModel);
        pdfExportRequest.setHiddenTextView(hiddenTextView);
        pdfExportRequest.setCtx(getContext());
        pdfExportRequest.setLaborReport(report);
        return pdfExportRequest;
    }

    private void findViews(View contentView) {
        mPatientInfoListView = contentView.findViewById(R.id.recyc_patient_info);
        mPatientInfoAdapter = new ReportPatientInfoAdapter(mContext);
        mPatientInfoListView.setAdapter(mPatientInfoAdapter);
        // Patient info is laid out in three columns.
        mPatientInfoListView.setLayoutManager(new GridLayoutManager(mContext, 3));


        mRecordMeasureDataListView = contentView.findViewById(R.id.labor_round_measure_data_list);
        // Ten columns, one per cell of a round row built by updateLaborMeasureResultListData.
        mRecordMeasureDataListView.setLayoutManager(new GridLayoutManager(mContext, 10));
        mMeasureDataAdapter = new LaborMeasureDataAdapter(mContext);
        mRecordMeasureDataListView.setAdapter(mMeasureDataAdapter);


        iv_pic1 = contentView.findViewById(R.id.iv_pic1);
        iv_pic2 = contentView.findViewById(R.id.iv_pic2);
        mCustomLineChart = contentView.findViewById(R.id.labor_curve_chart);
        mLineChartLayout = contentView.findViewById(R.id.labor_curve_area);
    }


    private void setViews() {
        // Each image view opens the picker with its own ID, so updatePic knows which slot to fill.
        iv_pic1.setOnClickListener((v) -> {
            showPicChooseDialog(iv_pic1.getId());
        });
        iv_pic2.setOnClickListener((v) -> {
            showPicChooseDialog(iv_pic2.getId());
        });

        setXYLimit(mCustomLineChart);
    }

    private void setXYLimit(LaborCustomLineChart chart) {
        // Turns off the legend and pinch scaling; the x axis spans 0..24 hours with 24 labels, the
        // left axis 0..10 for CD and the right axis -5..5 for HSD.
        chart.setDescription(null);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setTextSize(isPad ? 11f : 8f);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawScale(false);
        xAxis.setAxisMaximum(24);
        xAxis.setAxisMinimum(0);
        xAxis.setLabelCount(24);


        YAxis axisLift = chart.getAxisLeft();
        axisLift.setTextSize(11f);
        axisLift.setTypeface(Typeface.DEFAULT_BOLD);
        axisLift.setAxisLineWidth(1.0f);
        axisLift.setAxisLineColor(Color.BLACK);
        axisLift.setDrawGridLines(true);
        axisLift.setDrawScale(false);
        axisLift.setAxisMaximum(CDAxisMaximum);
        axisLift.setAxisMinimum(CDAxisMinimum);
        axisLift.setLabelCount(10);

        YAxis axisRight = chart.getAxisRight();
        axisRight.setTextSize(11f);
        axisRight.setTypeface(Typeface.DEFAULT_BOLD);
        axisRight.setAxisLineWidth(1.0f);
        axisRight.setAxisLineColor(Color.BLACK);
        axisRight.setDrawGridLines(true);
        axisRight.setDrawScale(false);
        axisRight.setAxisMaximum(HSDAxisMaximum);
        axisRight.setAxisMinimum(HSDAxisMinimum);
        axisRight.setLabelCount(10);
    }


    /**
     * Age in whole years from the birth date, or an empty string when birth is not set.
     */
    private String getAge() {
        String strAge = "";
        if (!BirthUtil.isBirthNotSet(mModel.getPatientInfo().birth)) {
            strAge = BirthUtil.Age(mModel.getPatientInfo().birth).year + "";
        }

        return strAge;
    }

    /**
     * Maps the sex constant to a string; any value other than the three known constants shows as
     * not set.
     */
    private String getGender() {
        String str = "";
        switch (mModel.getPatientInfo().sex){

            case Constants.kPUSexMale:
                str = mContext.getString(R.string.sex_male);
                break;
            case Constants.kPUSexFemale:
                str = mContext.getString(R.string.sex_female);
                break;
            case Constants.kPUSexUnknown:
                str = mContext.getString(R.string.sex_unknown);
                break;
            default:
                str = mContext.getString(R.string.sex_not_set);
                break;
        }
        return str;

    }

    /**
     * The dialog edits the shared picture list. Its listener flips the item's isSelect before
     * calling updatePic, so updatePic sees the new state: true means put this image in the slot,
     * false means remove it.
     */
    private void showPicChooseDialog(int viewID) {
        LaborReportPicDialog dialog = new LaborReportPicDialog(mContext);
        dialog.setSelectListener((item, isSelected) -> {
            item.isSelect = !item.isSelect;
            updatePic(item, viewID);
        });
        dialog.setData(mReportPicItemList);
        dialog.show();
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);

        // Set after show, once the dialog window exists.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Lines go in a fixed order: name, ID, age and gender; then GA, EDD and gravida/para for
     * female patients only; then accession, berth, secondary indications, max round and the sign
     * line. The ID prefers id_from_worklist over uuid.
     */
    private void updatePatientInfo() {
        if (mModel != null && mModel.getPatientInfo() != null) {
            mPatientInfoData.clear();
            mPatientInfoData.add(mContext.getString(R.string.archive_listview_item_name) + EmptyDivider
                    + new NameComponent(mModel.getPatientInfo()).formattedName());
            String patientId = mModel.getPatientInfo().id_from_worklist != null ? mModel.getPatientInfo().id_from_worklist : mModel.getPatientInfo().uuid;
            mPatientInfoData.add(mContext.getString(R.string.archive_listview_item_id) + EmptyDivider + patientId);
            mPatientInfoData.add(mContext.getString(R.string.age1) + EmptyDivider + getAge());
            mPatientInfoData.add(mContext.getString(R.string.gender) + EmptyDivider + getGender());
            if (mModel.getPatientInfo().sex == Constants.kPUSexFemale) {
                setOB();
            }

            // These labels are joined to their value with no divider, unlike the four lines above.
            mPatientInfoData.add(mContext.getString(R.string.report_accession_number) + mModel.getPatientInfo().accessionNumber);
            mPatientInfoData.add(mContext.getString(R.string.report_berth_number) + mModel.getPatientInfo().berthNumber);
            mPatientInfoData.add(mContext.getString(R.string.report_secondary_indications) + mModel.getPatientInfo().secondaryIndications);
            mPatientInfoData.add(mContext.getString(R.string.report_labor_round_max) + roundCount);
            mPatientInfoData.add(mContext.getString(R.string.labor_sign));
        } else {

            // Without a model or patient, only bare labels are shown, and the adapter is updated
            // right away.
            mPatientInfoData.clear();
            mPatientInfoData.add(mContext.getString(R.string.archive_listview_item_name));
            mPatientInfoData.add(mContext.getString(R.string.archive_listview_item_id));
            mPatientInfoData.add(mContext.getString(R.string.age1));
            mPatientInfoData.add(mContext.getString(R.string.gender));
            mPatientInfoData.add(mContext.getString(R.string.labor_sign));
            mPatientInfoAdapter.setData(mPatientInfoData);
        }
    }

    /**
     * Adds GA, EDD and gravida/para lines for a female patient, based on the last menstrual
     * period.
     */
    private void setOB() {
        Date dateLMP = mModel.getPatientInfo().lmp;
        Calendar lmpCalendar = Calendar.getInstance();
        lmpCalendar.setTime(dateLMP);

        // An LMP year of 1870 or earlier gives bare GA and EDD labels with no values.
        if (lmpCalendar.get(Calendar.YEAR) <= 1870) {
            mPatientInfoData.add(mContext.getString(R.string.report_ga));
            mPatientInfoData.add(mContext.getString(R.string.report_edd));
        } else {
            BirthUtil.GaWeekDay gaWeekDay = BirthUtil.Ga(dateLMP);
            // GA prints as weeks and days, e.g. 38 weeks 2 days gives "38w2d".
            mPatientInfoData.add(mContext.getString(R.string.report_ga) + String.format(Locale.ENGLISH, "%dw%dd", gaWeekDay.week, gaWeekDay.day));
            Date edd = BirthUtil.Edd(dateLMP);
            mPatientInfoData.add(mContext.getString(R.string.report_edd) + dfPatientBirth.format(edd));
        }

        // Gravida is printed before para, e.g. gravida 2 and para 1 give "2/1" after the label.
        String para_and_gravida = String.format(Locale.ENGLISH, "%s%d/%d", mContext.getString(R.string.report_para_and_gravida), mModel.getPatientInfo().gravida, mModel.getPatientInfo().para);
        mPatientInfoData.add(para_and_gravida);
    }

    /**
     * Handles one picker toggle for one slot.
     */
    private void updatePic(ReportPicItem item, int viewID) {
        Log.d(TAG, "updatePic: " + item.isSelect);
        if (item.isSelect) {
            // Keeps the slot's old path so the image it replaces can be unselected in the list
            // below.
            String needChangePath = viewID == R.id.iv_pic1 ? picOnePath : picTwoPath;
            ImageView needChangeImageView = viewID == R.id.iv_pic1 ? iv_pic1 : iv_pic2;
            Glide.with(mContext).load(new File(item.path)).into(needChangeImageView);

            if (viewID == R.id.iv_pic1) {
                picOnePath = item.path;
                Glide.with(mContext).load(new File(item.path)).into(iv_pic1);
            } else {
                picTwoPath = item.path;
                Glide.with(mContext).load(new File(item.path)).into(iv_pic2);
            }
            // Unselects the old item only when it differs from the new one, so picking the same
            // image again leaves it selected.
            if (!TextUtils.isEmpty(needChangePath) && !item.path.equals(needChangePath)) {
                for (ReportPicItem reportPicItem : mReportPicItemList) {
                    if (reportPicItem.path.equals(needChangePath)) {
                        reportPicItem.isSelect = false;
                        reportPicItem.isOpSelect = false;
                        break;
                    }
                }
            }

        } else {

            // A cleared image is removed from whichever slot holds it, resetting that slot to the
            // add-image placeholder and its path to empty.
            if (item.path.equals(picOnePath)) {
                Glide.with(mContext).load(R.drawable.add_image).into(iv_pic1);
                picOnePath = "";
            }
            if (item.path.equals(picTwoPath)) {
                Glide.with(mContext).load(R.drawable.add_image).into(iv_pic2);
                picTwoPath = "";
            }
        }
    }

    /**
     * Restores the slot paths from the model and marks the matching archive images as selected in
     * the picker list.
     */
    private void updateReportPicListData() {
        mReportPicItemList.clear();
        picOnePath = mModel.getLaborPicOnePath();
        picTwoPath = mModel.getLaborPicTwoPath();
        String doctorID = getArguments().getString("doctor_id");
        String patientID = getArguments().getString("patient_id");
        String recordDirName = getArguments().getString("labor_record_id");
        List<PUPatientArchive> laborArchives = StorageManager.getInstance().getArchiveListInLaborPath(doctorID, patientID, recordDirName);
        for (PUPatientArchive laborArchive : laborArchives) {
            ReportPicItem reportPicItem = new ReportPicItem(laborArchive.archiveFilePathName);
            if (laborArchive.archiveFilePathName.equals(picTwoPath) || laborArchive.archiveFilePathName.equals(picOnePath)) {
                reportPicItem.isSelect = true;
                reportPicItem.isOpSelect = true;
            }
            mReportPicItemList.add(reportPicItem);
        }
    }

    /**
     * Finds the record named by labor_record_id and, for each round, appends ten table cells and
     * adds any CD and HSD values to the curve series. If no record matches, the table and both
     * series stay empty.
     */
    private void updateLaborMeasureResultListData() {
        mReportMeasureResultList.clear();
        mCDCurveData.clear();
        mHSDCurveData.clear();
        // Round folder names carry a time as yyyyMMddHHmmss; the table shows it as date and time
        // on two lines.
        SimpleDateFormat tableTimeFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
        SimpleDateFormat roundIdTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String doctorID = getArguments().getString("doctor_id");
        String patientID = getArguments().getString("patient_id");
        String recordDirName = getArguments().getString("labor_record_id");

        List<Records> data = StorageManager.getInstance()
                .getLaborRecordsData(doctorID, patientID);
        Records current = null;

        if (data != null) {
            for (Records records : data) {
                if (records.getRecordDirName().equals(recordDirName)) {
                    current = records;
                    break;
                }
            }
        }


        if (current != null) {
            // roundCount feeds the max-round line and the report.
            roundCount = current.getRoundsOfRecord().size();

            try {
                // Takes the time of the last round in the list, the one labelled round 1 below, as
                // the chart's zero hour.
                firstTimeStamp = roundIdTimeFormat.parse(LaborUtils.getTimeFromID(current.getRoundsOfRecord().get(roundCount - 1).getRoundDirName())).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < current.getRoundsOfRecord().size(); i++) {
                RoundsOfRecord roundsOfRecord = current.getRoundsOfRecord().get(i);


                LinkedHashMap<Integer, PUMeasureResult> dataCell =
                        deserialize(doctorID, patientID, current.getRecordDirName(), roundsOfRecord.getRoundDirName());
                String time = "";

                long currentStamp = 0;
                try {
                    time = tableTimeFormat.format(roundIdTimeFormat.parse(LaborUtils.getTimeFromID(roundsOfRecord.getRoundDirName())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                mReportMeasureResultList.add(time);
                // Round numbers count down: with 3 rounds, list index 0 is labelled 3 and index 2
                // is labelled 1.
                mReportMeasureResultList.add("" + (current.getRoundsOfRecord().size() - i));


                if (dataCell != null) {
                    Log.d(TAG, "updateMeasureCollection: " + dataCell.entrySet());
                    PUMeasureResult fhp = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_FHP);
                    // FHP, CAN and RMK use the cell's calculated value string; AOP, HSD, HPD, CD
                    // and AF are numbers formatted to two decimals.
                    mReportMeasureResultList.add(fhp != null ? fhp.getMeasureResultCells().get(0).getCalculatedValue() : "");
                    PUMeasureResult aop = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_AOP);
                    mReportMeasureResultList.add(aop != null ? doubleToString(aop.getMeasureResultCells().get(0).getResultValue()) : "");
                    PUMeasureResult hsd = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_HSD);

                    String hsdStr = "";
                    if (hsd != null) {
                        hsdStr = doubleToString(hsd.getMeasureResultCells().get(0).getResultValue());
                    }
                    mReportMeasureResultList.add(hsdStr);
                    PUMeasureResult hpd = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_HPD);
                    mReportMeasureResultList.add(hpd != null ? doubleToString(hpd.getMeasureResultCells().get(0).getResultValue()) : "");


                    PUMeasureResult cd = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_CD);
                    String cdStr = "";
                    if (cd != null) {
                        cdStr = doubleToString(cd.getMeasureResultCells().get(0).getResultValue());
                    }
                    mReportMeasureResultList.add(cdStr);
                    PUMeasureResult af = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_AF);
                    // AF reads the fifth result cell, not the first.
                    mReportMeasureResultList.add(af != null ? doubleToString(af.getMeasureResultCells().get(4).getResultValue()) : "");
                    PUMeasureResult can = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_CAN);
                    mReportMeasureResultList.add(can != null ? can.getMeasureResultCells().get(0).getCalculatedValue() : "");
                    PUMeasureResult rmk = dataCell.get(Measures.PackageMeasures.Package_Intrapartum_RMK);
                    mReportMeasureResultList.add(rmk != null ? rmk.getMeasureResultCells().get(0).getCalculatedValue() : "");

                    try {
                        // If the round time fails to parse, currentStamp stays 0 for this round's
                        // curve points.
                        currentStamp = roundIdTimeFormat.parse(LaborUtils.getTimeFromID(roundsOfRecord.getRoundDirName())).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // doubleToString may use a locale decimal comma
                    if (!TextUtils.isEmpty(hsdStr)) {
                        mHSDCurveData.add(new CurveData(currentStamp, Float.parseFloat(hsdStr.replace(',', '.'))));
                    }
                    if (!TextUtils.isEmpty(cdStr)) {
                        mCDCurveData.add(new CurveData(currentStamp, Float.parseFloat(cdStr.replace(',', '.'))));
                    }
                } else {
                    // A round with no stored results still gets eight empty cells after its time
                    // and round number, keeping ten cells per row.
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                    mReportMeasureResultList.add("");
                }

            }
        }


    }

    /**
     * Reads root/doctor/patient/intrapartum/record/round/kPUMRFR, which holds a name string
     * followed by the result map. Returns null when the file is missing or cannot be read, or when
     * its stored name differs from the round folder.
     */
    private LinkedHashMap<Integer, PUMeasureResult> deserialize(String doctorID, String patientID, String recordDirName, String roundDir) {
        String filePath = StorageManager.getRootPath() + "/" + doctorID +
                "/" + patientID + "/" + StorageManager.intrapartum + "/" + recordDirName + "/" + roundDir + "/"
                + kPUPatientMeasureResultsForReport;
        File file = new File(filePath);
        String fileDataName = null;
        LinkedHashMap<Integer, PUMeasureResult> fileMeasureResults = null;

        FileInputStream fin = null;
        ObjectInputStream ois = null;
        try {
            if (file.exists()) {
                fin = new FileInputStream(file.toString());
                ois = new ObjectInputStream(fin);
                fileDataName = (String) ois.readObject();
                fileMeasureResults = (LinkedHashMap<Integer, PUMeasureResult>) ois.readObject();
                ois.close();
                fin.close();
            }
        } catch (ClassCastException ignored) {
            closeQuietly(ois);
            closeQuietly(fin);

            try {
                if (file.exists()) {
                    fin = new FileInputStream(file.toString());
                    ois = new ObjectInputStream(fin);
                    fileDataName = (String) ois.readObject();
                    HashMap<Integer, PUMeasureResult> fileMeasureResultsInOldStyle = (HashMap<Integer, PUMeasureResult>) ois.readObject();
                    ois.close();
                    fin.close();
                    fileMeasureResults = new LinkedHashMap<>();
                    for (Integer key : fileMeasureResultsInOldStyle.keySet()) {
                        fileMeasureResults.put(key, fileMeasureResultsInOldStyle.get(key));
                    }
                }
            } catch (Exception e) {
                LogUtils.f(TAG, "DeSerialize measure data from file fail!" + ignored.toString());
                LogUtils.f(TAG, e);
            }

        } catch (Exception e) {
            LogUtils.f(TAG, "DeSerialize measure data from file fail!" + e.toString());
            LogUtils.f(TAG, e);
        } finally {
            // Streams already closed above are closed again here; closeQuietly ignores any
            // IOException this raises.
            closeQuietly(ois);
            closeQuietly(fin);
        }
        if (fileDataName != null && fileMeasureResults != null && !fileDataName.contentEquals(roundDir)) {
            // If root id of patient data didn't match, then return null
            fileMeasureResults = null;
        }

        return fileMeasureResults;
    }

    /**
     * Returns the first plain file in the record folder whose lowercased path ends in "lrw". Returns
     * null when the folder or file is missing. listFiles gives no guaranteed order.
     */
    private String getLaborLineChartPath() {
        String patientID = getArguments().getString("patient_id");
        String doctorID = getArguments().getString("doctor_id");
        String recordDirName = getArguments().getString("labor_record_id");
        String patientPath = StorageManager.getRootPath() + "/" + doctorID + "/" + patientID + "/" + StorageManager.intrapartum + "/" + recordDirName;
        File patientFile = new File(patientPath);
        if (patientFile.exists() && patientFile.isDirectory()) {
            File[] files = patientFile.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String path = files[i].getAbsolutePath();
                    if (!files[i].isDirectory() && path.toLowerCase().endsWith("lrw")) {
                        return path;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the chart bitmap as a PNG named patientId_recordDirName.lrw in the record folder, the
     * file getLaborLineChartPath later finds by its suffix. Returns false if opening or writing
     * fails.
     */
    private boolean innerSaveLaborLineChart(Bitmap bitmap) {
        String patientId = getArguments().getString("patient_id");
        String doctorId = getArguments().getString("doctor_id");
        String recordDirName = getArguments().getString("labor_record_id");
        String patientPath = StorageManager.getRootPath() + "/" + doctorId + "/" + patientId + "/" + StorageManager.intrapartum + "/" + recordDirName + "/";
        String fileName = patientId + "_" + recordDirName + ".lrw";
        String path = patientPath + fileName;
        File file = new File(path);

        LogUtils.d("save imt curve image:", file.getAbsolutePath());

        FileOutputStream fos = null;
        boolean result = true;
        try {
            fos = new FileOutputStream(file); // 默认以覆盖模式写文件
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            result = false;
        } finally {
            closeQuietly(fos);
        }
        return result;
    }

    /**
     * Closes a stream, skipping null and swallowing IOException.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * One curve point: the round time in ms and its CD or HSD value.
     */
    class CurveData {

        public CurveData(long timeStamp, float value) {
            this.timeStamp = timeStamp;
            this.value = value;
        }

        long timeStamp;
        float value;
    }

    /**
     * Formats with two decimals using a new pattern on each call, e.g. 3.456 gives "3.46".
     */
    private String doubleToString(double value) {
        DecimalFormat mFormat = new DecimalFormat("0.00");
        return mFormat.format(value);
    }
}
