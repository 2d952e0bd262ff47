/*
 * Shows the current patient's obstetric measurements as a grid of growth-curve charts, one chart
 * per measurement the user has selected. onCreate gets the view model and the patient and doctor
 * ids, then finds the views, wires them and registers observers, in that order. The radio groups
 * report column count and gestational-age type to the view model, and the add row opens a
 * selection dialog whose confirmed checkboxes go to the view model. Observers on the view model's
 * span count, type and selected items either swap the grid layout or rebuild the chart list. Each
 * rebuild refills the shared result list that a new adapter receives.
 */
package com.selletix.android.pu.View.GrowthCurve;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.OBGraph.GAGraphData;
import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.ViewModel.GrowthCurve.GrowthCurveViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生长曲线
 */
public class GrowthCurveActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GrowthCurveActivity.class.getSimpleName();
    /**
     * Activity reference reused for the adapter, the dialog and each new GridLayoutManager.
     */
    private Context context;

    // Navigation bar
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;

    private RecyclerView recyclerView;
    private GrowthCurveAdapter gcAdapter;

    private RadioGroup radioGroupGaType;
    private RadioGroup radioGroupDisplay;
    private RadioButton radioButton2;

    private Button buttonAddGrw;

    /**
     * Rows shown by the adapter, which receives this same list object through setData;
     * handlerMeasureResults clears and refills it on every rebuild.
     */
    private ArrayList<ReportMeasureResult> result = new ArrayList<>();

    /**
     * Choices offered in the selection dialog, rebuilt by getMeasureItems each time the dialog
     * opens.
     */
    private ArrayList<String> measureItems = new ArrayList<>();

    private String currentPatientId;
    private String currentDoctorId;

    private RelativeLayout rlAddGrw;

    /**
     * Patient report keyed by measurement id; both handlerMeasureResults and getMeasureItems
     * reload it before reading it.
     */
    private HashMap<Integer, PUMeasureResult> measureResults;

    private GrowthCurveViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_growth_curve);
        // The view model is scoped to this activity's ViewModelStore and built with the
        // application-aware factory, so it outlives configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory
                .getInstance(getApplication())).get(GrowthCurveViewModel.class);
        // The ids are read once here and held for the rest of this screen's life.
        currentPatientId = HumanVetManager.getInstance().currentPatientUUID();
        currentDoctorId = StorageManager.getInstance().getDoctorIDfor(currentPatientId);
        // Views must be found before setViews uses them, and observers are added last so that any
        // value already held by the view model reaches fully wired views.
        findViews();
        setViews();
        addObservers();

    }

    @Override
    public void onClick(View view) {
        // Only the back button and the add row register this listener.
        switch (view.getId()) {
            // nav bar
            case R.id.nav_back_button: {
                LogUtils.f(TAG, "on cancel or back clicked");
                finish();
                break;
            }

            case R.id.rl_add_growth_curve:
                showGrwSelectDialog();
                break;

            default:
                break;
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        recyclerView = findViewById(R.id.growth_curve_recycleview);

        radioGroupGaType = findViewById(R.id.rg_ga_type);
        radioGroupDisplay = findViewById(R.id.rg_pic_layout);
        radioButton2 = findViewById(R.id.rb_pic_layout_2);

        rlAddGrw = findViewById(R.id.rl_add_growth_curve);

    }

    private void setViews() {
        recyclerView.setNestedScrollingEnabled(false);
        textViewNavTitle.setText(R.string.growth_curve_title);
        navBackButton.setOnClickListener(this);

        // A stored GA type of 0, which is also the default, selects LMP-based age; any other value
        // selects the averaged age.
        if (SPUtil.getInt("gw_ga_lmp_type", 0) == 0) {
            radioGroupGaType.check(R.id.rb_ga_lmp);
        } else {
            radioGroupGaType.check(R.id.rb_ga_avg);
        }

        // The display defaults to two columns; only a stored 1 selects a single column.
        if (SPUtil.getInt("gw_pic_display", 2) == 1) {
            radioGroupDisplay.check(R.id.rb_pic_layout_1);
        } else {
            radioGroupDisplay.check(R.id.rb_pic_layout_2);
        }

        // Phones lose the two-column option and are forced to one column, whatever value is
        // stored.
        if (!BaseApplication.getInstance().isTablet()) {
            radioButton2.setVisibility(View.GONE);
            radioGroupDisplay.check(R.id.rb_pic_layout_1);
        }

        // The listeners are attached only after the initial checks above, so restoring the saved
        // choices does not call onSpanCountChange or onGATypeChange.
        radioGroupDisplay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pic_layout_1:
                        viewModel.onSpanCountChange(1);
                        break;
                    case R.id.rb_pic_layout_2:
                        viewModel.onSpanCountChange(2);
                        break;
                    default:
                        break;
                }
                SPUtil.commit();
            }
        });
        radioGroupGaType.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the LMP button maps to type 1.
            if (checkedId == R.id.rb_ga_lmp) {
                viewModel.onGATypeChange(0);
            } else {
                viewModel.onGATypeChange(1);
            }
        });
        // Add growth curve
        rlAddGrw.setOnClickListener(this);
    }

    private void addObservers() {
        final Observer<Integer> spanCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A new grid manager is installed on each change, with the column count (1 or 2)
                // taken from the emitted value.
                recyclerView.setLayoutManager(new GridLayoutManager(context, integer));
            }
        };
        viewModel.getSpanCount().observe(this, spanCountObserver);

        final Observer<ArrayList<String>> selectedItemsObserver = new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> list) {
                // A new selection rebuilds everything: the view model's deleteGrwFile runs first,
                // then a fresh adapter is filled from the report; the new adapter saves an image
                // for each item it binds.
                viewModel.deleteGrwFile();
                gcAdapter = new GrowthCurveAdapter(context);
                handlerMeasureResults(list);
                // GAGraphData is loaded before the adapter is attached, because binding reads
                // GAGraphData.xyRangeHashMap for each item name.
                GAGraphData.loadXYRange();
                gcAdapter.setData(result);
                gcAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(gcAdapter);
            }
        };
        viewModel.getSelectedItems().observe(this, selectedItemsObserver);

        // A type change repeats the same rebuild with the current selection; a missing selection
        // becomes an empty list, which produces no charts.
        viewModel.getType().observe(this, integer -> {
            ArrayList<String> list = viewModel.getSelectedItems().getValue();
            viewModel.deleteGrwFile();
            if (list == null) {
                list = new ArrayList<>();
            }
            gcAdapter = new GrowthCurveAdapter(context);
            handlerMeasureResults(list);
            GAGraphData.loadXYRange();
            gcAdapter.setData(result);
            gcAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(gcAdapter);
        });
    }
    // show select dialog
    private void showGrwSelectDialog() {
        // Refreshes the choices from the current report so the dialog reflects the latest saved
        // results.
        getMeasureItems();
        ArrayList<String> selectItems = viewModel.getSelectedItems().getValue();
        GrowthCurveSelectDialog growthCurveSelectDialog = new GrowthCurveSelectDialog(context, selectItems, measureItems);
        // Not cancelable, so confirming is the only way shown here to close it.
        growthCurveSelectDialog.setCancelable(false);
        growthCurveSelectDialog.setListener(new GrowthCurveSelectDialog.IListener() {
            @Override
            public void onClickConfirmButton(ArrayList<CheckBox> checkBox) {
                viewModel.onListSelectedItemChange(checkBox);
                growthCurveSelectDialog.dismiss();
            }
        });
        growthCurveSelectDialog.show();
    }

    // 处理每项的数据
    private void handlerMeasureResults(ArrayList<String> list) {
        // Returns with result left empty when the patient has no report.
        measureResults = HumanVetManager.getInstance().getPatientReport(currentPatientId);
        result.clear();
        // A patient with no saved results has no report map.
        if (measureResults == null) {
            return;
        }
        // Keyed by the selected name without its suffix, so each selected item yields at most one
        // row; a later matching cell overwrites an earlier one, and rows come out in HashMap order
        // rather than selection order.
        HashMap<String, ReportMeasureResult> resultMap = new HashMap<>();
        for (String selectItem : list) {
            String str = selectItem;
            // Text after the first space is dropped for matching, for example "AC Hadlock" becomes
            // "AC"; a space at index 0 is not treated as a separator.
            if (selectItem.indexOf(" ") > 0) {
                str = selectItem.substring(0, selectItem.indexOf(" "));
            }

            // Every report entry is scanned again for each selected item.
            for (Integer key : measureResults.keySet()) {
                // only measurements of package 101000
                if (Measures.packageOfMeasureMent(key) == Measures.Packages.Package_Obstetrics) {
                    PUMeasureResult pu = measureResults.get(key);
                    if (pu == null) {
                        // A null result or an empty cell list is skipped.
                        continue;
                    }
                    if (pu.getMeasureResultCells().isEmpty()) {
                        continue;
                    }
                    for (PUMeasureResultCell pumrc : pu.getMeasureResultCells()) {
                        //查找各项数据
                        String pumrcKey = pumrc.getResultKeyStringKey();
                        ReportMeasureResult entry = new ReportMeasureResult();
                        // Plain substring matching, so "AC" matches any cell key that contains
                        // those letters.
                        if (pumrcKey.contains(str)) {
                            // EFW values come from the calculated display text with its " g"
                            // suffix removed, for example "1500 g" becomes "1500"; other items use
                            // the numeric result, such as 35.2 becoming "35.2".
                            if (str.contains("EFW")) {
                                entry.setResult(pumrc.getCalculatedValue().replace(" g", ""));
                            } else {
                                entry.setResult(Double.toString(pumrc.getResultValue()));
                            }
                            // The full selected text, suffix included, is stored as the name; the
                            // adapter uses it as the range key and the saved image name.
                            entry.setName(selectItem);
                            resultMap.put(str, entry);
                        }
                    }
                }
            }
        }
        result.addAll(resultMap.values());
    }


    /**
     * Lists one option per obstetric result that has cells, using its name resource key.
     */
    private void getMeasureItems() {
        measureItems.clear();
        measureResults = HumanVetManager.getInstance().getPatientReport(currentPatientId);
        if (measureResults == null) {
            return;
        }
        for (Integer key : measureResults.keySet()) {
            // only measurements of package 101000
            if (Measures.packageOfMeasureMent(key) == Measures.Packages.Package_Obstetrics) {
                PUMeasureResult pu = measureResults.get(key);
                if (pu == null) {
                    // Entries with a null result or no cells are skipped.
                    continue;
                }
                if (pu.getMeasureResultCells().isEmpty()) {
                    continue;
                }
                this.measureItems.add(pu.getMeasureNameResourceKey());
                // For results whose name contains AC or BPD, each cell key containing EFW is also
                // offered as its own option; a key found under both kinds of result is added once
                // per occurrence.
                if (pu.getMeasureNameResourceKey().contains("AC") || pu.getMeasureNameResourceKey().contains("BPD")) {
                    for (PUMeasureResultCell pumrc : pu.getMeasureResultCells()) {
                        if (pumrc.getResultKeyStringKey().contains("EFW")) {
                            this.measureItems.add(pumrc.getResultKeyStringKey());
                        }
                    }
                }
            }
        }
    }

}
