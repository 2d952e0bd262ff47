/*
 * Shows and edits one patient's general report: it inflates a tablet or phone layout and fills the
 * patient-info, measurement, image and curve lists from a ReportModel. setModel stores the model
 * and starts a background thread that cleans the model's picture selection and scans the patient's
 * archive images. That thread posts its results to the main thread twice through a Handler: first
 * to redraw everything with updateView, then to replace the image item list. Printing and PDF
 * export call save first, so the edited description and conclusion reach the model. They then
 * assemble images from growth-curve files, RTIMT curve files and the selected archive images. The
 * template dialogs either take the current text or append template text to the two edit fields.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.imt.RTIMTResultSet;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Setting.ReportPatientInfoSettings;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Model.report.ReportType;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;
import com.selletix.android.pu.Utils.Service.Print.MyPrintManager;
import com.selletix.android.pu.Utils.Service.Print.ReportPrintRequest;
import com.selletix.android.pu.View.GrowthCurve.GrowthCurveActivity;
import com.selletix.android.pu.View.Home.imt.chart.RTIMTCurveAdapter;
import com.selletix.android.pu.View.Home.imt.chart.RTIMTCurveData;
import com.selletix.android.pu.View.report.template.AddToTemplateDialog;
import com.selletix.android.pu.View.report.template.InsertTemplateDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Depends on onCreateView having run before setModel's posted update, because updateView and its
 * helpers write straight into the views bound in findViews.
 */
public class ReportFragment extends Fragment {

    private static final String TAG = ReportFragment.class.getSimpleName();

    /**
     * Separator placed between each patient-info label and its value, so "ID" and "42" become "ID
     * 42".
     */
    private static final String emptyDivider = " ";

    /**
     * Paths of every archive image of the patient, sorted in updataPicCollection and replaced on
     * the main thread.
     */
    private ArrayList<String> picPath = new ArrayList<>();
    /**
     * Paths shown in the picture grid, including the "Add_Pic" marker for the add tile; the
     * model's own picture list is stored without the marker.
     */
    private ArrayList<String> selectedPath = new ArrayList<>();
    /**
     * One item per archive image with its selection flag. The picture dialog reads it, and
     * printing and export take the selected paths from it.
     */
    private ArrayList<ReportPicItem> itemList = new ArrayList<>();

    /**
     * Carries work from the background scan thread back to the thread that created the fragment,
     * where the views may be touched.
     */
    private Handler mHandler = new Handler();

    private ReportPatientInfoSettings reportPatientInfoSettings;

    private LinearLayout ll_ob_eddaua, ll_power, ll_address;

    private Button btn_save, btn_insert_pic, buttonAddGrowthCurve;
    private RecyclerView  recyc_patient_info, recyc_result, recyc_more_pic, recyc_grw_pic;
    private RecyclerView mRTIMTCurveRecycleView;
    private RTIMTCurveAdapter mRTIMTCurveAdapter;
    private TextView tv_eddaua, tv_p_address;
    private RelativeLayout rl_select_part;
    private ScrollView scrollView;
    private TextView tv_select_part;
    private RelativeLayout rl_measure_result, rl_view, rl_pic, rl_grw_pic;
    private LinearLayout ll_bottom, ll_content, ll_description, conclusionLayout , templateButtonLayout;
    private View view_gap;
    private EditText et_description , et_conclusion;
    private Context mContext;
    private View mView;
    private ReportModel mModel;
    private boolean isPad;
    /**
     * Localized name label plus a space, used as the prefix of every name entry.
     */
    private String name_title;

    private ReportPatientInfoAdapter patientInfoAdapter;
    private ReportPicAdapter reportPicAdapter;
    private ReportGrwPicAdapter reportGrwPicAdapter;
    private ReportMeasureResultAdapter resultAdapter;


    private SimpleDateFormat dfPatientBirth;

    /**
     * Rebuilt from scratch on every updateView. The set* helpers append to it in call order, and
     * the grid shows entries in that order.
     */
    private ArrayList<String> patientInfoData = new ArrayList<>();
    /**
     * Filled by getGrwPath and read by printReport and reportPdf4Export; it holds whatever the
     * most recent folder scan found.
     */
    private ArrayList<String> growthCurvePath;

    // pop-up window
    private InsertTemplateDialog insertTemplateDialog = null;

    /**
     * Overwritten by every getRTIMTCurvePath call, which rescans the folder each time.
     */
    private List<String> mRTIMTCurvePath = new ArrayList<>();
    private RelativeLayout mRTIMTCurveArea;
    private CheckBox mRTIMTCurveCheckBox;

    /**
     * Keeps the host context, which adapters, dialogs and string lookups use until the fragment is
     * detached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Picks the layout by device class, loads the patient-info display flags from the settings,
     * then binds and configures the views. Before any model exists, it leaves the picture list
     * holding only the add-tile marker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isPad = BaseApplication.getInstance().isTablet();
        if (isPad) {
            mView = inflater.inflate(R.layout.fragment_report_general, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_report_general_phone, container, false);
        }

        // Read once per view creation; a settings change takes effect only after the view is
        // created again.
        reportPatientInfoSettings = new ReportPatientInfoSettings(CommonSettings.getReport_patient_info());
        // Same pattern is used in setOB for the LMP and EDD dates, e.g. 2024-03-05.
        dfPatientBirth = new SimpleDateFormat("yyyy-MM-dd");
        findViews(mView);
        setViews();
        // Guarantees the picture grid shows the add tile even before setModel delivers a
        // selection.
        if (selectedPath != null && !selectedPath.contains("Add_Pic")) {
            selectedPath.add("Add_Pic");
        }

        LogUtils.f(TAG, "onCreateView");

        return mView;
    }

    /**
     * Dismisses any template dialog still open, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (insertTemplateDialog != null){
            insertTemplateDialog.dismiss();
            insertTemplateDialog = null;
        }
        if (addToTemplateDialog != null){
            addToTemplateDialog.dismiss();
            addToTemplateDialog = null;
        }

    }

    /**
     * Binds every view reference the rest of the class uses; both layouts have to provide these
     * IDs.
     */
    private void findViews(View view) {
        ll_ob_eddaua = view.findViewById(R.id.ll_ob_eddaua);
        tv_eddaua = view.findViewById(R.id.tv_eddaua);
        ll_power = view.findViewById(R.id.ll_power);
        recyc_patient_info = view.findViewById(R.id.recyc_patient_info);
        tv_p_address = view.findViewById(R.id.tv_p_address);
        ll_address = view.findViewById(R.id.ll_address);
        rl_measure_result = view.findViewById(R.id.rl_measure_result);
        buttonAddGrowthCurve = view.findViewById(R.id.button_add_growth_curve);
        recyc_result = view.findViewById(R.id.recyc_result);
        rl_pic = view.findViewById(R.id.rl_pic);
        rl_grw_pic = view.findViewById(R.id.rl_grw_pic);
        recyc_more_pic = view.findViewById(R.id.recyc_more_pic);
        recyc_grw_pic = view.findViewById(R.id.recyc_grw_pic);
        ll_content = view.findViewById(R.id.ll_content);
        et_description = view.findViewById(R.id.et_description);
        ll_description = view.findViewById(R.id.ll_description);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        scrollView = view.findViewById(R.id.sv_home);

        conclusionLayout = view.findViewById(R.id.ll_conclusion);
        templateButtonLayout = view.findViewById(R.id.template_button_area);
        btn_insert_temp = view.findViewById(R.id.btn_insert_temp);
        btn_add_temp = view.findViewById(R.id.btn_add_temp);
        et_conclusion = view.findViewById(R.id.et_conclusion);

        mRTIMTCurveArea = view.findViewById(R.id.report_rtimt_curve);
        mRTIMTCurveCheckBox = view.findViewById(R.id.check_show_rtimt_curve);
        mRTIMTCurveRecycleView = view.findViewById(R.id.rtimt_curve_list);
    }

    /**
     * Creates the adapters and layout managers and wires the click handlers. The patient-info grid
     * uses three columns on tablets and two on phones. The measurement grid uses two columns on
     * tablets and one on phones.
     */
    private void setViews() {

        patientInfoAdapter = new ReportPatientInfoAdapter(mContext);
        recyc_patient_info.setAdapter(patientInfoAdapter);
        if (isPad) {
            recyc_patient_info.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            recyc_patient_info.setLayoutManager(new GridLayoutManager(mContext, 2));
        }

        // Built once here, because setName prefixes every name entry with this label.
        name_title = mContext.getString(R.string.archive_listview_item_name) + emptyDivider;

        reportPicAdapter = new ReportPicAdapter(mContext);
        reportPicAdapter.setOnItemClickListener(new ReportPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                  // Any tap in the picture grid, whichever position, opens the picture picker
                  // dialog.
                  onInsertPic();
            }
        });
        recyc_more_pic.setAdapter(reportPicAdapter);
        recyc_more_pic.setLayoutManager(new GridLayoutManager(mContext, 2));

        // Given the current selection list; updateView and updatePic later pass the list again
        // after it changes.
        reportPicAdapter.setData(selectedPath);

        reportGrwPicAdapter = new ReportGrwPicAdapter(mContext);
        reportGrwPicAdapter.setData(getGrwPath());
        recyc_grw_pic.setAdapter(reportGrwPicAdapter);
        recyc_grw_pic.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Hidden until updateView finds an OB report for a female patient.
        rl_grw_pic.setVisibility(View.GONE);


        resultAdapter = new ReportMeasureResultAdapter(mContext);
        recyc_result.setAdapter(resultAdapter);
        if (!isPad){
            recyc_result.setLayoutManager(new GridLayoutManager(mContext, 1));
        } else {
            recyc_result.setLayoutManager(new GridLayoutManager(mContext, 2));
        }

        // Tapping the content area closes the soft keyboard, but only when isSoftShowing reports
        // it open.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The window token is checked because hideSoftInputFromWindow needs the field to
                // be attached to a window.
                if (isSoftShowing()) {
                    // hide keyboard
                    if (et_description.getWindowToken() != null) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                et_description.getWindowToken(),
                                0);
                    }
                }
            }
        });

        // Opens the growth-curve screen. updateView enables this button only when the model has
        // measurement results.
        buttonAddGrowthCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GrowthCurveActivity.class);
                startActivity(intent);
            }
        });


        // Shows the model/brand row according to the common report setting.
        if (CommonSettings.getReport_Show_Model_Brand()){
            ll_power.setVisibility(View.VISIBLE);
        } else {
            ll_power.setVisibility(View.GONE);
        }

        btn_insert_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInsertTmpClick();
            }
        });

        btn_add_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddToTmpClick();
            }
        });
        // Template buttons are always shown, while the conclusion field depends on the device
        // function flag; updateView and save still read and write the conclusion either way.
        templateButtonLayout.setVisibility(View.VISIBLE);
        conclusionLayout.setVisibility(FunctionControlManager.getInstance().isUIFunction_China_SonoEye()?View.VISIBLE:View.GONE);

        // Checking or unchecking the box rebuilds or hides the RTIMT curve list.
        mRTIMTCurveCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            updateRTIMTCurveRecyclerView(isChecked);
        });
    }

    // pop-up window
    private AddToTemplateDialog addToTemplateDialog = null;
    private Button btn_insert_temp , btn_add_temp;

    /**
     * Opens the add-to-template dialog with an empty title and the current description and
     * conclusion text. Either button dismisses it and clears the reference that onDestroy checks.
     */
    private void onAddToTmpClick() {
        String tmpTitle = "";

        addToTemplateDialog = new AddToTemplateDialog(mContext, tmpTitle, et_description.getText().toString(),et_conclusion.getText().toString());
        addToTemplateDialog.setTitle(R.string.add_to_template);
        addToTemplateDialog.setButtonClickListener(new AddToTemplateDialog.IButtonClickListener() {

            @Override
            public void onClickCancelButton() {
                addToTemplateDialog.dismiss();
                addToTemplateDialog = null;
            }


            @Override
            public void onClickOKButton() {
                addToTemplateDialog.dismiss();
                addToTemplateDialog = null;
            }
        });
        addToTemplateDialog.show();
    }


    /**
     * Opens the template picker. When a template is confirmed, its result and conclusion are
     * appended to the two edit fields.
     */
    private void onInsertTmpClick(){
        insertTemplateDialog = new InsertTemplateDialog(mContext);
        insertTemplateDialog.setButtonClickListener(new InsertTemplateDialog.IButtonClickListener() {

            @Override
            public void onClickCancelButton() {
                // Only the reference is cleared on cancel, and the dialog is not dismissed here.
                insertTemplateDialog = null;
            }


            @Override
            public void onClickOKButton(ReportTemplateModel data) {
                // A null template leaves both fields untouched but still clears the dialog
                // reference.
                if (data != null) {
                    String str = et_description.getText().toString();
                    // An empty field takes the template text directly, and a filled one gets it on
                    // a new line. For example, "A" plus template result "B" gives "A\nB".
                    if (TextUtils.isEmpty(str)){
                        str = data.getResult();
                    } else {
                        str += ("\n" + data.getResult());
                    }
                    et_description.setText(str);

                    String conclusion = et_conclusion.getText().toString();
                    if (TextUtils.isEmpty(conclusion)){
                        conclusion = data.getConclusion();
                    } else {
                        conclusion += ("\n" + data.getConclusion());
                    }
                    et_conclusion.setText(conclusion);
                }

                insertTemplateDialog = null;
            }
        });
        insertTemplateDialog.show();
    }


    /**
     * Estimates whether the keyboard is open by comparing the visible window frame with the decor
     * view height.
     */
    private boolean isSoftShowing() {
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The keyboard counts as open when the visible bottom sits above two thirds of the height.
        // With a height of 1800, 1800*2/3 = 1200, so a bottom of 1000 gives true and a bottom of
        // 1700 gives false.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Rebuilds every part of the screen from mModel. Patient-info entries come first, in a fixed
     * order: name, ID, age, gender, sonographer, phone. The OB or cardiac entries follow, and then
     * come the adapters, address, buttons and text fields.
     */
    private void updateView() {

        // Cleared so that repeated calls do not stack up duplicate entries.
        patientInfoData.clear();

        setName();
        setId();
        setAge();
        setGender();
        setSonoGrapher();
        setPhone();

        // get data
        if (mModel != null && mModel.getPatientInfo() != null) {

            // Reset before the type checks, so a view reused for another report type does not keep
            // the OB row.
            ll_ob_eddaua.setVisibility(View.GONE);
            // OB entries and growth-curve images appear only for an OB report with a female
            // patient; an OB report for any other sex shows neither.
            if (mModel.getReportType() == ReportType.OB && mModel.getPatientInfo().sex == Constants.kPUSexFemale){
                // ob grw
                ll_ob_eddaua.setVisibility(View.VISIBLE);
                setOB();
                rl_grw_pic.setVisibility(View.VISIBLE);

            }else if(mModel.getReportType() == ReportType.Cardiac){
                setCardiac();
                rl_grw_pic.setVisibility(View.GONE);

            }else {
                rl_grw_pic.setVisibility(View.GONE);
            }

            Log.d("LielleReport","updateView: "+ " reportType " +mModel.getReportType());

            // The RTIMT curve area appears only for a vascular report with RTIMT results, a known
            // age (not -1) and a sex other than not-set or unknown. setRTIMTCurve checks the same
            // conditions.
            if(mModel.getReportType() == ReportType.Vascular && mModel.getRtImtResultSet() != null
                    && mModel.getPatientInfo().age != -1
                    && mModel.getPatientInfo().sex != Constants.kPUSexNotset && mModel.getPatientInfo().sex != Constants.kPUSexUnknown){
                mRTIMTCurveArea.setVisibility(View.VISIBLE);
            }else {
                mRTIMTCurveArea.setVisibility(View.GONE);
            }

            patientInfoAdapter.setData(patientInfoData);

            // The address row needs both human mode and the address display flag; in vet mode it
            // is hidden whatever the flag says.
            if (!HumanVetManager.getInstance().isCurrentHumanMode()
                    || !reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Addr)) {
                ll_address.setVisibility(View.GONE);

            } else {
                ll_address.setVisibility(View.VISIBLE);
                tv_p_address.setText(mModel.getPatientInfo().address);
            }


            // Passes the selection that the background thread has just cleaned.
            reportPicAdapter.setData(selectedPath);

            reportGrwPicAdapter.setData(getGrwPath());

            resultAdapter.setData(mModel.getMeasureResults());

            // The growth-curve button stays disabled when the results are null or empty.
            if (mModel.getMeasureResults() != null && mModel.getMeasureResults().size() > 0) {
                buttonAddGrowthCurve.setEnabled(true);
            } else {
                buttonAddGrowthCurve.setEnabled(false);
            }

            et_description.setText(mModel.getDescription());

            // The conclusion is loaded only under the device function flag that also shows its
            // field.
            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
                et_conclusion.setText(mModel.getDiagnostic());
            }

        } else {

            // With no model or no patient info, the grid shows bare labels and the text, address
            // and results are cleared.
            patientInfoAdapter.setData(patientInfoData);

            et_description.setText("");

            ll_address.setVisibility(View.GONE);

            resultAdapter.setData(null);

            buttonAddGrowthCurve.setEnabled(false);

            reportPicAdapter.setData(selectedPath);
        }
    }

    /**
     * Adds the name entry when its display flag is set. Human mode uses the formatted name from
     * NameComponent, while vet mode combines the owner and the animal name.
     */
    private void setName() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Name)) {
            return;
        }

        if (mModel != null && mModel.getPatientInfo() != null) {

            String name;
            if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                name = name_title + new NameComponent(mModel.getPatientInfo()).formattedName();
            }
            else {
                // Vet mode has four cases. Both names empty gives only the label, and a single
                // present value is used alone. With both present, owner "O" and name "P" give
                // label + "O" + the localized comma + "P".
                if (mModel.getPatientInfo().name.equals("") && mModel.getPatientInfo().owner.equals("")) {
                    name = "" + name_title;
                }
                else if (mModel.getPatientInfo().name.equals("") && !mModel.getPatientInfo().owner.equals("")) {
                    name = name_title + mModel.getPatientInfo().owner;
                }
                else if (!mModel.getPatientInfo().name.equals("") && mModel.getPatientInfo().owner.equals("")) {
                    name = name_title + mModel.getPatientInfo().name;
                }
                else {
                    name = name_title + mModel.getPatientInfo().owner + getString(R.string.comma) + mModel.getPatientInfo().name;
                }
            }
            patientInfoData.add(name);
            
        } else {
            patientInfoData.add(mContext.getString(R.string.archive_listview_item_name));
        }
    }

    /**
     * Adds the ID entry when its display flag is set.
     */
    private void setId() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.ID)) {
            return;
        }

        if (mModel != null && mModel.getPatientInfo() != null) {

            // A worklist ID wins when it is present; otherwise the patient uuid is shown. Only
            // null falls back, so an empty worklist ID is shown as it is.
            String id_from_worklist = (mModel.getPatientInfo().id_from_worklist == null) ? mModel.getPatientInfo().uuid : mModel.getPatientInfo().id_from_worklist;
            patientInfoData.add(mContext.getString(R.string.archive_listview_item_id) + emptyDivider + id_from_worklist);
        } else {
            patientInfoData.add(mContext.getString(R.string.archive_listview_item_id));
        }
    }

    /**
     * Adds the age entry when its display flag is set. An unset birth date leaves the value empty,
     * and otherwise the year part of the age computed by BirthUtil is shown.
     */
    private void setAge() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Age)) {
            return;
        }

        if (mModel != null && mModel.getPatientInfo() != null) {

            String age = BirthUtil.isBirthNotSet(mModel.getPatientInfo().birth) ? "" : String.valueOf(BirthUtil.Age(mModel.getPatientInfo().birth).year);
            patientInfoData.add(mContext.getString(R.string.age1) + emptyDivider + age);
        } else {
            patientInfoData.add(mContext.getString(R.string.age1));
        }
    }

    /**
     * Adds the gender entry when its display flag is set, mapping the sex code through the human
     * or vet code set according to the current mode.
     */
    private void setGender() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Sex)) {
            return;
        }

        if (mModel != null && mModel.getPatientInfo() != null) {

            String gender = "";
            if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                switch (mModel.getPatientInfo().sex) {
                    case Constants.kPUSexMale:
                        gender = getString(R.string.sex_male);
                        break;

                    case Constants.kPUSexFemale:
                        gender = getString(R.string.sex_female);
                        break;

                    case Constants.kPUSexUnknown:
                        gender = getString(R.string.sex_unknown);
                        break;

                    // Any code outside the listed ones falls through to the not-set label, as in
                    // the vet switch below.
                    case Constants.kPUSexNotset:
                    default:
                        gender = getString(R.string.sex_not_set);
                        break;
                }
            } else {
                switch (mModel.getPatientInfo().sex) {
                    case Constants.kPUVetSexMale:
                        gender = getString(R.string.vet_sex_male);
                        break;

                    case Constants.kPUVetSexFemale:
                        gender = getString(R.string.vet_sex_female);
                        break;

                    case Constants.kPUVetSexCastratedMale:
                        gender = getString(R.string.vet_sex_castrated_male);
                        break;

                    case Constants.kPUVetSexSpayedFemale:
                        gender = getString(R.string.vet_sex_spayed_female);
                        break;

                    case Constants.kPUVetSexUnknown:
                        gender = getString(R.string.vet_sex_unknown);
                        break;

                    case Constants.kPUVetSexNotSet:
                    default:
                        gender = getString(R.string.vet_sex_not_set);
                        break;
                }
            }
            patientInfoData.add(mContext.getString(R.string.gender) + emptyDivider + gender);
        } else {
            patientInfoData.add(mContext.getString(R.string.gender));
        }
    }

    /**
     * Adds the sonographer entry only in human mode with its flag set; without a model the label
     * is shown with an empty value.
     */
    private void setSonoGrapher() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.SonoGrapher)) {
            return;
        }

        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            String sonoGrapher = "";
            if (mModel != null && mModel.getPatientInfo() != null) {
                sonoGrapher = mModel.getPatientInfo().sono_grapher;
            }
            patientInfoData.add(getString(R.string.sono_grapher2) + emptyDivider + sonoGrapher);
        }
    }

    /**
     * Adds the phone entry only in human mode with its flag set; without a model the label is
     * shown with an empty value.
     */
    private void setPhone() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Phone)) {
            return;
        }

        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            String phone ="";
            if(mModel != null && mModel.getPatientInfo() != null){
                phone = mModel.getPatientInfo().phone;
            }
            patientInfoData.add(getString(R.string.phone2)+emptyDivider + phone);
        }
    }

    /**
     * Adds LMP, GA, EDD and average-GA entries and fills the EDD text. updateView calls it only
     * after checking that the model and patient info are present.
     */
    private void setOB() {

        Date lmpDate = mModel.getPatientInfo().lmp;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lmpDate);
        // A year of 1870 or earlier takes this branch, which shows the four labels with no values
        // and clears the EDD text.
        if (calendar.get(Calendar.YEAR) <= 1870) {
            // lmp
            patientInfoData.add(mContext.getString(R.string.lmp1));
            // ga
            patientInfoData.add(mContext.getString(R.string.report_ga));
            // edd
            patientInfoData.add(mContext.getString(R.string.report_edd));
            // gaaua
            patientInfoData.add(getString(R.string.gaaua));

            tv_eddaua.setText("");
        }
        else {
            // lmp
            patientInfoData.add(mContext.getString(R.string.lmp1) + emptyDivider + dfPatientBirth.format(lmpDate));
            // ga
            BirthUtil.GaWeekDay ga = BirthUtil.Ga(lmpDate, mModel.getPatientInfo().date);
            // GA is counted from the LMP to the patient record's date. Locale.ENGLISH keeps the
            // digits ASCII, so 12 weeks and 3 days shows as "12w3d".
            patientInfoData.add(mContext.getString(R.string.report_ga) + emptyDivider + String.format(Locale.ENGLISH, "%dw%dd", ga.week, ga.day));
            // edd
            Date eddDate = BirthUtil.Edd(lmpDate);
            // EDD comes from BirthUtil.Edd applied to the LMP, in the same yyyy-MM-dd pattern.
            patientInfoData.add(mContext.getString(R.string.report_edd) + emptyDivider + dfPatientBirth.format(eddDate));
            // gaaua
            patientInfoData.add(getString(R.string.gaaua) + emptyDivider + mModel.getGaAvg());

            // Both average values are strings taken from the model as they are.
            tv_eddaua.setText(mModel.getEddAvg());
        }
    }

    /**
     * Adds heart rate and body surface area. A heart rate of 0 shows the label alone, and 72 shows
     * "72 bpm".
     */
    private void setCardiac() {
        String hr = mModel.getPatientInfo().hr != 0 ? String.valueOf(mModel.getPatientInfo().hr) + " bpm" : "";
        patientInfoData.add(mContext.getString(R.string.hr) + emptyDivider + hr);

        // Human mode computes BSA from the stored height and weight strings, while vet mode shows
        // the BSA stored on the patient.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {

            if (mModel.getPatientInfo() == null || Float.parseFloat(mModel.getPatientInfo().height) <= 0 || Float.parseFloat(mModel.getPatientInfo().weight) <= 0) {
                patientInfoData.add(mContext.getString(R.string.bsa));
            }
            else {
                // BSA = 0.007184 * height^0.725 * weight^0.425, passed through
                // MathUtil.getTwoDecimal. For example, height 170 and weight 70 give 0.007184 *
                // 41.42 * 6.08, about 1.81, shown with " m²".
                float bsa = (float) (0.007184 * Math.pow(Float.parseFloat(mModel.getPatientInfo().height), 0.725) * Math.pow(Float.parseFloat(mModel.getPatientInfo().weight), 0.425));
                bsa = MathUtil.getTwoDecimal(bsa);
                patientInfoData.add(mContext.getString(R.string.bsa) + emptyDivider + bsa + " m\u00B2");
            }
        }
        else {
            // A stored BSA of 0 shows the label without a value.
            if (mModel.getPatientInfo().bsa == 0) {
                patientInfoData.add(mContext.getString(R.string.bsa));
            }
            else {
                patientInfoData.add(mContext.getString(R.string.bsa) + emptyDivider + mModel.getPatientInfo().bsa + " m\u00B2");
            }
        }
    }

    /**
     * Returns a fixed list of alternating labels and values.
     */
    private ArrayList<String> getMeasureResult(ArrayList results) {

        ArrayList<String> measures = new ArrayList<String>();
        measures.add("Distance");
        measures.add("25 cm avg");
        measures.add("Area");
        measures.add("35 sq");
        measures.add("Volume");
        measures.add("40");
        return measures;
    }

    /**
     * Returns the same fixed six-entry list as the overload above.
     */
    private ArrayList<String> getMeasureResult() {

        ArrayList<String> measures = new ArrayList<String>();
        measures.add("Distance");
        measures.add("25 cm avg");
        measures.add("Area");
        measures.add("35 sq");
        measures.add("Volume");
        measures.add("40");
        return measures;
    }

    /**
     * Stores the model and starts the background refresh, which later updates the view on the main
     * thread.
     */
    public void setModel(ReportModel model) {
        this.mModel = model;
        updataPicCollection();
    }

    private void updataPicCollection() {
        // Drop missing files and growth curve images from the model's selection, then collect all archive images of the patient
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The model's picture list becomes the selection; when it is null, an empty list
                // is used instead.
                selectedPath = mModel.getPicPaths();

                if (selectedPath == null) {
                    selectedPath = new ArrayList<>();
                }

                // Paths whose file no longer exists, and growth-curve files ending in "grw", are
                // collected first and removed after the loop. Removing inside the for-each loop
                // would throw a ConcurrentModificationException.
                if (selectedPath.size() > 0) {
                    ArrayList<String> deleteArr = new ArrayList<String>();
                    for (String path : selectedPath) {
                        if (path.equals("Add_Pic")) {
                            continue;
                        }
                        File file = new File(path);
                        if (!file.exists() || file.getAbsolutePath().endsWith("grw")) {
                            deleteArr.add(path);
                        }
                    }
                    if (deleteArr.size() > 0) {
                        selectedPath.removeAll(deleteArr);
                    }
                }

                // Makes sure the add-tile marker is present before the view is redrawn.
                if (!selectedPath.contains("Add_Pic")) {
                    selectedPath.add("Add_Pic");
                }

                // The first post redraws the screen right away with the cleaned selection, before
                // the slower archive scan finishes.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // update view base model
                        updateView();
                    }
                });

                // Built into local lists so the fields the UI reads change only in the final post
                // on the main thread.
                final ArrayList<String> newPicPath = new ArrayList<>();
                final ArrayList<ReportPicItem> newItemList = new ArrayList<>();

                // get all pic
                List<PUPatientArchives> archives = StorageManager.getInstance().archives();

                // Every archive whose patient UUID matches the model's patient contributes all of
                // its file paths.
                for (PUPatientArchives item : archives) {
                    if (item.patientUUID.equals(mModel.getPatientInfo().uuid)) {
                        for (PUPatientArchive archive : item.patientArchives) {
                            newPicPath.add(archive.archiveFilePathName);
                        }
                    }
                }

                // sort
                Collections.sort(newPicPath, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // The comparison uses the text from the last separator onward, in
                        // descending order. For example, ".../x/20" and ".../y/19" compare "/20"
                        // with "/19", so "/20" comes first whatever its folder.
                        String file1 = o1.substring(o1.lastIndexOf(File.separator));
                        String file2 = o2.substring(o2.lastIndexOf(File.separator));
                        return file2.compareTo(file1);
                    }
                });

                // Archive images already in the selection are marked as selected, so the picker
                // dialog and printing start from the current choice.
                if (newPicPath.size() > 0) {
                    for (String path : newPicPath) {
                        // determine whether it is selectedPath
                        if (selectedPath != null && selectedPath.contains(path)) {
                            newItemList.add(new ReportPicItem(path, true, true));
                        } else {
                            newItemList.add(new ReportPicItem(path));
                        }
                    }
                }

                // Until this runs, the picker dialog and printing still see the previous item
                // list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        picPath.clear();
                        picPath.addAll(newPicPath);
                        itemList.clear();
                        itemList.addAll(newItemList);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the trimmed description and conclusion text into the model; without a model it does
     * nothing. Printing and export call it first.
     */
    public void save() {

        if (mModel != null) {

            mModel.setDescription(et_description.getText().toString().trim());

            mModel.setDiagnostic(et_conclusion.getText().toString().trim());

        }

    }


    // 插入图片
    public void onInsertPic() {

        // Opens the picture picker on the current archive items; a confirmed selection is applied
        // only when the dialog reports a change.
        ReportPicDialog dialog = new ReportPicDialog(mContext);

        dialog.setOnOKSelectListener(new ReportPicDialog.OnOKSelectListener() {
            @Override
            public void onSelected(boolean hasChanged, ArrayList<String> selectPaths) {
                if (hasChanged) {

                    updatePic(selectPaths);
                }
            }
        });

        // The dialog receives itemList itself, so it sees the selection flags set by the scan.
        dialog.setData(itemList);

        dialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The background is set after show, once the dialog's window exists.
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorMainBackground);
    }

    /**
     * Rebuilds the grid selection with the add-tile marker placed last, so [a, b] becomes [a, b,
     * Add_Pic] and an empty or null choice becomes just [Add_Pic].
     */
    private void updatePic(ArrayList<String> selectPaths) {
        selectedPath.clear();

        if (selectPaths == null || selectPaths.size() == 0) {
            selectedPath.add("Add_Pic");
        } else if (selectPaths.size() == 1) {
            selectedPath.add(selectPaths.get(0));
            selectedPath.add("Add_Pic");
        } else {
            selectedPath.addAll(selectPaths);
            selectedPath.add("Add_Pic");
        }

        // The model gets the dialog's list without the marker. Null or empty is passed on as it
        // is.
        mModel.setPicPaths(selectPaths);
        reportPicAdapter.setData(selectedPath);
        reportGrwPicAdapter.setData(getGrwPath());
    }


    /**
     * Saves the edits, builds the image list and hands it to MyPrintManager together with the
     * report and the patient uuid.
     */
    public void printReport(String optHandlerTip, TextView tv_attr_hidden, CommonReport commonReport) {
        save();
        List<String> selectedPathPrint = new ArrayList<>();

        // Image order is growth curves first, for an OB section with a female patient, then RTIMT
        // curves, then the selected archive images in their sorted order.
        if (commonReport.getPatientSection().isOb() && mModel.getPatientInfo().sex == Constants.kPUSexFemale){
            //GRW printing
            if (growthCurvePath != null && growthCurvePath.size() > 0){
                selectedPathPrint.addAll(growthCurvePath);
            }
        }

        // Rescans the folder for curve files; they are added only for a vascular report with the
        // curve box checked.
        mRTIMTCurvePath = getRTIMTCurvePath();
        if (mModel.getReportType() == ReportType.Vascular && !mRTIMTCurvePath.isEmpty() && mRTIMTCurveCheckBox.isChecked()){
            selectedPathPrint.addAll(mRTIMTCurvePath);
        }

        // Uses itemList flags rather than selectedPath, so a selection from the picker shows up
        // here only once those items carry the flag.
        for (ReportPicItem model : itemList) {
            if (model.isSelect) {
                selectedPathPrint.add(model.path);
            }
        }

        // The trimmed description also goes into the printed report's description section.
        String description = et_description.getText().toString().trim();

        commonReport.getDescriptionSection().setContent(description);


        String patientUUID = mModel.getPatientInfo().uuid;

        MyPrintManager.INSTANCE.printReport(optHandlerTip, selectedPathPrint, tv_attr_hidden, commonReport, getContext(), patientUUID);
    }

    /**
     * Runs the same save and image assembly as printReport, but returns a PdfExportRequest
     * carrying the model, report, title and activity instead of printing.
     */
    public PdfExportRequest reportPdf4Export(CommonReport commonReport, String pdfName, TextView tv_attr_hidden) {

        save();

        List<String> selectedPathPrint = new ArrayList<>();

        if (commonReport.getPatientSection().isOb() && mModel.getPatientInfo().sex == Constants.kPUSexFemale){
            //GRW printing
            if (growthCurvePath != null && growthCurvePath.size() > 0){
                selectedPathPrint.addAll(growthCurvePath);
            }
        }

        mRTIMTCurvePath = getRTIMTCurvePath();
        if (mModel.getReportType() == ReportType.Vascular && !mRTIMTCurvePath.isEmpty() && mRTIMTCurveCheckBox.isChecked()){
            selectedPathPrint.addAll(mRTIMTCurvePath);
        }

        for (ReportPicItem model : itemList) {
            if (model.isSelect) {
                selectedPathPrint.add(model.path);
            }
        }

        String description = et_description.getText().toString().trim();

        commonReport.getDescriptionSection().setContent(description);


        // The caller runs the returned request; nothing is written here.
        PdfExportRequest pdfExportRequest = new PdfExportRequest();
        pdfExportRequest.setTitle(pdfName);
        pdfExportRequest.setArchiveFilePathNames(selectedPathPrint);
        pdfExportRequest.setmModel(mModel);
        pdfExportRequest.setHiddenTextView(tv_attr_hidden);
        pdfExportRequest.setCtx(getActivity());
        pdfExportRequest.setCommonReport(commonReport);


        return pdfExportRequest;
    }

    /**
     * Packs the selected archive images, the content frame size and the report views into a print
     * request. Unlike printReport, no growth or RTIMT curve files are included.
     */
    private ReportPrintRequest getReportPrintRequest(FrameLayout f1_content, String optHandlerTip) {
        List<String> selectedPathPrint = new ArrayList<>();
        for (ReportPicItem model : itemList) {
            if (model.isSelect) {
                selectedPathPrint.add(model.path);
            }
        }

        ReportPrintRequest reportPrintRequest = new ReportPrintRequest();
        reportPrintRequest.context = getContext();
        reportPrintRequest.archiveFilePathNames = selectedPathPrint;
        reportPrintRequest.f1ContentHeight = f1_content.getHeight();
        reportPrintRequest.f1ContentWidth = f1_content.getWidth();
        reportPrintRequest.measureResult = recyc_result;
        reportPrintRequest.description = ll_description;
        reportPrintRequest.llContent = ll_content;
        reportPrintRequest.title = optHandlerTip;
        reportPrintRequest.puPatient = mModel.getPatientInfo();
        reportPrintRequest.recycleMorePic = recyc_more_pic;

        // portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only landscape is reported as non-portrait; every other orientation value counts as
            // portrait.
            reportPrintRequest.protrait = false;
        } else {
            reportPrintRequest.protrait = true;
        }
        return reportPrintRequest;
    }

    /**
     * Makes one curve point per RTIMT result, carrying its direction, the patient's age and sex,
     * and the larger of the two IMT maxima.
     */
    private List<RTIMTCurveData> getRTIMTCurveData(){
        RTIMTResultSet rtimtResultSet = mModel.getRtImtResultSet();
        List<RTIMTCurveData> rtimtCurveData = new ArrayList<>();
        if(rtimtResultSet != null){
            for(int i= 0 ; i < rtimtResultSet.getRTIMTResult().size(); i++){
                RTIMTCurveData curvePoint = new RTIMTCurveData();
                curvePoint.setDirection(rtimtResultSet.getRTIMTResult().get(i).getDirection());
                float postMax = rtimtResultSet.getRTIMTResult().get(i).getPostMax();
                float antMax = rtimtResultSet.getRTIMTResult().get(i).getAntMax();
                // Posterior 0.6 and anterior 0.8 give 0.8; on a tie the posterior value is kept,
                // which is the same number.
                if(antMax > postMax){
                    postMax = antMax;
                }
                curvePoint.setImt(postMax);
                curvePoint.setAge(mModel.getPatientInfo().age);
                curvePoint.setSex(mModel.getPatientInfo().sex);
                rtimtCurveData.add(curvePoint);
            }
        }

        return rtimtCurveData;
    }

    /**
     * Scans the current patient's folder for files ending in "imtc", comparing against the
     * lowercased path, and stores the list in the field. A missing or unreadable folder gives an
     * empty list.
     */
    private List<String> getRTIMTCurvePath(){
        String patientUUID = HumanVetManager.getInstance().currentPatientUUID();
        String doctorId = StorageManager.getInstance().getDoctorIDfor(patientUUID);
        mRTIMTCurvePath = new ArrayList<>();

        // The folder comes from the current patient in HumanVetManager, not from mModel's patient.
        String filePath = StorageManager.getInstance().filePathForCurrentPatient(patientUUID, doctorId);
        File file = new File(filePath);
        File files[] = file.listFiles();
        if(files != null){
            for (int i = 0; i < files.length; i++) {

                if(!files[i].isDirectory()){
                    String data = files[i].getAbsolutePath();
                    if(data.toLowerCase().endsWith("imtc")){
                        mRTIMTCurvePath.add(data);
                    }
                }
            }
        }
        return mRTIMTCurvePath;
    }

    /**
     * Lists the files ending in "grw" in the current patient's folder and stores them in
     * growthCurvePath, which printing and export read later. The comparison is done on the
     * lowercased absolute path, and the path itself is what gets stored. An unreadable or
     * missing folder yields an empty list.
     */
    private ArrayList<String> getGrwPath() {
        String patientUUID = HumanVetManager.getInstance().currentPatientUUID();
        String doctorId = StorageManager.getInstance().getDoctorIDfor(patientUUID);
        // A new list is assigned on every call, so a list handed out earlier is not changed by
        // later scans.
        growthCurvePath = new ArrayList<>();

        String filePath = StorageManager.getInstance().filePathForCurrentPatient(patientUUID, doctorId);
        File file = new File(filePath);
        File files[] = file.listFiles();
        if(files != null){
            for (int i = 0; i < files.length; i++) {

                if(!files[i].isDirectory()){
                    String data = files[i].getAbsolutePath();
                    if(data.toLowerCase().endsWith("grw")){
                        growthCurvePath.add(data);
                    }
                }
            }
        }

        return growthCurvePath;
    }

    /**
     * Reports the checkbox state so the caller can keep it, for example to pass back later through
     * setRTIMTCurve.
     */
    public boolean getShowRTIMTCurveState(){
        return mRTIMTCurveCheckBox.isChecked();
    }

    /**
     * Restores the checkbox state only when the same conditions as updateView's curve area hold.
     * Otherwise the call does nothing.
     */
    public void setRTIMTCurve(boolean checkStatus){
        if(mModel != null && mModel.getReportType() == ReportType.Vascular && mModel.getRtImtResultSet() != null
                && mModel.getPatientInfo().age != -1)
        {
            if(mModel.getPatientInfo().sex != Constants.kPUSexNotset && mModel.getPatientInfo().sex != Constants.kPUSexUnknown){
                // setChecked fires the change listener only when the state actually changes.
                mRTIMTCurveCheckBox.setChecked(checkStatus);
                // Called explicitly so the list is rebuilt even when the box already had this
                // state.
                updateRTIMTCurveRecyclerView(checkStatus);
            }
        }
    }

    /**
     * When checked, builds a fresh adapter from the model's RTIMT results: a two-column grid on
     * tablets, a single column on phones. When unchecked, hides the list.
     */
    private void updateRTIMTCurveRecyclerView(boolean isChecked){
        List<RTIMTCurveData> rtimtCurveData = new ArrayList<>();
        if(isChecked){
            if (mModel != null) {
                rtimtCurveData.addAll(getRTIMTCurveData());
            }

            // Checked with no curve data leaves the list's visibility and adapter as they were.
            if(!rtimtCurveData.isEmpty()){
                mRTIMTCurveRecycleView.setVisibility(View.VISIBLE);
                if (isPad) {
                    mRTIMTCurveRecycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else {
                    mRTIMTCurveRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                }

                // A new adapter is created on every rebuild instead of updating the old one.
                mRTIMTCurveAdapter = new RTIMTCurveAdapter(mContext);
                mRTIMTCurveAdapter.setData(rtimtCurveData);
                mRTIMTCurveRecycleView.setAdapter(mRTIMTCurveAdapter);
            }
        }else {
            // Hiding leaves the adapter attached, so checking again rebuilds it from current data.
            mRTIMTCurveRecycleView.setVisibility(View.GONE);
        }

    }

}
