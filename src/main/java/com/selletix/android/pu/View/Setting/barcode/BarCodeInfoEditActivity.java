/*
 * Lets the user build or edit a barcode rule by mapping scanned text fragments onto patient
 * fields, showing either the human or the animal field set depending on the current mode. onCreate
 * reads the create flag and the mode, picks the phone or tablet layout, binds views and registers
 * LiveData observers. onResume then asks the view model to parse a new rule or to load an existing
 * one. The emitted fragments fill a flow layout, where they can be long-pressed and dragged into
 * the fields. On save, the input is checked through the view model and then created or updated;
 * the result observers close the screen or show a toast.
 */
package com.selletix.android.pu.View.Setting.barcode;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.barcode.FieldWarningReason;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.ViewModel.Setting.BarcodeViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarCodeInfoEditActivity extends BaseActivity {

    private static final String TAG = "BarCodeInfoEditActivity";
    /**
     * Intent extra keys: the caller passes the create flag, the rule name and content when
     * creating, and the rule id when editing; RULE_ID_KEY also carries the new id back in the
     * result.
     */
    public static final String CREATE_KEY = "create";
    public static final String RULE_CONTENT_KEY = "content";
    public static final String RULE_NAME_KEY = "name";
    public static final String RULE_ID_KEY = "id";

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private Button mSaveButton;
    private Button mCancelButton;
    private FlowLayout mFlowLayout;
    private BarcodeViewModel mViewModel;
    private ScrollView mHumanInfoArea;

    private EditText mMrnEt;
    private EditText mFirstNameEt;
    private EditText mLastNameEt;
    private EditText mMiddleNameEt;
    private EditText mBirthYearEt;
    private EditText mBirthMonthEt;
    private EditText mBirthDayEt;
    private EditText mOperatorEt;
    private EditText mBerthEt;

    private ScrollView mAnimalInfoArea;
    private EditText mMasterNameEt;
    private EditText mAnimalNameEt;
    private EditText mAnimalBirthYearEt;
    private EditText mAnimalBirthMonthEt;
    private EditText mAnimalBirthDayEt;

    /**
     * Both flags are set once in onCreate, so a change of probe mode while this screen is open is
     * not picked up.
     */
    private boolean mIsCreateNewRule;
    private boolean mIsHumanProbe;

    private CommonMessageDialog mWarningDialog;

    private boolean mCurRuleQueried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as creating a new rule.
        mIsCreateNewRule = getIntent().getBooleanExtra(CREATE_KEY, true);
        mIsHumanProbe = HumanVetManager.getInstance().isCurrentHumanMode();
        // The phone layout is the default and tablets override it; findViews needs every id to
        // exist in both layouts.
        int layout = R.layout.activity_barcode_edit_phone;
        if (BaseApplication.getInstance().isTablet()) {
            layout = R.layout.activity_barcode_edit;
        }
        setContentView(layout);
        // The view model is scoped to this activity's ViewModelStore, so it is kept across
        // configuration changes, while mCurRuleQueried is an instance field and starts false again
        // on the new instance.
        mViewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(BarcodeViewModel.class);
        findViews();
        setViews();
        // The observers are registered here, before onResume starts the parse or query, so their
        // results reach the views.
        addObservers();
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        // A new rule is parsed on every resume, while an existing rule is queried only once, so
        // returning to this screen keeps the user's unsaved edits.
        super.onResume();
        if (mIsCreateNewRule) {
            String ruleName = getIntent().getStringExtra(RULE_NAME_KEY);
            String ruleContent = getIntent().getStringExtra(RULE_CONTENT_KEY);
            mViewModel.parseNewRule(ruleName, ruleContent);
        } else {
            // 更新一条规则
            int barcodeID = getIntent().getIntExtra(RULE_ID_KEY, -1);
            if (mCurRuleQueried) {
                return;
            }
            mCurRuleQueried = true;
            if (mIsHumanProbe) {
                mViewModel.queryCurRule(barcodeID);
            } else {
                mViewModel.queryCurRuleInAnimalMode(barcodeID);
            }
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        mSaveButton = findViewById(R.id.button_ok);
        mCancelButton = findViewById(R.id.button_cancel);
        mFlowLayout = findViewById(R.id.clip_data_area);

        // human info area
        mHumanInfoArea = findViewById(R.id.human_info_area);
        mMrnEt = findViewById(R.id.mrn_et);
        mFirstNameEt = findViewById(R.id.first_name_et);
        mLastNameEt = findViewById(R.id.last_name_et);
        mMiddleNameEt = findViewById(R.id.middle_name_et);
        mBirthYearEt = findViewById(R.id.birth_year_et);
        mBirthMonthEt = findViewById(R.id.birth_month_et);
        mBirthDayEt = findViewById(R.id.birth_day_et);
        mOperatorEt = findViewById(R.id.operator_et);
        mBerthEt = findViewById(R.id.berth_et);

        // animal info area
        mAnimalInfoArea = findViewById(R.id.animal_info_area);
        mMasterNameEt = findViewById(R.id.master_name_et);
        mAnimalNameEt = findViewById(R.id.animal_name_et);
        mAnimalBirthYearEt = findViewById(R.id.animal_birth_year_et);
        mAnimalBirthMonthEt = findViewById(R.id.animal_birth_month_et);
        mAnimalBirthDayEt = findViewById(R.id.animal_birth_day_et);
    }

    private void setViews() {
        // The title comes from the rule-name extra in both create and edit mode.
        textViewNavTitle.setText(getIntent().getStringExtra(RULE_NAME_KEY));
        if (mIsHumanProbe) {
            mHumanInfoArea.setVisibility(View.VISIBLE);
            mAnimalInfoArea.setVisibility(View.GONE);
        } else {
            mHumanInfoArea.setVisibility(View.GONE);
            mAnimalInfoArea.setVisibility(View.VISIBLE);
        }
        navBackButton.setOnClickListener(v -> finish());
        mCancelButton.setOnClickListener(v -> finish());
        mSaveButton.setOnClickListener(v -> {
            if (mIsHumanProbe) {// human probe mode
                onSaveButtonClickedInHuman();
            } else { // animal probe mode
                onSaveButtonClickedInAnimal();
            }
        });
    }

    private void addObservers() {
        // Method references are cast to raw Observer types, so the element types of the LiveData
        // values are not checked at compile time.
        Observer dragDataObserver = (Observer<List>) this::showDragDataInFlowLayout;
        mViewModel.getDragDataList().observe(this, dragDataObserver);
        Observer warningReasonObserver = (Observer<FieldWarningReason>) this::showFieldContentWarnReason;
        mViewModel.getIllegalConfigureFiled().observe(this, warningReasonObserver);
        // Only the observers for the current mode are attached: a create result is never observed
        // while editing, and the current-rule map is never observed while creating.
        if (mIsCreateNewRule) {
            Observer createResultObserver = (Observer<Boolean>) this::onCreateNewRuleFinish;
            mViewModel.getCreateResult().observe(this, createResultObserver);
        } else { // update current rule
            Observer templateMapObserver = (Observer<Map>) this::showCurrentBarcodeRule;
            mViewModel.getCurTemplateMap().observe(this, templateMapObserver);
            Observer updateResultObserver = (Observer<Boolean>) this::onUpdateRuleFinish;
            mViewModel.getUpdateRuleResult().observe(this, updateResultObserver);
        }
    }

    /**
     * One dialog is reused while it stays open, and later warnings only replace its message. The
     * OK button dismisses it and clears the field, so the next warning builds a new dialog.
     */
    private void showFieldContentWarnReason(FieldWarningReason reason) {
        if (mWarningDialog == null) {
            mWarningDialog = new CommonMessageDialog(this);
            mWarningDialog.setTitleString(getString(R.string.warningstr));
            mWarningDialog.setPositiveBtn(getString(R.string.ok), () -> {
                mWarningDialog.dismiss();
                mWarningDialog = null;
            });
        }
        // Only human field codes are mapped to a label; animal codes (101–105) and unknown codes
        // leave the name empty in the message.
        String fieldName = "";
        if (reason.fieldType == BarCodeConstants.MRNType) {
            fieldName = getString(R.string.patient_mrn);
        } else if (reason.fieldType == BarCodeConstants.FNameType) {
            fieldName = getString(R.string.first_name);
        } else if (reason.fieldType == BarCodeConstants.LNameType) {
            fieldName = getString(R.string.last_name);
        } else if (reason.fieldType == BarCodeConstants.MNameType) {
            fieldName = getString(R.string.middle_name);
        } else if (reason.fieldType == BarCodeConstants.YearType) {
            fieldName = getString(R.string.bar_code_year_item);
        } else if (reason.fieldType == BarCodeConstants.MonthType) {
            fieldName = getString(R.string.bar_code_month_item);
        } else if (reason.fieldType == BarCodeConstants.DayType) {
            fieldName = getString(R.string.bar_code_day_item);
        } else if (reason.fieldType == BarCodeConstants.OperatorType) {
            fieldName = getString(R.string.sono_grapher);
        } else if (reason.fieldType == BarCodeConstants.BerthType) {
            fieldName = getString(R.string.accession_numer);
        }

        // The generic warning stays in place when the reason type matches none of the three known
        // cases.
        String warn = getString(R.string.illegal_rule_warning);
        if (reason.reasonType == FieldWarningReason.ILLEGAL_NOT_EXIST) { // field not contained
            warn = getString(R.string.bar_code_not_exist_field, fieldName);
        } else if (reason.reasonType == FieldWarningReason.ILLEGAL_REDUPLICATE) { // field duplicated
            warn = getString(R.string.bar_code_duplicate_field, fieldName);
        } else if (reason.reasonType == FieldWarningReason.ILLEGAL_FAIL_MATCHER) { // content does not match
            warn = getString(R.string.bar_code_not_matcher_field, fieldName);
        }
        mWarningDialog.setMessage(warn);
        mWarningDialog.show();
    }

    /**
     * checkDataIllegal returns true when the input is acceptable; only then is the create or
     * update started, and its outcome arrives later through the result observers.
     */
    private void onSaveButtonClickedInHuman() {
        String mrnContent = mMrnEt.getText().toString();
        String firstNameContent = mFirstNameEt.getText().toString();
        String lastNameContent = mLastNameEt.getText().toString();
        String middleNameContent = mMiddleNameEt.getText().toString();
        String operatorContent = mOperatorEt.getText().toString();
        String berthContent = mBerthEt.getText().toString();
        String yearContent = mBirthYearEt.getText().toString();
        String monthContent = mBirthMonthEt.getText().toString();
        String dayContent = mBirthDayEt.getText().toString();
        if (mIsCreateNewRule) {
            if (checkDataIllegal(mrnContent, firstNameContent, lastNameContent, middleNameContent,
                    operatorContent, berthContent, yearContent, monthContent, dayContent)) {
                mViewModel.createNewRule();
            }
        } else {
            if (checkDataIllegal(mrnContent, firstNameContent, lastNameContent, middleNameContent,
                    operatorContent, berthContent, yearContent, monthContent, dayContent)) {
                // updateCurrentRule takes no arguments, so the edited field contents reach the
                // view model only through the check call just before it.
                mViewModel.updateCurrentRule();
            }
        }
    }

    private void onSaveButtonClickedInAnimal() {
        String masterName = mMasterNameEt.getText().toString();
        String animalName = mAnimalNameEt.getText().toString();
        String yearContent = mAnimalBirthYearEt.getText().toString();
        String monthContent = mAnimalBirthMonthEt.getText().toString();
        String dayContent = mAnimalBirthDayEt.getText().toString();
        if (mIsCreateNewRule) {
            if (checkDataIllegalInAnimal(masterName, animalName, yearContent, monthContent, dayContent)) {
                mViewModel.createNewRule();
            }
        } else {
            if (checkDataIllegalInAnimal(masterName, animalName, yearContent, monthContent, dayContent)) {
                mViewModel.updateCurrentRule();
            }
        }
    }

    /**
     * On success the screen closes without setting a result; on failure it stays open with the
     * edits intact so the user can try again.
     */
    private void onUpdateRuleFinish(Boolean o) {
        if (o) {
            finish();
        } else {
            Toast.makeText(this, getContext().getString(R.string.bar_code_update_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keys are field codes; a code missing from the map yields null, which setText shows as empty
     * text.
     */
    private void showCurrentBarcodeRule(Map<Integer, String> map) {
        if (mIsHumanProbe) {
            mMrnEt.setText(map.get(BarCodeConstants.MRNType));
            mBirthYearEt.setText(map.get(BarCodeConstants.YearType));
            mBirthMonthEt.setText(map.get(BarCodeConstants.MonthType));
            mBirthDayEt.setText(map.get(BarCodeConstants.DayType));
            mFirstNameEt.setText(map.get(BarCodeConstants.FNameType));
            mLastNameEt.setText(map.get(BarCodeConstants.LNameType));
            mMiddleNameEt.setText(map.get(BarCodeConstants.MNameType));
            mOperatorEt.setText(map.get(BarCodeConstants.OperatorType));
            mBerthEt.setText(map.get(BarCodeConstants.BerthType));
        } else {
            mMasterNameEt.setText(map.get(BarCodeConstants.AMasterType));
            mAnimalNameEt.setText(map.get(BarCodeConstants.ANameType));
            mAnimalBirthYearEt.setText(map.get(BarCodeConstants.AYearType));
            mAnimalBirthMonthEt.setText(map.get(BarCodeConstants.AMonthType));
            mAnimalBirthDayEt.setText(map.get(BarCodeConstants.ADayType));
        }
    }

    /**
     * Returns the new rule's id to the caller as a RESULT_OK extra under RULE_ID_KEY and then
     * closes.
     */
    private void onCreateNewRuleFinish(Boolean o) {
        if (o) {
            Intent data = new Intent();
            data.putExtra(RULE_ID_KEY, mViewModel.getCreatedRuleID());
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, getContext().getString(R.string.bar_code_create_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flow layout is rebuilt from scratch on every emission, so it always shows exactly the
     * latest list.
     */
    private void showDragDataInFlowLayout(List<String> list) {
        LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mFlowLayout != null) {
            mFlowLayout.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(list.get(i));
            textView.setLayoutParams(textViewLayout);
            textView.setTextSize(12.0F);
            // Stores the fragment's list index as a string, keyed by the view's id (for example,
            // the third fragment gets "2"); the long-click listener reads it back with the same
            // key to use as the clip label.
            textView.setTag(textView.getId(), i + "");
            textView.setTextColor(Color.parseColor("#CC00E0FF"));

            // A fragment that contains any character from regEx gets no long-click listener, so it
            // cannot be dragged. For example, "12.5" stays plain because of '.', while "A1B2"
            // becomes draggable.
            Pattern p = Pattern.compile(BarCodeConstants.regEx);
            Matcher m = p.matcher(list.get(i));
            // 如果含有特殊字符，不设置其拖拽事件
            if (!m.find()) {
                textView.setOnLongClickListener(mLongClickListener);
            }
            mFlowLayout.addView(textView, textViewLayout);
        }
    }

    /**
     * Builds a plain-text ClipData whose label is the index tag and whose item is the displayed
     * text, then starts a system drag with a custom shadow, no local state and no flags. Returning
     * true consumes the long press.
     */
    private View.OnLongClickListener mLongClickListener = (view) -> {
        ClipData.Item item = new ClipData.Item(((TextView) view).getText());
        ClipData dragData = new ClipData((String) view.getTag(view.getId()),
                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
        View.DragShadowBuilder myShadow = new ScanDragShadowBuilder(view);
        view.startDragAndDrop(dragData,  // the data to be dragged
                myShadow,  // the drag shadow builder
                null,      // no need to use local data
                0          // flags (not currently used, set to 0)
        );
        return true;
    };

    /**
     * Returns false and shows a toast when all nine fields are empty; otherwise the result is
     * whatever the view model's check returns.
     */
    private boolean checkDataIllegal(String mrnContent, String firstNameContent,
                                     String lastNameContent, String middleNameContent,
                                     String operatorContent, String berthContent,
                                     String yearContent, String monthContent, String dayContent) {
        // 不允许用户一个条件都不输入
        if (TextUtils.isEmpty(mrnContent) && TextUtils.isEmpty(firstNameContent)
                && TextUtils.isEmpty(lastNameContent) && TextUtils.isEmpty(middleNameContent)
                && TextUtils.isEmpty(operatorContent)
                && TextUtils.isEmpty(berthContent)
                && TextUtils.isEmpty(yearContent)
                && TextUtils.isEmpty(monthContent)
                && TextUtils.isEmpty(dayContent)) {
            Toast.makeText(getContext(), R.string.empty_rule_warning, Toast.LENGTH_SHORT).show();
            return false;
        }
        // All nine fields go into the map, empty strings included, so the view model sees every
        // human field code.
        HashMap<Integer, String> editedInfo = new HashMap<>();
        editedInfo.put(BarCodeConstants.MRNType, mrnContent);
        editedInfo.put(BarCodeConstants.FNameType, firstNameContent);
        editedInfo.put(BarCodeConstants.LNameType, lastNameContent);
        editedInfo.put(BarCodeConstants.MNameType, middleNameContent);
        editedInfo.put(BarCodeConstants.OperatorType, operatorContent);
        editedInfo.put(BarCodeConstants.BerthType, berthContent);
        editedInfo.put(BarCodeConstants.YearType, yearContent);
        editedInfo.put(BarCodeConstants.MonthType, monthContent);
        editedInfo.put(BarCodeConstants.DayType, dayContent);

        // This if/return pair is the same as returning the check's result directly.
        if (!mViewModel.checkNewInfoIllegal(editedInfo)) {
            return false;
        }
        return true;
    }

    /**
     * The animal-mode version of the check over the five animal fields, with the same empty-input
     * rule and the same return meaning.
     */
    private boolean checkDataIllegalInAnimal(String masterName, String animalName,
                                             String yearContent, String monthContent,
                                             String dayContent) {
        // 不允许用户一个条件都不输入
        if (TextUtils.isEmpty(masterName) && TextUtils.isEmpty(animalName)
                && TextUtils.isEmpty(yearContent)
                && TextUtils.isEmpty(monthContent)
                && TextUtils.isEmpty(dayContent)
        ) {
            Toast.makeText(getContext(), R.string.empty_rule_warning, Toast.LENGTH_SHORT).show();
            return false;
        }
        HashMap<Integer, String> editedInfo = new HashMap<>();
        // The keys are the animal-range codes (above HumanTypeRange), so this map never shares
        // keys with the human one.
        editedInfo.put(BarCodeConstants.AMasterType, masterName); // master
        editedInfo.put(BarCodeConstants.ANameType, animalName); // animal
        editedInfo.put(BarCodeConstants.AYearType, yearContent);
        editedInfo.put(BarCodeConstants.AMonthType, monthContent);
        editedInfo.put(BarCodeConstants.ADayType, dayContent);

        if (!mViewModel.checkInfoIllegalInAnimalMode(editedInfo)) {
            return false;
        }
        return true;
    }
}
