/*
 * Shows and edits one animal patient record, keeping the form's fields and a VetViewModel in step
 * in both directions. Text watchers, dialogs and pickers push each user edit into the view model.
 * LiveData observers pull stored values back into the widgets, and they detach the matching
 * watcher while they write so that the write is not reported back as a user edit. Weight is
 * entered in kg, g, lb+oz or decimal oz depending on the unit settings, but it always reaches the
 * view model in kilograms. Every weight or species change also recomputes a body surface area for
 * dogs and cats. The screen closes through one of three exits: a plain result, a worklist
 * broadcast followed by an exam export, or a barcode scan that may open a rule-creation flow.
 */
package com.selletix.android.pu.View.Patient;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.DecimalInputTextWatcher;
import com.selletix.android.pu.Utils.Helper.HeightWeightUtil;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationWeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitSettings;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Setting.barcode.BarCodeInfoEditActivity;
import com.selletix.android.pu.View.Setting.barcode.BarcodeCreateDialog;
import com.selletix.android.pu.View.Share.CommonBaseDialog;
import com.selletix.android.pu.View.Worklist.MwlDialog;
import com.selletix.android.pu.ViewModel.Patient.VetViewModel;
import com.selletix.android.pu.ViewModel.Patient.VetViewModelFactory;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The nav back, cancel, QR and worklist buttons all share the onClick below. The OK, confirm and
 * picker rows use their own anonymous listeners instead.
 */
public class VetActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VetActivity.class.getSimpleName();
    /**
     * Result code passed to setResult by finishAndSend, together with the "bool" extra that
     * carries from_new.
     */
    private static final int kResultCode = 616;

    private Context context;

    /**
     * True when the caller opened the screen for a new patient. It decides whether the OK row is
     * visible and is echoed back in the result intent.
     */
    private boolean from_new;
    private String vet_id;
    /**
     * Read from resources in onCreate. It caps the name and owner fields one by one, and
     * checkVetNameLength also applies it to their combined length.
     */
    private int vet_name_max_length;
    /**
     * Mirrors the view model's changed flag. It enables the confirm button and makes onFinish ask
     * whether to save before leaving.
     */
    private boolean vet_information_changed;

    private SimpleDateFormat simpleDateFormat;

    private TextView textViewNavTitle;
    private RelativeLayout relativeLayoutOK;
    private AppNavButton navBackButton;
    private AppNavButton qrButton;
    private AppNavButton mwlButton;

    private TextView textViewVetUUID;
    private EditText edittextVetOwner;
    private EditText edittextVetName;
    private TextView textViewVetDate;
    private EditText edittextVetAge;
    private EditText edittextVetAgeMonth;
    private TextView textViewVetSex;
    private TextView textViewVetSpecies;
    private TextView textViewVetBirth;
    private EditText editTextVetWeight;
    private EditText editTextAnimalMRN;
    private EditText editTextBSA;
    private EditText editTextHR;

    private LinearLayout ll_weight,ll_weight_impe;
    private EditText edittext_weight_lb;
    private EditText edittext_weight_oz;
    private TextView textViewWeightUnit_lb;

    private Button buttonConfirm;
    private Button buttonCancel;
    private Button buttonOK;

    private TextWatcher textWatcherName;
    private TextWatcher textWatcherAge;
    private TextWatcher textWatcherAgeMonth;
    private TextWatcher textWatcherOwner;
    private TextWatcher textWatcherHR;
    private TextWatcher textWatcherMRN;

    private InputFilter lengthFilter;
    private InputFilter emojiFilter;
    private InputFilter specialCharFilter;
    private InputFilter lengthFilterMRN;
    private InputFilter emojiFilterMRN;
    private InputFilter specialCharFilterMRN;

    private RelativeLayout relativeLayoutBSA;

    /**
     * Sex and species codes currently picked. The selection dialogs overwrite them while the user
     * browses, but the view model gets them only when the dialog is confirmed.
     */
    private int vet_sex;
    private int vet_species;

    /**
     * Starts as the BirthUtil "not set" sentinel. Both the age watchers and the birth date picker
     * read it as the base date.
     */
    private Date vet_birth;
    /**
     * Year, zero-based month and day of the birth date. Each place that changes the birth date
     * keeps these three in step with it.
     */
    private int vet_birth_year;
    private int vet_birth_month;
    private int vet_birth_day;
    private SimpleDateFormat birthDateFormat;

    /**
     * Age in whole years and leftover months. The two age watchers combine them through
     * ageYearMonth to derive a birth date.
     */
    private int vet_age;
    private int vet_age_month;

    /**
     * Shared scratch object that the age watchers fill before each BirthUtil.Birth call.
     */
    private BirthUtil.AgeYearMonth ageYearMonth = new BirthUtil.AgeYearMonth();

    private VetViewModel viewModel;

    /**
     * Holds at most one barcode rule dialog. It is set back to null when that dialog is cancelled
     * or accepted, so the next unknown scan builds a new one.
     */
    private BarcodeCreateDialog mCreateDialog;

    /**
     * Request code used to start the scanner activity.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Compared against the scanner's result code, not used as a request code. This value marks a
     * result whose extras carry the content and image path directly.
     */
    private static final int REQUEST_PIC_CODE = 1002;
    /**
     * Request code for BarCodeInfoEditActivity. Its RESULT_OK reply hands the new rule id to the
     * view model.
     */
    private static final int REQUEST_CREATE_BARCODE_RULE = 1003;

    /**
     * Set from the "worklist_result_bool" extra in onResume. It sends OK and back through the
     * worklist save-and-export path.
     */
    private boolean from_worklist;
    private RelativeLayout mRootView;
    private Window mRootWindow;

    /**
     * Set to true when the scanner is launched and to false when the worklist dialog opens. While
     * it is true, onResume neither re-reads the intent extras nor re-applies the worklist patient,
     * so returning from a scan keeps the scanned data.
     */
    private boolean from_scan;

    private TextView hiddenTextView;
    private String doctor_id;

    /**
     * Id of the patient whose exam is exported after a worklist patient is saved.
     */
    private String last_patient_id;

    /**
     * Background export task owned by the dialog. It is cancelled when the dialog is dismissed
     * while the task is still running.
     */
    private ExportProgressDialog.EasyViewTask easyViewTask;

    private ExportProgressDialog dialog;

    /**
     * Patient delivered by the worklist through the "patient_from_worklist" extra and pushed into
     * the view model on each resume.
     */
    private PUVet puVet_from_worklist;

    /**
     * Limits for the heart-rate text: at most 6 digits after a decimal point and at most 7
     * characters when there is no point.
     */
    private static final int DEFAULT_DECIMAL_NUMBER = 6;
    private static final int DEFAULT_MAX_INTEGER_LENGTH = 7;

    private RelativeLayout relativeLayoutMRN;

    // 单位转换
    private DecimalInputTextWatcher textWatcherWeight;
    /**
     * Formats BSA and gram-based weights to two decimals with English symbols. The decimal
     * separator is therefore always '.', which lets Float.parseFloat read the formatted text back
     * in calculateVetBSA.
     */
    private NumberFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Last computed body surface area, in the unit returned by CalculateAnimalBSA.
     */
    private double ori_BSA = 0;
    private DecimalInputTextWatcher textWatcherWeightG;
    private TextWatcher textWatcherWeightLb;
    private TextWatcher textWatcherWeightOz;
    private TextWatcher textWatcherWeightOzDecimal;


    /**
     * Either "Canine", "Feline" or empty. GetSpeciesType sets it from the species code, and
     * CalculateAnimalBSA uses it to pick a formula.
     */
    private String keyspeciesType = "";

    /**
     * Shows stored weights with at most two decimals and no trailing zeros. For example 2.5 kg is
     * shown as "2.5" and 17.6370 oz as "17.64".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view model must exist before setViews and addObservers run, because their listeners
        // and ChangeRelativeLayoutBSAState call it. The order after that matters as well: views
        // are found before they are set up, and observers come last because they swap watchers
        // that setViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vet);

        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            vet_id = intent.getStringExtra("patient_id");
            from_new = intent.getBooleanExtra("bool", false);
        }

        // Without a "patient_id" extra, the screen edits the patient that HumanVetManager reports
        // as current.
        if (vet_id == null){
            vet_id = HumanVetManager.getInstance().currentPatientUUID();
        }

        viewModel = new ViewModelProvider(getViewModelStore(), new VetViewModelFactory(vet_id)).get(VetViewModel.class);

        vet_name_max_length = context.getResources().getInteger(R.integer.animal_name_max_length);

        // An "endExamIntent" launch first exports the exam of the given patient and shows the
        // export progress. If exportExam returns null, nothing is shown.
        if(intent!= null && intent.getBooleanExtra("endExamIntent",false) == true) {
            hiddenTextView=findViewById(R.id.hidden_text_id);
            final String patientID = intent.getStringExtra("endExamPatientId");
            ExportTaskParam exportTaskParam=new ExportTaskParam().exportExam(patientID,context,hiddenTextView);
            if (exportTaskParam!=null){
                exportTaskParam.setIsEndExam(true);
                new ExportProgressDialog(context,false,exportTaskParam).show();
            }
        }

        setups();

        findViews();

        setViews();

        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same exit as the nav back button, including any save prompt.
        onFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard and clears field focus each time the screen returns to the front.
        clearAllFouceses();
        Intent intent = getIntent();
        // Extras are read here and not only in onCreate, because onNewIntent replaces the intent
        // of a running instance.
        if (intent != null && !from_scan) {
            from_new = intent.getBooleanExtra("bool", false);
            from_worklist = intent.getBooleanExtra("worklist_result_bool",false);
            last_patient_id = intent.getStringExtra("last_patient_id");
            puVet_from_worklist = (PUVet) intent.getSerializableExtra("patient_from_worklist");
        }
        // A worklist patient is loaded into the view model on every resume, except after a scan.
        // The OK row is shown so the user can confirm the worklist data.
        if (from_worklist && !from_scan){
            viewModel.onVetChange(puVet_from_worklist);
            relativeLayoutOK.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the following onResume read its extras.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the export dialog here keeps it from outliving the activity window.
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        LogUtils.f(TAG, "onDestroy", true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.nav_back_button:
            case R.id.button_cancel:
                onFinish();
                break;
            case R.id.nav_qr_button: {

                LogUtils.f(TAG, "qr btn clicked");
                // Marked before the scanner starts so that the resume that follows its return
                // skips reloading the worklist patient.
                from_scan = true;

                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setOrientationLocked(false);
                // 设置自定义扫描Activity类
                integrator.setCaptureActivity(QRActivity.class);
                // 设置扫描二维码
                integrator.setRequestCode(REQUEST_CODE);//自定义扫描的返回码
                // 设置扫码时是否新增条码图片回传需求
                integrator.addExtra("BARCODE_IMAGE_ENABLED",true);
                // 启动扫码
                integrator.initiateScan();
                break;
            }
            case R.id.nav_mwl_button: {

                LogUtils.f(TAG, "mwl btn clicked");

                // Cleared so that the next resume applies worklist extras again.
                from_scan = false;

                // The dialog closes itself when its search callback fires. This method handles no
                // search result.
                MwlDialog dialog = new MwlDialog(context);
                dialog.setListener(new MwlDialog.IListener() {
                    @Override
                    public void search() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码结果回调
        if(requestCode == REQUEST_CREATE_BARCODE_RULE && resultCode == RESULT_OK){
            int newShowID = data.getIntExtra(BarCodeInfoEditActivity.RULE_ID_KEY, -1);
            viewModel.onNewBarcodeRuleCreated(newShowID);
        }
        else if (requestCode == REQUEST_CODE && resultCode != REQUEST_PIC_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            String contents = result.getContents();
            if (!TextUtils.isEmpty(contents)){
                // The view model returns false when it cannot use the scanned content. The user is
                // then offered to create a rule for it, with the view model's next display id and
                // the captured barcode image.
                if (!viewModel.onScanResult(contents)){
                    //弹窗设置PUA条码
                    showCreateRuleDialog(contents, viewModel.getNewShowID(),result.getBarcodeImagePath());
                }
            }
        }
        else if (requestCode == REQUEST_CODE && resultCode == REQUEST_PIC_CODE){
            String contents = data.getStringExtra("qr_content");
            String uri = data.getStringExtra("qr_img_path");
            if (!TextUtils.isEmpty(contents)){
                if (!viewModel.onScanResult(contents)){
                    //弹窗设置PUA条码
                    showCreateRuleDialog(contents, viewModel.getNewShowID(),uri);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity outside any field that consumes it hides the soft
        // keyboard.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void setups() {
        // Timestamp format. This method does not use it again.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar birthCalendar = Calendar.getInstance();
        // The default birth day is the same calendar day one year back. For example, with today
        // being day 15 of month index 3, the fields become last year, month index 3, day 15.
        vet_birth_year = birthCalendar.get(Calendar.YEAR) - 1; // defaults to last year
        vet_birth_month = birthCalendar.get(Calendar.MONTH);
        vet_birth_day = birthCalendar.get(Calendar.DAY_OF_MONTH);
        // Fixed yyyy-MM-dd display format for the birth text view.
        birthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        vet_birth = BirthUtil.DateBirthNotSet();
    }

    private void findViews() {

        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        qrButton = findViewById(R.id.nav_qr_button);
        mwlButton = findViewById(R.id.nav_mwl_button);

        textViewVetUUID = findViewById(R.id.tv_value_id);
        edittextVetOwner = findViewById(R.id.edittext_owner);
        edittextVetName = findViewById(R.id.edittext_name);

        textViewVetDate = findViewById(R.id.tv_value_date);

        edittextVetAge = findViewById(R.id.edittext_age);
        edittextVetAgeMonth = findViewById(R.id.edittext_age_m);
        textViewVetSex = findViewById(R.id.textview_sex);
        textViewVetSpecies = findViewById(R.id.textview_species);
        textViewVetBirth = findViewById(R.id.textview_birth);
        editTextVetWeight = findViewById(R.id.edittext_weight);
        textViewUnitWeight = findViewById(R.id.textview_weight_unit);
        editTextAnimalMRN = findViewById(R.id.edittext_mrn);
        editTextBSA = findViewById(R.id.edittext_bsa);
        editTextHR = findViewById(R.id.edittext_hr);

        // BSA is always computed from weight and species, so the user cannot type into it.
        editTextBSA.setEnabled(false);

        buttonConfirm = findViewById(R.id.button_confirm);
        buttonCancel = findViewById(R.id.button_cancel);
        buttonOK = findViewById(R.id.button_ok);

        ll_weight = findViewById(R.id.ll_weight);
        ll_weight_impe = findViewById(R.id.ll_weight_impe);
        edittext_weight_lb = findViewById(R.id.edittext_weight_lb);
        edittext_weight_oz = findViewById(R.id.edittext_weight_oz);

        textViewWeightUnit_lb = findViewById(R.id.textview_weight_lb_unit);
    }

    private void setViews() {

        textViewNavTitle.setText(R.string.title_activity_animal);
        navBackButton.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        mwlButton.setOnClickListener(this);

        // The worklist button is hidden when the device reports the restricted UI function, or
        // when DICOM is turned off.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() || FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled() == false) {
            mwlButton.setVisibility(View.INVISIBLE);
        }

        doctor_id = DoctorManager.getInstance().currentDoctor().uuid;

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.f(TAG, "ok btn clicked");

                // For a worklist patient, OK saves under a new id and exports. Otherwise it saves
                // the current record only if the name length check passes.
                if (from_worklist){
                    finishAndSendFromWorklist();
                }
                else {
                    if (checkVetNameLength() == false) {
                        return;
                    }
                    viewModel.updateVetInformation();
                    finishAndSend();
                }
            }
        });

        textWatcherMRN = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldStr = s.toString();
                String newStr = oldStr;
                // MRN text longer than 20 characters is cut to its first 20 and written back. The
                // cursor is moved to the end, and the shortened text is what the view model
                // receives.
                if(oldStr.length() > 20){
                    newStr = oldStr.substring(0, 20);
                    editTextAnimalMRN.setText(newStr);
                    editTextAnimalMRN.requestFocus();
                    editTextAnimalMRN.setSelection(newStr.length());
                }

                viewModel.onVetMRNChanged(newStr);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero is removed after the change. For example, "0123" becomes "123",
                // and the edit then fires the watcher again.
                if (editable.toString().length() > 0) {
                    String firstStr = editable.toString().substring(0, 1);
                    if (firstStr.startsWith("0")) {//输入的字符不为空且第一个字符为0
                        editable.replace(0, 1, "");//删除第一个字符
                    }
                }

            }
        };

        // Built from the MRN length resource but not included in the filter array set below.
        lengthFilterMRN = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.patient_mrn_max_length));
        emojiFilterMRN = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(source);
                // The pattern is empty, and an empty match at the start would filter out every
                // input; only a match of at least one character is filtered.
                if (matcher.find() && matcher.end() > matcher.start()) {
                    return "";
                }
                return null;
            }
        };

        specialCharFilterMRN = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("");

                Matcher matcher = pattern.matcher(source.toString());
                if(matcher.matches()) {
                    return "";
                }else {
                    return null;
                }
            }
        };


        // Only these two filters are applied to the MRN field.
        editTextAnimalMRN.setFilters(new InputFilter[] {emojiFilterMRN, specialCharFilterMRN});

        textWatcherAge = new TextWatcher() {
            private String outStr="";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text from before the edit so an invalid entry can be put back.
                outStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String editstr = editable.toString();
                // A leading zero is dropped only when more than one character is present. For
                // example, "07" becomes "7", while a single "0" stays.
                if (editable.toString().length() > 1) {
                    String firstStr = editable.toString().substring(0, 1);
                    if (firstStr.startsWith("0")) {//输入的字符不为空且第一个字符为0
                        editable.replace(0, 1, "");//删除第一个字符
                    }
                }
                editstr = editable.toString();
                if(editstr != null && editstr != ""){
                    String regex = "";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher isNumber = pattern.matcher(editstr);
                    if(isNumber.find() || "".equals(editstr) ){
                        if(editable != null){
                            String vetAgeStr = editable.toString();
                            int tempAge = 0;
                            if(vetAgeStr != null && vetAgeStr.length() > 0){
                                // The year count is parsed from the field, and an empty field
                                // counts as zero years.
                                tempAge = Integer.parseInt(vetAgeStr);
                            }
                            vet_age = tempAge;
                            viewModel.onVetAgeChanged(tempAge);
                            ageYearMonth.year = tempAge;
                            ageYearMonth.month = vet_age_month;
                            // BirthUtil.Birth derives a birth date from the typed years, the
                            // current month count and the previous birth date. The result updates
                            // the cached year, month and day, the birth text and the view model.
                            Date dateBir = BirthUtil.Birth(ageYearMonth, vet_birth);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateBir);
                            vet_birth_year = calendar.get(Calendar.YEAR);
                            vet_birth_month = calendar.get(Calendar.MONTH);
                            vet_birth_day = calendar.get(Calendar.DAY_OF_MONTH);
                            textViewVetBirth.setText(birthDateFormat.format(dateBir));
                            viewModel.onVetBirthChanged(dateBir);
                        }
                    }else if(editstr.length() > 3){
                            edittextVetAge.setText(outStr);
                            edittextVetAge.setSelection(3);
                    }else if(editstr.length() > 2){
                        edittextVetAge.setText(outStr);
                        edittextVetAge.setSelection(2);
                    }
                }
            }
        };

        textWatcherAgeMonth = new TextWatcher() {
            private String outStr="";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                outStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String editstr = editable.toString();
                if (editable.toString().length() > 1) {
                    String firstStr = editable.toString().substring(0, 1);
                    if (firstStr.startsWith("0")) {//输入的字符不为空且第一个字符为0
                        editable.replace(0, 1, "");//删除第一个字符
                    }
                }
                editstr = editable.toString();
                if(editstr != null && editstr != ""){
                    // Accepts only month counts from 1 to 11. For example, "11" passes, while "12"
                    // fails and is reverted.
                    String regex = "^(?:1[0-1]|[1-9])$";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher isNumber = pattern.matcher(editstr);
                    if(isNumber.find() || "".equals(editstr) ){
                        if(editable != null){
                            String vetAgeMStr = editable.toString();
                            int tempAge = 0;
                            if(vetAgeMStr != null && vetAgeMStr.length() > 0){
                                tempAge = Integer.parseInt(vetAgeMStr);
                            }
                            vet_age_month = tempAge;
                            viewModel.onVetAgeMonthChanged(tempAge);
                            // Keeps the typed year count and replaces only the months before the
                            // birth date is derived again.
                            ageYearMonth.year = vet_age;
                            ageYearMonth.month = tempAge;
                            Date dateBir = BirthUtil.Birth(ageYearMonth, vet_birth);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateBir);
                            vet_birth_year = calendar.get(Calendar.YEAR);
                            vet_birth_month = calendar.get(Calendar.MONTH);
                            vet_birth_day = calendar.get(Calendar.DAY_OF_MONTH);
                            textViewVetBirth.setText(birthDateFormat.format(dateBir));
                            viewModel.onVetBirthChanged(dateBir);
                        }
                    }else if(editstr.length() > 2){
                        edittextVetAgeMonth.setText(outStr);
                        edittextVetAgeMonth.setSelection(2);
                    }else if(editstr.length() > 1){
                        edittextVetAgeMonth.setText(outStr);
                        edittextVetAgeMonth.setSelection(1);
                    }
                }
            }
        };

        textWatcherOwner = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text past vet_name_max_length is cut off inside the Editable itself, so the view
                // model always gets text within the limit.
                if (editable.toString().length() > vet_name_max_length) {
                    editable.replace(vet_name_max_length, editable.length(), "");
                }
                viewModel.onVetOwserChanged(editable.toString());
            }
        };

        textWatcherName = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same cap as the owner field. The combined length of name and owner is checked
                // only when saving.
                if (editable.toString().length() > vet_name_max_length) {
                    editable.replace(vet_name_max_length, editable.length(), "");
                }
                viewModel.onVetNameChanged(editable.toString());
            }
        };

        //文本监听
        textWatcherHR = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The next assignment to textWatcherHR replaces this watcher before any listener
                // is added.
                int hr = Integer.parseInt(editable.toString());
                viewModel.onVetHRChanged(hr);
            }
        };

        //选择Species
        RelativeLayout relativeLayoutSpecies = findViewById(R.id.rl_patient_species);
        relativeLayoutSpecies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.f(TAG, "Species layout clicked");
                clearAllFouceses();
                showSpeciesChoiceDialog();
            }
        });

        //选择Sex
        RelativeLayout relativeLayoutSex = findViewById(R.id.rl_patient_sex);
        relativeLayoutSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.f(TAG, "sex layout clicked");
                clearAllFouceses();
                showSexChoiceDialog();
            }
        });

        //选择日期
        RelativeLayout relativeLayoutBirth = findViewById(R.id.rl_vet_birth);
        relativeLayoutBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.f(TAG, "birth layout clicked");
                clearAllFouceses();
                showBirthDateDialog();
            }
        });

        // The birth row is always shown. The OK row starts visible only for a new patient, and
        // onResume may show it later for a worklist patient.
        relativeLayoutBirth.setVisibility(View.VISIBLE);
        relativeLayoutOK = findViewById(R.id.rl_ok);
        relativeLayoutOK.setVisibility(from_new ? View.VISIBLE : View.GONE);

        relativeLayoutBSA = findViewById(R.id.rl_vet_bsa);
        relativeLayoutMRN = findViewById(R.id.rl_key_mrn);
        // The MRN row is hidden, although its field, watcher and observer are still set up.
        relativeLayoutMRN.setVisibility(View.GONE);
        
        // Sets BSA visibility and a first BSA value from the species and weight the view model
        // holds at this point.
        ChangeRelativeLayoutBSAState();

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.f(TAG, "confirm btn clicked");
                // Save rule: name and owner together may not exceed vet_name_max_length. For
                // example, with a limit of 10, a 6-character name and a 5-character owner give 11,
                // so a toast is shown and nothing is saved.
                if (edittextVetName.getText().toString().length() + edittextVetOwner.getText().toString().length() > vet_name_max_length) {
                    Toast.makeText(context, R.string.tips_patient_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                viewModel.updateVetInformation();
                finishAndSend();
            }
        });

        //名称的输入过滤
        emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(source);
                // The pattern is empty, and an empty match at the start would filter out every
                // input; only a match of at least one character is filtered.
                if (matcher.find() && matcher.end() > matcher.start()) {
                    return "";
                }
                return null;
            }
        };

        specialCharFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("");

                Matcher matcher = pattern.matcher(source.toString());
                if(matcher.matches()) {
                    return "";
                }else {
                    return null;
                }
            }
        };

        // Built from the patient name length resource but not included in either filter array
        // below.
        lengthFilter = new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.patient_name_max_length));
        // Owner and name share the same two filter instances. Their lengths are capped by the text
        // watchers instead.
        edittextVetOwner.setFilters(new InputFilter[] {emojiFilter, specialCharFilter});
        edittextVetName.setFilters(new InputFilter[] {emojiFilter, specialCharFilter});

        textWatcherHR = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s != null) {
                    if (s.toString().contains(".")) {
                        // Counts the characters after the decimal point. For example,
                        // "12.12345678" has its point at index 2 and length 11, so 8 digits. That
                        // is more than 6, so the text is cut to its first 9 characters,
                        // "12.123456".
                        int digits = s.length() - 1 - s.toString().indexOf(".");
                        if (digits > DEFAULT_DECIMAL_NUMBER) {
                            s = s.toString().subSequence(0,s.toString().indexOf(".") + DEFAULT_DECIMAL_NUMBER + 1);
                            editTextHR.setText(s);
                            editTextHR.setSelection(s.length());
                        }
                    } else {
                        // Text without a point keeps at most 7 characters. For example, "12345678"
                        // is cut to "1234567".
                        int intChangeIndex = s.toString().length() ;
                        if(intChangeIndex > DEFAULT_MAX_INTEGER_LENGTH){
                            String secondStr = s.toString().substring(0, intChangeIndex-1);
                            editTextHR.setText(secondStr);
                            editTextHR.setSelection(secondStr.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor after the dot.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editTextHR.setText(s);
                        editTextHR.setSelection(2);
                    }

                    // A leading zero that is not followed by a point reduces the text to "0". For
                    // example, "05" becomes "0".
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".") ) {
                        editTextHR.setText(s.subSequence(0, 1));
                        editTextHR.setSelection(1);
                        return;
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null){
                    String hrStr = editable.toString();
                    // Text of 1 to 7 characters that does not start with a dot is parsed as an
                    // integer heart rate. Empty text is reported as 0.
                    if(hrStr.length() > 0 && hrStr.length() <= DEFAULT_MAX_INTEGER_LENGTH && !hrStr.startsWith(".")){
                        viewModel.onVetHRChanged(Integer.parseInt(hrStr));
                    }
                    if(hrStr.equals("") ){
                        viewModel.onVetHRChanged(Integer.parseInt("0"));
                    }
                }

            }
        };

        // 根据软键盘占用的高度调整底部占位视图
        mRootWindow = getWindow();
        // On every layout pass, the spacer at the bottom is sized to the part of the root view
        // hidden below the visible window frame. For example, a root height of 1920 with a visible
        // bottom at 1100 gives a spacer of 820, so fields above the keyboard can still be scrolled
        // into view. The layout params are reset only when the height actually changes, which
        // avoids a relayout loop.
        mRootView = mRootWindow.getDecorView().findViewById(R.id.rl_root);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootWindow.getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = mRootView.getHeight();
                int heightDifference = screenHeight - r.bottom;
                RelativeLayout relayoutKeyboard = findViewById(R.id.view_adjust_for_keyboard);
                RelativeLayout.LayoutParams relayoutParams = (RelativeLayout.LayoutParams)relayoutKeyboard.getLayoutParams();
                if (heightDifference != relayoutParams.height) {
                    relayoutParams.height = heightDifference;
                    relayoutKeyboard.setLayoutParams(relayoutParams);
                }
            }
        });

        // 单位转换
        textWatcherWeight = new DecimalInputTextWatcher(editTextVetWeight, 3, 2) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String edittextWeight = editTextVetWeight.getText().toString();
                if (edittextWeight.isEmpty()) {
                    edittextWeight = "0";
                }
                float weight = Float.parseFloat(edittextWeight);
                calculateVetBSA(weight);

                viewModel.onVetWeightChanged(edittextWeight);
            }
        };

        // Gram entry: the value is divided by 1000 before the BSA step and the view model call.
        // For example, "2500" g becomes 2.5 kg and is sent as "2.50".
        textWatcherWeightG = new DecimalInputTextWatcher(editTextVetWeight, 6, 2) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String edittextWeight = editTextVetWeight.getText().toString();
                if (edittextWeight.isEmpty()) {
                    edittextWeight = "0";
                }
                float weight = Float.parseFloat(edittextWeight);
                weight = weight / 1000;

                calculateVetBSA(weight);

                viewModel.onVetWeightChanged(formatter.format(weight));
            }
        };

        unitSettings();
    }
    
    /**
     * Label for the metric weight unit. Its text comes from the unit array entry for the device
     * setting.
     */
    private TextView textViewUnitWeight;

    private void unitSettings(){

        // Whole-ounce watcher for lb+oz mode. It reacts only while the ounce field has focus, so
        // text set from code while focus is elsewhere is ignored.
        textWatcherWeightOz = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edittext_weight_oz.isFocused()){
                    int ounces = 0;
                    int ozLength = s.toString().length();
                    // Two-character text is kept only as 10 to 15. Any other pair keeps just its
                    // second character. For example, after "1" the user types "6": "16" becomes
                    // "6". Writing the text back fires this watcher again, this time with one
                    // character.
                    if (ozLength > 1) {
                        String str = s.toString();
                        if (str.contentEquals("15") || str.contentEquals("14")
                                || str.contentEquals("13") || str.contentEquals("12")
                                || str.contentEquals("11") || str.contentEquals("10")) {
                            ounces = Integer.parseInt(str);
                        } else {
                            String ozStr = s.subSequence(1, 2).toString();
                            ounces = Integer.parseInt(ozStr);

                            edittext_weight_oz.setText(ozStr);
                            edittext_weight_oz.setSelection(1);
                        }
                    } else if (ozLength == 1) {
                        ounces = Integer.parseInt(s.toString());
                    }
                    // Empty pounds count as 0. Pounds and ounces are then combined into kilograms,
                    // for example 3 lb 5 oz gives 53 oz, or about 1.5025 kg.
                    String poundsStr = edittext_weight_lb.getText().toString();
                    if (poundsStr.isEmpty()) {
                        poundsStr = "0";
                    }
                    int pounds = Integer.parseInt(poundsStr);
                    float patientWeightKg = getMetricWeightKg(pounds, ounces);
                    calculateVetBSA(patientWeightKg);
                    viewModel.onVetWeightChanged(String.valueOf(patientWeightKg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        };
        // Ounce-only mode with decimals. The text is converted at 28.349524 g per ounce, so 10 oz
        // gives 283.49524 g, or about 0.2835 kg.
        textWatcherWeightOzDecimal = new DecimalInputTextWatcher(edittext_weight_oz, 6, 2) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String ozStr = editable.toString();
                if (TextUtils.isEmpty(ozStr)) {
                    ozStr = "0";
                }

                float ozGram = 28.349524f * Float.parseFloat(ozStr);
                float patientWeightKg = ozGram / 1000;

                calculateVetBSA(patientWeightKg);
                viewModel.onVetWeightChanged(String.valueOf(patientWeightKg));
            }
        };

        // The unit settings decide which weight row is shown and which single watcher is attached
        // to it. The weight observer later detaches and re-attaches that same watcher.
        UnitSettings unitSettings = UnitConversion.getInstance().getUnitSettings();
        String[] weightUnitArray = UnitPatientInformationWeight.getUnitArray();
        int deviceWeightUnit = unitSettings.getSetting(UnitType.PatientInformationWeight);
        boolean isUseImperialUnit = unitSettings.isUseImperialUnitOnPatientInformationWeight();

        if (isUseImperialUnit) {
            ll_weight.setVisibility(View.GONE);
            ll_weight_impe.setVisibility(View.VISIBLE);

            // lb mode shows both pound and ounce fields and allows whole numbers only. oz mode
            // hides the pound field and clears it, so the pound-based update reads it as 0.
            if (deviceWeightUnit == UnitPatientInformationWeight.lb) {
                edittext_weight_lb.setVisibility(View.VISIBLE);
                textViewWeightUnit_lb.setVisibility(View.VISIBLE);
                edittext_weight_oz.addTextChangedListener(textWatcherWeightOz);
                edittext_weight_oz.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (deviceWeightUnit == UnitPatientInformationWeight.oz) {
                edittext_weight_lb.setVisibility(View.GONE);
                textViewWeightUnit_lb.setVisibility(View.GONE);
                edittext_weight_lb.setText("");
                edittext_weight_oz.addTextChangedListener(textWatcherWeightOzDecimal);
                edittext_weight_oz.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            }

        } else { // metric unit
            ll_weight.setVisibility(View.VISIBLE);
            ll_weight_impe.setVisibility(View.GONE);

            // The device setting is used directly as an index into the unit label array.
            textViewUnitWeight.setText(weightUnitArray[deviceWeightUnit]);

            if (deviceWeightUnit == UnitPatientInformationWeight.kg) {
                editTextVetWeight.addTextChangedListener(textWatcherWeight);
            }
            else if (deviceWeightUnit == UnitPatientInformationWeight.g){
                editTextVetWeight.addTextChangedListener(textWatcherWeightG);
            }
        }

        textWatcherWeightLb = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onMetricWeightUpdate();
            }
        };

        // The pound watcher is attached whichever unit is active. In oz mode its field is hidden
        // and empty.
        edittext_weight_lb.addTextChangedListener(textWatcherWeightLb);

    }
    /**
     * Combines the pound and ounce fields into kilograms. When both are empty, it reports "0" and
     * a zero BSA. Otherwise each empty field counts as 0, so "2" lb with "" oz gives 32 oz, or
     * about 0.9072 kg.
     */
    private void onMetricWeightUpdate() {
        String sLb = edittext_weight_lb.getText().toString();
        String sOz = edittext_weight_oz.getText().toString();

        if (sLb.isEmpty() && sOz.isEmpty())
        {
            viewModel.onVetWeightChanged("0");
            calculateVetBSA(0);
        } else {
            if (sLb.isEmpty()) {
                sLb = "0";
            }

            if (sOz.isEmpty()) {
                sOz = "0";
            }

            String pounds = sLb;
            int patientWeightPounds = Integer.parseInt(pounds);
            String ounces = sOz;
            int patientWeightOunces = Integer.parseInt(ounces);

            // Both values go through the same 16-ounces-per-pound factor used by the ounce
            // watcher.
            float patientWeightKg = getMetricWeightKg(patientWeightPounds, patientWeightOunces);
            String sWeight = String.valueOf(patientWeightKg);
            if (sWeight.length() > 0) {
                viewModel.onVetWeightChanged(sWeight);
                calculateVetBSA(Float.parseFloat(sWeight));
            }
        }
    }

    /**
     * Computes BSA for the current species and shows it with two decimals. The view model receives
     * that rounded value, not the raw one. This depends on keyspeciesType being current, so a
     * species change has to refresh it first.
     */
    private void calculateVetBSA(float kgWeight) {
        ori_BSA = CalculateAnimalBSA(kgWeight, keyspeciesType);
        editTextBSA.setText(formatter.format(ori_BSA));
        viewModel.onVetBSAChanged(Float.parseFloat(formatter.format(ori_BSA)));
    }

    /**
     * Clears all weight inputs and the BSA text. It is called from the weight observer while the
     * watcher for the active unit is detached.
     */
    private void onVetWeightEmpty() {
        editTextVetWeight.setText("");
        edittext_weight_lb.setText("");
        edittext_weight_oz.setText("");
        editTextBSA.setText("");
    }

    private void addObservers() {

        Observer<String> observerVetUUID = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textViewVetUUID.setText(s);
            }
        };
        viewModel.getIdFromWorklist().observe(this, observerVetUUID);

        Observer<String> observerMRN = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Every field observer follows the same rule: detach the field's watcher, set the
                // text, and attach the watcher again. Without this, a stored value would be sent
                // back to the view model as a fresh edit and could raise the changed flag.
                editTextAnimalMRN.removeTextChangedListener(textWatcherMRN);
                editTextAnimalMRN.setText(s);
                editTextAnimalMRN.addTextChangedListener(textWatcherMRN);
            }
        };
        viewModel.getMRN().observe(this, observerMRN);

        Observer<String> observerOwner = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                edittextVetOwner.removeTextChangedListener(textWatcherOwner);
                edittextVetOwner.setText(s);
                edittextVetOwner.addTextChangedListener(textWatcherOwner);
            }
        };
        viewModel.getOwner().observe(this, observerOwner);

        Observer<String> observerName = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                edittextVetName.removeTextChangedListener(textWatcherName);
                edittextVetName.setText(s);
                edittextVetName.addTextChangedListener(textWatcherName);
            }
        };
        viewModel.gettName().observe(this, observerName);

        Observer<Integer> observerAge = new Observer<Integer>() {
            @Override
            public void onChanged(Integer age) {
                // The age shown is recomputed from the stored birth date, and the posted value is
                // ignored. A year count of 0, or -1 from BirthUtil, leaves the field empty.
                BirthUtil.AgeYearMonth ageYearMonth = BirthUtil.Age(viewModel.getVetBirth());
                vet_age  = ageYearMonth.year;
                edittextVetAge.removeTextChangedListener(textWatcherAge);
                if (vet_age != -1) {
                    if (vet_age == 0) {
                        edittextVetAge.setText("");
                    } else {
                        String str = String.format(Locale.ENGLISH, "%d", vet_age);
                        edittextVetAge.setText(str);
                    }
                } else{
                    edittextVetAge.setText("");
                }
                edittextVetAge.addTextChangedListener(textWatcherAge);
            }
        };
        viewModel.getAge().observe(this, observerAge);

        Observer<Integer> observerAgeMonth = new Observer<Integer>() {
            @Override
            public void onChanged(Integer months) {
                // Month count is taken from the same birth-based calculation. Both 0 and -1 show
                // as empty.
                BirthUtil.AgeYearMonth ageYearMonth = BirthUtil.Age(viewModel.getVetBirth());
                vet_age_month  = ageYearMonth.month;
                edittextVetAgeMonth.removeTextChangedListener(textWatcherAgeMonth);
                if (vet_age_month != -1) {
                    if (vet_age_month == 0) {
                        edittextVetAgeMonth.setText("");
                    } else {
                        String str = String.format(Locale.ENGLISH, "%d", vet_age_month);
                        edittextVetAgeMonth.setText(str);
                    }
                } else{
                    edittextVetAgeMonth.setText("");
                }
                edittextVetAgeMonth.addTextChangedListener(textWatcherAgeMonth);
            }
        };
        viewModel.getAgeMonth().observe(this, observerAgeMonth);

        Observer<Integer> observerSex = new Observer<Integer>() {
            @Override
            public void onChanged(Integer sex) {
                // Caches the code so the sex dialog opens with the stored choice.
                vet_sex = sex;
                textViewVetSex.setText(HumanVetManager.getInstance().showTextForVetSex(context, vet_sex));
            }
        };
        viewModel.getSex().observe(this, observerSex);

        Observer<Date> observerBirth = new Observer<Date>() {
            @Override
            public void onChanged(Date birth) {
                vet_birth = birth;
                // The "not set" sentinel shows as an empty birth field and leaves the cached year,
                // month and day unchanged.
                if (BirthUtil.isBirthNotSet(vet_birth)) {
                    textViewVetBirth.setText("");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(birth);
                    vet_birth_year = calendar.get(Calendar.YEAR);
                    vet_birth_month = calendar.get(Calendar.MONTH);
                    vet_birth_day = calendar.get(Calendar.DAY_OF_MONTH);
                    textViewVetBirth.setText(birthDateFormat.format(birth));
                }
            }
        };
        viewModel.getBirth().observe(this, observerBirth);

        Observer<Integer> observerSpecies = new Observer<Integer>() {
            @Override
            public void onChanged(Integer species) {
                vet_species = species;
                textViewVetSpecies.setText(HumanVetManager.getInstance().showTextForVetSpecies(context, vet_species));
                // A species change from the view model also refreshes the visibility and value of
                // BSA.
                ChangeRelativeLayoutBSAState();
            }
        };
        viewModel.getSpecies().observe(this, observerSpecies);

        Observer<String> observerWeight = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                UnitSettings unitSettings = UnitConversion.getInstance().getUnitSettings();
                boolean isUseImperialUnit = unitSettings.isUseImperialUnitOnPatientInformationWeight();
                // Stays 0 when the stored weight is null or flagged as not set. BSA is then
                // recomputed as zero.
                float vetWeightKg = 0;
                
                if (isUseImperialUnit) {
                    if (unitSettings.getSetting(UnitType.PatientInformationWeight)
                            == UnitPatientInformationWeight.lb) {
                        edittext_weight_lb.removeTextChangedListener(textWatcherWeightLb);
                        edittext_weight_oz.removeTextChangedListener(textWatcherWeightOz);
                        if (s != null && !HeightWeightUtil.isNotSetValue(Float.parseFloat(s))) {
                            vetWeightKg = Float.parseFloat(s);
                            // Kilograms to pounds and ounces, with the ounces rounded half up. For
                            // example, 1.5 kg is 3.3069 lb, which shows as 3 lb and 0.3069 × 16 +
                            // 0.5 = 5.41, so 5 oz.
                            double pounds = vetWeightKg * 1000 / 453.59237;
                            int displayPounds = (int) pounds;
                            int displayOunces = (int) ((pounds - displayPounds) * (16) + 0.5);
                            // Rounding can give 16 ounces, which carries into the pounds. For
                            // example, a fraction of 0.98 lb gives 16.18, which becomes 1 extra
                            // pound and 0 oz.
                            if (displayOunces == 16) {
                                displayOunces = 0;
                                displayPounds += 1;
                            }
                            edittext_weight_lb.setText(String.valueOf(displayPounds));
                            edittext_weight_oz.setText(String.valueOf(displayOunces));
                        } else {
                            onVetWeightEmpty();
                        }
                        edittext_weight_lb.addTextChangedListener(textWatcherWeightLb);
                        edittext_weight_oz.addTextChangedListener(textWatcherWeightOz);
                    } else if (unitSettings.getSetting(UnitType.PatientInformationWeight)
                            == UnitPatientInformationWeight.oz) {
                        edittext_weight_oz.removeTextChangedListener(textWatcherWeightOzDecimal);
                        if (s != null && !HeightWeightUtil.isNotSetValue(Float.parseFloat(s))) {
                            double conversionRate = 453.59237;
                            vetWeightKg = Float.parseFloat(s);
                            // Ounce-only display. For example, 0.5 kg is 1.1023 lb × 16, about
                            // 17.637 oz, shown as "17.64".
                            double ounces = vetWeightKg * 1000 / conversionRate * 16;
                            edittext_weight_oz.setText(decimalFormat.format(ounces));
                        } else {
                            onVetWeightEmpty();
                        }
                        edittext_weight_oz.addTextChangedListener(textWatcherWeightOzDecimal);
                    }

                } else {
                    if (unitSettings.getSetting(UnitType.PatientInformationWeight)
                            == UnitPatientInformationWeight.kg) {
                        editTextVetWeight.removeTextChangedListener(textWatcherWeight);
                        if (s != null && !HeightWeightUtil.isNotSetValue(Float.parseFloat(s))) {
                            vetWeightKg = Float.parseFloat(s);
                            editTextVetWeight.setText(decimalFormat.format(vetWeightKg));
                        } else {
                            onVetWeightEmpty();
                        }
                        editTextVetWeight.addTextChangedListener(textWatcherWeight);
                    } else if (unitSettings.getSetting(UnitType.PatientInformationWeight)
                            == UnitPatientInformationWeight.g) {
                        editTextVetWeight.removeTextChangedListener(textWatcherWeightG);
                        if (s != null && !HeightWeightUtil.isNotSetValue(Float.parseFloat(s))) {
                            vetWeightKg = Float.parseFloat(s);
                            // Gram display is the stored kilograms times 1000. For example, 2.5
                            // becomes "2500".
                            editTextVetWeight.setText(decimalFormat.format(vetWeightKg * 1000));
                        } else {
                            onVetWeightEmpty();
                        }
                        editTextVetWeight.addTextChangedListener(textWatcherWeightG);
                    }
                }

                calculateVetBSA(vetWeightKg);

            }
        };
        viewModel.getWeight().observe(this, observerWeight);

        //观察者，心率
        Observer<Integer> observerHR = new Observer<Integer>() {
            @Override
            public void onChanged(Integer heartRate) {

                editTextHR.removeTextChangedListener(textWatcherHR); //remove text changed
                // A heart rate of 0 shows as an empty field. An empty field is also what the HR
                // watcher reports as 0.
                if (heartRate == 0) {
                    editTextHR.setText("");
                } else {
                    editTextHR.setText(heartRate.toString());
                }
                editTextHR.addTextChangedListener(textWatcherHR); // add text changed
            }
        };

        viewModel.getHR().observe(this, observerHR);

        Observer<Boolean> observerChanged = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                // The confirm button is enabled only while the view model reports unsaved changes.
                vet_information_changed = changed;
                buttonConfirm.setEnabled(vet_information_changed);

            }
        };
        viewModel.getChanged().observe(this, observerChanged);

        // Fills the form from a scanned template map. Key 101 is used as owner text, 102 as name,
        // and 103 to 105 as year, month and day. Empty entries leave their fields unchanged, and
        // each value written is also pushed to the view model, because the watchers are detached
        // during the write.
        final Observer<HashMap> typeTemplateMapObserver = new Observer<HashMap>() {
            @Override
            public void onChanged(HashMap map) {
                String ownership = (String)map.get(101);
                if (!TextUtils.isEmpty(ownership)){
                    edittextVetOwner.removeTextChangedListener(textWatcherOwner);
                    edittextVetOwner.setText(ownership);
                    edittextVetOwner.addTextChangedListener(textWatcherOwner);
                    viewModel.onVetOwserChanged(ownership);
                }

                String name = (String)map.get(102);
                if (!TextUtils.isEmpty(name)){
                    edittextVetName.removeTextChangedListener(textWatcherName);
                    edittextVetName.setText(name);
                    edittextVetName.addTextChangedListener(textWatcherName);
                    viewModel.onVetNameChanged(name);
                }

                String year = (String)map.get(103);
                String month = (String)map.get(104);
                String day = (String)map.get(105);
                if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)){
                    // A missing day defaults to the first of the month. Integer.valueOf drops
                    // leading zeros, so year "2020", month "03" and no day are parsed as
                    // "2020-3-1".
                    if (TextUtils.isEmpty(day))
                        day = "1";
                    Date date = null;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        date = format.parse(Integer.valueOf(year) + "-" + Integer.valueOf(month) + "-" + Integer.valueOf(day));
                        vet_birth = date;
                        if (BirthUtil.isBirthNotSet(vet_birth)) {
                            textViewVetBirth.setText("");
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            vet_birth_year = calendar.get(Calendar.YEAR);
                            vet_birth_month = calendar.get(Calendar.MONTH);
                            vet_birth_day = calendar.get(Calendar.DAY_OF_MONTH);
                            textViewVetBirth.setText(birthDateFormat.format(date));
                            viewModel.onVetBirthChanged(date);

                            // 根据bir 出生年月日 计算年龄AgeYearMonth实例 year
                            BirthUtil.AgeYearMonth ageYearMonth = BirthUtil.Age(vet_birth);
                            vet_age = ageYearMonth.year;
                            edittextVetAge.removeTextChangedListener(textWatcherAge);
                            if (vet_age != -1) {
                                String str = String.format(Locale.ENGLISH, "%d", vet_age);
                                edittextVetAge.setText(str);
                                viewModel.onVetAgeChanged(vet_age);
                            } else{
                                edittextVetAge.setText("");
                            }
                            edittextVetAge.addTextChangedListener(textWatcherAge);
                            //month
                            vet_age_month  = ageYearMonth.month;
                            edittextVetAgeMonth.removeTextChangedListener(textWatcherAgeMonth);
                            if (vet_age_month != -1) {
                                String str = String.format(Locale.ENGLISH, "%d", vet_age_month);

                                edittextVetAgeMonth.setText(str);
                                viewModel.onVetAgeMonthChanged(vet_age_month);
                            } else{
                                edittextVetAgeMonth.setText("");
                            }
                            edittextVetAgeMonth.addTextChangedListener(textWatcherAgeMonth);
                        }
                    }catch (Exception e){
                        LogUtils.f(TAG,"onChanged: parse date error "+e.getMessage());
                    }
                }
            }
        };
        viewModel.getTypeTemplateMap().observe(this,typeTemplateMapObserver);
    }

    /**
     * Returns true when name plus owner fit within vet_name_max_length. Otherwise it shows a toast
     * and returns false, and every save path then stops without saving.
     */
    private boolean checkVetNameLength() {
        boolean errorFlag = false;
        if (edittextVetName.getText().toString().length() + edittextVetOwner.getText().toString().length() > vet_name_max_length) {
            errorFlag = true;
        }

        if (errorFlag) {
            Toast.makeText(context, R.string.tips_patient_name, Toast.LENGTH_SHORT).show();
        }

        return (errorFlag == false);
    }

    //选择性别Dialog
    private void showSexChoiceDialog() {
        VetSexSelectDialog vetSexSelectDialog = new VetSexSelectDialog(context, vet_sex);
        vetSexSelectDialog.setListener(new VetSexSelectDialog.IListener() {
            @Override
            public void onClickConfirmButton() {
                // Confirm applies the code last reported through onSexChanged. Cancel keeps that
                // code in vet_sex but does not send it to the view model.
                textViewVetSex.setText(HumanVetManager.getInstance().showTextForVetSex(context, vet_sex));
                viewModel.onVetSexChanged(vet_sex);
                vetSexSelectDialog.dismiss();
            }

            @Override
            public void onClickCancelButton() {
                vetSexSelectDialog.dismiss();
            }

            @Override
            public void onSexChanged(int sex) {
                // Records each choice while the dialog is open. The choice reaches the view model
                // only through confirm.
                vet_sex = sex;
            }
        });
        vetSexSelectDialog.show();
    }

    //选择种类Dialog
    private void showSpeciesChoiceDialog() {
        VetSpeciesSelectDialog vetSpeciesSelectDialog = new VetSpeciesSelectDialog(context, vet_species);
        vetSpeciesSelectDialog.setListener(new VetSpeciesSelectDialog.IListener() {
            @Override
            public void onClickConfirmButton() {
                // Confirm sends the chosen species and recomputes BSA. This has to happen after
                // the view model update, because ChangeRelativeLayoutBSAState reads the species
                // back from the view model.
                textViewVetSpecies.setText(HumanVetManager.getInstance().showTextForVetSpecies(context, vet_species));
                viewModel.onVetSpeciesChanged(vet_species);
                ChangeRelativeLayoutBSAState();
                vetSpeciesSelectDialog.dismiss();
            }

            @Override
            public void onClickCancelButton() {
                vetSpeciesSelectDialog.dismiss();
            }

            @Override
            public void onSpeciesChanged(int species) {
                vet_species = species;
            }
        });
        vetSpeciesSelectDialog.show();
    }

    //选择出生日期Dialog
    private void showBirthDateDialog() {
        Date now = new Date();

        Calendar calendar = Calendar.getInstance();
        // The picker opens on the stored birth date, or on today if none is set.
        if (BirthUtil.isBirthNotSet(vet_birth)) {
            calendar.setTime(now);
        } else {
            calendar.setTime(vet_birth);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //弹出日期选择对话框
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Dialog);

        // Birth dates are limited to the range from the "not set" sentinel up to the last
        // millisecond of today, so future dates cannot be picked.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(now);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
        maxCalendar.set(Calendar.MINUTE, 59);
        maxCalendar.set(Calendar.SECOND, 59);
        maxCalendar.set(Calendar.MILLISECOND, 999);

        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());

        //设置最小日期
        datePickerDialog.getDatePicker().setMinDate(BirthUtil.DateBirthNotSet().getTime());

        // Keeps the picker's inner fields from taking focus, so a date can be chosen only by
        // scrolling.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.updateDate(year, month, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ConfirmButtonTitle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        int year = datePickerDialog.getDatePicker().getYear();
                        int month = datePickerDialog.getDatePicker().getMonth();
                        int day = datePickerDialog.getDatePicker().getDayOfMonth();

                        // Only year, month and day are replaced. The time of day already held by
                        // vet_birth is kept.
                        Calendar dateCalendar = Calendar.getInstance();
                        dateCalendar.setTime(vet_birth);
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, day);
                        vet_birth = dateCalendar.getTime();
                        textViewVetBirth.setText(birthDateFormat.format(vet_birth));
                        viewModel.onVetBirthChanged(vet_birth);

                        // 根据bir 出生年月日 计算年龄AgeYearMonth实例 year
                        edittextVetAge.removeTextChangedListener(textWatcherAge);
                        // Both age fields are refilled from the new birth date with their watchers
                        // detached, so the typed-age logic does not derive a birth date again.
                        // Here a value of 0 is shown as "0", unlike in the age observers.
                        BirthUtil.AgeYearMonth ageYearMonth = BirthUtil.Age(vet_birth);
                        int age = ageYearMonth.year;
                        if (age != -1) {
                            String str = String.format(Locale.ENGLISH, "%d", age);
                            edittextVetAge.setText(str);
                        } else{
                            edittextVetAge.setText("");
                        }
                        edittextVetAge.addTextChangedListener(textWatcherAge);
                        //month
                        edittextVetAgeMonth.removeTextChangedListener(textWatcherAgeMonth);
                        int ageMonth = ageYearMonth.month;
                        if (ageMonth != -1) {
                            String str = String.format(Locale.ENGLISH, "%d", ageMonth);
                            edittextVetAgeMonth.setText(str);
                        } else{
                            edittextVetAgeMonth.setText("");
                        }
                        vet_age = age;
                        vet_age_month = ageMonth;
                        edittextVetAgeMonth.addTextChangedListener(textWatcherAgeMonth);
                    }
                });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.CancelButtonTitle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        datePickerDialog.show();
    }

    /**
     * Saves a worklist patient under a newly generated id and announces it with a broadcast
     * carrying "patient_id". It then exports the exam of last_patient_id. When no export is
     * produced, it goes straight to HomeActivity with CLEAR_TOP. Otherwise it goes home once the
     * export dialog reports the worklist finished.
     */
    private void finishAndSendFromWorklist() {
        if (checkVetNameLength() == false) {
            return;
        }

        String id = HumanVetManager.getInstance().newPatientUUID();
        viewModel.updateVetForWorklist(id);
        Intent intent = new Intent();
        intent.putExtra("patient_id", id);
        intent.setAction("android.intent.action.pu.WorklistResultLoad");
        sendBroadcast(intent);

        hiddenTextView=findViewById(R.id.hidden_text_id);
        String patientID = last_patient_id;
        ExportTaskParam exportTaskParam=new ExportTaskParam().exportExam(patientID,context,hiddenTextView);
        if (exportTaskParam==null){
            Intent homeIntent=new Intent(context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }else{
            exportTaskParam.setIsEndExam(true);
            dialog=new ExportProgressDialog(context,false,exportTaskParam);
            easyViewTask=dialog.easyViewTask;
            dialog.show();
            dialog.setListener(new ExportProgressDialog.IListener() {
                @Override
                public void workListFinished() {
                    Intent homeIntent=new Intent(context, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                }

                @Override
                public void unselectedCommand() {

                }
            });
            // Closing the progress dialog cancels the export task if it is still running.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (easyViewTask!=null && easyViewTask.getStatus() == AsyncTask.Status.RUNNING){
                        easyViewTask.cancel(true);
                    }
                }
            });
        }
    }

    private void onFinish() {
        // A worklist patient always gets a prompt. Yes saves it through the worklist path, and No
        // closes without saving.
        if (from_worklist) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
            builder.setTitle(R.string.TipPatientInformationChanged);
            builder.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAndSendFromWorklist();
                }
            });
            builder.setNegativeButton(R.string.NoButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finishAndSend();
                }
            });
            builder.show();
        }
        else if (vet_information_changed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
            builder.setTitle(R.string.TipPatientInformationChanged);
            builder.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkVetNameLength() == false) {
                        return;
                    }

                    viewModel.updateVetInformation();
                    finishAndSend();
                }
            });
            builder.setNegativeButton(R.string.NoButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    viewModel.cancelVetInformations();
                    finishAndSend();
                }
            });
            builder.show();
        }
        else {
            finishAndSend();
        }
    }

    private void finishAndSend() {
        Intent intent = new Intent();
        // Each exit reports kResultCode, with the from_new flag under "bool".
        intent.putExtra("bool", from_new);
        setResult(kResultCode, intent);
        finish();
    }

    private void clearAllFouceses()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active and a focused view has a
        // window token. Focus is then cleared from the name, owner, age, MRN and heart-rate
        // fields.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        edittextVetName.clearFocus();
        edittextVetOwner.clearFocus();
        edittextVetAge.clearFocus();
        editTextAnimalMRN.clearFocus();
        editTextHR.clearFocus();
    }

    /**
     * Species-specific BSA from weight in kg, using K × weight^0.67 / 100 with K = 10.1 for dogs
     * and 10.4 for cats. For example, a 10 kg dog gives 10.1 × 4.677 / 100 ≈ 0.47, and a 4 kg cat
     * gives 10.4 × 2.531 / 100 ≈ 0.26. Other species give 0.
     */
    private double CalculateAnimalBSA(double weight, String speciesType){
        switch (speciesType){
            case "Feline":
                return 10.4*Math.pow(weight, 0.67)/100;
            case "Canine":
                return 10.1*Math.pow(weight, 0.67)/100;
            default:
                return 0;
        }
    }

    private void GetSpeciesType(int mpatient_species)
    {
        // Maps the species code to the key CalculateAnimalBSA switches on. Any other code gives an
        // empty key, and therefore a zero BSA.
        if(mpatient_species == Constants.kPUVetSepeciesCanine)
        {
            keyspeciesType = "Canine"; // 狗
        }
        else if(mpatient_species == Constants.kPUVetSepeciesFeline)
        {
            keyspeciesType = "Feline";// 猫
        }
        else
        {
            keyspeciesType = "";
        }
    }

    /**
     * Refreshes the species key from the view model and shows the BSA row only for dogs and cats.
     * It then recomputes BSA from the view model's stored weight, which gives 0.00 for any other
     * species.
     */
    private void ChangeRelativeLayoutBSAState()
    {
        GetSpeciesType(viewModel.getVetSpecies());
        if(keyspeciesType == "Canine" || keyspeciesType == "Feline")
        {
            relativeLayoutBSA.setVisibility(View.VISIBLE); // 狗猫显示BSA
        }
        else
        {
            relativeLayoutBSA.setVisibility(View.GONE);
        }
        calculateVetBSA(viewModel.getVetWeight());
    }

    private void showCreateRuleDialog(String barCodeContent, int newShowId, String uri) {

        // A dialog that is already held is shown again as it was built, with the barcode content
        // and image from the call that created it.
        if(mCreateDialog == null){
            mCreateDialog = new BarcodeCreateDialog(context, newShowId, uri);
            mCreateDialog.setCancelable(false);
            // The positive button does not close the dialog by itself, so an empty or duplicate
            // name leaves it open with a toast.
            mCreateDialog.setDismissAfterClickPositive(false);
            mCreateDialog.setNegativeBtn(context.getString(R.string.CancelButtonTitle), new CommonBaseDialog.NegativeButtonClickListener() {
                @Override
                public void onButtonClick() {
                    mCreateDialog = null;
                }
            });
            mCreateDialog.setPositiveBtn(context.getString(R.string.ConfirmButtonTitle), new CommonBaseDialog.PositiveButtonClickListener() {
                @Override
                public void onButtonClick() {
                    //检查名称合法性
                    String name = mCreateDialog.getCreateName();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(context, R.string.bar_code_name_empty_tip, Toast.LENGTH_SHORT).show();
                    } else if (viewModel.checkNewNameExist(name)) {
                        Toast.makeText(context, R.string.bar_code_name_exist_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        // A valid new name opens the rule editor with the scanned content. The
                        // reply comes back through onActivityResult as
                        // REQUEST_CREATE_BARCODE_RULE.
                        gotoBarCodeCreateActivity(name, barCodeContent);
                        mCreateDialog.dismiss();
                        mCreateDialog = null;
                    }
                }
            });
        }
        mCreateDialog.show();
    }

    private void gotoBarCodeCreateActivity(String name, String content){
        Intent intent = new Intent(this, BarCodeInfoEditActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("content", content);

        startActivityForResult(intent, REQUEST_CREATE_BARCODE_RULE);
    }

    /**
     * Converts whole pounds and ounces to kilograms at 16 oz per pound and 0.02834952 kg per
     * ounce. For example, 1 lb 0 oz gives 16 × 0.02834952 ≈ 0.4536 kg.
     */
    private float getMetricWeightKg(int pounds, int oz){
        return (pounds * 16 + oz) * 0.02834952f;
    }
}
