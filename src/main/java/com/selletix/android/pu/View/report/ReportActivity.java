/*
 * Builds, shows, saves, prints and exports an ultrasound measurement report for one patient and
 * one report type. On creation it reads stored auto-measurement files and the patient's stored
 * results, and turns them into measure-ID-keyed results. It then groups those results into
 * per-package row lists that are padded to two items per row, and loads or builds the ReportModel
 * for the requested type. It hosts one of three fragments and hands the model to it on resume and
 * on each menu switch. It asks that fragment to write its edits back before the model is stored as
 * JSON, which happens on pause, stop, destroy, back, type switch, print and export. Exports go
 * through destination items from ReportViewModel, either as a shared PDF or through an export task
 * with a progress dialog, and a separate routine renders the content view into PDF pages.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.AutoEF.AutoEFMeasureResult;
import com.selletix.android.pu.Model.Home.imt.RTIMTResult;
import com.selletix.android.pu.Model.Home.imt.RTIMTResultSet;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.ThreeAxialMeasureResult;
import com.selletix.android.pu.Model.Setting.PrintManagementSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.report.GAAvgCalc;
import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Model.report.ReportType;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiReportData;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportPdfTaskParam;
import com.selletix.android.pu.Utils.Service.Export.ExportService;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;
import com.selletix.android.pu.Utils.Service.Print.LungReport;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.View.Share.DestinationSelectAdapter;
import com.selletix.android.pu.View.Share.ExportDataPreparationProgressDialog;
import com.selletix.android.pu.View.report.labor.LaborReport;
import com.selletix.android.pu.View.report.labor.LaborReportFragment;
import com.selletix.android.pu.ViewModel.Report.ReportViewModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handles clicks for the send button and the destination popup overlay; every other listener is an
 * anonymous class attached in setViews().
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ReportActivity";

    private FrameLayout fl_content;

    private AppNavButton navBackButton;
    private TextView textViewNavTitle;
    private AppNavButton nav_menu_button;
    private ReportMenuItemAdapter layoutItemsAdapter;
    private RecyclerView recyclerViewLayoutItems;
    private RelativeLayout rl_popup_layout;

    private FragmentManager fragmentManager;

    private TriStatusImageViewButton printButton;
    private Fragment reportFragment;
    private Fragment currFragment = null;

    /**
     * Model of the report on screen; replaced by findModel() on every type switch and serialized
     * by save() under its own report type.
     */
    private ReportModel reportModel;
    private Gson gson = new Gson();

    private Context context;
    private ExportProgressDialog dialog;
    private ExportProgressDialog.ReportTask reportTask;
    private ExportDataPreparationProgressDialog dataPrepareDialog;
    private ExportDataPreparationProgressDialog.ReportPrepareTask reportPrepareTask;

    /**
     * Taken from the "kPUIntentKey_Report_From" extra and defaulting to 0 when the extra is
     * missing; save() writes to storage only while it is 0.
     */
    private int fromWhere = 0;
    /**
     * Kept in step with the type of reportModel by findModel() and buildModel(); onResume() and
     * onMenuClick() use it to pick which fragment class currFragment is cast to.
     */
    private int currentReportType = ReportType.General;
    private String patientId;
    private String laborRecordId;
    private String laborRoundID;
    private String doctor_id_of_current_patient_id;
    private String probeName = "";
    /**
     * All results of the patient keyed by measure ID, merged from the patient report and the auto
     * EF, auto bladder, SonoCpi and RT-IMT files; a later put with the same key replaces the
     * earlier entry.
     */
    private HashMap<Integer, PUMeasureResult> measureResults;
    /**
     * Row lists keyed by the starting ID of each package; filled once by handlerMeasureResults()
     * and then only read by findMeasureResultsByType().
     */
    private SparseArray<ArrayList<ReportMeasureResult>> measureResultsByPackage = null;
    /**
     * Title string resource IDs shown in the type menu; onMenuClick() receives one of these IDs
     * and maps it back to a report type.
     */
    private List<Integer> menuList = new ArrayList<>();
    Handler mHandler = new Handler();
    private Fragment lungReportFragment;
    private Fragment laborReportFragment;
    /**
     * Count of visits per report type, indexed by the ReportType value; only the Lung entry is
     * checked, so that B-line results are cleared just once per activity instance.
     */
    private int[] firstVisitFlag = new int[ReportType.ReportTypeEnd];

    private ReportViewModel viewModel;

    private TriStatusImageViewButton sendButton;
    /**
     * Set to false once the user leaves through back or the nav back button, so a print tap that
     * arrives during finishing is ignored.
     */
    private boolean flag4Print = true;
    /**
     * Curve visibility read from ReportFragment in save() and pushed back into it in onResume()
     * and onMenuClick(), so the choice survives fragment swaps.
     */
    private boolean showRTIMTCurve = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. setViews() reads reportModel, and only getModel() creates it,
        // for the main screen's and the archive's "from" extra alike.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // The view model must exist before getModel(), because handlerMeasureResults() resets and
        // fills its EDD average calculator.
        viewModel = new ViewModelProvider(ReportActivity.this.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication())).get(ReportViewModel.class);

        // Set before getModel(), because the result formatting in handlerMeasureResults() and the
        // OB title lookups read context.
        context = this;
        fragmentManager = getSupportFragmentManager();

        getModel(getIntent());
        findViews();
        setViews();
        // Must come after setViews(): the destination observer writes into selectAdapter, which
        // setViews() creates.
        addObservers();

        LogUtils.f(TAG, "onCreate");

    }

    @Override
    public void onClick(View v) {
        // The send button and the export overlay both route here because the activity registers
        // itself as their listener.
        switch (v.getId()) {
            case R.id.report_send:
                LogUtils.f(TAG,"send btn clicked");

                // Storage permission is requested before anything is exported; if it is denied,
                // the only effect is a log line and no popup opens.
                SonoPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(permissions -> {
                            // The China UI variant skips the destination popup and exports
                            // straight to the first destination in the view model's list.
                            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                                exportForChinaVersion();
                            } else {
                                viewModel.fetchDestinations();

                                // Asks the view model for a fresh destination list; addObservers()
                                // resizes and fills the popup when that list arrives.
                                viewModel.showMoreDestinationCommand(true);
                            }
                        })
                        .onDenied(permissions -> {
                            LogUtils.f(TAG, "onAction: no storage permission");
                        })
                        .start();


                break;
            case R.id.rl_report_des_export:
                LogUtils.f(TAG,"export btn clicked");

                // A tap on the overlay around the destination list hides the popup; execution then
                // reaches the default branch, which does nothing.
                viewModel.showMoreDestinationCommand(false);

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The destination popup is always closed after returning, for example from
        // DestinationActivity.
        viewModel.showMoreDestinationCommand(false);

        handleArrowDownLayout();

        // Hands the model to the fragment that switchFragment() installed, picking the cast from
        // currentReportType; every type other than Lung and Intrapartum uses ReportFragment.
        if (currentReportType == ReportType.Lung) {
            ((LungReportFragment)currFragment).setModel(reportModel);
        }else if (currentReportType == ReportType.Intrapartum){
            ((LaborReportFragment)currFragment).setModel(reportModel);
        } else {
            ((ReportFragment) currFragment).setModel(reportModel);
            ((ReportFragment) currFragment).setRTIMTCurve(showRTIMTCurve);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleArrowDownLayout();
    }
    /**
     * Tablets always hide the arrow-down spacer view. Phones show it in portrait and hide it in
     * landscape, and any other orientation value leaves it as it was.
     */
    private void handleArrowDownLayout() {
        if (BaseApplication.getInstance().isTablet()) {
            View v = findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        else {
            View v = findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (v != null) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    v.setVisibility(View.GONE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The report is written on every pause, so edits persist even if the process is killed
        // later.
        save();

        LogUtils.f(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        save();
        LogUtils.f(TAG, "onStop", true);
    }

    /**
     * For the main screen's and the archive's "from" extra alike, it merges every stored result
     * source into measureResults, buckets the results by package, and then loads or builds the
     * model for the requested type. Only the main screen's report is saved (see save()).
     */
    private void getModel(Intent intent) {
        if (intent != null) {
            // A missing extra yields 0; only the From_Main and From_Archive values load a model
            // below.
            fromWhere = intent.getIntExtra("kPUIntentKey_Report_From", 0);

            if (fromWhere == ReportModel.From_Main || fromWhere == ReportModel.From_Archive) {
                patientId = intent.getStringExtra("patient_id");
                doctor_id_of_current_patient_id = intent.getStringExtra("doctor_id");
                laborRecordId = intent.getStringExtra("labor_record_id");
                laborRoundID = intent.getStringExtra("labor_round_id");
                currentReportType = intent.getIntExtra("kPUIntentKey_Report_Type", 0);

                // The probe name is taken from the intent only in the China UI variant and is
                // empty otherwise.
                probeName = FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? intent.getStringExtra("kPUIntentKey_Probe_Name") : "";

                LogUtils.f(TAG, "report model type:" + currentReportType + "  pid: " + patientId + "  did:" + doctor_id_of_current_patient_id + " recordID:" + laborRecordId + " roundIDP:" + laborRoundID);

                // This is the base result map, which may be null; every block below creates the
                // map on demand before adding to it.
                measureResults = HumanVetManager.getInstance().getPatientReport(patientId);

                // Auto EF results are read from "autoef.result" and turned into one synthetic
                // result with ED, ES and a calculated EF cell.
                AutoEFMeasureResult efResult = getEF(patientId, doctor_id_of_current_patient_id);
                if (efResult != null) {
                    String ef = "";
                    // When ED or ES equals exactly 1.0 the EF text stays empty. Otherwise EF 0.634
                    // is formatted as "63.4%" with an English locale, so the decimal point does
                    // not change with the device language.
                    if (efResult.ED.floatValue() != 1.0f && efResult.ES.floatValue() != 1.0f) {
                        ef = String.format(Locale.ENGLISH, "%.1f%%", efResult.EF * 100);
                    }
                    PUMeasureResult res = new PUMeasureResult();
                    res.setMeasureID(Measures.PackageMeasures.Package_Cardiac_Measure_AutoEF);
                    res.setMeasureNameResourceKey("measures_AutoEF");
                    res.setMeasureNameResourceID(R.string.measures_AutoEF);

                    List<PUMeasureResultCell> resultCells = new ArrayList<>();
                    PUMeasureResultCell cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measures_autoef_result_ed);
                    cellResult.setResultKeyStringKey("measures_autoef_result_ed");
                    cellResult.setResultValue(efResult.ED);
                    cellResult.setMeasureResultUnit("ml");
                    resultCells.add(cellResult);

                    cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measures_autoef_result_es);
                    cellResult.setResultKeyStringKey("measures_autoef_result_es");
                    cellResult.setResultValue(efResult.ES);
                    cellResult.setMeasureResultUnit("ml");
                    resultCells.add(cellResult);


                    cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measures_autoef_result_ef);
                    cellResult.setResultKeyStringKey("measures_autoef_result_ef");
                    cellResult.setIsCalculatedItem(true);
                    // The EF cell holds its value as preformatted text rather than as a number,
                    // which handlerMeasureResults() picks up through the calculated-item path.
                    cellResult.setCalculatedValue(ef);
                    cellResult.setMeasureResultUnit("%");
                    resultCells.add(cellResult);
                    res.setMeasureResultCells(resultCells);
                    // Put under the auto EF measure ID, so it replaces any result with that ID
                    // taken from the patient report.
                    if (measureResults == null) {
                        measureResults = new HashMap<>();
                    }

                    measureResults.put(res.getMeasureID(), res);
                }

                // The auto bladder result adds length, width and height cells plus a calculated
                // volume cell in ml.
                ThreeAxialMeasureResult bladderResult = getAutoBladderResult(patientId, doctor_id_of_current_patient_id);
                if (bladderResult != null) {
                    PUMeasureResult res = new PUMeasureResult();
                    res.setMeasureID(Measures.PackageMeasures.Package_Urology_Measure_AutoBladder);
                    res.setMeasureNameResourceKey("measures_Auto_Bladder");
                    res.setMeasureNameResourceID(R.string.measures_Auto_Bladder);
                    List<PUMeasureResultCell> resultCells = new ArrayList<>();
                    PUMeasureResultCell cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measure_length);
                    cellResult.setResultKeyStringKey("measure_length");
                    cellResult.setResultValue(bladderResult.length);
                    resultCells.add(cellResult);
                    cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measure_width);
                    cellResult.setResultKeyStringKey("measure_width");
                    cellResult.setResultValue(bladderResult.width);
                    resultCells.add(cellResult);
                    cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measure_height);
                    cellResult.setResultKeyStringKey("measure_height");
                    cellResult.setResultValue(bladderResult.height);
                    resultCells.add(cellResult);

                    cellResult = new PUMeasureResultCell();
                    cellResult.setResultKeyStringID(R.string.measure_result_common_Volume);
                    cellResult.setResultKeyStringKey("measure_result_common_Volume");
                    cellResult.setIsCalculatedItem(true);
                    cellResult.setMeasureResultUnit("ml");
                    cellResult.setResultValue(bladderResult.volume);
                    resultCells.add(cellResult);
                    res.setMeasureResultCells(resultCells);
                    if (measureResults == null) {
                        measureResults = new HashMap<>();
                    }

                    // In human mode the result goes under its measure ID. In the other mode it
                    // goes under the fixed key 100000, so its package bucket comes from
                    // Measures.packageOfMeasureMent(100000).
                    if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                        measureResults.put(res.getMeasureID(), res);
                    } else {
                        measureResults.put(100000, res);
                    }
                }

                // SonoCpi adds its own entries to the map itself, so the map has to exist before
                // the call.
                SonoCpiReportData sonoCpiResult = SonoCpi.getInstance().getSonoCpiResult(patientId, doctor_id_of_current_patient_id);
                if (sonoCpiResult != null){
                    if (measureResults == null){
                        measureResults = new HashMap<>();
                    }
                    SonoCpi.getInstance().addReportDataToMeasureResults(sonoCpiResult, measureResults);
                }

                // RT-IMT results are read from "rtimt.result". An empty result list is skipped,
                // and each entry becomes a left or right vessel result.
                RTIMTResultSet imtResult = getRTIMTResult(patientId, doctor_id_of_current_patient_id);
                if (imtResult != null && !imtResult.getRTIMTResult().isEmpty()) {
                    // Both branches build the same six cells. A direction of 1 maps to the
                    // right-side ID and any other value to the left, so two entries with the same
                    // direction end with the later one in the map.
                    if (imtResult.getRTIMTResult().size() > 1) {
                        for (int i = 0; i < imtResult.getRTIMTResult().size(); i++) {
                            RTIMTResult rt = imtResult.getRTIMTResult().get(i);
                            PUMeasureResult res = new PUMeasureResult();
                            res.setMeasureID(rt.getDirection() == 1 ? Measures.PackageMeasures.Package_Vessel_Measure_RTIMT_RIGHT : Measures.PackageMeasures.Package_Vessel_Measure_RTIMT_LEFT);
                            res.setMeasureNameResourceKey(rt.getDirection() == 1 ? "measure_rt_imt_right" : "measure_rt_imt_left");
                            res.setMeasureNameResourceID(rt.getDirection() == 1 ? R.string.measure_rt_imt_right : R.string.measure_rt_imt_left);
                            res.setLeftRight(rt.getDirection() == 1 ? Measures.MeasurementLeftRight.Measurement_Right : Measures.MeasurementLeftRight.Measurement_Left);

                            List<PUMeasureResultCell> resultCells = new ArrayList<>();
                            PUMeasureResultCell cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_post_max);
                            cellResult.setResultKeyStringKey("measures_rt_imt_post_max");
                            cellResult.setResultValue(rt.getPostMax());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);
                            cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_post_mean);
                            cellResult.setResultKeyStringKey("measures_rt_imt_post_mean");
                            cellResult.setResultValue(rt.getPostMean());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);
                            cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_post_sd);
                            cellResult.setResultKeyStringKey("measures_rt_imt_post_sd");
                            cellResult.setResultValue(rt.getPostSd());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);
                            cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_ant_max);
                            cellResult.setResultKeyStringKey("measures_rt_imt_ant_max");
                            cellResult.setResultValue(rt.getAntMax());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);
                            cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_ant_mean);
                            cellResult.setResultKeyStringKey("measures_rt_imt_ant_mean");
                            cellResult.setResultValue(rt.getAntMean());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);
                            cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_ant_sd);
                            cellResult.setResultKeyStringKey("measures_rt_imt_ant_sd");
                            cellResult.setResultValue(rt.getAntSd());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);

                            // The expected IMT cell is added only when its value is non-zero,
                            // which gives seven cells instead of six.
                            if (imtResult.getExpectImt() != 0) {
                                cellResult = new PUMeasureResultCell();
                                cellResult.setResultKeyStringID(R.string.measures_rt_imt_expect_imt);
                                cellResult.setResultKeyStringKey("measures_rt_imt_expect_imt");
                                cellResult.setResultValue(imtResult.getExpectImt());
                                cellResult.setMeasureResultUnit("mm");
                                resultCells.add(cellResult);
                            }

                            res.setMeasureResultCells(resultCells);
                            if (measureResults == null) {
                                measureResults = new HashMap<>();
                            }

                            measureResults.put(res.getMeasureID(), res);
                        }
                    } else {
                        RTIMTResult rt = imtResult.getRTIMTResult().get(0);
                        PUMeasureResult res = new PUMeasureResult();
                        res.setMeasureID(rt.getDirection() == 1 ? Measures.PackageMeasures.Package_Vessel_Measure_RTIMT_RIGHT : Measures.PackageMeasures.Package_Vessel_Measure_RTIMT_LEFT);
                        res.setMeasureNameResourceKey(rt.getDirection() == 1 ? "measure_rt_imt_right" : "measure_rt_imt_left");
                        res.setMeasureNameResourceID(rt.getDirection() == 1 ? R.string.measure_rt_imt_right : R.string.measure_rt_imt_left);
                        res.setLeftRight(rt.getDirection() == 1 ? Measures.MeasurementLeftRight.Measurement_Right : Measures.MeasurementLeftRight.Measurement_Left);

                        List<PUMeasureResultCell> resultCells = new ArrayList<>();
                        PUMeasureResultCell cellResult = new PUMeasureResultCell();
                        cellResult.setResultKeyStringID(R.string.measures_rt_imt_post_max);
                        cellResult.setResultKeyStringKey("measures_rt_imt_post_max");
                        cellResult.setResultValue(rt.getPostMax());
                        cellResult.setMeasureResultUnit("mm");
                        resultCells.add(cellResult);
                        cellResult = new PUMeasureResultCell();
                        cellResult.setResultKeyStringID(R.string.measures_rt_imt_post_mean);
                        cellResult.setResultKeyStringKey("measures_rt_imt_post_mean");
                        cellResult.setResultValue(rt.getPostMean());
                        cellResult.setMeasureResultUnit("mm");
                        resultCells.add(cellResult);
                        cellResult = new PUMeasureResultCell();
                        cellResult.setResultKeyStringID(R.string.measures_rt_imt_post_sd);
                        cellResult.setResultKeyStringKey("measures_rt_imt_post_sd");
                        cellResult.setResultValue(rt.getPostSd());
                        cellResult.setMeasureResultUnit("mm");
                        resultCells.add(cellResult);
                        cellResult = new PUMeasureResultCell();
                        cellResult.setResultKeyStringID(R.string.measures_rt_imt_ant_max);
                        cellResult.setResultKeyStringKey("measures_rt_imt_ant_max");
                        cellResult.setResultValue(rt.getAntMax());
                        cellResult.setMeasureResultUnit("mm");
                        resultCells.add(cellResult);
                        cellResult = new PUMeasureResultCell();
                        cellResult.setResultKeyStringID(R.string.measures_rt_imt_ant_mean);
                        cellResult.setResultKeyStringKey("measures_rt_imt_ant_mean");
                        cellResult.setResultValue(rt.getAntMean());
                        cellResult.setMeasureResultUnit("mm");
                        resultCells.add(cellResult);
                        cellResult = new PUMeasureResultCell();
                        cellResult.setResultKeyStringID(R.string.measures_rt_imt_ant_sd);
                        cellResult.setResultKeyStringKey("measures_rt_imt_ant_sd");
                        cellResult.setResultValue(rt.getAntSd());
                        cellResult.setMeasureResultUnit("mm");
                        resultCells.add(cellResult);

                        if (imtResult.getExpectImt() != 0) {
                            cellResult = new PUMeasureResultCell();
                            cellResult.setResultKeyStringID(R.string.measures_rt_imt_expect_imt);
                            cellResult.setResultKeyStringKey("measures_rt_imt_expect_imt");
                            cellResult.setResultValue(imtResult.getExpectImt());
                            cellResult.setMeasureResultUnit("mm");
                            resultCells.add(cellResult);
                        }

                        res.setMeasureResultCells(resultCells);
                        if (measureResults == null) {
                            measureResults = new HashMap<>();
                        }

                        measureResults.put(res.getMeasureID(), res);
                    }
                }

                // Groups the merged results into package row lists; this must run before
                // findModel(), which copies from those lists.
                handlerMeasureResults();

                // The vet general type is stored and shown as General; findMeasureResultsByType()
                // still merges the vet general package for General when not in human mode.
                if (currentReportType == ReportType.Vet_General) {
                    currentReportType = ReportType.General;
                }

                // Loads the stored model for this type or builds a fresh one; either way its
                // measure rows are recomputed from the current results.
                findModel(patientId, doctor_id_of_current_patient_id, currentReportType);
                // Opening directly into a Lung report always clears both stored B-line results.
                if (currentReportType == ReportType.Lung) {
                    reportModel.setCurrentBlinesResult(null);
                    reportModel.setCmpBlinesResult(null);
                }
                // The Vascular model always gets the freshly read RT-IMT set, which may be null,
                // in place of whatever was stored.
                if (currentReportType == ReportType.Vascular) {
                    reportModel.setRtImtResultSet(imtResult);
                }
                // Marks the starting type as visited, so onMenuClick() will not clear Lung B-lines
                // again when Lung was the starting type.
                firstVisitFlag[currentReportType]++;
            }
        }
    }

    /**
     * Reads the RT-IMT set from the patient folder for this patient and doctor. It returns null
     * when the file is missing or empty, and a Gson parse error is not caught here.
     */
    public RTIMTResultSet getRTIMTResult(String PID, String DID) {
        StorageManager manager = StorageManager.getInstance();
        final String path = manager.filePathForCurrentPatient(PID, DID) + "rtimt.result";
        File file = new File(path);
        if (file.exists()) {
            String json = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(json)) {
                RTIMTResultSet result = new Gson().fromJson(json, RTIMTResultSet.class);
                // The expected IMT is not in the file; it is filled from RTImt for the patient ID
                // every time the set is read.
                result.setExpectImt(RTImt.getExpectImt(PID));
                return result;
            }
        }

        return null;
    }

    /**
     * Returns null when the file is missing, empty or fails to parse; parse errors are caught and
     * printed.
     */
    public AutoEFMeasureResult getEF(String PID, String DID) {
        StorageManager manager = StorageManager.getInstance();
        final String path = manager.filePathForCurrentPatient(PID, DID) + "autoef.result";
        File file = new File(path);
        if (file.exists()) {
            String json = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                AutoEFMeasureResult result = null;
                try {
                    result = gson.fromJson(json, AutoEFMeasureResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        } else {
            LogUtils.d("AutoEF", "EF report not exist");
        }

        return null;
    }

    /**
     * Same pattern as getEF() for "autobladder.result": missing, empty or unparsable input gives
     * null.
     */
    private ThreeAxialMeasureResult getAutoBladderResult(String PID, String DID) {
        StorageManager manager = StorageManager.getInstance();
        final String path = manager.filePathForCurrentPatient(PID, DID) + "autobladder.result";
        File file = new File(path);
        if (file.exists()) {
            String json = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                ThreeAxialMeasureResult result = null;
                try {
                    result = gson.fromJson(json, ThreeAxialMeasureResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }

        return null;
    }

    /**
     * The stored JSON is chosen by patient, doctor and the type's file-name string, so each report
     * type has its own saved model.
     */
    private void findModel(String pid, String did, int type) {
        String json = StorageManager.getInstance().getReportString(pid, did, ReportType.getTypeStringForFileName(type));
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure is logged and treated like a missing file, falling back to
                // buildModel().
                reportModel = gson.fromJson(json, ReportModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                reportModel = null;
                LogUtils.f(TAG, "findModel ex", e);
            }
            if (reportModel == null) {
                buildModel(pid, did, type);
            } else {
                // A loaded model always gets its patient or vet record refreshed. This has to
                // happen before setMeasureResults(), because the OB branch of
                // findMeasureResultsByType() reads the patient's LMP.
                if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                    reportModel.setPatientInfo(PatientManager.getInstance().getPatient(pid));
                } else {
                    reportModel.setPatientInfo(VetManager.getInstance().getVet(pid));
                }
                // Stored measure rows are discarded and rebuilt from the results gathered in
                // getModel(), while other stored fields keep their saved values.
                reportModel.setMeasureResults(findMeasureResultsByType(type));
            }
        } else {
            buildModel(pid, did, type);
        }

        currentReportType = type;
    }

    /**
     * Creates an empty model for the type, again setting patient info before the measure rows
     * because the OB path reads it.
     */
    private void buildModel(String pid, String did, int type) {
        reportModel = new ReportModel();
        reportModel.setReportType(type);
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            reportModel.setPatientInfo(PatientManager.getInstance().getPatient(pid));
        } else {
            reportModel.setPatientInfo(VetManager.getInstance().getVet(pid));
        }
        reportModel.setDoctor_id_of_patient(did);
        reportModel.setMeasureResults(findMeasureResultsByType(type));

        currentReportType = type;
    }

    /**
     * Only looks up views and creates the default ReportFragment; listeners are attached later in
     * setViews().
     */
    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        fl_content = findViewById(R.id.fl_content);

        nav_menu_button = findViewById(R.id.nav_menu_button);
        recyclerViewLayoutItems = findViewById(R.id.popup_layoutitems);
        rl_popup_layout = findViewById(R.id.rl_popup_layout);

        printButton = findViewById(R.id.report_general_print);
        // Created here so that switchFragment() reuses this instance for every type that shares
        // ReportFragment.
        reportFragment = new ReportFragment();

        sendButton = findViewById(R.id.report_send);
        recyclerViewSelectItem = findViewById(R.id.des_select_item);
        hiddenTextView = findViewById(R.id.hidden_text_id);

        // The China UI variant hides the footer bar.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
            RelativeLayout rl_foot = findViewById(R.id.rl_foot);
            if (rl_foot!=null)
                rl_foot.setVisibility(View.GONE);
        }
    }

    /**
     * Requires reportModel to be non-null, because the title and the first fragment both come from
     * its report type.
     */
    private void setViews() {
        sendButton.setOnClickListener(this);
        updateTitle();
        switchFragment(reportModel.getReportType());

        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further print taps while the activity saves and finishes.
                flag4Print = false;
                LogUtils.f(TAG,"nav back");
                save();
                ReportActivity.this.finish();
            }
        });

        nav_menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_popup_layout.setVisibility(View.VISIBLE);
            }
        });

        // The type menu is a one-column grid whose rows are the title string IDs from
        // buildMenuList().
        layoutItemsAdapter = new ReportMenuItemAdapter(context);
        layoutItemsAdapter.setOnItemClickListener(new ReportMenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                rl_popup_layout.setVisibility(View.INVISIBLE);
                onMenuClick(position);
            }
        });
        recyclerViewLayoutItems.setAdapter(layoutItemsAdapter);
        recyclerViewLayoutItems.setLayoutManager(new GridLayoutManager(this, 1));

        buildMenuList();
        layoutItemsAdapter.setData(menuList);

        // The popup height is sized to its content: the item count times the item height plus the
        // triangle height, rounded by adding 0.5. For example, 10 items at 48 px with a 12 px
        // triangle gives 492 px.
        Integer items = menuList.size();
        float item_height = getResources().getDimension(R.dimen.easyview_layout_item_height);
        float triangleHeight = getResources().getDimension(R.dimen.popup_items_triangle_height);
        float tempHeight = (items * item_height);
        float itemsHeight = tempHeight + triangleHeight;
        RelativeLayout rlItems = findViewById(R.id.rl_layout_items);
        ViewGroup.LayoutParams params = rlItems.getLayoutParams();
        params.height = (int) (itemsHeight + 0.5);
        rlItems.setLayoutParams(params);

        rl_popup_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_popup_layout.setVisibility(View.INVISIBLE);
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Print is ignored once flag4Print has been cleared by back navigation.
                if (flag4Print) {
                    LogUtils.f(TAG, "print btn clicked");
                    printReport();
                }
            }
        });

        selectAdapter = new DestinationSelectAdapter(this);
        selectAdapter.setOnItemClickListener(new DestinationSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes the current value of the destinations LiveData,
                // which the observer also loaded into the adapter.
                DestinationItemModel model = viewModel.getExportDestinations().getValue().get(position);
                // The ADD item opens destination setup instead of exporting.
                if (model.type == DestinationCategory.ADD.getType()) {
                    LogUtils.f(TAG, "Destination Add clicked");
                    Intent intent = new Intent(context, DestinationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (model.type == DestinationCategory.BLUETOOTH.getType() || model.type == DestinationCategory.EMAIL.getType()) {
                    ExportService exportService = new ExportService();

                    PdfExportRequest pdfRequest;
                    if (currFragment instanceof LungReportFragment) {
                        // The report helper class must match the fragment type, because each
                        // fragment's reportPdf4Export takes its own helper.
                        LungReport help = new LungReport(reportModel, context, 1, hiddenTextView);
                        pdfRequest = ((LungReportFragment) currFragment).reportPdf4Export(help, ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView);
                    }else if (currFragment instanceof LaborReportFragment){
                        LaborReport help = new LaborReport(reportModel, context, 1, hiddenTextView);
                        pdfRequest = ((LaborReportFragment) currFragment).reportPdf4Export(help, ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView);
                    } else {
                        CommonReport help = new CommonReport(reportModel, context, 1, hiddenTextView);
                        pdfRequest = ((ReportFragment) currFragment).reportPdf4Export(help, ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView);
                    }

                    dataPrepareDialog = new ExportDataPreparationProgressDialog(context, 1, null);
                    reportPrepareTask = dataPrepareDialog.reportPrepareTask;
                    reportPrepareTask.execute(pdfRequest);

                    // Sharing is started from the dismiss callback, so it runs after the
                    // preparation dialog closes.
                    dataPrepareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exportService.sharing(context, model.type);
                        }
                    });

                    dataPrepareDialog.show();
                } else {
                    LogUtils.f(TAG, "export report select");
                    // Every other destination type goes through exportReport(), which uses that
                    // destination's own deidentification setting.
                    exportReport(model);
                }
                // The destination popup closes after any choice, including ADD.
                viewModel.showMoreDestinationCommand(false);
            }
        });
        recyclerViewSelectItem.setAdapter(selectAdapter);
        recyclerViewSelectItem.setLayoutManager(new GridLayoutManager(this, 1));

        // Tapping the overlay behind the destination list closes it through onClick().
        RelativeLayout rl = findViewById(R.id.rl_report_des_export);
        rl.setOnClickListener(this);
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they stop delivering once it is
     * destroyed.
     */
    private void addObservers() {
        Observer<List<DestinationItemModel>> dataObserver = new Observer<List<DestinationItemModel>>() {
            @Override
            public void onChanged(List<DestinationItemModel> list) {
                // A null list leaves the popup unchanged. Otherwise the popup is resized like the
                // type menu, using the archive sorting item height: 3 items at 40 px plus a 12 px
                // triangle gives 132 px.
                if (list != null) {
                    Integer items = list.size();
                    float item_height = getResources().getDimension(R.dimen.archive_sorting_item_height);
                    float triangleHeight = getResources().getDimension(R.dimen.popup_items_triangle_height);
                    float tempHeight = (items * item_height);
                    float itemsHeight = tempHeight + triangleHeight;
                    RelativeLayout rlItems = findViewById(R.id.rl_select_items);
                    ViewGroup.LayoutParams params = rlItems.getLayoutParams();
                    params.height = (int) (itemsHeight + 0.5);
                    rlItems.setLayoutParams(params);

                    selectAdapter.setData(list);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        };
        viewModel.getExportDestinations().observe(this, dataObserver);

        Observer<Boolean> showMoreDestinationObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                RelativeLayout rl = findViewById(R.id.rl_report_des_export);
                // true shows the destination popup; false makes it invisible but keeps its layout
                // space.
                rl.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
            }
        };
        viewModel.getShowMoreDestination().observe(this, showMoreDestinationObserver);
    }

    /**
     * Rebuilt from scratch on each call, so repeated calls never duplicate entries.
     */
    private void buildMenuList() {
        menuList.clear();
        // In human mode each type appears only if FunctionControlManager enables it, and always in
        // this fixed order.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            if (FunctionControlManager.getInstance().isReport_Normal_Enabled()) {
                menuList.add(R.string.general);
            }
            if (FunctionControlManager.getInstance().isReport_Vessel_Enabled()) {
                menuList.add(R.string.vascular);
            }
            if (FunctionControlManager.getInstance().isReport_OB_Enabled()) {
                menuList.add(R.string.obs);
            }
            if (FunctionControlManager.getInstance().isReport_ABD_Enabled()) {
                menuList.add(R.string.ABD);
            }
            if (FunctionControlManager.getInstance().isReport_Cardiac_Enabled()) {
                menuList.add(R.string.Cardiac);
            }
            if (FunctionControlManager.getInstance().isReport_SmallParts_Enabled()) {
                menuList.add(R.string.small_parts_s);
            }
            if (FunctionControlManager.getInstance().isReport_GYN_Enabled()) {
                menuList.add(R.string.GYN);
            }
            if (FunctionControlManager.getInstance().isReport_URO_Enabled()) {
                menuList.add(R.string.uro);
            }
            if (FunctionControlManager.getInstance().isReport_Lung_Enabled()) {
                menuList.add(R.string.lungs);
            }
            if (FunctionControlManager.getInstance().isReport_Intrapartum_Enabled()) {
                menuList.add(R.string.measures_package_intrapartum);
            }
        } else {
            // The non-human menu is fixed at seven entries with no feature checks; its Cardiac
            // entry maps to the same ReportType.Cardiac as in human mode.
            menuList.add(R.string.general);
            menuList.add(R.string.vet_activity_Equine);
            menuList.add(R.string.vet_activity_Canine);
            menuList.add(R.string.vet_activity_Bovine);
            menuList.add(R.string.vet_activity_Ovine);
            menuList.add(R.string.Cardiac);
            menuList.add(R.string.vet_activity_Feline);
        }
    }

    private void updateTitle() {
        textViewNavTitle.setText(ReportType.getTitleString(reportModel.getReportType(), context));
    }

    /**
     * Lung and Intrapartum each get their own lazily created fragment, and all other types share
     * reportFragment. A fragment is created only once per activity instance and then reused.
     */
    private void switchFragment(int type) {
        Fragment fragment;
        switch (type) {
            case ReportType.Lung:
                if (lungReportFragment == null) {
                    lungReportFragment = new LungReportFragment();
                }
                fragment = lungReportFragment;
                break;
            case ReportType.Intrapartum:
                if (laborReportFragment == null){
                    laborReportFragment = new LaborReportFragment();
                    // The labor fragment's arguments are set only on first creation, so later
                    // changes to these IDs are not passed to it.
                    Bundle bundle = new Bundle();
                    bundle.putString("doctor_id",doctor_id_of_current_patient_id);
                    bundle.putString("patient_id",patientId);
                    bundle.putString("labor_record_id",laborRecordId);
                    laborReportFragment.setArguments(bundle);
                }
                fragment = laborReportFragment;
                break;
            default:
                if (reportFragment == null) {
                    reportFragment = new ReportFragment();
                }
                fragment = reportFragment;
                break;
        }

        // The fragment is replaced only when it actually changes, so switching between two types
        // that use ReportFragment keeps the same fragment on screen.
        if (currFragment != fragment) {
            fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit();
            currFragment = fragment;
        }
    }

    /**
     * Rebuilds every package row list from measureResults. The GA and EDD averages are collected
     * along the way, so both calculators are reset first.
     */
    private void handlerMeasureResults() {
        GAAvgCalc.getInstance().reset();
        viewModel.getEddAvgCalc().reset();

        // Every package from Package_START up to Package_END in steps of Package_ADD_STEP gets an
        // empty list, so findMeasureResultsByType() finds a list for each known package.
        measureResultsByPackage = new SparseArray<>();

        for (int packageBegin = Measures.Packages.Package_START; packageBegin < Measures.Packages.Package_END; packageBegin += Measures.Packages.Package_ADD_STEP) {
            ArrayList<ReportMeasureResult> list = new ArrayList<>();
            measureResultsByPackage.put(packageBegin, list);
        }

        if (measureResults != null && !measureResults.isEmpty()) {

            // IDs are walked in ascending order, so results inside a package always appear sorted
            // by measure ID.
            Set<Integer> k = measureResults.keySet();
            Set<Integer> sortedIds = new TreeSet<>(Comparator.naturalOrder());
            sortedIds.addAll(k);
            for (Integer f : sortedIds) {
                // The measure ID is mapped to the starting ID of its package, which is the key of
                // its row list.
                int type = Measures.packageOfMeasureMent(f);

                ArrayList<ReportMeasureResult> list = measureResultsByPackage.get(type);
                if (list == null) {
                    return;
                }

                // Keeps each measure header at the start of a two-item row: a list of 5 items gets
                // a blank 6th before the header goes in.
                if (list.size() % 2 != 0) {
                    list.add(new ReportMeasureResult());
                }

                PUMeasureResult hlMeasureResult = measureResults.get(f);

                if (hlMeasureResult != null) {
                    String leftRrightString;

                    // The header text is the result's show value in brackets, prefixed with the
                    // localized left or right word when the result has a side.
                    if (hlMeasureResult.getLeftRight() == Measures.MeasurementLeftRight.Measurement_Left) {
                        leftRrightString = "[ " + getString(R.string.left) + " " + hlMeasureResult.getResultShowValue(context, hlMeasureResult) + " ]";
                    } else if (hlMeasureResult.getLeftRight() == Measures.MeasurementLeftRight.Measurement_Right) {
                        leftRrightString = "[ " + getString(R.string.right) + " " + hlMeasureResult.getResultShowValue(context, hlMeasureResult) + " ]";
                    } else {
                        leftRrightString = "[ " + hlMeasureResult.getResultShowValue(context, hlMeasureResult) + " ]";
                    }

                    // A header plus a blank fills one full row, so the cells start on a fresh row.
                    ReportMeasureResult reportMeasureResult = new ReportMeasureResult(f, type, leftRrightString , "", true);
                    list.add(reportMeasureResult);
                    list.add(new ReportMeasureResult());

                    // RT-IMT results with more than three cells are listed with two decimals
                    if ((hlMeasureResult.getMeasureID() == Measures.PackageMeasures.Package_Vessel_Measure_RTIMT_RIGHT || hlMeasureResult.getMeasureID() == Measures.PackageMeasures.Package_Vessel_Measure_RTIMT_LEFT)
                            && hlMeasureResult.getMeasureResultCells().size() > 3) {
                        for (PUMeasureResultCell rs : hlMeasureResult.getMeasureResultCells()) {
                            String result = rs.getResultShowValue(context, rs);
                            String reportUnitResult = "";
                            // Cells with a value get a two-decimal number plus unit, so 0.8 with
                            // "mm" becomes "0.80 mm". Cells without a value keep an empty text.
                            if (rs.resultValueNotSet() == false) {
                                reportUnitResult = String.format(Locale.ENGLISH, "%.2f %s", rs.getResultValue(), rs.getMeasureResultUnit());
                            }

                            ReportMeasureResult reportCellResult = new ReportMeasureResult(f, type, result, reportUnitResult);
                            if (list != null) {
                                list.add(reportCellResult);
                            }
                            // After the posterior and the anterior SD cells a blank is added. This
                            // closes each group of three at four slots, and the optional expected
                            // IMT cell then starts a new row.
                            if ("measures_rt_imt_post_sd".equals(rs.getResultKeyStringKey()) ||
                                    "measures_rt_imt_ant_sd".equals(rs.getResultKeyStringKey())) {   // 每行两个参数
                                list.add(new ReportMeasureResult());
                            }
                        }
                    } else {
                        // A result with no cells still keeps its header row but adds nothing more.
                        if (hlMeasureResult.getMeasureResultCells().isEmpty()) {
                            continue;
                        }

                        int resultSize = 0;
                        for (PUMeasureResultCell rs : hlMeasureResult.getMeasureResultCells()) {
                            // 处理计算结果显示
                            String result = rs.getResultShowValue(context, rs);
                            // Plain cells start with empty text. Calculated cells show either the
                            // invalid-result text or the converted calculated string.
                            String reportUnitResult = (!rs.isCalculatedItem()) ? "" :
                                    (rs.isInvalideCalculated()) ? rs.getInvalidResultShowValue(context, rs) : UnitConversion.getInstance().getCalculatedResultString(rs);
                            // If that text is still empty and the cell has a value, the plain
                            // converted value is shown instead.
                            if ((reportUnitResult == null || reportUnitResult.isEmpty()) && !rs.resultValueNotSet()) {
                                reportUnitResult = UnitConversion.getInstance().getResultString(rs);
                            }

                            ReportMeasureResult reportCellResult = new ReportMeasureResult(f, type, result, reportUnitResult);
                            // GA and EDD cells are recognised by comparing the cell's show text
                            // with the localized label, and their texts feed the running averages
                            // used by the OB report.
                            if (getString(R.string.measure_result_OB_GA).equals(result)) {
                                GAAvgCalc.getInstance().add(reportUnitResult);
                            }

                            if (getString(R.string.measure_result_OB_EDD).equals(result)) {
                                viewModel.getEddAvgCalc().add(reportUnitResult);
                            }

                            if (list != null) {
                                list.add(reportCellResult);
                                resultSize++;
                            }
                        }

                        // An odd cell count gets one blank, so 3 cells become 4 slots and the next
                        // header starts on a new row.
                        if (resultSize > 0 && (resultSize % 2 != 0)) {               // 每行两个参数
                            list.add(new ReportMeasureResult());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list made of one or more package lists. The lists are not copied deeply, so
     * the items are shared with measureResultsByPackage.
     */
    private ArrayList<ReportMeasureResult> findMeasureResultsByType(int type) {
        ArrayList<ReportMeasureResult> list = new ArrayList<>();
        // Before handlerMeasureResults() has run, the result is an empty list.
        if (measureResultsByPackage == null || measureResultsByPackage.size() <= 0) {
            return list;
        }

        switch (type) {
            case ReportType.General:
                // General merges the pediatrics and quick packages in human mode, and the quick
                // and vet general packages otherwise.
                if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                    listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Pediatrics));
                    listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Quick));
                } else {
                    listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Quick));
                    listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Vet_General));
                }
                break;
            // OB also sets the GA and EDD averages on reportModel, which therefore must already
            // hold patient info with an LMP date.
            case ReportType.OB:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Obstetrics));
                Date lmp = reportModel.getPatientInfo().lmp;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lmp);
                int year = calendar.get(Calendar.YEAR);
                // When the LMP year is 1870 or earlier, both averages are set to empty strings
                // instead of being computed.
                if (year <= 1870) {
                    reportModel.setGaAvg("");
                    reportModel.setEddAvg("");
                } else {
                    reportModel.setGaAvg(GAAvgCalc.getInstance().getWDString());
                    reportModel.setEddAvg(viewModel.getEddAvgCalc().getAvgString());
                }
                break;
            case ReportType.Vascular:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Vessel));
                break;
            case ReportType.ABD:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Abdomen));
                break;
            case ReportType.Cardiac:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Cardiac));
                break;
            case ReportType.SmallParts:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_SmallParts));
                break;
            case ReportType.Vet_General:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Quick));
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Vet_General));
                break;
            case ReportType.Canine:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Canine));
                break;
            case ReportType.Feline:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Feline));
                break;
            case ReportType.Equine:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Equine));
                break;
            case ReportType.Bovine:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Bovine));
                break;
            case ReportType.Ovine:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Ovine));
                break;
            case ReportType.GYN:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Gynecology));
                break;
            case ReportType.URO:
                listAddAll(list, measureResultsByPackage.get(Measures.Packages.Package_Urology));
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * A null on either side makes this a no-op, so a package without a list adds nothing.
     */
    private <E> void listAddAll(List<E> target, List<E> source) {
        if (target == null || source == null) return;
        target.addAll(source);
    }

    /**
     * Receives a menu title string ID, not a position. Choosing the type already shown does
     * nothing.
     */
    private void onMenuClick(int titleId) {
        // type keeps the General default when the ID matches no case, but needQuery stays false,
        // so nothing changes.
        boolean needQuery = false;
        int type = ReportType.General;
        switch (titleId) {
            case R.string.general:
                if (currentReportType != ReportType.General) {
                    needQuery = true;
                    type = ReportType.General;
                }
                break;
            case R.string.obs:
                if (currentReportType != ReportType.OB) {
                    needQuery = true;
                    type = ReportType.OB;
                }
                break;
            case R.string.vascular:
                if (currentReportType != ReportType.Vascular) {
                    needQuery = true;
                    type = ReportType.Vascular;
                }
                break;
            case R.string.ABD:
                if (currentReportType != ReportType.ABD) {
                    needQuery = true;
                    type = ReportType.ABD;
                }
                break;
            case R.string.Cardiac:
                if (currentReportType != ReportType.Cardiac) {
                    needQuery = true;
                    type = ReportType.Cardiac;
                }
                break;
            case R.string.small_parts_s:
                if (currentReportType != ReportType.SmallParts) {
                    needQuery = true;
                    type = ReportType.SmallParts;
                }
                break;
            case R.string.GYN:
                if (currentReportType != ReportType.GYN) {
                    needQuery = true;
                    type = ReportType.GYN;
                }
                break;
            case R.string.uro:
                if (currentReportType != ReportType.URO) {
                    needQuery = true;
                    type = ReportType.URO;
                }
                break;
            case R.string.lungs:
                if (currentReportType != ReportType.Lung) {
                    needQuery = true;
                    type = ReportType.Lung;
                }
                break;
            case R.string.measures_package_intrapartum:
                if (currentReportType != ReportType.Intrapartum) {
                    needQuery = true;
                    type = ReportType.Intrapartum;
                }
                break;
            case R.string.vet_activity_Equine:
                if (currentReportType != ReportType.Equine) {
                    needQuery = true;
                    type = ReportType.Equine;
                }
                break;
            case R.string.vet_activity_Canine:
                if (currentReportType != ReportType.Canine) {
                    needQuery = true;
                    type = ReportType.Canine;
                }
                break;
            case R.string.vet_activity_Bovine:
                if (currentReportType != ReportType.Bovine) {
                    needQuery = true;
                    type = ReportType.Bovine;
                }
                break;
            case R.string.vet_activity_Feline:
                if (currentReportType != ReportType.Feline) {
                    needQuery = true;
                    type = ReportType.Feline;
                }
                break;
            case R.string.vet_activity_Ovine:
                if (currentReportType != ReportType.Ovine) {
                    needQuery = true;
                    type = ReportType.Ovine;
                }
                break;
        }

        if (needQuery) {
            // The outgoing report is saved under its own type before reportModel is replaced.
            save();

            // The model must be loaded before switchFragment() and the setModel calls, because
            // those read reportModel and the currentReportType it sets.
            findModel(patientId, doctor_id_of_current_patient_id, type);
            switchFragment(type);
            if (currentReportType == ReportType.Lung || currentReportType == ReportType.Intrapartum) {
                if (currentReportType == ReportType.Lung) {
                    // B-lines are cleared only on the first visit to Lung in this activity; a Lung
                    // start already counts as a visit through getModel().
                    if (firstVisitFlag[ReportType.Lung] == 0) {
                        reportModel.setCurrentBlinesResult(null);
                        reportModel.setCmpBlinesResult(null);
                        firstVisitFlag[ReportType.Lung] = 1;
                    }
                    ((LungReportFragment) currFragment).setModel(reportModel);
                }
                if (currentReportType == ReportType.Intrapartum){
                    ((LaborReportFragment) currFragment).setModel(reportModel);
                }
            } else {
                ((ReportFragment) currFragment).setModel(reportModel);
                ((ReportFragment) currFragment).setRTIMTCurve(showRTIMTCurve);
            }


            updateTitle();
        }
    }

    /**
     * Runs from pause, stop, destroy, back, type switch, print and export, so it may run several
     * times on one exit and writes the same file each time.
     */
    private void save() {
        if (fromWhere == 0) {
            // The fragment saves first, so its pending edits are meant to reach the model before
            // the model is serialized.
            if (currFragment instanceof ReportFragment) {
                ((ReportFragment) currFragment).save();
                // The curve choice is read back here so that onResume() and onMenuClick() can
                // restore it.
                showRTIMTCurve = ((ReportFragment) currFragment).getShowRTIMTCurveState();
            }
            if (currFragment instanceof LungReportFragment) {
                ((LungReportFragment) currFragment).save();
            }
            if (currFragment instanceof LaborReportFragment){
                ((LaborReportFragment) currFragment).save();
            }
            // A model without patient info is never written, because its uuid is needed for the
            // storage path.
            if (reportModel != null && reportModel.getPatientInfo() != null) {
                String json = gson.toJson(reportModel);

                LogUtils.f(TAG,"save report");

                // The file is chosen by patient uuid, doctor ID and report type name, and is the
                // same file that findModel() reads.
                StorageManager.getInstance().innerSaveReport(reportModel.getPatientInfo().uuid,
                        reportModel.getDoctor_id_of_patient(),
                        json,
                        ReportType.getTypeStringForFileName(reportModel.getReportType()),
                        null);
            }
        }
    }


    /**
     * Destination popup list, filled by the destination observer in addObservers().
     */
    private RecyclerView recyclerViewSelectItem;
    private DestinationSelectAdapter selectAdapter;

    /**
     * Passed to every report helper and to the fragments' print and export calls.
     */
    private TextView hiddenTextView;

    /**
     * State for paging fl_content into PDF pages. pageHeight is set in onSavePDF(), and the unit
     * fields track how far a split view has been paged.
     */
    private int pageHeight;
    private int max_page_height;
    private int remain = pageHeight;
    private int pageCount = 1;
    private int childIndex = 0;
    private int childNextIndex = 0;
    private int lastHeight = 0;
    private boolean isFinish = false;
    /**
     * Number of lines or rows in the divide-tagged view currently being split; 0 means no split is
     * in progress.
     */
    private int unitTotal = 0;
    private int unitHeight = 0;
    private int unitIndex = 0;
    /**
     * Half of the divide-tagged EditText's height not covered by its lines, rounded up, added to
     * its first and last units.
     */
    private int tail = 0;

    /**
     * Adds the whole pages of the view's height to pageCount and takes the leftover from remain
     * when it fits. With pageHeight 1000 and a 2300 px view, pageCount grows by 2 and 300 is taken
     * from remain.
     */
    private void calcPage(View v) {
        int h = v.getHeight();
        pageCount += h / pageHeight;
        int leftoverHeight = h % pageHeight;
        if (leftoverHeight <= remain) {
            remain -= leftoverHeight;
        }

    }

    private void onSavePDF() {
        try {
            // Waits one second on the calling thread before measuring and drawing.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        float VIEW_WIDTH = fl_content.getWidth();
        // Scales the content so that its width maps to 595 page units; a 1190 px wide view gets
        // scale 0.5.
        float pdfScale = 595.f / VIEW_WIDTH;
        fl_content.setScaleX(pdfScale);
        fl_content.setScaleY(pdfScale);

        // Page height in view pixels matching 802 scaled units: 1190 px wide gives (int) (1190 *
        // 802 / 595) = 1604 px.
        pageHeight = (int) (VIEW_WIDTH * 802 / 595.f);

        PdfDocument pdfDocument = new PdfDocument();
        remain = pageHeight;

        Log.d(TAG, "onSave: pageHeight: " + pageHeight);
        int total = fl_content.getHeight();
        Log.d(TAG, "onSave: total: " + total);
        // pdfCount is a rounded-up page estimate that is only logged; the loop below decides the
        // real number of pages.
        int pdfCount = total / pageHeight;
        if (total % pageHeight != 0) {
            pdfCount++;
        }
        Log.d(TAG, "onSave: pdfCount: " + pdfCount);
        childIndex = 0;
        int childCount = fl_content.getChildCount();
        lastHeight = 0;
        isFinish = false;


        // hSum is the view height already drawn, which is the vertical offset at which the next
        // page starts.
        int hSum = 0;
        while (true) {
            // Each call returns the view height for one page, ending at a child or line boundary,
            // and 0 means there is nothing left.
            int oneH = getOneHeight();
            lastHeight = 0;
            if (oneH == 0) {
                Log.d(TAG, "break on oneH == 0");
                break;
            }
            // Every page is 595 by 842 units, with the content rect starting 20 units down and as
            // tall as the scaled slice.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1)
                    .setContentRect(new Rect(0, 20, 594, (int) (oneH * pdfScale) + 20)).create();

            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            canvas.scale(pdfScale, pdfScale);
            // Moving up by hSum makes the full-view draw show only the slice that starts at this
            // page's offset.
            canvas.translate(0, -hSum);
            Log.d(TAG, "hSum: " + hSum + "oneH: " + oneH);
            hSum += oneH;
            fl_content.draw(canvas);
            pdfDocument.finishPage(page);

            // isFinish is set once getOneHeight() has run past the last child, so the page just
            // drawn was the last one.
            if (isFinish) {
                Log.d(TAG, "break on isFinish == true");
                break;
            }
        }


        // Written to a fixed path, so each save overwrites the previous report.pdf.
        File pdfFile = new File(getPdfFilePath());

        try {
            pdfDocument.writeTo(new FileOutputStream(pdfFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        pdfDocument.close();

        // Restores the on-screen scale that was changed for drawing.
        fl_content.setScaleX(1.0f);
        fl_content.setScaleY(1.0f);
        Toast.makeText(ReportActivity.this, "Pdf ok", Toast.LENGTH_SHORT).show();

    }

    // Height of the next PDF page; views tagged "divide" are split line by line or row by row
    private int getOneHeight() {

        // Recursive walk over the children of fl_content starting at childIndex, adding heights
        // until the next one would exceed pageHeight.
        View view = fl_content.getChildAt(childIndex);
        // Past the last child, any height already gathered becomes the final page.
        if (view == null) {
            isFinish = true;
            return this.lastHeight;
        }
        int oneH = 0;
        int h = view.getMeasuredHeight();
        h += 0;
        Log.d(TAG, "Tag: " + (view.getTag() == null ? "no tag" : view.getTag()) + "  height: " + h);
        // Only views whose tag contains "divide" and that have a positive height may be split
        // across pages.
        boolean divideTag = view.getTag() != null && view.getTag().toString().contains("divide") && h > 0;

        if (divideTag) {
            // unitTotal 0 means this split is just starting, so the unit size is measured here.
            if (unitTotal == 0) {

                if (view instanceof EditText) {

                    EditText et = ((EditText) view);

                    // Lines count at least minLines, and each line is the line height plus the
                    // rounded-up extra spacing.
                    unitTotal = Math.max(et.getLineCount(), et.getMinLines());
                    unitHeight = et.getLineHeight() + (int) Math.ceil(et.getLineSpacingExtra());

                    unitIndex = 0;

                    // Example: a 200 px field with 5 lines of 30 px and 4 px extra gives
                    // unitHeight 34 and tail ceil(30 / 2) = 15, so the first unit is 49 px.
                    tail = (int) Math.ceil((h - (unitHeight * unitTotal)) / 2.0f);
                    oneH = unitHeight + tail;
                    Log.d(TAG, "unitTotal " + unitTotal + "  unitHeight: " + unitHeight);

                    Log.d(TAG, "et.getPaddingTop()： " + et.getPaddingTop() + "  : ");

                } else if (view.getTag().toString().contains("recycle")) {
                    // A "recycle" tag expects a view whose first child is a RecyclerView using a
                    // GridLayoutManager.
                    RecyclerView mRecycleView = (RecyclerView) ((ViewGroup) view).getChildAt(0);
                    GridLayoutManager manager = (GridLayoutManager) mRecycleView.getLayoutManager();
                    int recycleH = mRecycleView.getMeasuredHeight();
                    // Rows are the item count divided by the span count, rounded up: 7 items in 2
                    // spans give 4 rows, so a 400 px list gives 100 px per row.
                    int row = (int) Math.ceil((double) manager.getItemCount() / manager.getSpanCount());
                    unitTotal = row;

                    if (unitTotal != 0) {
                        unitHeight = recycleH / unitTotal;
                        oneH = unitHeight;
                        Log.d(TAG, "recycle unitTotal " + unitTotal + "  unitHeight: " + unitHeight);

                        unitIndex = 0;
                    } else {
                        // With no rows the whole view is one block, and since unitTotal stays 0
                        // the child index advances after it.
                        unitIndex = 0;
                        oneH = h;
                    }

                }
            } else {
                // Moves to the next unit, and the last unit also carries the tail.
                ++unitIndex;
                Log.d(TAG, "unitTotal " + unitTotal + "  unitIndex: " + unitIndex);
                if (unitIndex < unitTotal) {
                    if (unitIndex >= unitTotal - 1) {
                        oneH = unitHeight + tail;
                    } else {
                        oneH = unitHeight;
                    }
                } else {
                    // Past the last unit the split ends with a 0 height. The code below then
                    // advances to the next child, because unitTotal is 0 again.
                    unitTotal = 0;
                    unitIndex = 0;
                    oneH = 0;
                }
            }

        }

        // A split view contributes only its current unit, while other views contribute their full
        // measured height.
        h = divideTag ? oneH : h;
        // The child index advances only when no split is in progress; during a split the same
        // child is revisited unit by unit.
        if (lastHeight + h < pageHeight) {
            if (unitTotal == 0) {
                ++childIndex;
            }
            lastHeight += h;
            return getOneHeight();
        } else if (lastHeight + h == pageHeight) {
            if (unitTotal == 0) {
                ++childIndex;
            }
            int temp = lastHeight;
            lastHeight = 0;
            return temp + h;
        } else {

            // On overflow the unit index is stepped back, so the same unit starts the next page
            // instead of being skipped.
            if (unitTotal != 0) {
                --unitIndex;
            }

            int temp = lastHeight;
            lastHeight = 0;
            return temp;
        }

    }

    /**
     * Creates the report folder in the external cache directory if needed and always returns the
     * same file name inside it.
     */
    private String getPdfFilePath() {
        String path = getExternalCacheDir().getPath() + "/report/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path + "report.pdf";
    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing, so a later print tap does nothing.
        flag4Print = false;
        super.onBackPressed();

        LogUtils.f(TAG, "back pressed");
        save();
        ReportActivity.this.finish();
    }

    /**
     * Saves first, so the printed report matches the stored model.
     */
    private void printReport() {

        save();
        // The deidentification setting turns into the helper argument: when it is enabled the
        // argument is 0, otherwise 1.
        int needDes = (PrintManagementSettings.getDeIdentification() == true) ? 0 : 1;
        if (currFragment instanceof LungReportFragment) {
            LungReport help = new LungReport(reportModel, context, needDes, hiddenTextView);
            ((LungReportFragment) currFragment).printReport(ReportType.getTitleString(reportModel.getReportType(), context), help, hiddenTextView);
        } else if (currFragment instanceof LaborReportFragment){
            LaborReport help = new LaborReport(reportModel, context, needDes, hiddenTextView);
            ((LaborReportFragment) currFragment).printReport(ReportType.getTitleString(reportModel.getReportType(), context), help, hiddenTextView);
        } else {
            CommonReport help = new CommonReport(reportModel, context, needDes, hiddenTextView);
            ((ReportFragment) currFragment).printReport(ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView, help);
        }
    }

    /**
     * Builds the PDF request with the helper that matches the current fragment and the
     * destination's own deidentification value.
     */
    private void exportReport(DestinationItemModel model) {
        save();
        LogUtils.f(TAG, "export Report");

        PdfExportRequest pdfRequest;
        if (currFragment instanceof LungReportFragment) {
            LungReport help = new LungReport(reportModel, context, model.deidentification, hiddenTextView);
            pdfRequest = ((LungReportFragment) currFragment).reportPdf4Export(help, ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView);
        }else if (currFragment instanceof LaborReportFragment){
            LaborReport help = new LaborReport(reportModel,context,model.deidentification, hiddenTextView);
            pdfRequest = ((LaborReportFragment) currFragment).reportPdf4Export(help,ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView);
        } else {
            CommonReport help = new CommonReport(reportModel, context, model.deidentification, hiddenTextView);
            pdfRequest = ((ReportFragment) currFragment).reportPdf4Export(help, ReportType.getTitleString(reportModel.getReportType(), context), hiddenTextView);
        }

        // A null parameter from the view model means no dialog is shown and nothing is exported.
        ExportPdfTaskParam param = viewModel.getExportPdfTaskParam(model, pdfRequest);
        if (param != null) {
            dialog = new ExportProgressDialog(context, new ExportPdfTaskParam[]{param});
            reportTask = dialog.reportTask;
            // Closing the dialog cancels the export task, interrupting it if it is still running.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING) {
                        reportTask.cancel(true);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Relies on the destinations LiveData already holding at least one item; this path does not
     * call fetchDestinations() first.
     */
    private void exportForChinaVersion() {
        exportReport(viewModel.getExportDestinations().getValue().get(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the export dialog, if it is showing, as the activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // One more save on destroy, which writes the same file that onPause and onStop already
        // wrote.
        save();
        LogUtils.f(TAG, "onDestroy", true);
    }
}
