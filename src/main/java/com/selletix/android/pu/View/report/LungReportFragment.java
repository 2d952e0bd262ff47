/*
 * Builds a lung B-line report that sets a current result (slot 1) against a comparison result
 * (slot 2) in side columns, with a third column showing slot 1 minus slot 2. Each slot shows a
 * picture, the B-line count, the distances between B-lines, XMX width statistics and a diffuse
 * percentage. setModel stores the ReportModel and posts initData then updateView. initData
 * rebuilds the picture list from BLinesResultDataManager and fills data1 and data2, and updateView
 * renders the patient lines and all tables from them. Tapping a picture lets the user pick another
 * result for that slot, and save, printReport and reportPdf4Export later read the slots.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Setting.ReportPatientInfoSettings;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.CommonLineSpan;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.Utils.Service.Print.LungReport;
import com.selletix.android.pu.Utils.Service.Print.LungReportPrintRequest;
import com.selletix.android.pu.Utils.Service.Print.MyPrintManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * B线报告Fragment
 */
public class LungReportFragment extends Fragment {
    /**
     * Tag for the LogUtils.f lines written by this fragment.
     */
    private final static String TAG = "LungReportFragment";

    /**
     * Report table layout, handed to the print request only in landscape.
     */
    private LinearLayout reportTable;
    /**
     * Set in onAttach; used for strings, the patient info adapter and the picture dialog.
     */
    private Context mContext;
    /**
     * Suffix 1 cells show data1, suffix 2 cells show data2, and suffix c cells show data1 minus
     * data2, or the same-value text when they match, or blank when either side has no data.
     */
    private TextView tv_p_address,
            tv_xmx_avg_1, tv_xmx_max_1, tv_xmx_min_1, tv_xmx_std_1,//XMX基本信息
            tv_xmx_avg_2, tv_xmx_max_2, tv_xmx_min_2, tv_xmx_std_2,
            tv_xmx_avg_c, tv_xmx_max_c, tv_xmx_min_c, tv_xmx_std_c,
            tv_blines_num_1, tv_blines_num_2, tv_blines_num_c,//B线索引
            tv_blines_dis_1, tv_blines_dis_2, tv_blines_dis_c,//B线距离
            tv_blines_min_dis_1, tv_blines_min_dis_2, tv_blines_min_dis_c,//最小B线距离
            tv_diffuse_1, tv_diffuse_2, tv_diffuse_c;//XMX漫反射
    /**
     * Tapping iv_pic1 opens the picker for Index_Curr, and tapping iv_pic2 opens it for Index_Cmp.
     */
    private ImageView iv_pic1, iv_pic2;
    /**
     * ll_content goes to the print request; ll_diffusion is hidden in setViews; ll_address is
     * shown only when the address flag is on and patient info exists.
     */
    private LinearLayout ll_content, ll_diffusion, ll_address;
    private RelativeLayout rl_title;
    private View view_gap;
    private ArrayList<String> picPath = new ArrayList<>();
    private ArrayList<String> selectedPath = null;
    /**
     * Picker entries, one for each result whose picture file exists; initData rebuilds this list
     * and resultList together and sorts both the same way.
     */
    private ArrayList<LungReportPicItem> itemList = new ArrayList<>();
    private ArrayList<BLinesResultData> resultList = new ArrayList<>();
    /**
     * Slot ids passed to onInsertPic, the dialog and updateUI; any index other than Index_Curr is
     * treated as the comparison slot.
     */
    private final static int Index_Curr = 1, Index_Cmp = 2;

    private ReportModel mModel;
    /**
     * Created with the no-argument constructor, so posted work runs on the looper of the thread
     * that built the fragment.
     */
    private Handler mHandler = new Handler();
    private BLinesResultDataManager dataManager;
    /**
     * Sentinel for an empty slot: a slot equal to it shows no-data text and the add-image
     * placeholder, and save stores null for it.
     */
    private BLinesResultData dataEmpty = new BLinesResultData();
    private BLinesResultData data1 = dataEmpty;
    private BLinesResultData data2 = dataEmpty;
    /**
     * True only after that slot's bitmap was decoded and set without an exception; copied into the
     * print request.
     */
    private boolean printIvPic1 = false;
    private boolean printIvPic2 = false;

    /**
     * Also used as a marker: the difference cells compare the side cells' text with it to decide
     * whether to stay blank.
     */
    String noDataText;//当最大B线数为0时显示“无数据”

    private final static String emptyDivider = " ";

    private RecyclerView recyc_patient_info;

    private LinearLayout ll_power;

    /**
     * Built from CommonSettings in onCreateView; its show flags decide which patient lines are
     * added and whether the address row is visible.
     */
    private ReportPatientInfoSettings reportPatientInfoSettings;
    private ReportPatientInfoAdapter patientInfoAdapter;
    private SimpleDateFormat dfPatientBirth;
    /**
     * Label strings for the patient grid, rebuilt on each updateView in the order name, id, age,
     * gender, sonographer, phone.
     */
    private ArrayList<String> patientInfoData = new ArrayList<>();

    /**
     * Chooses the tablet or phone layout in onCreateView and the grid column count in findViews.
     */
    private boolean isPad;

    /**
     * Stores the host context before onCreateView, which needs it for the adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view fields differ by layout but have the same ids, so findViews works for both
        // inflated layouts.
        View view = null;
        isPad = BaseApplication.getInstance().isTablet();
        if (isPad) {
            view = inflater.inflate(R.layout.fragment_report_lung, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_report_lung_phone, container, false);
        }

        reportPatientInfoSettings = new ReportPatientInfoSettings(CommonSettings.getReport_patient_info());
        dfPatientBirth = new SimpleDateFormat("yyyyMMdd");

        // Read before any update method runs, because every one of them writes or compares this
        // text.
        noDataText = getString(R.string.no_data);

        dataManager = BLinesResultDataManager.getInstance();
        // findViews must run before setViews, which sets listeners and visibility on the views it
        // binds.
        findViews(view);
        setViews();
        LogUtils.f(TAG, "onCreateView");
        return view;
    }

    /**
     * 初始化基本数据
     */
    private void initData() {
        // Both lists are cleared first, because initData runs again on every setModel and would
        // otherwise collect duplicates.
        resultList.clear();
        itemList.clear();
        HashMap<String, BLinesResultData> totalData = BLinesResultDataManager.getInstance().getAllData();
        // HashMap order is unspecified, so the lists are sorted afterwards; entries with an empty
        // picPath or a missing file are left out.
        for (String key : totalData.keySet()) {
            BLinesResultData tempData = totalData.get(key);
            if (!TextUtils.isEmpty(tempData.picPath)) {
                File imgFile = new File(tempData.picPath);
                if (imgFile.exists()) {
                    LungReportPicItem blineItem = new LungReportPicItem(tempData.fileName, tempData.picPath);
                    itemList.add(blineItem);
                    resultList.add(tempData);
                }
            }
        }
        //保证降序
        Collections.sort(itemList, new Comparator<LungReportPicItem>() {
            @Override
            public int compare(LungReportPicItem lhs, LungReportPicItem rhs) {
                // Comparing rhs to lhs sorts in descending order, e.g. "b" before "a"; a null
                // fileName here would make compareTo throw.
                return rhs.fileName.compareTo(lhs.fileName);
            }
        });
        //保证降序
        Collections.sort(resultList, new Comparator<BLinesResultData>() {
            @Override
            public int compare(BLinesResultData lhs, BLinesResultData rhs) {
                return rhs.fileName.compareTo(lhs.fileName);
            }
        });
        // A current result stored in the model wins, even if its picture is gone; otherwise the
        // first result by descending file name is used, and with no results the sentinel is used.
        if (mModel.getCurrentBlinesResult() == null) {
            if (resultList.size() > 0) {
                data1 = resultList.get(0);
            } else {
                data1 = dataEmpty;
            }
        } else {
            data1 = mModel.getCurrentBlinesResult();
        }
        // The comparison slot is never chosen from the list; only a stored result with a non-empty
        // fileName fills it.
        if (mModel.getCmpBlinesResult() == null) {
            data2 = dataEmpty;
        } else {
            BLinesResultData temp = mModel.getCmpBlinesResult();
            if (TextUtils.isEmpty(temp.fileName)) {
                data2 = dataEmpty;
            } else {
                data2 = temp;
            }
        }
    }

    private void findViews(final View view) {
        ll_power = view.findViewById(R.id.ll_power);
        recyc_patient_info = view.findViewById(R.id.recyc_patient_info);
        // The adapter is attached once here; updateView later only replaces its data.
        patientInfoAdapter = new ReportPatientInfoAdapter(mContext);
        recyc_patient_info.setAdapter(patientInfoAdapter);
        if (isPad) {
            // Three patient columns on a tablet, two on a phone.
            recyc_patient_info.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            recyc_patient_info.setLayoutManager(new GridLayoutManager(mContext, 2));
        }
        tv_p_address = view.findViewById(R.id.tv_p_address);
        ll_address = view.findViewById(R.id.ll_address);
        tv_xmx_avg_1 = view.findViewById(R.id.tv_xmx_avg_1);
        tv_xmx_max_1 = view.findViewById(R.id.tv_xmx_max_1);
        tv_xmx_min_1 = view.findViewById(R.id.tv_xmx_min_1);
        tv_xmx_std_1 = view.findViewById(R.id.tv_xmx_std_1);
        tv_xmx_avg_2 = view.findViewById(R.id.tv_xmx_avg_2);
        tv_xmx_max_2 = view.findViewById(R.id.tv_xmx_max_2);
        tv_xmx_min_2 = view.findViewById(R.id.tv_xmx_min_2);
        tv_xmx_std_2 = view.findViewById(R.id.tv_xmx_std_2);
        tv_xmx_avg_c = view.findViewById(R.id.tv_xmx_avg_c);
        tv_xmx_max_c = view.findViewById(R.id.tv_xmx_max_c);
        tv_xmx_min_c = view.findViewById(R.id.tv_xmx_min_c);
        tv_xmx_std_c = view.findViewById(R.id.tv_xmx_std_c);
        tv_blines_num_1 = view.findViewById(R.id.tv_blines_num_1);
        tv_blines_num_2 = view.findViewById(R.id.tv_blines_num_2);
        tv_blines_num_c = view.findViewById(R.id.tv_blines_num_c);
        tv_blines_dis_1 = view.findViewById(R.id.tv_blines_dis_1);
        tv_blines_dis_2 = view.findViewById(R.id.tv_blines_dis_2);
        tv_blines_dis_c = view.findViewById(R.id.tv_blines_dis_c);
        tv_blines_min_dis_1 = view.findViewById(R.id.tv_blines_min_dis_1);
        tv_blines_min_dis_2 = view.findViewById(R.id.tv_blines_min_dis_2);
        tv_blines_min_dis_c = view.findViewById(R.id.tv_blines_min_dis_c);
        tv_diffuse_1 = view.findViewById(R.id.tv_diffuse_1);
        tv_diffuse_2 = view.findViewById(R.id.tv_diffuse_2);
        tv_diffuse_c = view.findViewById(R.id.tv_diffuse_c);
        iv_pic1 = view.findViewById(R.id.iv_pic1);
        iv_pic2 = view.findViewById(R.id.iv_pic2);
        ll_diffusion = view.findViewById(R.id.ll_diffusion);
        ll_content = view.findViewById(R.id.ll_content);
        reportTable = view.findViewById(R.id.report_table);

    }

    private void setViews() {
        iv_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInsertPic(Index_Curr);
            }
        });
        iv_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInsertPic(Index_Cmp);
            }
        });
        // The diffusion row is always hidden, although updateDiffusedData still fills its cells.
        ll_diffusion.setVisibility(View.GONE);

        // The power row follows the report setting for showing the model brand.
        if (CommonSettings.getReport_Show_Model_Brand()) {
            ll_power.setVisibility(View.VISIBLE);
        } else {
            ll_power.setVisibility(View.GONE);
        }
    }

    /**
     * 显示基本信息
     */
    private void updateView() {
        // Cleared first because each set* method appends; the call order below sets the display
        // order in the grid.
        patientInfoData.clear();
        setName();
        setId();
        setAge();
        setGender();
        setSonoGrapher();
        setPhone();
        // Both branches give the adapter the same list; only the address row needs real patient
        // info.
        if (mModel == null || mModel.getPatientInfo() == null) {
            patientInfoAdapter.setData(patientInfoData);
        } else {
            patientInfoAdapter.setData(patientInfoData);
            if (reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Addr)) {
                ll_address.setVisibility(View.VISIBLE);
                tv_p_address.setText(mModel.getPatientInfo().address);
            } else {
                ll_address.setVisibility(View.GONE);
            }
        }
        // These read data1 and data2, so they must run after initData has filled the slots.
        updateBLinesData();
        updateXMXData();
        updatePic();
        updateDiffusedData();
    }

    private void setName() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Name)) {
            return;
        }
        if (mModel == null || mModel.getPatientInfo() == null) {
            // Without patient info the bare label is still added, so the grid keeps a cell for
            // each enabled field.
            patientInfoData.add(mContext.getString(R.string.archive_listview_item_name));
        } else {
            NameComponent nameComponent = new NameComponent(mModel.getPatientInfo());
            String Name = mContext.getString(R.string.archive_listview_item_name) + nameComponent.formattedName();
            patientInfoData.add(Name);
        }
    }

    private void setId() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.ID)) {
            return;
        }
        if (mModel == null || mModel.getPatientInfo() == null) {
            patientInfoData.add(mContext.getString(R.string.archive_listview_item_id));
        } else {
            String Id;
            // The worklist id is preferred; the uuid is used only when the worklist id is null.
            if (mModel.getPatientInfo().id_from_worklist != null) {
                Id = mModel.getPatientInfo().id_from_worklist;
            } else {
                Id = mModel.getPatientInfo().uuid;
            }
            Id = mContext.getString(R.string.archive_listview_item_id) + " " + Id;
            patientInfoData.add(Id);
        }
    }

    private void setAge() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Age)) {
            return;
        }
        if (mModel == null || mModel.getPatientInfo() == null) {
            patientInfoData.add(mContext.getString(R.string.age1));
        } else {
            // The age cell is blank when no birth date is set, otherwise it holds the year count
            // from BirthUtil.Age.
            String text = BirthUtil.isBirthNotSet(mModel.getPatientInfo().birth) ? "" : String.valueOf(BirthUtil.Age(mModel.getPatientInfo().birth).year);
            patientInfoData.add(mContext.getString(R.string.age1) + " " + text);
        }
    }

    private void setGender() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Sex)) {
            return;
        }
        if (mModel == null || mModel.getPatientInfo() == null) {
            patientInfoData.add(mContext.getString(R.string.gender));
        } else {
            String textView = "";
            // Any sex code other than the three known constants shows the not-set text.
            switch (mModel.getPatientInfo().sex) {
                case Constants.kPUSexMale:
                    textView = getString(R.string.sex_male);
                    break;
                case Constants.kPUSexFemale:
                    textView = getString(R.string.sex_female);
                    break;
                case Constants.kPUSexUnknown:
                    textView = getString(R.string.sex_unknown);
                    break;
                default:
                    textView = getString(R.string.sex_not_set);
            }

            patientInfoData.add(mContext.getString(R.string.gender) + " " + textView);
        }
    }

    private void setSonoGrapher() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.SonoGrapher)) {
            return;
        }
        // Added only in human mode, so the sonographer line is skipped otherwise even when its
        // flag is on.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            String sonoGrapher = mModel != null && mModel.getPatientInfo() != null ? mModel.getPatientInfo().sono_grapher : "";
            String strSonoGrapher = getString(R.string.sono_grapher2) + " " + sonoGrapher;
            patientInfoData.add(strSonoGrapher);
        }
    }

    private void setPhone() {
        if (!reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Phone)) {
            return;
        }
        // Same rule as the sonographer line: the phone line is added only in human mode.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            String phone = mModel != null && mModel.getPatientInfo() != null ? mModel.getPatientInfo().phone : "";
            String strPhone = getString(R.string.phone2) + " " + phone;
            patientInfoData.add(strPhone);
        }
    }

    public void setModel(ReportModel model) {
        // mModel is set before the load is posted, because initData reads it.
        this.mModel = model;
        updateCollection();
    }

    /**
     * 更新表，初始化数据
     */
    private void updateCollection() {
        // initData and the view update are posted through mHandler, so the lists and slots are
        // only changed on the thread that owns the views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // initData reads mModel without a null check, so a non-null model must be given to
                // setModel before this runs.
                initData();
                updateView();
            }
        });

    }

    public void save() {
        // Without a model nothing is stored. The sentinel becomes null, so the next initData again
        // uses the newest result for slot 1 and leaves slot 2 empty.
        if (mModel != null) {
            if (data1.equals(dataEmpty)) {
                mModel.setCurrentBlinesResult(null);
            } else {
                mModel.setCurrentBlinesResult(data1);
            }
            if (data2.equals(dataEmpty)) {
                mModel.setCmpBlinesResult(null);
            } else {
                mModel.setCmpBlinesResult(data2);
            }
        }
    }

    public void onInsertPic(final int index) {
        // The dialog gets the slot id, the slot's current fileName (the sentinel's for an empty
        // slot) and the full picture list.
        LungReportPicDialog dialog = new LungReportPicDialog(mContext);
        dialog.setOnOKSelectListener(new LungReportPicDialog.OnOKSelectListener() {
            @Override
            public void onSelected(boolean isChanged, ArrayList<String> selectFilenames) {
                // A selection that did not change anything leaves the slots and cells as they are.
                if (isChanged) {
                    updateUI(index, selectFilenames);
                }

            }
        });
        if (index == Index_Curr) {
            dialog.setData(index, data1.fileName, itemList);
        } else {
            dialog.setData(index, data2.fileName, itemList);
        }
        dialog.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        Point point = new Point();
        d.getSize(point);
        // The background is set after show, once the dialog window exists.
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorMainBackground);
    }

    private void updateUI(int index, ArrayList<String> selected) {
        // An empty selection clears the slot; exactly one name replaces it with the manager's
        // result. Two or more names leave the slot unchanged, but the tables are still redrawn.
        if (selected.isEmpty()) {
            if (index == Index_Curr) {
                data1 = dataEmpty;
            } else {
                data2 = dataEmpty;
            }
        } else {
            if (selected.size() == 1) {
                if (index == Index_Curr) {
                    data1 = dataManager.getValue(selected.get(0));
                } else {
                    data2 = dataManager.getValue(selected.get(0));
                }
            }
        }
        // Only the tables and pictures are redrawn here; the patient lines do not depend on the
        // slots.
        updateBLinesData();
        updateXMXData();
        updatePic();
        updateDiffusedData();
    }

    private void updateBLinesData() {
        // n B-lines give n-1 gaps, so this is the row count every distance column is padded to.
        // E.g. counts 4 and 2 give 3 rows: slot 1 lists D1..D3 and slot 2 lists D1 plus two blank
        // lines. With both counts at 0 it is -1, and no padding loop runs.
        int maxBlineNumber = Math.max(data1.mBLinesNumber, data2.mBLinesNumber);
        maxBlineNumber--;
        StringBuilder dis1 = new StringBuilder();
        StringBuilder dis2 = new StringBuilder();
        StringBuilder disC = new StringBuilder();
        // A zero count shows "0" only for a real result that has XMX widths; the sentinel, or a
        // result without XMX, shows no-data text. The min distance and distance cells show no-data
        // text either way.
        if (data1.mBLinesNumber == 0) {//最大B线数为0
            if (data1.equals(dataEmpty)) {
                tv_blines_num_1.setText(noDataText);
            } else {
                if (data1.mXMXWidthMax > 0) {
                    tv_blines_num_1.setText("0");
                } else {//当没有XMX参数时显示为无数据
                    tv_blines_num_1.setText(noDataText);
                }
            }
            tv_blines_min_dis_1.setText(noDataText);
            StringBuilder temp = new StringBuilder(noDataText);
            for (int i = 0; i < maxBlineNumber; i++) {
                temp.append("\n");
            }
            tv_blines_dis_1.setText(temp.toString());
        } else {
            tv_blines_num_1.setText(String.valueOf(data1.mBLinesNumber));
            tv_blines_min_dis_1.setText(data1.mBLinesDistanceMin + " mm");
            // Each row reads "D<k> <value> mm" and ends with a newline, so row k lines up across
            // the three columns.
            if (data1.mBLinesDistance != null && data1.mBLinesDistance.length > 0) {
                for (int i = 0; i < data1.mBLinesDistance.length; i++) {
                    dis1.append("D" + (i + 1) + " " + data1.mBLinesDistance[i] + " mm\n");
                }
                if (data1.mBLinesDistance.length < maxBlineNumber) {
                    for (int i = data1.mBLinesDistance.length; i < maxBlineNumber; i++) {
                        dis1.append("\n");
                    }
                }
            } else {
                for (int i = 0; i < maxBlineNumber; i++) {
                    dis1.append("\n");
                }
            }
            tv_blines_dis_1.setText(dis1.toString());
        }
        if (data2.mBLinesNumber == 0) {//最大B线数为0
            if (data2.equals(dataEmpty)) {
                tv_blines_num_2.setText(noDataText);
            } else {
                if (data2.mXMXWidthMax > 0) {
                    tv_blines_num_2.setText("0");
                } else {//当没有XMX参数时显示为无数据
                    tv_blines_num_2.setText(noDataText);
                }
            }
            tv_blines_min_dis_2.setText(noDataText);
            StringBuilder temp = new StringBuilder(noDataText);
            for (int i = 0; i < maxBlineNumber; i++) {
                temp.append("\n");
            }
            tv_blines_dis_2.setText(temp.toString());
        } else {
            tv_blines_num_2.setText(String.valueOf(data2.mBLinesNumber));
            tv_blines_min_dis_2.setText(data2.mBLinesDistanceMin + " mm");
            if (data2.mBLinesDistance != null && data2.mBLinesDistance.length > 0) {
                for (int i = 0; i < data2.mBLinesDistance.length; i++) {
                    dis2.append("D" + (i + 1) + " " + data2.mBLinesDistance[i] + " mm\n");
                }
                if (data2.mBLinesDistance.length < maxBlineNumber) {
                    for (int i = data2.mBLinesDistance.length; i < maxBlineNumber; i++) {
                        dis2.append("\n");
                    }
                }
            } else {
                for (int i = 0; i < maxBlineNumber; i++) {
                    dis2.append("\n");
                }
            }
            tv_blines_dis_2.setText(dis2.toString());
        }
        // Distance differences need at least two B-lines on both sides. Row i reads
        // mBLinesDistance[i] of each side for i below the smaller count minus one, so each array
        // must hold at least that many entries.
        if (data2.mBLinesNumber >= 2 && data1.mBLinesNumber >= 2) {
            int cmpMaxDiff = Math.min(data2.mBLinesNumber, data1.mBLinesNumber) - 1;
            for (int i = 0; i < cmpMaxDiff; i++) {
                float temp = data1.mBLinesDistance[i] - data2.mBLinesDistance[i];
                // The difference is rounded to two decimals, and anything under 0.01 in size shows
                // the same-value text instead.
                temp = MathUtil.getTwoDecimal(temp);
                if (Math.abs(temp) >= 0.01f) {
                    disC.append(temp + "\n");
                } else {
                    disC.append(getString(R.string.report_same) + "\n");
                }
            }
            if (cmpMaxDiff < maxBlineNumber) {//扔部分补齐
                // With counts 4 and 2: cmpMaxDiff is 1, so one difference row is written, then N/A
                // for rows 1 and 2, giving 3 rows like the side columns.
                for (int i = cmpMaxDiff; i < maxBlineNumber; i++) {
                    disC.append("N/A\n");
                }
            }
        } else {//直接补\n
            for (int i = 0; i < maxBlineNumber; i++) {
                disC.append("\n");
            }
        }
        tv_blines_dis_c.setText(disC.toString());

        // Because the check reads the displayed text, it must come after both count cells are
        // written above. E.g. counts 5 and 3 show "2", and equal counts show the same-value text.
        if (noDataText.contentEquals(tv_blines_num_1.getText())) {//当一侧为无数据时，对比侧显示为空
            tv_blines_num_c.setText("");
        } else if (noDataText.contentEquals(tv_blines_num_2.getText())) {
            tv_blines_num_c.setText("");
        } else {
            int c = data1.mBLinesNumber - data2.mBLinesNumber;
            if (c != 0) {
                tv_blines_num_c.setText(String.valueOf(c));
            } else {
                tv_blines_num_c.setText(R.string.report_same);
            }
        }
        if (noDataText.contentEquals(tv_blines_min_dis_1.getText())) {
            tv_blines_min_dis_c.setText("");
        } else if (noDataText.contentEquals(tv_blines_min_dis_2.getText())) {
            tv_blines_min_dis_c.setText("");
        } else {
            // data1 minus data2, rounded like the distance rows; a side showing no-data text
            // leaves this cell blank.
            float c = data1.mBLinesDistanceMin - data2.mBLinesDistanceMin;
            c = MathUtil.getTwoDecimal(c);
            if (Math.abs(c) >= 0.01f) {
                tv_blines_min_dis_c.setText(String.valueOf(c));
            } else {
                tv_blines_min_dis_c.setText(R.string.report_same);
            }
        }
        // The line span uses the font metrics of the count cell, so the multi-line columns take
        // line heights from that font.
        CommonLineSpan commonLineSpan = new CommonLineSpan(tv_blines_num_1.getPaint().getFontMetricsInt());
        boolean tv3Set = false;
        String textStr3 = tv_blines_dis_c.getText().toString();
        if (!TextUtils.isEmpty(textStr3)) {
            tv3Set = true;
            SpannableStringBuilder tv3Ssb = new SpannableStringBuilder(textStr3);
            // Every row in this column ends with a newline, so the span from 0 to length-1 covers
            // all the text except the last newline.
            tv3Ssb.setSpan(commonLineSpan, 0, textStr3.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_blines_dis_c.setText(tv3Ssb);
        }

        //对比列有内容时，两侧距离列使用相同的行样式
        if (tv3Set) {
            String textStr1 = tv_blines_dis_1.getText().toString();
            if (!TextUtils.isEmpty(textStr1)) {
                SpannableStringBuilder tv1Ssb = new SpannableStringBuilder(textStr1);
                tv1Ssb.setSpan(commonLineSpan, 0, textStr1.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_blines_dis_1.setText(tv1Ssb);
            }
            String textStr2 = tv_blines_dis_2.getText().toString();
            if (!TextUtils.isEmpty(textStr2)) {
                SpannableStringBuilder tv2Ssb = new SpannableStringBuilder(textStr2);
                tv2Ssb.setSpan(commonLineSpan, 0, textStr2.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_blines_dis_2.setText(tv2Ssb);
            }
        }
    }

    private void updateXMXData() {
        // A zero maximum width means the result has no XMX values, so all four cells for that side
        // show no-data text.
        if (data1.mXMXWidthMax == 0) {//没有XMX信息的情况下显示为“无数据”
            tv_xmx_avg_1.setText(noDataText);
            tv_xmx_max_1.setText(noDataText);
            tv_xmx_min_1.setText(noDataText);
            tv_xmx_std_1.setText(noDataText);
        } else {
            tv_xmx_avg_1.setText(data1.mXMXWidthAvg + " mm");
            tv_xmx_max_1.setText(data1.mXMXWidthMax + " mm");//最大宽度
            tv_xmx_min_1.setText(data1.mXMXWidthMin + " mm");//最小宽度
            tv_xmx_std_1.setText("" + data1.mXMXWidthStd);//标准偏差
        }
        if (data2.mXMXWidthMax == 0) {//没有XMX信息的情况下显示为“无数据”
            tv_xmx_avg_2.setText(noDataText);
            tv_xmx_max_2.setText(noDataText);
            tv_xmx_min_2.setText(noDataText);
            tv_xmx_std_2.setText(noDataText);
        } else {
            tv_xmx_avg_2.setText(data2.mXMXWidthAvg + " mm");
            tv_xmx_max_2.setText(data2.mXMXWidthMax + " mm");//最大宽度
            tv_xmx_min_2.setText(data2.mXMXWidthMin + " mm");//最小宽度
            tv_xmx_std_2.setText("" + data2.mXMXWidthStd);//标准偏差
        }
        float diff;
        // A difference is shown only when both values are positive; otherwise the cell is blank.
        // It is rounded to two decimals, and a result under 0.01 in size shows the same-value
        // text.
        if (data1.mXMXWidthAvg > 0 && data2.mXMXWidthAvg > 0) {
            diff = data1.mXMXWidthAvg - data2.mXMXWidthAvg;
            diff = MathUtil.getTwoDecimal(diff);
            if (Math.abs(diff) >= 0.01f) {
                tv_xmx_avg_c.setText("" + diff);
            } else {
                tv_xmx_avg_c.setText(R.string.report_same);
            }
        } else {
            tv_xmx_avg_c.setText("");
        }
        if (data1.mXMXWidthMax > 0 && data2.mXMXWidthMax > 0) {
            diff = data1.mXMXWidthMax - data2.mXMXWidthMax;
            diff = MathUtil.getTwoDecimal(diff);
            if (Math.abs(diff) >= 0.01f) {
                tv_xmx_max_c.setText(String.valueOf(diff));
            } else {
                tv_xmx_max_c.setText(R.string.report_same);
            }
        } else {
            tv_xmx_max_c.setText("");
        }
        if (data1.mXMXWidthMin > data1.mXMXWidthMax) {//偶发性最小宽度比最大宽度大
            // This changes data1's own result object, so the clamp stays for later renders, print
            // and save. E.g. min 3.2 with max 3.0 becomes 3.0 before the min difference is taken.
            data1.mXMXWidthMin = data1.mXMXWidthMax;
        }
        if (data1.mXMXWidthMin > 0 && data2.mXMXWidthMin > 0) {
            diff = data1.mXMXWidthMin - data2.mXMXWidthMin;
            diff = MathUtil.getTwoDecimal(diff);
            if (Math.abs(diff) >= 0.01f) {
                tv_xmx_min_c.setText(String.valueOf(diff));
            } else {
                tv_xmx_min_c.setText(R.string.report_same);
            }
        } else {
            tv_xmx_min_c.setText("");
        }
        if (data1.mXMXWidthStd > 0 && data2.mXMXWidthStd > 0) {
            diff = data1.mXMXWidthStd - data2.mXMXWidthStd;
            diff = MathUtil.getTwoDecimal(diff);
            if (Math.abs(diff) >= 0.01f) {
                tv_xmx_std_c.setText(String.valueOf(diff));
            } else {
                tv_xmx_std_c.setText(R.string.report_same);
            }
        } else {
            tv_xmx_std_c.setText("");
        }

    }

    private void updatePic() {
        // An empty slot shows the add-image placeholder and is left out of printing.
        if (data1.equals(dataEmpty)) {
            iv_pic1.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            printIvPic1 = false;
        } else {
            if (!TextUtils.isEmpty(data1.picPath)) {
                try {
                    // A decode error is caught and logged, which leaves the print flag false for
                    // this slot.
                    Bitmap mBitmap = BitmapFactory.decodeFile(data1.picPath);
                    iv_pic1.setImageDrawable(new BitmapDrawable(mBitmap));
                    printIvPic1 = true;
                } catch (Exception e) {
                    printIvPic1 = false;
                    e.printStackTrace();
                    LogUtils.f(TAG, "update pic", e);
                }
            } else {
                iv_pic1.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
                printIvPic1 = false;
            }
        }
        if (data2.equals(dataEmpty)) {
            printIvPic2 = false;
            iv_pic2.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
        } else {
            if (!TextUtils.isEmpty(data2.picPath)) {
                try {
                    Bitmap mBitmap = BitmapFactory.decodeFile(data2.picPath);
                    iv_pic2.setImageDrawable(new BitmapDrawable(mBitmap));
                    printIvPic2 = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    printIvPic2 = false;
                    LogUtils.f(TAG, "update pic2", e);
                }
            } else {
                printIvPic2 = false;
                iv_pic2.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            }
        }
    }

    private void updateDiffusedData() {
        // A negative percentage marks a missing value; zero is shown as "0%".
        if (data1.mMMXPercent < 0) {//MMX为负数时，显示为“无数据”
            tv_diffuse_1.setText(noDataText);
        } else {
            tv_diffuse_1.setText(data1.mMMXPercent + "%");
        }
        if (data2.mMMXPercent < 0) {//MMX为负数时，显示为“无数据”
            tv_diffuse_2.setText(noDataText);
        } else {
            tv_diffuse_2.setText(data2.mMMXPercent + "%");
        }
        //当一侧数据为负数时，对比侧显示为空
        if (data1.mMMXPercent < 0 || data2.mMMXPercent < 0) {
            tv_diffuse_c.setText("");
        } else {
            if (data1.mMMXPercent == data2.mMMXPercent) {
                tv_diffuse_c.setText(R.string.report_same);
            } else {
                // data1 minus data2, e.g. 40 and 25 show "15".
                int temp = data1.mMMXPercent - data2.mMMXPercent;
                tv_diffuse_c.setText(String.valueOf(temp));
            }
        }
    }

    /**
     * 打印报告
     * @param title
     * @param lungReport
     */
    public void printReport(String title, LungReport lungReport, TextView hiddenTextView) {
        // A picture path is set only when non-empty, so otherwise the LungReport keeps whatever
        // picture it held. The result slots are always set, including the sentinel.
        if (!TextUtils.isEmpty(data1.picPath)) {
            lungReport.setCurrentStudyPic(data1.picPath);
        }
        if (!TextUtils.isEmpty(data2.picPath)) {
            lungReport.setCmpStudyPic(data2.picPath);
        }
        lungReport.setCurrentBlinesResult(data1);
        lungReport.setCmpBlinesResult(data2);
        // Without mModel or patient info, an empty id is passed.
        String patientId = mModel != null && mModel.getPatientInfo() != null ? mModel.getPatientInfo().uuid : "";
        LogUtils.f(TAG, "print lung Report");
        // The id passed is always the uuid, never the worklist id shown on screen.
        MyPrintManager.INSTANCE.printLungReport(title, hiddenTextView, lungReport, getContext(), patientId);

    }

    /**
     * 导出PDF
     * @param lungReport
     * @return
     */
    public PdfExportRequest reportPdf4Export(LungReport lungReport, String title, TextView hiddenTextView) {
        // Fills the LungReport the same way printReport does.
        if (!TextUtils.isEmpty(data1.picPath)) {
            lungReport.setCurrentStudyPic(data1.picPath);
        }
        if (!TextUtils.isEmpty(data2.picPath)) {
            lungReport.setCmpStudyPic(data2.picPath);
        }
        lungReport.setCurrentBlinesResult(data1);
        lungReport.setCmpBlinesResult(data2);
        // The request is only built and returned here, with no archive file paths, the current
        // model and the caller's hidden TextView.
        PdfExportRequest request = new PdfExportRequest();
        request.setTitle(title);
        request.setArchiveFilePathNames(null);
        request.setmModel(mModel);
        request.setHiddenTextView(hiddenTextView);
        request.setCtx(getContext());
        request.setLungReport(lungReport);
        return request;
    }

    private LungReportPrintRequest getLungReportPrintRequest(FrameLayout f1Content) {
        LungReportPrintRequest printRequest = new LungReportPrintRequest();
        printRequest.context = getContext();
        // Width and height are read from the frame as laid out, so they are zero if it has not
        // been measured yet.
        printRequest.f1ContentHeight = f1Content.getHeight();
        printRequest.f1ContentWidth = f1Content.getWidth();
        printRequest.llContent = ll_content;
        printRequest.printIvPic1 = printIvPic1;
        printRequest.printIvPic2 = printIvPic2;
        // Reads patient info from mModel without a null check, so a model must have been set.
        printRequest.puPatient = mModel.getPatientInfo();
        printRequest.currentStudyPicPath = data1.picPath;
        printRequest.cmpStudyPicPath = data2.picPath;
        // Only landscape passes the picture views and report table; portrait sets only the
        // protrait flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            printRequest.protrait = false;
            printRequest.ivPic1 = iv_pic1;
            printRequest.ivPic2 = iv_pic2;
            printRequest.reportTable = reportTable;
        } else {
            printRequest.protrait = true;
        }
        return printRequest;
    }

}
