/*
 * Edits one patient's demographic and obstetric record on a form whose fields mirror a
 * PatientViewModel loaded for a patient id. Each field's TextWatcher or dialog pushes edits into
 * the view model, and each LiveData observer writes stored values back into its field with that
 * field's watcher detached, so the write is not reported again. Height and weight are held
 * internally in centimetres and kilograms while the form shows the configured unit, and any change
 * to either recomputes body surface area. Birth date, age, LMP, EDD and gestational age are
 * cross-linked through BirthUtil, and fields can also be filled from scanned codes, card
 * information and a worklist patient. onCreate must build views and watchers before observers are
 * attached, because every observer detaches and re-attaches a watcher created earlier.
 */
package com.selletix.android.pu.View.Patient;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.DecimalInputTextWatcher;
import com.selletix.android.pu.Utils.Helper.HeightWeightUtil;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationHeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationWeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitSettings;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Service.CardReader.BTCardReader;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Setting.barcode.BarCodeInfoEditActivity;
import com.selletix.android.pu.View.Setting.barcode.BarcodeCreateDialog;
import com.selletix.android.pu.View.Share.CommonBaseDialog;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.View.Worklist.MwlDialog;
import com.selletix.android.pu.ViewModel.Patient.PatientViewModel;
import com.selletix.android.pu.ViewModel.Patient.PatientViewModelFactory;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the shared click handler for the back, cancel, QR and worklist buttons registered in
 * setViews; every other control gets its own listener.
 */
public class PatientActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the scan screen. Camera scans and image scans both come back under it, and
     * onActivityResult tells them apart by the result code.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Compared against the result code, not the request code. A scan-screen result carrying this
     * value means the content came from an image, and it is read from the qr_content and
     * qr_img_path extras.
     */
    private static final int REQUEST_PIC_CODE = 1002;
    /**
     * Request code passed to the app-settings screen opened from showSettingDialog. On return, the
     * camera permission is checked again.
     */
    private static final int QR_IMAGE = 1003;
    /**
     * Request code for BarCodeInfoEditActivity. An OK result carries the new rule id, which is
     * handed to the view model.
     */
    private static final int REQUEST_CREATE_BARCODE_RULE = 1004;
    private Context context;

    private static final String TAG = PatientActivity.class.getSimpleName();
    private Window mRootWindow;
    private RelativeLayout mRootView;

    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat birthDateFormat;

    private String patient_id;
    private String last_patient_id;
    /**
     * Mirrors the view model's changed flag. It enables the Confirm button and decides whether
     * leaving the screen asks to save.
     */
    private boolean patient_information_changed;

    /**
     * Result code set on every finish that goes through finishAndSend.
     */
    private final static int kResultCode = 616;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private AppNavButton qrButton;
    private AppNavButton mwlButton;

    private RelativeLayout relativeLayoutName;
    private RelativeLayout relativeLayoutLN;
    private RelativeLayout relativeLayoutFN;
    private RelativeLayout relativeLayoutMN;
    RelativeLayout relativeLayoutLMP;
    RelativeLayout relativeLayoutEDD;
    RelativeLayout relativeLayoutLabor;
    RelativeLayout relativeLayoutGAEDD;
    private RelativeLayout relativeLayoutOK;

    private TextView textViewPatientUUID;

    private EditText edittextPatientFirstName;
    private EditText edittextPatientMiddleName;
    private EditText edittextPatientLastName;

    private TextView textViewPatientDate;
    private EditText edittextPatientAge;
    private EditText edittextPatientAgeMonth;
    private TextView textViewPatientAgeMonth;

    /**
     * Scratch holders reused by the age and gestational-age watchers to pass year/month and
     * week/day pairs into BirthUtil. Each edit overwrites their previous contents;
     * showSexChoiceDialog and showSelectLMP replace gaWeekDay with a new object.
     */
    private BirthUtil.AgeYearMonth ageYearMonth = new BirthUtil.AgeYearMonth();
    private BirthUtil.GaWeekDay gaWeekDay = new BirthUtil.GaWeekDay();

    private TextView textViewPatientSex;
    private BirthDayInputLayout birthDayInputLayout;
    /**
     * Age in years and months, where -1 means not set. When one is combined with the other, the
     * watchers treat -1 as 0.
     */
    private int patient_age;
    private int patient_age_month;
    /**
     * These start as BirthUtil's not-set sentinel date (see setups) and are later replaced by
     * observers, dialogs and watchers.
     */
    private Date patient_birth;
    private int patient_sex;

    private EditText editTextPatientHeight;
    private EditText editTextBSA;
    private EditText editTextHR;

    /**
     * Gestational age in weeks and days, where -1 means not set. The week watcher caps weeks by
     * whether days are positive, and the day watcher can pull weeks down to 44.
     */
    private int gaWeek;
    private int gaDay;

    private TextView textViewUnitPatientHeight;
    private TextView textViewUnitPatientWeight;
    private EditText editTextPatientWeight;
    private TextView textViewPatientLMP;
    private TextView textViewPatientEDD;
    private Date patient_lmp;
    private Date patient_edd;
    private EditText editTextGaWeek;
    private EditText editTextGaDay;

    private EditText editTextPatientMRN;

    private EditText editTextSonoGrapher;
    private EditText editTextAddress;
    private EditText editTextPhone;

    private EditText editTextAccessionNumber;

    private Button buttonConfirm;
    private Button buttonCancel;
    private Button buttonOK;
    private InputFilter emojiFilter;
    private InputFilter emojiFilterMRN;
    private InputFilter specialCharFilter;
    private InputFilter specialCharFilterMRN;
    private InputFilter lengthFilter;
    private InputFilter lengthFilterMRN;
    private Dialog mLockScreenDialog;
    private TextView hiddenTextView;
    private ExportProgressDialog dialog;
    private boolean from_worklist;   //是否从 worklist 中获得 patient
    private boolean from_new;
    /**
     * Set when the QR button is pressed and cleared by the worklist button. While it is set,
     * onResume skips re-reading the intent, so a scan result is not overwritten by the worklist
     * patient carried in the intent extras.
     */
    private boolean from_scan;
    private PUPatient puPatient_from_worklist;
    private String doctor_id;
    private ExportProgressDialog.EasyViewTask easyViewTask;
    private PatientViewModel viewModel;
    private int patient_name_max_length;
    /**
     * Preset name that decides whether the labor and gestational-age rows appear. Only an empty
     * name or OBIntrapartum enables them.
     */
    private String preset = "";
    private LinearLayout ll_height;
    private LinearLayout ll_height_impe;
    private LinearLayout ll_weight;
    private LinearLayout ll_weight_impe;
    private EditText edittext_height_ft;
    private EditText edittext_height_inch;
    private EditText edittext_weight_lb;
    private EditText edittext_weight_oz;
    private TextView textViewHeightUnit_ft;
    private TextView textViewWeightUnit_lb;
    private EditText editTextName;
    private BarcodeCreateDialog mCreateDialog;
    private EditText mBerthNumberEt, mSecondaryIndicationEt, mGravidaEt, mParaEt;
    private TextWatcher mBerthTextWatcher, mSecIndTextWatcher, mParaTextWatcher, mGravidaTextWatcher;
    /**
     * Integer-digit and decimal-digit limits passed to the cm and kg decimal watchers.
     */
    private static final int DEFAULT_DECIMAL_NUMBER = 2;
    private static final int DEFAULT_MAX_INTEGER_LENGTH = 3;
    /**
     * Only one watcher of each pair is attached, chosen in unitSettings from the unit setting. The
     * height and weight observers detach and re-attach that same one.
     */
    private DecimalInputTextWatcher heightWatcher;
    private DecimalInputTextWatcher heightMWatcher;
    private DecimalInputTextWatcher weightWatcher;
    private DecimalInputTextWatcher weightGWatcher;
    private TextWatcher textWatcherHeightInchDecimal;
    private TextWatcher textWatcherAddress;
    private TextWatcher textWatcherPhone;
    private TextWatcher textWatcherSonoGrapher;
    private TextWatcher textWatcherAccessionNumber;
    private TextWatcher textWatcherName;
    private TextWatcher textWatcherHR;

    private TextWatcher textWatcherWeightOz;
    /**
     * Last computed body surface area, kept as the double result before it is formatted for
     * display and sent as a float.
     */
    private double ori_BSA = 0;
    private TextWatcher textWatcherWeightOzDecimal;

    private TextWatcher textWatcherWeightLb;
    private TextWatcher textWatcherHeightInch;
    private TextWatcher textWatcherHeightFt;
    private TextWatcher textWatcherGaDay;
    private TextWatcher textWatcherGaWeek;
    private TextWatcher textWatcherFN;
    private TextWatcher textWatcherMN;
    private TextWatcher textWatcherLN;
    private TextWatcher textWatcherAge;
    private TextWatcher textWatcherAgeMonth;
    private TextWatcher textWatcherMRN;
    /**
     * Working height in centimetres and weight in kilograms, whatever unit the form shows. Each
     * input watcher converts into these units before calling calculateHumanBSA; they are seeded
     * from the view model in onCreate.
     */
    private float patientHeight = 0;
    private float patientWeight = 0;
    /**
     * Shows up to two decimals with no trailing zeros, for cm, kg, inches, ounces and grams. It
     * uses the default locale's symbols, unlike formatter below.
     */
    DecimalFormat decimalFormat3point2 = new DecimalFormat("###.##");
    /**
     * Shows up to four decimals and is used for height in metres, e.g. 175 cm is shown as 1.75.
     */
    DecimalFormat decimalFormat1point4 = new DecimalFormat("#.####");
    /**
     * True while a camera permission request started from the QR button is pending.
     * onConfigurationChanged uses it to start the request again.
     */
    private boolean requestPermission = false;

    /**
     * Always two decimals with a period separator, whatever the device locale. It is used only for
     * the BSA field, e.g. 1.8096 is shown as 1.81.
     */
    private NumberFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient);
        context = PatientActivity.this;

        Intent intent = getIntent();
        if (intent != null) {
            // patient_id selects the record the view model loads. bool marks a newly created
            // patient; it later decides the OK row, the preset source and the extra sent back by
            // finishAndSend.
            patient_id = intent.getStringExtra("patient_id");
            from_new = intent.getBooleanExtra("bool", false);
        }

        // Without an id in the intent, this falls back to the patient HumanVetManager currently
        // has loaded.
        if (patient_id == null) patient_id = HumanVetManager.getInstance().currentPatientUUID();

        // The factory receives the id, so the view model in this activity's store is built for
        // that patient. Its cached height and weight seed the BSA inputs before any observer
        // delivers values.
        viewModel = new ViewModelProvider(getViewModelStore(), new PatientViewModelFactory(patient_id)).get(PatientViewModel.class);
        patientHeight = viewModel.getPatientHeight();
        patientWeight = viewModel.getPatientWeight();

        // Upper bound on name length, read once here and used by checkPatientNameLength and the
        // single-name watcher.
        patient_name_max_length = getResources().getInteger(R.integer.patient_name_max_length);

        // When the screen is started at the end of an exam, the ended exam is exported at once
        // behind a progress dialog. A null export parameter skips the dialog.
        if (intent != null && intent.getBooleanExtra("endExamIntent", false)) {
            hiddenTextView = findViewById(R.id.hidden_text_id);
            String endExamPatientId = intent.getStringExtra("endExamPatientId");
            ExportTaskParam param = new ExportTaskParam().exportExam(endExamPatientId, context, hiddenTextView);
            if (param != null) {
                param.setIsEndExam(true);
                ExportProgressDialog dialog = new ExportProgressDialog(context, false, param);
                dialog.show();
            }
        }

        // A new patient takes the preset most recently loaded by LoadUtils; an existing patient
        // takes the current probe preset from DeviceManager. Observers and dialogs read preset
        // later to gate the OB rows.
        if (from_new) {
            preset = LoadUtils.currentPresetName;
        } else {
            preset = DeviceManager.getInstance().currentProbePresetName().getValue();
        }

        // The order matters. setups gives the dates their not-set values, findViews creates the
        // metric watchers, and setViews creates the remaining watchers and reads from_new.
        // addObservers comes last because each observer detaches and re-attaches one of those
        // watchers.
        setups();
        findViews();
        setViews();
        addObservers();
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same save/discard prompt as the back and cancel
        // buttons.
        onFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard and clears focus, so the focus-gated watchers ignore text set while
        // the screen resumes.
        clearAllFouceses();
        Intent intent = getIntent();
        // Worklist extras are re-read on every resume, because onNewIntent may have replaced the
        // intent. The exception is a return from the scan screen, which keeps the scanned values.
        if (intent != null && !from_scan) {
            from_new = intent.getBooleanExtra("bool", false);
            from_worklist = intent.getBooleanExtra("worklist_result_bool", false);
            last_patient_id = intent.getStringExtra("last_patient_id");
            puPatient_from_worklist = (PUPatient) intent.getSerializableExtra("patient_from_worklist");
        }

        // Loads the worklist patient into the view model and shows the OK row. A click on that row
        // then takes the worklist path in finishAndSendFromWorklist.
        if (from_worklist && !from_scan) {
            viewModel.onPatientChange(puPatient_from_worklist);
            relativeLayoutOK.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Starts the pending camera request again after a configuration change. Unlike the
        // QR-button path, these callbacks leave requestPermission as it is.
        if (requestPermission) {
            SonoPermission.with(PatientActivity.this).runtime()
                    .permission("android.permission.CAMERA").onGranted(permissions -> QRImageWhenGranted()).onDenied(permissions -> {
                if (SonoPermission.isPermissionNeverAsk(PatientActivity.this, permissions)) {
                    showSettingDialog(permissions);
                } else Toast.makeText(PatientActivity.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
            }).start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onResume reads its worklist extras instead of the launch
        // intent's.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.f(TAG, "onDestroy", true);
        // Dismisses a worklist export dialog that is still showing, so it does not outlive its
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
            case R.id.button_cancel:
                LogUtils.f(TAG, "on cancel or back clicked");
                onFinish();
                break;
            case R.id.nav_mwl_button:
                LogUtils.f(TAG, "work list dialog");
                // Clears the scan flag so the next onResume reads worklist extras again. The
                // dialog closes itself when its search callback fires.
                from_scan = false;
                final MwlDialog mwlDialog = new MwlDialog(context);
                mwlDialog.setListener(new MwlDialog.IListener() {
                    @Override
                    public void search() {
                        mwlDialog.dismiss();
                    }
                });
                mwlDialog.show();
                break;
            case R.id.nav_qr_button:
                LogUtils.f(TAG, "go to QR screen");
                from_scan = true; //可以保存从其他界面返回后执行 方法
                // While a remote video session is alive, the camera is not opened and only a tip
                // is shown. The scan flag stays set anyway.
                if (NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive()) {
                    CommonMessageDialog dialog = new CommonMessageDialog(context);
                    dialog.setMessage(context.getResources().getString(R.string.remote_meeting_camera_use_tip));
                    dialog.setPositiveBtn(context.getResources().getString(R.string.YesButtonTitle), null);
                    dialog.show();
                } else if (SonoPermission.hasPermission(getContext(), Permission.Group.CAMERA)) {
                    QRImageWhenGranted();
                } else {
                    requestPermission = true;
                    SonoPermission.with(PatientActivity.this).runtime()
                            .permission("android.permission.CAMERA").onGranted(permissions -> {
                        requestPermission = false;
                        QRImageWhenGranted();
                    }).onDenied(permissions -> {
                        requestPermission = false;
                        // A denial marked never-ask can only be reversed in system settings, so
                        // that case opens the settings prompt. Any other denial only shows a
                        // toast.
                        if (SonoPermission.isPermissionNeverAsk(PatientActivity.this, permissions)) {
                            showSettingDialog(permissions);
                        } else Toast.makeText(PatientActivity.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                    }).start();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The created rule's id, or -1 when the extra is missing, is passed on so the view model
        // can apply the new rule.
        if (requestCode == REQUEST_CREATE_BARCODE_RULE && resultCode == RESULT_OK) {
            int resultId = data.getIntExtra(BarCodeInfoEditActivity.RULE_ID_KEY, -1);
            viewModel.onNewBarcodeRuleCreated(resultId);
        }

        //镜头扫码 和 图片扫码
        if (requestCode == REQUEST_CODE && resultCode != REQUEST_PIC_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            String qrContent = result.getContents();

            if (!TextUtils.isEmpty(qrContent)) {
                boolean setResult = viewModel.onScanResult(qrContent);
                if (!setResult) {//说明解析qrcode 失败了，转到添加界面，添加解析的quard
                    // The new rule gets the view model's next show id and the barcode image path
                    // the scanner saved, which it saved because BARCODE_IMAGE_ENABLED was set in
                    // QRImageWhenGranted.
                    showCreateRuleDialog(qrContent, viewModel.getNewShowID(), result.getBarcodeImagePath());
                }
            }
        }

        // An image scan returns its content and image path as plain extras, not through the ZXing
        // result, but follows the same rule-or-create path as a camera scan.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_PIC_CODE) {
            String qrContent = data.getStringExtra("qr_content");
            String qrImagePath = data.getStringExtra("qr_img_path");

            if (!TextUtils.isEmpty(qrContent)) {
                boolean setResult = viewModel.onScanResult(qrContent);
                if (!setResult) {//说明解析qrcode 失败了，转到添加界面，添加解析的quard
                    showCreateRuleDialog(qrContent, viewModel.getNewShowID(), qrImagePath);
                }
            }
        } else if (requestCode == QR_IMAGE) {
            if (SonoPermission.hasPermission(this, Permission.Group.CAMERA)) {
                QRImageWhenGranted();
            } else {
                showSettingDialog(Arrays.asList(Permission.Group.CAMERA));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(PatientActivity.this.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds a non-cancelable prompt listing the denied permissions by readable name. OK opens the
     * app's permission settings under QR_IMAGE, so the return is handled in onActivityResult;
     * Cancel only shows a toast.
     */
    private void showSettingDialog(List<String> permissions) {
        String message = getString(R.string.permission_rationale_content,
                TextUtils.join("\n", Permission.transformText(this, permissions)));
        new AlertDialog.Builder(this, R.style.AlertDialogForPua).setCancelable(false)
                .setTitle(R.string.permisson_dialog_title).setMessage(message)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> SonoPermission.with(this).runtime().setting().start(QR_IMAGE))
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show())
                .show();
    }

    /**
     * Opens QRActivity through the ZXing integrator under REQUEST_CODE with orientation unlocked.
     * BARCODE_IMAGE_ENABLED asks for the image path that onActivityResult later reads with
     * getBarcodeImagePath.
     */
    private void QRImageWhenGranted() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(PatientActivity.this);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setCaptureActivity(QRActivity.class);
        intentIntegrator.setRequestCode(REQUEST_CODE);
        intentIntegrator.addExtra("BARCODE_IMAGE_ENABLED", true);
        intentIntegrator.initiateScan();
    }

    /**
     * Creates the date formats: one with time for the visit date, one date-only for birth, LMP and
     * EDD. It also sets the three patient dates to the not-set sentinel, so the dialogs and
     * BirthUtil checks have a date to work on before any observer fires.
     */
    private void setups() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //简洁格式
        Calendar calendar = Calendar.getInstance();
        birthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        patient_birth = BirthUtil.DateBirthNotSet();
        patient_lmp = BirthUtil.DateBirthNotSet();
        patient_edd = BirthUtil.DateBirthNotSet();
    }

    /**
     * Looks up every view and also builds the four metric height and weight watchers, which need
     * the edit texts to exist. unitSettings attaches only the ones that match the unit setting.
     */
    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        qrButton = findViewById(R.id.nav_qr_button);
        mwlButton = findViewById(R.id.nav_mwl_button);

        textViewPatientUUID = findViewById(R.id.tv_value_id);
        edittextPatientFirstName = findViewById(R.id.edittext_fn);
        edittextPatientMiddleName = findViewById(R.id.edittext_mn);
        edittextPatientLastName = findViewById(R.id.edittext_ln);
        textViewPatientDate = findViewById(R.id.tv_value_date);
        edittextPatientAge = findViewById(R.id.edittext_age);
        edittextPatientAgeMonth = findViewById(R.id.edittext_age_m);
        textViewPatientAgeMonth = findViewById(R.id.text_age_m);
        textViewPatientSex = findViewById(R.id.textview_sex);
        birthDayInputLayout = findViewById(R.id.birth_input_layout);
        editTextPatientHeight = findViewById(R.id.edittext_height);
        editTextBSA = findViewById(R.id.edittext_bsa);

        editTextHR = findViewById(R.id.edittext_hr);
        // cm mode: the field holds centimetres directly. An empty field counts as 0, so clearing
        // it gives a BSA of 0 and reports height 0.
        heightWatcher = new DecimalInputTextWatcher(editTextPatientHeight, DEFAULT_MAX_INTEGER_LENGTH, DEFAULT_DECIMAL_NUMBER) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText = editTextPatientHeight.getText().toString();
                inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;

                //父类Activity 里的数据修改
                patientHeight = Float.parseFloat(inputText);

                calculateHumanBSA();
                viewModel.onPatientHeightChanged(Float.parseFloat(inputText));
            }
        };
        // m mode, with at most one integer digit and four decimals. For example, 1.75 becomes
        // patientHeight 175 cm before BSA and the view model are updated.
        heightMWatcher = new DecimalInputTextWatcher(editTextPatientHeight, 1, 4) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText = editTextPatientHeight.getText().toString();
                inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;
                float inputValue = Float.parseFloat(inputText);

                //父类Activity 里的数据修改
                patientHeight = inputValue * 100;

                calculateHumanBSA();
                viewModel.onPatientHeightChanged(patientHeight);
            }
        };
        textViewUnitPatientHeight = findViewById(R.id.textview_height_unit);
        textViewUnitPatientWeight = findViewById(R.id.textview_weight_unit);
        editTextPatientWeight = findViewById(R.id.edittext_weight);
        // kg mode: the typed value is the weight in kilograms. An empty field counts as 0.
        weightWatcher = new DecimalInputTextWatcher(editTextPatientWeight, DEFAULT_MAX_INTEGER_LENGTH, DEFAULT_DECIMAL_NUMBER) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText = editTextPatientWeight.getText().toString();
                inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;

                //父类Activity 里的数据修改
                patientWeight = Float.parseFloat(inputText);

                calculateHumanBSA();
                viewModel.onPatientWeightChanged(Float.parseFloat(inputText));
            }
        };
        // g mode, with up to six integer digits. For example, 3500 g becomes 3.5 kg, the unit that
        // patientWeight and the view model use.
        weightGWatcher = new DecimalInputTextWatcher(editTextPatientWeight, 6, 2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText = editTextPatientWeight.getText().toString();
                inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;
                float inputValue = Float.parseFloat(inputText);

                //父类Activity 里的数据修改
                patientWeight = inputValue / 1000;

                calculateHumanBSA();
                viewModel.onPatientWeightChanged(patientWeight);
            }
        };
        textViewPatientLMP = findViewById(R.id.textview_lmp);
        textViewPatientEDD = findViewById(R.id.textview_edd);
        relativeLayoutGAEDD = findViewById(R.id.rl_patient_ga_edd);
        // The gestational-age and EDD row starts hidden. The LMP observer, the LMP dialog and the
        // sex dialog show it only for OB presets.
        relativeLayoutGAEDD.setVisibility(View.GONE);
        editTextGaWeek = findViewById(R.id.edittext_week);
        editTextGaDay = findViewById(R.id.edittext_ga_day);
        editTextPatientMRN = findViewById(R.id.edittext_mrn);
        // BSA is only ever computed by calculateHumanBSA, never typed.
        editTextBSA.setEnabled(false);

        editTextSonoGrapher = findViewById(R.id.edittext_grapher);
        editTextAddress = findViewById(R.id.edittext_address);
        editTextPhone = findViewById(R.id.edittext_phone);

        editTextAccessionNumber = findViewById(R.id.edittext_accession_numer);


        // Single name field used instead of first, middle and last name when the app language is
        // Chinese.
        editTextName = findViewById(R.id.edittext_name);
        relativeLayoutName = findViewById(R.id.rl_name);
        relativeLayoutLN = findViewById(R.id.rl_last_name);
        relativeLayoutFN = findViewById(R.id.rl_first_name);
        relativeLayoutMN = findViewById(R.id.rl_middle_name);

        buttonConfirm = findViewById(R.id.button_confirm);
        buttonCancel = findViewById(R.id.button_cancel);
        buttonOK = findViewById(R.id.button_ok);
        ll_height = findViewById(R.id.ll_height);
        ll_height_impe = findViewById(R.id.ll_height_impe);
        ll_weight = findViewById(R.id.ll_weight);
        ll_weight_impe = findViewById(R.id.ll_weight_impe);
        edittext_height_ft = findViewById(R.id.edittext_height_ft);
        edittext_height_inch = findViewById(R.id.edittext_height_inch);
        edittext_weight_lb = findViewById(R.id.edittext_weight_lb);
        edittext_weight_oz = findViewById(R.id.edittext_weight_oz);
        textViewHeightUnit_ft = findViewById(R.id.textview_height_ft_unit);
        textViewWeightUnit_lb = findViewById(R.id.textview_weight_lb_unit);
        mBerthNumberEt = findViewById(R.id.edittext_berth_number);
        mSecondaryIndicationEt = findViewById(R.id.edittext_secondary_indications);
        mGravidaEt = findViewById(R.id.et_key_gravida);
        mParaEt = findViewById(R.id.et_key_para);
    }


    /**
     * Wires listeners, input filters and watchers, picks the name layout by language, and sets up
     * the keyboard spacer and the unit-specific inputs.
     */
    private void setViews() {
        textViewNavTitle.setText(R.string.title_activity_patient);

        // On phones the title is set to 18 sp for Spanish or Italian and 16 sp for Portuguese.
        // Tablets keep the size from the layout.
        if (!BaseApplication.getInstance().isTablet()) {
            if (LanguageManager.getInstance().isCurrentAppLanguageSpanish() || LanguageManager.getInstance().isCurrentAppLanguageItaly()) {
                textViewNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (LanguageManager.getInstance().isCurrentAppLanguagePortuguese()) {
                textViewNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        navBackButton.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        mwlButton.setOnClickListener(this);

        // The worklist button stays visible only when the China SonoEye function is off and DICOM
        // is enabled. The empty branch leaves it as laid out.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            mwlButton.setVisibility(View.INVISIBLE);
        } else {
            if (FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled()) {
            } else {
                mwlButton.setVisibility(View.INVISIBLE);
            }
        }

        // Chinese uses one name field; other languages use separate last, first and middle fields.
        // checkPatientNameLength measures whichever set this branch shows.
        if (LanguageManager.getInstance().isCurrentAppLanguageChinese()) {
            relativeLayoutLN.setVisibility(View.GONE);
            relativeLayoutFN.setVisibility(View.GONE);
            relativeLayoutMN.setVisibility(View.GONE);

            relativeLayoutName.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutLN.setVisibility(View.VISIBLE);
            relativeLayoutFN.setVisibility(View.VISIBLE);
            relativeLayoutMN.setVisibility(View.VISIBLE);

            relativeLayoutName.setVisibility(View.GONE);
        }

        doctor_id = DoctorManager.getInstance().currentDoctor().uuid;

        // OK commits differently by origin. A worklist patient is saved as a new patient and the
        // previous exam is exported; any other patient is saved in place after the name-length
        // check.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "on btn OK clicked  is from_worklist: " + from_worklist);
                if (from_worklist) {
                    finishAndSendFromWorklist();
                } else {
                    if (!checkPatientNameLength()) return;
                    viewModel.updatePatientInformation();
                    finishAndSend();
                }
            }
        });

        // MRN watcher. onTextChanged keeps at most 20 characters and reports the text;
        // afterTextChanged drops a leading zero.
        textWatcherMRN = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mrnString = s.toString();
                // Over 20 characters, setText re-enters this watcher with the cut text before the
                // outer call reports it, so the view model sees the 20-character value. The cursor
                // then moves to the end.
                if (s.length() > 20) {
                    mrnString = mrnString.substring(0, 20);
                    editTextPatientMRN.setText(mrnString);
                    editTextPatientMRN.requestFocus();
                    editTextPatientMRN.setSelection(mrnString.length());
                }
                viewModel.onPatientMRNChanged(mrnString);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing text inside afterTextChanged notifies the watcher again, so leading
                // zeros are removed one per pass: 007 becomes 07 and then 7.
                if (s.toString().length() > 0) {
                    if (s.toString().startsWith("0")) {
                        s.replace(0, 1, "");
                    }
                }
            }
        };
        lengthFilterMRN = new InputFilter.LengthFilter(getResources().getInteger(R.integer.patient_mrn_max_length));
        emojiFilterMRN = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regexStr = "";
                Pattern p = Pattern.compile(regexStr, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(source);
                // The pattern is empty, and an empty match at the start would filter out every
                // input; only a match of at least one character is filtered.
                if (m.find() && m.end() > m.start()) {
                    return "";
                }
                return null;
            }
        };
        specialCharFilterMRN = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("");
                Matcher m = p.matcher(source.toString());
                if (m.matches()) return "";
                return null;
            }
        };
        // The 20-character MRN cap comes from the watcher above, not from these filters.
        editTextPatientMRN.setFilters(new InputFilter[]{emojiFilterMRN, specialCharFilterMRN});
        // Age watcher. It acts only while the age field has focus, so text set by observers or
        // dialogs does not recompute the birth date.
        textWatcherAge = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || edittextPatientAge.isFocused() == false) return;

                int age = 0;
                String ageString = s.toString();

                if (ageString != null && ageString.length() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    int currentYear = calendar.get(Calendar.YEAR);
                    // maxAge is the number of years since 1870. An age at or above it loses its
                    // last digit, so a digit that crosses the limit is undone; with a limit of
                    // 150, typing 155 leaves 15.
                    int maxAge = currentYear - 1870;
                    age = Integer.parseInt(ageString);
                    if (age >= maxAge) {
                        String subS = ageString.substring(0, ageString.length() - 1);
                        //让age 小于maxAge
                        age = Integer.parseInt(subS);
                        edittextPatientAge.setText(subS);
                        edittextPatientAge.setSelection(subS.length());
                    }
                }
                //父类Activity 里的数据修改
                viewModel.onPatientAgeChanged(age);

                patient_age = age;

                ageYearMonth.year = age;
                // A not-set month (-1) counts as 0 when the birth date is rebuilt.
                ageYearMonth.month = patient_age_month != -1 ? patient_age_month : 0;

                //生日的修改
                Date date = BirthUtil.Birth(ageYearMonth, patient_birth);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                patient_birth = date;
                birthDayInputLayout.setDate(calendar);

                viewModel.onPatientBirthChanged(date);
                checkShowAgeMonth(patient_age);
            }


        };
        // Month watcher. Like the age watcher it is focus-gated, and it keeps months from 0 to 11
        // by accepting two digits only for 10 and 11.
        textWatcherAgeMonth = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edittextPatientAgeMonth.isFocused() == false) return;

                int age_month = 0;
                // For any other two-digit text only the second digit is kept: typing 1 then 2
                // leaves 2, and 05 leaves 5. The nested call caused by setText runs the same
                // update with that single digit.
                if (s.toString().length() > 1) {
                    String month = s.toString().substring(0, 2);
                    if (month.contentEquals("11")
                            || month.contentEquals("10")) {
                        age_month = Integer.parseInt(month);
                    } else {
                        String subS = s.subSequence(1, 2).toString();
                        edittextPatientAgeMonth.setText(subS);
                        edittextPatientAgeMonth.setSelection(1);
                        age_month = Integer.parseInt(subS);
                    }

                } else if (s.toString().length() == 1) {
                    age_month = Integer.parseInt(s.toString());
                }
                //父类Activity 里的数据修改
                viewModel.onPatientAgeMonthChanged(age_month);

                patient_age_month = age_month;

                // A not-set age (-1) counts as 0; for example, age -1 with month 4 is treated as 0
                // years 4 months.
                ageYearMonth.year = patient_age != -1 ? patient_age : 0;
                ageYearMonth.month = age_month;

                //生日的修改
                Date date = BirthUtil.Birth(ageYearMonth, patient_birth);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                patient_birth = date;
                birthDayInputLayout.setDate(calendar);

                viewModel.onPatientBirthChanged(date);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        };

        // First-name watcher. s holds the text before each change, so a growing edit that makes
        // the combined name too long is reverted to it. checkPatientNameLength shows the toast,
        // and focus is then dropped.
        textWatcherFN = new TextWatcher() {
            String s = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                s = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > s.length()) {
                    if (checkPatientNameLength()) {
                    } else {
                        // The revert re-enters the watcher with text shorter than its saved
                        // before-text, so the nested pass only reports the restored value. The
                        // outer pass then reports it again.
                        editable.replace(0, editable.length(), s);
                        clearAllFouceses();
                    }
                }
                viewModel.onPatientFirstNameChanged(editable.toString());
            }
        };

        // Same revert rule as the first name, applied to the middle name.
        textWatcherMN = new TextWatcher() {
            String s = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                s = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > s.length()) {
                    if (checkPatientNameLength()) {
                    } else {
                        editable.replace(0, editable.length(), s);
                        clearAllFouceses();
                    }
                }
                viewModel.onPatientMiddleNameChanged(editable.toString());
            }
        };

        // Same revert rule, applied to the last name. This field also receives the single Chinese
        // name from textWatcherName.
        textWatcherLN = new TextWatcher() {
            String s = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                s = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > s.length()) {
                    if (checkPatientNameLength()) {
                    } else {
                        editable.replace(0, editable.length(), s);
                        clearAllFouceses();
                    }
                }
                viewModel.onPatientLastNameChanged(editable.toString());
            }
        };

        // The sex, birth-calendar, LMP and EDD rows first drop focus and hide the keyboard, then
        // open their dialogs.
        RelativeLayout patientSex = findViewById(R.id.rl_patient_sex);
        patientSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllFouceses();
                showSexChoiceDialog();
            }
        });
        ImageView imageViewCalendar = findViewById(R.id.imageview_calendar);
        imageViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllFouceses();
                showBirthDateDialog();
            }
        });
        // Typed birth date. If BirthUtil.CheckLmpByBirth fails against the current LMP, it is
        // cleared with a toast. Otherwise age and months are recomputed from it and written with
        // their watchers detached, so the birth date is not rebuilt from the rounded age.
        birthDayInputLayout.setListener(new BirthDayInputLayout.IListener() {
            @Override
            public void onBirthDayOutput(Calendar calendar) {

                if (BirthUtil.CheckLmpByBirth(calendar.getTime(), patient_lmp) == false) {
                    birthDayInputLayout.setDate(null);
                    Toast.makeText(context, R.string.tips_patient_lmp, Toast.LENGTH_SHORT).show();
                    return;
                }

                patient_birth = calendar.getTime();
                viewModel.onPatientBirthChanged(patient_birth);

                edittextPatientAge.removeTextChangedListener(textWatcherAge);
                BirthUtil.AgeYearMonth age_year_month = BirthUtil.Age(patient_birth);
                int age = age_year_month.year;
                // A year or month of -1 from BirthUtil.Age is shown as an empty field.
                if (age != -1) {
                    edittextPatientAge.setText(String.format(Locale.ENGLISH, "%d", age));
                } else {
                    edittextPatientAge.setText("");
                }
                edittextPatientAge.addTextChangedListener(textWatcherAge);

                edittextPatientAgeMonth.removeTextChangedListener(textWatcherAgeMonth);

                int age_month = age_year_month.month;
                if (age_month != -1) {
                    edittextPatientAgeMonth.setText(String.format(Locale.ENGLISH, "%d", age_month));
                } else {
                    edittextPatientAgeMonth.setText("");
                }
                patient_age = age;
                patient_age_month = age_month;
                edittextPatientAgeMonth.addTextChangedListener(textWatcherAgeMonth);
                viewModel.onPatientAgeChanged(age);
                viewModel.onPatientAgeMonthChanged(age_month);

                checkShowAgeMonth(patient_age);

            }
        });
        relativeLayoutOK = findViewById(R.id.rl_ok);
        // Here the OK row shows only for a new patient; onResume also shows it for a worklist
        // patient.
        relativeLayoutOK.setVisibility(from_new ? View.VISIBLE : View.GONE);

        //LMP 如果妇科的 可以修改这个
        relativeLayoutLMP = findViewById(R.id.rl_patient_lmp);
        relativeLayoutLMP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllFouceses();
                showSelectLMP();
            }
        });

        relativeLayoutLabor = findViewById(R.id.rl_patient_labor_about);
        relativeLayoutEDD = findViewById(R.id.rl_patient_edd);
        relativeLayoutEDD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllFouceses();
                showSelectEDD();
            }
        });

        // Gestational-age week watcher. It drops a leading zero and then, only if the field is
        // focused, caps weeks and rebuilds LMP and EDD from weeks, days and the visit date.
        textWatcherGaWeek = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs before the focus check, so the leading-zero rule also applies to
                // programmatic text; 07 becomes 7 through the re-entered call.
                if (s.toString().length() > 1) {
                    if (s.toString().startsWith("0")) {
                        s.replace(0, 1, "");
                    }
                }
                if (s == null || editTextGaWeek.isFocused() == false) return;

                int gaWeek = 0;
                String gaWeekString = editTextGaWeek.getText().toString();
                editTextGaWeek.setSelection(gaWeekString.length());
                // The cap keeps the total at 45 weeks: 45 is allowed only with 0 days, otherwise
                // the limit is 44. Over the cap only the last digit remains, e.g. 46 becomes 6.
                final int iMaxLimitSpan = 45;
                int maxGaWeek = iMaxLimitSpan;

                if (gaDay > 0) {
                    maxGaWeek = iMaxLimitSpan - 1;
                }

                if (gaWeekString != null && gaWeekString.length() > 0) {
                    if (Integer.parseInt(gaWeekString) > maxGaWeek) {

                        gaWeek = Integer.parseInt(gaWeekString.substring(gaWeekString.length() - 1));
                        editTextGaWeek.setText(gaWeekString.substring(gaWeekString.length() - 1));
                        editTextGaWeek.setSelection(gaWeekString.substring(gaWeekString.length() - 1).length());
                    } else {
                        gaWeek = Integer.parseInt(gaWeekString);
                        editTextGaWeek.setSelection(gaWeekString.length());
                    }
                }

                PatientActivity.this.gaWeek = gaWeek;

                gaWeekDay.week = gaWeek;
                // Days of -1 count as 0.
                gaWeekDay.day = gaDay != -1 ? gaDay : 0;

                // LMP is counted back from the visit date the view model holds. It is shown and
                // sent to the view model; the EDD derived from it with BirthUtil.Edd is only
                // displayed.
                Date date = BirthUtil.Lmp(gaWeekDay, viewModel.getDate().getValue());

                Calendar.getInstance().setTime(date);
                textViewPatientLMP.setText(birthDateFormat.format(date));
                viewModel.onPatientLMPChanged(date);

                textViewPatientEDD.setText(birthDateFormat.format(BirthUtil.Edd(date)));
            }
        };

        // Gestational-age day watcher. It is focus-gated, keeps days between 0 and 6, and rebuilds
        // LMP and EDD.
        textWatcherGaDay = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || editTextGaDay.isFocused() == false) return;

                int gaDay = 0;
                int gaDayNeedSpan = 6;  // 0 - 6 个单位

                String gaDayString = editTextGaDay.getText().toString();

                if (gaDayString != null && gaDayString.length() > 0) {
                    // With two or more characters only the last digit counts, e.g. 34 becomes 4. A
                    // digit above 6 becomes 6, e.g. 9 becomes 6.
                    if (gaDayString.length() > 1) {
                        gaDayString = gaDayString.substring(gaDayString.length() - 1);
                        if (Integer.parseInt(gaDayString) > gaDayNeedSpan) {
                            gaDay = gaDayNeedSpan;
                            editTextGaDay.setText(String.valueOf(gaDayNeedSpan));
                            editTextGaDay.setSelection(1);
                        } else {
                            gaDay = Integer.parseInt(gaDayString);
                            editTextGaDay.setText(gaDayString);
                            editTextGaDay.setSelection(1);
                        }

                    } else {
                        if (Integer.parseInt(gaDayString) > gaDayNeedSpan) {
                            gaDay = gaDayNeedSpan;
                            editTextGaDay.setText(String.valueOf(gaDayNeedSpan));
                            editTextGaDay.setSelection(1);
                        } else {
                            gaDay = Integer.parseInt(gaDayString);
                        }
                    }

                    // This enforces the 45-week total from the day side: a positive day with more
                    // than 44 weeks sets weeks to 44. The week watcher runs on that setText, but
                    // its focus check stops it after the leading-zero step.
                    if (gaDay > 0 && gaWeek > 44) {
                        gaWeek = 44;
                        editTextGaWeek.setText(String.valueOf(gaWeek));
                    }
                }

                PatientActivity.this.gaDay = gaDay;
                gaWeekDay.day = gaDay;
                // gaWeek here is the activity field, possibly just lowered to 44; a value of -1
                // counts as 0.
                gaWeekDay.week = gaWeek != -1 ? gaWeek : 0;

                Date date = BirthUtil.Lmp(gaWeekDay, viewModel.getDate().getValue());

                Calendar.getInstance().setTime(date);
                textViewPatientLMP.setText(birthDateFormat.format(date));
                viewModel.onPatientLMPChanged(date);

                textViewPatientEDD.setText(birthDateFormat.format(BirthUtil.Edd(date)));
            }
        };

        // Heart-rate watcher. It trims in onTextChanged, where each setText re-enters the watcher
        // with the corrected text, and reports in afterTextChanged.
        textWatcherHR = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().contains(".")) {
                        // With a decimal point, at most two digits stay after it, e.g. 72.345
                        // becomes 72.34. Without one, a fourth digit is dropped, e.g. 1234 becomes
                        // 123.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 2 + 1);
                            editTextHR.setText(s);
                            editTextHR.setSelection(s.length());
                        }
                    } else {
                        int length = s.toString().length();
                        if (length > 3) {
                            s = s.toString().substring(0, length - 1);
                            editTextHR.setText(s);
                            editTextHR.setSelection(s.length());
                        }


                    }

                    // A lone point becomes 0. and a leading zero followed by a digit collapses to
                    // 0, e.g. 05 becomes 0.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editTextHR.setText(s);
                        editTextHR.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1 &&
                            !s.toString().substring(1, 2).equals(".")) {
                        editTextHR.setText(s.subSequence(0, 1));
                        editTextHR.setSelection(1);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String inputText = s.toString();
                    // Only text of one to three characters that does not start with a point is
                    // reported as an integer. Empty text reports 0, which the observer shows as
                    // empty again.
                    if (inputText.length() > 0 && inputText.length() <= 3 && !inputText.startsWith(".")) {
                        //父类Activity 里的数据修改
                        viewModel.onPatientHRChanged(Integer.parseInt(inputText));
                    }

                    if (inputText.equals("")) {
                        viewModel.onPatientHRChanged(Integer.parseInt("0"));
                    }
                }

            }
        };
        // The sonographer, address, phone and accession-number watchers report every change
        // unmodified. Their observers detach them while writing stored values.
        textWatcherSonoGrapher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewModel.onPatientSonoGrapherChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Single-name watcher for Chinese. Unlike the three-part watchers, it checks only its own
        // length against the limit and reverts a growing edit that exceeds it.
        textWatcherName = new TextWatcher() {
            String s = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                s = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > s.length()) {
                    // A too-long edit is replaced by the text from before the change; the toast is
                    // shown here because checkPatientNameLength is not called.
                    if (editable.toString().length() > patient_name_max_length) {
                        editable.replace(0, editable.length(), s);
                        clearAllFouceses();
                        Toast.makeText(context, R.string.tips_patient_name, Toast.LENGTH_SHORT).show();
                    }
                }
                viewModel.onPatientNameChanged(editable.toString());

                // Mirrors the single name into the last-name field and blanks first and middle.
                // Their attached watchers report those values, so the view model receives the name
                // both as the name and as the last name.
                edittextPatientFirstName.setText("");
                edittextPatientMiddleName.setText("");
                edittextPatientLastName.setText(editable);
            }
        };
        textWatcherAddress = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewModel.onPatientAddressChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        textWatcherPhone = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewModel.onPatientPhoneChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        textWatcherAccessionNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewModel.onPatientAccessionNumberChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Confirm is enabled only while the view model reports a change. It saves after the
        // name-length check and then finishes.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "on btn Confirm clicked");
                if (!checkPatientNameLength()) return;
                viewModel.updatePatientInformation();
                finishAndSend();
            }
        });

        emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regexStr = "";
                Pattern p = Pattern.compile(regexStr, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(source);
                // The pattern is empty, and an empty match at the start would filter out every
                // input; only a match of at least one character is filtered.
                if (m.find() && m.end() > m.start()) {
                    return "";
                }
                return null;
            }
        };

        specialCharFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("");
                Matcher m = p.matcher(source.toString());
                if (m.matches()) return "";
                return null;
            }
        };

        // Length cap shared with the names and applied to the sonographer field. The three name
        // fields have no length filter and rely on their watchers and checkPatientNameLength.
        lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.patient_name_max_length));


        edittextPatientFirstName.setFilters(new InputFilter[]{emojiFilter, specialCharFilter});
        edittextPatientMiddleName.setFilters(new InputFilter[]{emojiFilter, specialCharFilter});
        edittextPatientLastName.setFilters(new InputFilter[]{emojiFilter, specialCharFilter});

        editTextSonoGrapher.setFilters(new InputFilter[]{emojiFilter, specialCharFilter, lengthFilter});

        // The accession number and the single name each have their own length cap from resources.
        editTextAccessionNumber.setFilters(new InputFilter[]{emojiFilter, specialCharFilter,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.accession_numer_max_length))});

        editTextName.setFilters(new InputFilter[]{emojiFilter, specialCharFilter,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.animal_name_max_length))});

        mRootWindow = getWindow();
        mRootView = mRootWindow.getDecorView().findViewById(R.id.rl_root);
        // Keeps a spacer view as tall as the part of the root lying below the visible window
        // frame, such as the area covered by the soft keyboard, so content can scroll above it.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        mRootWindow.getDecorView().getWindowVisibleDisplayFrame(r);

                        int heightDiff = mRootView.getHeight() - r.bottom;

                        RelativeLayout bar = findViewById(R.id.view_adjust_for_keyboard);
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) bar.getLayoutParams();
                        // Layout params are set only when the height differs, because setting them
                        // starts another layout pass that calls this listener again.
                        if (heightDiff != params.height) {
                            params.height = heightDiff;
                            bar.setLayoutParams(params);
                        }
                    }
                });
        // Must run after findViews has built the metric watchers and before addObservers, which
        // detaches whichever watcher this attaches.
        unitSettings();

        // Berth number and secondary indication report each change. Gravida and para send 0 for an
        // empty field, which their observers show as empty again.
        mBerthTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.onPatientBerthNumberChanged(s.toString());
            }

        };

        mSecIndTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.onPatientSecondaryIndicationChanged(s.toString());
            }

        };
        mGravidaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    viewModel.onPatientGravidaChanged(0);
                } else {
                    viewModel.onPatientGravidaChanged(Integer.parseInt(s.toString()));
                }
            }

        };
        mParaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    viewModel.onPatientParaChanged(0);
                } else {
                    viewModel.onPatientParaChanged(Integer.parseInt(s.toString()));
                }

            }

        };


    }

    /**
     * Chooses one height and one weight input mode from the unit settings, shows the matching
     * layout, attaches only that mode's watcher and sets the keyboard type. The ft and lb watchers
     * are attached in every mode.
     */
    private void unitSettings() {
        // Inch watcher for ft-plus-inch mode. It is focus-gated and accepts two-digit text only
        // for 10 and 11, otherwise keeping the second digit (12 becomes 2). It then combines the
        // inches with the feet field, e.g. 5 ft 11 in gives 180.34 cm.
        textWatcherHeightInch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edittext_height_inch.isFocused() == false) return;

                int age = 0;
                if (s.toString().length() > 1) {
                    String month = s.toString();
                    if (month.contentEquals("11")
                            || month.contentEquals("10")) {
                        age = Integer.parseInt(month);
                    } else {
                        String subS = s.subSequence(1, 2).toString();
                        edittext_height_inch.setText(subS);
                        edittext_height_inch.setSelection(1);
                        age = Integer.parseInt(subS);
                    }

                } else if (s.toString().length() == 1) {
                    age = Integer.parseInt(s.toString());
                }
                float height = 0;
                String inputText_ft = edittext_height_ft.getText().toString();
                inputText_ft = TextUtils.isEmpty(inputText_ft) ? "0" : inputText_ft;

                height = getMetricHeightCm(Integer.parseInt(inputText_ft), age);
                patientHeight = height;

                calculateHumanBSA();
                viewModel.onPatientHeightChanged(patientHeight);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        };

        // Inch-only mode takes decimal inches, e.g. 70 becomes 177.8 cm.
        textWatcherHeightInchDecimal = new DecimalInputTextWatcher(edittext_height_inch, 3, 2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText = s.toString();
                inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;
                float inputValue = Float.parseFloat(inputText);
                //父类Activity 里的数据修改
                patientHeight = inputValue * 2.54F;

                calculateHumanBSA();
                viewModel.onPatientHeightChanged(patientHeight);
            }
        };


        UnitSettings unitSettings = UnitConversion.getInstance().getUnitSettings();
        String[] unit = UnitPatientInformationHeight.getUnitArray();
        final int unitIndex = unitSettings.getSetting(UnitType.PatientInformationHeight);
        // Imperial height shows the ft/inch layout. In inch-only mode the ft field is hidden and
        // emptied, so onMetricHeightUpdate reads 0 feet.
        if (unitSettings.isUseImperialUnitOnPatientInformationHeight()) {
            ll_height.setVisibility(View.GONE);
            ll_height_impe.setVisibility(View.VISIBLE);
            if (unitIndex == UnitPatientInformationHeight.ft) {
                edittext_height_ft.setVisibility(View.VISIBLE);
                textViewHeightUnit_ft.setVisibility(View.VISIBLE);
                edittext_height_inch.addTextChangedListener(textWatcherHeightInch);
                // Integer-only keyboard here, because this inch count is parsed with
                // Integer.parseInt.
                edittext_height_inch.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (unitIndex == UnitPatientInformationHeight.inch) {
                edittext_height_ft.setVisibility(View.GONE);
                textViewHeightUnit_ft.setVisibility(View.GONE);
                edittext_height_ft.setText("");
                edittext_height_inch.addTextChangedListener(textWatcherHeightInchDecimal);
                edittext_height_inch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else {
            ll_height.setVisibility(View.VISIBLE);
            ll_height_impe.setVisibility(View.GONE);

            // The unit label comes from the unit array at the configured index; cm and m each get
            // their own watcher.
            textViewUnitPatientHeight.setText(unit[unitIndex]);


            if (unitIndex == UnitPatientInformationHeight.cm) {
                editTextPatientHeight.addTextChangedListener(heightWatcher);
            } else if (unitIndex == UnitPatientInformationHeight.m) {
                editTextPatientHeight.addTextChangedListener(heightMWatcher);
            }

        }
        // Ounce watcher for lb-plus-oz mode. It accepts two-digit text only from 10 to 15, so
        // ounces stay between 0 and 15, and otherwise keeps the second digit. For example, 154 lb
        // 5 oz gives about 70.0 kg.
        textWatcherWeightOz = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edittext_weight_oz.isFocused() == false) return;

                int age = 0;
                if (s.toString().length() > 1) {
                    String month = s.toString();
                    if (month.contentEquals("15")
                            || month.contentEquals("14")
                            || month.contentEquals("13")
                            || month.contentEquals("12")
                            || month.contentEquals("11")
                            || month.contentEquals("10")) {
                        age = Integer.parseInt(month);
                    } else {
                        String subS = s.subSequence(1, 2).toString();
                        edittext_weight_oz.setText(subS);
                        edittext_weight_oz.setSelection(1);
                        age = Integer.parseInt(subS);
                    }

                } else if (s.toString().length() == 1) {
                    age = Integer.parseInt(s.toString());
                }
                float weight = 0;
                String inputText_ft = edittext_weight_lb.getText().toString();
                inputText_ft = TextUtils.isEmpty(inputText_ft) ? "0" : inputText_ft;

                weight = getMetricWeightKg(Integer.parseInt(inputText_ft), age);
                patientWeight = weight;
                calculateHumanBSA();
                viewModel.onPatientWeightChanged(patientWeight);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        };

        // Ounce-only mode takes decimal ounces at 28.349524 g each, e.g. 100 oz becomes about
        // 2.835 kg.
        textWatcherWeightOzDecimal = new DecimalInputTextWatcher(edittext_weight_oz, 6, 2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputText = s.toString();
                inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;

                float inputValue = Float.parseFloat(inputText);
                //父类Activity 里的数据修改
                patientWeight = inputValue * 28.349524F / 1000;

                calculateHumanBSA();
                viewModel.onPatientWeightChanged(patientWeight);
            }
        };
        String[] weightUnit = UnitPatientInformationWeight.getUnitArray();
        final int weightUnitIndex = unitSettings.getSetting(UnitType.PatientInformationWeight);
        if (unitSettings.isUseImperialUnitOnPatientInformationWeight()) {
            ll_weight.setVisibility(View.GONE);
            ll_weight_impe.setVisibility(View.VISIBLE);
            if (weightUnitIndex == UnitPatientInformationWeight.lb) {
                edittext_weight_lb.setVisibility(View.VISIBLE);
                textViewWeightUnit_lb.setVisibility(View.VISIBLE);
                edittext_weight_oz.addTextChangedListener(textWatcherWeightOz);
                edittext_weight_oz.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (weightUnitIndex == UnitPatientInformationWeight.oz) {
                // The lb field is hidden and emptied, so onMetricWeightUpdate reads 0 pounds in
                // this mode.
                edittext_weight_lb.setVisibility(View.GONE);
                textViewWeightUnit_lb.setVisibility(View.GONE);
                edittext_weight_lb.setText("");
                edittext_weight_oz.addTextChangedListener(textWatcherWeightOzDecimal);
                edittext_weight_oz.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else {
            ll_weight.setVisibility(View.VISIBLE);
            ll_weight_impe.setVisibility(View.GONE);

            textViewUnitPatientWeight.setText(weightUnit[weightUnitIndex]);


            if (weightUnitIndex == UnitPatientInformationWeight.kg) {
                editTextPatientWeight.addTextChangedListener(weightWatcher);
            } else if (weightUnitIndex == UnitPatientInformationWeight.g) {
                editTextPatientWeight.addTextChangedListener(weightGWatcher);
            }

        }

        // A change to feet recomputes height from both imperial fields through
        // onMetricHeightUpdate; the pounds watcher below does the same for weight.
        textWatcherHeightFt = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onMetricHeightUpdate();
            }
        };
        edittext_height_ft.addTextChangedListener(textWatcherHeightFt);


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
        edittext_weight_lb.addTextChangedListener(textWatcherWeightLb);

    }

    /**
     * Converts the ft and inch fields to centimetres, with empty fields counting as 0, then
     * updates BSA and the view model. Both fields are parsed as integers.
     */
    private void onMetricHeightUpdate() {
        String inputText_ft = edittext_height_ft.getText().toString();
        inputText_ft = TextUtils.isEmpty(inputText_ft) ? "0" : inputText_ft;
        String inputText_height_inch = edittext_height_inch.getText().toString();
        inputText_height_inch = TextUtils.isEmpty(inputText_height_inch) ? "0" : inputText_height_inch;
        patientHeight = getMetricHeightCm(Integer.parseInt(inputText_ft), Integer.parseInt(inputText_height_inch));
        calculateHumanBSA();
        viewModel.onPatientHeightChanged(patientHeight);
    }

    /**
     * Converts the lb and oz fields to kilograms, with empty fields counting as 0, then updates
     * BSA and the view model.
     */
    private void onMetricWeightUpdate() {
        String inputText_weight_lb = edittext_weight_lb.getText().toString();
        inputText_weight_lb = TextUtils.isEmpty(inputText_weight_lb) ? "0" : inputText_weight_lb;
        String inputText_weight_oz = edittext_weight_oz.getText().toString();
        inputText_weight_oz = TextUtils.isEmpty(inputText_weight_oz) ? "0" : inputText_weight_oz;
        patientWeight = getMetricWeightKg(Integer.parseInt(inputText_weight_lb), Integer.parseInt(inputText_weight_oz));
        calculateHumanBSA();
        viewModel.onPatientWeightChanged(patientWeight);
    }

    /**
     * Recomputes BSA from the current cm and kg values, shows it with two decimals and sends it as
     * a float. For example, 170 cm and 70 kg give about 1.81.
     */
    private void calculateHumanBSA() {
        ori_BSA = CalculateHumanBSA(patientHeight, patientWeight);
        editTextBSA.setText(formatter.format(ori_BSA));
        viewModel.onPatientBSAChanged(Float.parseFloat(String.valueOf(ori_BSA)));
    }

    /**
     * Clears every height input and the BSA field and reports BSA 0 directly to the view model.
     * The height observer uses it when the stored height is null or not set.
     */
    private void onPatientHeightEmpty() {
        edittext_height_ft.setText("");
        edittext_height_inch.setText("");
        editTextPatientHeight.setText("");
        editTextBSA.setText("");
        viewModel.onPatientBSAChanged(0.0f);
    }

    /**
     * Weight counterpart of onPatientHeightEmpty, used by the weight observer.
     */
    private void onPatientWeightEmpty() {
        edittext_weight_lb.setText("");
        edittext_weight_oz.setText("");
        editTextPatientWeight.setText("");
        editTextBSA.setText("");
        viewModel.onPatientBSAChanged(0.0f);
    }

    /**
     * Binds each view-model LiveData to its view. Observers that write into an edit text detach
     * its watcher first and re-attach it afterwards, so stored values are shown without being
     * reported back as edits.
     */
    private void addObservers() {

        Observer<String> idObserver = new Observer<String>() {
            @Override
            public void onChanged(String uuid) {
                textViewPatientUUID.setText(uuid);
            }
        };
        viewModel.getIdFromWorklist().observe(this, idObserver);

        Observer<Date> dateObserver = new Observer<Date>() {
            @Override
            public void onChanged(Date date) {
                // The visit date, which is also the reference date for LMP checks and gestational
                // age in the watchers and dialogs.
                textViewPatientDate.setText(simpleDateFormat.format(date));
            }
        };
        viewModel.getDate().observe(this, dateObserver);

        Observer<String> mrnObserver = new Observer<String>() {
            @Override
            public void onChanged(String mrn) {
                editTextPatientMRN.removeTextChangedListener(textWatcherMRN);
                editTextPatientMRN.setText(mrn);
                editTextPatientMRN.addTextChangedListener(textWatcherMRN);
            }
        };
        viewModel.getMRN().observe(this, mrnObserver);

        Observer<String> firstNameObserver = new Observer<String>() {
            @Override
            public void onChanged(String firstName) {
                edittextPatientFirstName.removeTextChangedListener(textWatcherFN);
                edittextPatientFirstName.setText(firstName);
                edittextPatientFirstName.addTextChangedListener(textWatcherFN);
            }
        };
        viewModel.getFirstName().observe(this, firstNameObserver);

        Observer<String> middleNameObserver = new Observer<String>() {
            @Override
            public void onChanged(String middleName) {
                edittextPatientMiddleName.removeTextChangedListener(textWatcherMN);
                edittextPatientMiddleName.setText(middleName);
                edittextPatientMiddleName.addTextChangedListener(textWatcherMN);
            }
        };
        viewModel.getMiddleName().observe(this, middleNameObserver);

        Observer<String> lastNameObserver = new Observer<String>() {
            @Override
            public void onChanged(String lastName) {
                edittextPatientLastName.removeTextChangedListener(textWatcherLN);
                edittextPatientLastName.setText(lastName);
                edittextPatientLastName.addTextChangedListener(textWatcherLN);
            }
        };
        viewModel.getLastName().observe(this, lastNameObserver);

        // -1 means not set and is shown as empty. The month field is then shown or hidden by the
        // new age.
        Observer<Integer> ageObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer age) {
                patient_age = age;
                edittextPatientAge.removeTextChangedListener(textWatcherAge);
                if (patient_age != -1) {
                    edittextPatientAge.setText(String.format(Locale.ENGLISH, "%d", age));
                } else {
                    edittextPatientAge.setText("");
                }
                edittextPatientAge.addTextChangedListener(textWatcherAge);
                checkShowAgeMonth(patient_age);
            }
        };
        viewModel.getAge().observe(this, ageObserver);

        Observer<Integer> ageMonthObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer months) {
                patient_age_month = months;
                edittextPatientAgeMonth.removeTextChangedListener(textWatcherAgeMonth);
                if (patient_age_month != -1) {
                    edittextPatientAgeMonth.setText(String.format(Locale.ENGLISH, "%d", patient_age_month));
                } else {
                    edittextPatientAgeMonth.setText("");
                }
                edittextPatientAgeMonth.addTextChangedListener(textWatcherAgeMonth);
            }
        };
        viewModel.getAgeMonth().observe(this, ageMonthObserver);

        Observer<Integer> sexObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer sex) {
                patient_sex = sex;
                textViewPatientSex.setText(HumanVetManager.getInstance().showTextForSex(context, patient_sex));

                // LMP applies only to female patients. The labor row also needs an OB preset,
                // meaning an empty preset name or OBIntrapartum.
                relativeLayoutLMP.setVisibility(patient_sex == Constants.kPUSexFemale ? View.VISIBLE : View.GONE);

                boolean bShowLabor = (patient_sex == Constants.kPUSexFemale && (preset.contentEquals("") || preset.contentEquals("OBIntrapartum"))) ? true : false;
                relativeLayoutLabor.setVisibility(bShowLabor ? View.VISIBLE : View.GONE);
            }
        };
        viewModel.getSex().observe(this, sexObserver);

        Observer<Date> birthObserver = new Observer<Date>() {
            @Override
            public void onChanged(Date birth) {
                patient_birth = birth;

                // The not-set sentinel clears the birth input instead of showing the sentinel
                // date.
                if (BirthUtil.isBirthNotSet(patient_birth)) {
                    birthDayInputLayout.setDate(null);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(birth);
                    birthDayInputLayout.setDate(calendar);
                }
            }
        };
        viewModel.getBirth().observe(this, birthObserver);

        // Shows the stored centimetre height in the configured unit, using the empty helper for a
        // null or not-set value. BSA is recomputed on every change.
        Observer<Float> heightObserver = new Observer<Float>() {
            @Override
            public void onChanged(Float height) {
                final UnitSettings unitSettings = UnitConversion.getInstance().getUnitSettings();
                if (unitSettings.isUseImperialUnitOnPatientInformationHeight()) {
                    if (unitSettings.getSetting(UnitType.PatientInformationHeight) == UnitPatientInformationHeight.ft) {
                        edittext_height_ft.removeTextChangedListener(textWatcherHeightFt);
                        edittext_height_inch.removeTextChangedListener(textWatcherHeightInch);
                        if (height == null || HeightWeightUtil.isNotSetValue(height)) {
                            onPatientHeightEmpty();
                        } else {
                            patientHeight = height;
                            // Rounds to the nearest inch: 180 cm is 5.906 ft, so 5 ft and 10.87 in
                            // rounds to 11 in. If rounding reaches 12, e.g. at 182.8 cm, it
                            // carries over to 6 ft 0 in.
                            double cmPerFoot = 12 * 2.54;
                            double feet = height / cmPerFoot;
                            int ft = (int) (feet);
                            int inch = (int) ((feet - ft) * 12 + 0.5);
                            if (inch == 12) {
                                inch = 0;
                                ft += 1;
                            }
                            edittext_height_ft.setText(String.valueOf(ft));
                            edittext_height_inch.setText(String.valueOf(inch));
                        }
                        edittext_height_ft.addTextChangedListener(textWatcherHeightFt);
                        edittext_height_inch.addTextChangedListener(textWatcherHeightInch);
                    } else if (unitSettings.getSetting(UnitType.PatientInformationHeight) == UnitPatientInformationHeight.inch) {
                        edittext_height_inch.removeTextChangedListener(textWatcherHeightInchDecimal);
                        if (height == null || HeightWeightUtil.isNotSetValue(height)) {
                            onPatientHeightEmpty();
                        } else {
                            patientHeight = height;
                            // Inch-only mode shows up to two decimals, e.g. 177.8 cm is shown as
                            // 70.
                            float inches = height / 2.54F;
                            edittext_height_inch.setText(decimalFormat3point2.format(inches));
                        }
                        edittext_height_inch.addTextChangedListener(textWatcherHeightInchDecimal);
                    }
                } else {
                    final int unitIndex = unitSettings.getSetting(UnitType.PatientInformationHeight);
                    if (unitIndex == UnitPatientInformationHeight.cm) {
                        editTextPatientHeight.removeTextChangedListener(heightWatcher);
                        if (height == null || HeightWeightUtil.isNotSetValue(height)) {
                            onPatientHeightEmpty();
                        } else {
                            patientHeight = height;
                            editTextPatientHeight.setText(decimalFormat3point2.format(height));
                        }
                        editTextPatientHeight.addTextChangedListener(heightWatcher);
                    } else if (unitIndex == UnitPatientInformationHeight.m) {
                        editTextPatientHeight.removeTextChangedListener(heightMWatcher);
                        if (height == null || HeightWeightUtil.isNotSetValue(height)) {
                            onPatientHeightEmpty();
                        } else {
                            patientHeight = height;
                            // Metres are shown with up to four decimals, e.g. 175 cm as 1.75.
                            editTextPatientHeight.setText(decimalFormat1point4.format(height / 100));
                        }
                        editTextPatientHeight.addTextChangedListener(heightMWatcher);
                    }
                }
                calculateHumanBSA();
            }


        };
        viewModel.getHeight().observe(this, heightObserver);


        // Same scheme as the height observer, applied to the weight in kilograms.
        Observer<Float> weightObserver = new Observer<Float>() {
            @Override
            public void onChanged(Float Weight) {
                final UnitSettings unitSettings = UnitConversion.getInstance().getUnitSettings();
                if (unitSettings.isUseImperialUnitOnPatientInformationWeight()) {
                    if (unitSettings.getSetting(UnitType.PatientInformationWeight) == UnitPatientInformationWeight.lb) {
                        edittext_weight_lb.removeTextChangedListener(textWatcherWeightLb);
                        edittext_weight_oz.removeTextChangedListener(textWatcherWeightOz);
                        if (Weight == null || HeightWeightUtil.isNotSetValue(Weight)) {
                            onPatientWeightEmpty();
                        } else {
                            patientWeight = Weight;
                            // Converts kilograms to pounds at 453.59237 g per pound and rounds to
                            // the nearest ounce: 70 kg is 154.32 lb, giving 154 lb 5 oz. A rounded
                            // 16 oz carries into the next pound.
                            double pounds = Weight * 1000F / 453.59237;
                            int lb = (int) (pounds);
                            int oz = (int) ((pounds - lb) * 16.0 + 0.5);
                            if (oz == 16) {
                                oz = 0;
                                lb += 1;
                            }
                            edittext_weight_lb.setText(String.valueOf(lb));
                            edittext_weight_oz.setText(String.valueOf(oz));
                        }
                        edittext_weight_lb.addTextChangedListener(textWatcherWeightLb);
                        edittext_weight_oz.addTextChangedListener(textWatcherWeightOz);
                    } else if (unitSettings.getSetting(UnitType.PatientInformationWeight) == UnitPatientInformationWeight.oz) {
                        edittext_weight_oz.removeTextChangedListener(textWatcherWeightOzDecimal);
                        if (Weight == null || HeightWeightUtil.isNotSetValue(Weight)) {
                            onPatientWeightEmpty();
                        } else {
                            patientWeight = Weight;
                            // Ounce-only mode, e.g. 1 kg is shown as 35.27 oz.
                            double ounces = Weight * 1000F / 453.59237 * 16.0;
                            edittext_weight_oz.setText(decimalFormat3point2.format(ounces));
                        }
                        edittext_weight_oz.addTextChangedListener(textWatcherWeightOzDecimal);
                    }
                } else {
                    final int unitIndex = unitSettings.getSetting(UnitType.PatientInformationWeight);
                    if (unitIndex == UnitPatientInformationWeight.kg) {
                        editTextPatientWeight.removeTextChangedListener(weightWatcher);
                        if (Weight == null || HeightWeightUtil.isNotSetValue(Weight)) {
                            onPatientWeightEmpty();
                        } else {
                            patientWeight = Weight;
                            editTextPatientWeight.setText(decimalFormat3point2.format(Weight));
                        }
                        editTextPatientWeight.addTextChangedListener(weightWatcher);
                    } else if (unitIndex == UnitPatientInformationWeight.g) {
                        editTextPatientWeight.removeTextChangedListener(weightGWatcher);
                        if (Weight == null || HeightWeightUtil.isNotSetValue(Weight)) {
                            onPatientWeightEmpty();
                        } else {
                            patientWeight = Weight;
                            // Gram mode multiplies the kilogram value by 1000, e.g. 3.5 kg is
                            // shown as 3500.
                            editTextPatientWeight.setText(decimalFormat3point2.format(Weight * 1000));
                        }
                        editTextPatientWeight.addTextChangedListener(weightGWatcher);
                    }
                }
                calculateHumanBSA();
            }
        };
        viewModel.getWeight().observe(this, weightObserver);

        Observer<Integer> hrObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer hr) {
                editTextHR.removeTextChangedListener(textWatcherHR);
                // 0 counts as no heart rate and is shown as empty, matching the watcher that
                // reports an empty field as 0.
                if (hr == null || hr == 0) {
                    editTextHR.setText("");
                } else {
                    editTextHR.setText(hr.toString());
                }
                editTextHR.addTextChangedListener(textWatcherHR);
            }
        };
        viewModel.getHR().observe(this, hrObserver);

        Observer<Date> lmpObserver = new Observer<Date>() {
            @Override
            public void onChanged(Date lmp) {
                patient_lmp = lmp;

                // A not-set LMP clears the LMP, EDD and day fields and hides the gestational-age
                // row.
                if (BirthUtil.isBirthNotSet(patient_lmp)) {
                    textViewPatientLMP.setText("");
                    textViewPatientEDD.setText("");
                    editTextGaDay.setText("");
                    editTextGaDay.setText("");
                    relativeLayoutGAEDD.setVisibility(View.GONE);
                } else {
                    // For OB presets, an LMP that BirthUtil.CheckLmp rejects against the visit
                    // date is cleared on screen, and viewModel.updatePatientLmp is called.
                    if ((preset.contentEquals("") || preset.contentEquals("OBIntrapartum"))
                            && BirthUtil.CheckLmp(lmp, viewModel.getDate().getValue()) == false) {

                        textViewPatientLMP.setText("");
                        textViewPatientEDD.setText("");
                        editTextGaDay.setText("");
                        editTextGaDay.setText("");
                        relativeLayoutGAEDD.setVisibility(View.GONE);
                        viewModel.updatePatientLmp();

                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(lmp);
                        textViewPatientLMP.setText(birthDateFormat.format(lmp));
                        // The gestational-age row appears only for OB presets; for other presets
                        // just the LMP date is shown.
                        if (preset.contentEquals("") || preset.contentEquals("OBIntrapartum")) {
                            relativeLayoutGAEDD.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        viewModel.getLMP().observe(this, lmpObserver);

        Observer<Date> eddObserver = new Observer<Date>() {
            @Override
            public void onChanged(Date edd) {
                patient_edd = edd;

                // A not-set EDD is shown as empty.
                if (BirthUtil.isBirthNotSet(patient_edd)) {
                    textViewPatientEDD.setText("");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(edd);
                    textViewPatientEDD.setText(birthDateFormat.format(edd));
                }
            }
        };
        viewModel.getEDD().observe(this, eddObserver);

        // -1 weeks or days means not set and is shown as empty. The activity fields keep the -1,
        // which the GA watchers treat as 0.
        Observer<Integer> gaWeekObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer weeks) {
                gaWeek = weeks;
                editTextGaWeek.removeTextChangedListener(textWatcherGaWeek);
                if (gaWeek != -1) {
                    editTextGaWeek.setText(String.format(Locale.ENGLISH, "%d", weeks));
                } else {
                    editTextGaWeek.setText("");
                }
                editTextGaWeek.addTextChangedListener(textWatcherGaWeek);
            }
        };
        viewModel.getGAWeek().observe(this, gaWeekObserver);

        Observer<Integer> gaDayObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer days) {
                gaDay = days;
                editTextGaDay.removeTextChangedListener(textWatcherGaDay);
                if (gaDay != -1) {
                    editTextGaDay.setText(String.format(Locale.ENGLISH, "%d", days));
                } else {
                    editTextGaDay.setText("");
                }
                editTextGaDay.addTextChangedListener(textWatcherGaDay);
            }
        };
        viewModel.getGADay().observe(this, gaDayObserver);

        Observer<String> sonoGrapherObserver = new Observer<String>() {
            @Override
            public void onChanged(String sonoGrapher) {
                editTextSonoGrapher.removeTextChangedListener(textWatcherSonoGrapher);
                if (sonoGrapher != null) {
                    editTextSonoGrapher.setText(sonoGrapher);
                } else {
                    editTextSonoGrapher.setText("");
                }
                editTextSonoGrapher.addTextChangedListener(textWatcherSonoGrapher);
            }
        };
        viewModel.getSonoGrapher().observe(this, sonoGrapherObserver);

        Observer<String> nameObserver = new Observer<String>() {
            @Override
            public void onChanged(String name) {
                editTextName.removeTextChangedListener(textWatcherName);
                if (name != null) {
                    editTextName.setText(name);
                } else {
                    editTextName.setText("");
                }
                editTextName.addTextChangedListener(textWatcherName);
            }
        };
        viewModel.getName().observe(this, nameObserver);

        Observer<String> addressObserver = new Observer<String>() {
            @Override
            public void onChanged(String address) {
                editTextAddress.removeTextChangedListener(textWatcherAddress);
                if (address != null) {
                    editTextAddress.setText(address);
                } else {
                    editTextAddress.setText("");
                }
                editTextAddress.addTextChangedListener(textWatcherAddress);
            }
        };
        viewModel.getAddress().observe(this, addressObserver);

        Observer<String> phoneObserver = new Observer<String>() {
            @Override
            public void onChanged(String phone) {
                editTextPhone.removeTextChangedListener(textWatcherPhone);
                if (phone != null) {
                    editTextPhone.setText(phone);
                } else {
                    editTextPhone.setText("");
                }
                editTextPhone.addTextChangedListener(textWatcherPhone);
            }
        };
        viewModel.getPhone().observe(this, phoneObserver);

        Observer<String> accessionNumberObserver = new Observer<String>() {
            @Override
            public void onChanged(String accessionNumber) {
                editTextAccessionNumber.removeTextChangedListener(textWatcherAccessionNumber);
                if (accessionNumber != null) {
                    editTextAccessionNumber.setText(accessionNumber);
                } else {
                    editTextAccessionNumber.setText("");
                }
                editTextAccessionNumber.addTextChangedListener(textWatcherAccessionNumber);
            }
        };
        viewModel.getAccessionNumber().observe(this, accessionNumberObserver);

        // Null counts as unchanged, which keeps Confirm disabled.
        Observer<Boolean> changedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                patient_information_changed = changed != null && changed ? true : false;
                buttonConfirm.setEnabled(patient_information_changed);
            }
        };
        viewModel.getChanged().observe(this, changedObserver);

        // Card information fills MRN, name, sex, birth date, age and address. The MRN, name and
        // address setText calls keep their watchers attached, so those fields also report through
        // their watchers; the name goes into both the last-name and single-name fields.
        Observer<BTCardReader.Info> cardInfoObserver = new Observer<BTCardReader.Info>() {
            @Override
            public void onChanged(BTCardReader.Info info) {
                editTextPatientMRN.setText(info.idNo);
                viewModel.onPatientMRNChanged(info.idNo);
                edittextPatientLastName.setText(info.name);
                editTextName.setText(info.name);
                viewModel.onPatientNameChanged(info.name);

                if (info.sex.contentEquals("")) {
                    textViewPatientSex.setText(HumanVetManager.getInstance().showTextForSex(context, 1));
                    viewModel.onPatientSexChanged(1);
                }
                if (info.sex.contentEquals("")) {
                    textViewPatientSex.setText(HumanVetManager.getInstance().showTextForSex(context, 2));
                    viewModel.onPatientSexChanged(2);
                }

                // The birthday is read as eight digits laid out as year, month, day. Calendar
                // months are zero-based, hence month - 1. The time of day stays that of the
                // current moment.
                int year = Integer.parseInt(info.birthday.substring(0, 4));
                int month = Integer.parseInt(info.birthday.substring(4, 6));
                int day = Integer.parseInt(info.birthday.substring(6, 8));

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DATE, day);

                // Age and months are derived from the new birth date and written with the age
                // watchers detached, as in the birth-date dialog.
                patient_birth = calendar.getTime();
                birthDayInputLayout.setDate(calendar);

                viewModel.onPatientBirthChanged(patient_birth);

                edittextPatientAge.removeTextChangedListener(textWatcherAge);
                BirthUtil.AgeYearMonth age_year_month = BirthUtil.Age(patient_birth);
                int age = age_year_month.year;
                if (age != -1) {
                    edittextPatientAge.setText(String.format(Locale.ENGLISH, "%d", age));
                } else {
                    edittextPatientAge.setText("");
                }
                checkShowAgeMonth(age);
                edittextPatientAge.addTextChangedListener(textWatcherAge);
                edittextPatientAgeMonth.removeTextChangedListener(textWatcherAgeMonth);
                int age_month = age_year_month.month;
                if (age_month != -1) {
                    edittextPatientAgeMonth.setText(String.format(Locale.ENGLISH, "%d", age_month));
                } else {
                    edittextPatientAgeMonth.setText("");
                }
                patient_age = age;
                patient_age_month = age_month;
                edittextPatientAgeMonth.addTextChangedListener(textWatcherAgeMonth);
                viewModel.onPatientAgeChanged(age);
                viewModel.onPatientAgeMonthChanged(age_month);
                editTextAddress.setText(info.address);
                viewModel.onPatientAddressChanged(info.address);
            }
        };
        viewModel.getCardInfo().observe(this, cardInfoObserver);
        // Scanned-code fields arrive keyed by number: 1 MRN, 2 first name, 3 last name, 4 middle
        // name, 5 sonographer, 6 accession number, and 7 to 9 birth year, month and day. Empty
        // entries leave their fields untouched.
        Observer<HashMap> qrValueMapLiveData = hashMap -> {
            String id = (String) hashMap.get(1);

            if (!TextUtils.isEmpty(id)) {
                editTextPatientMRN.removeTextChangedListener(textWatcherMRN);
                editTextPatientMRN.setText(id);
                editTextPatientMRN.addTextChangedListener(textWatcherMRN);
                viewModel.onPatientMRNChanged(id);
            }

            //date
            String year = (String) hashMap.get(7);
            String month = (String) hashMap.get(8);
            String day = (String) hashMap.get(9);
            if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
                try {
                    // A missing day defaults to 1. The parts are joined without zero padding, e.g.
                    // month 5 and day 3 give -5-3, which the non-strict SimpleDateFormat still
                    // reads; any parse or number error is only logged.
                    int dayValue = TextUtils.isEmpty(day) ? 1 : Integer.valueOf(day);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = Integer.valueOf(year) + "-" + Integer.valueOf(month) + "-" + dayValue;
                    Date date = simpleDateFormat.parse(dateString);

                    patient_birth = date;

                    if (BirthUtil.isBirthNotSet(patient_birth)) {
                        birthDayInputLayout.setDate(null);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(patient_birth);
                        birthDayInputLayout.setDate(calendar);
                        viewModel.onPatientBirthChanged(patient_birth);

                        BirthUtil.AgeYearMonth age_year_month = BirthUtil.Age(patient_birth);
                        patient_age = age_year_month.year;
                        edittextPatientAge.removeTextChangedListener(textWatcherAge);
                        // Here age and months are sent to the view model only when set; a value of
                        // -1 just clears its field.
                        if (patient_age != -1) {
                            edittextPatientAge.setText(String.format(Locale.ENGLISH, "%d", patient_age));
                            viewModel.onPatientAgeChanged(patient_age);
                        } else {
                            edittextPatientAge.setText("");
                        }
                        checkShowAgeMonth(patient_age);
                        edittextPatientAge.addTextChangedListener(textWatcherAge);

                        patient_age_month = age_year_month.month;
                        edittextPatientAgeMonth.removeTextChangedListener(textWatcherAgeMonth);
                        if (patient_age_month != -1) {
                            edittextPatientAgeMonth.setText(String.format(Locale.ENGLISH, "%d", patient_age_month));
                            viewModel.onPatientAgeMonthChanged(patient_age_month);
                        } else {
                            edittextPatientAgeMonth.setText("");
                        }
                        edittextPatientAgeMonth.addTextChangedListener(textWatcherAgeMonth);
                    }
                } catch (Exception e) {
                    LogUtils.f(TAG, "onChanged: parse date error " + e.getMessage());
                }
            }

            String firstName = (String) hashMap.get(2);
            String middlename = (String) hashMap.get(4);
            String lastName = (String) hashMap.get(3);
            // In Chinese, last, first and middle name are joined into the single name field. In
            // other languages, each separate field with a value is filled and reported.
            if (LanguageManager.getInstance().isCurrentAppLanguageChinese()) {
                if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(middlename) || !TextUtils.isEmpty(lastName)) {
                    editTextName.removeTextChangedListener(textWatcherName);
                    editTextName.setText(lastName + firstName + middlename);
                    editTextName.addTextChangedListener(textWatcherName);
                    viewModel.onPatientNameChanged(lastName + firstName + middlename);
                }
            } else {
                if (!TextUtils.isEmpty(firstName)) {
                    edittextPatientFirstName.removeTextChangedListener(textWatcherFN);
                    edittextPatientFirstName.setText(firstName);
                    edittextPatientFirstName.addTextChangedListener(textWatcherFN);
                    viewModel.onPatientFirstNameChanged(firstName);
                }
                if (!TextUtils.isEmpty(middlename)) {
                    edittextPatientMiddleName.removeTextChangedListener(textWatcherMN);
                    edittextPatientMiddleName.setText(middlename);
                    edittextPatientMiddleName.addTextChangedListener(textWatcherMN);
                    viewModel.onPatientMiddleNameChanged(middlename);
                }
                if (!TextUtils.isEmpty(lastName)) {
                    edittextPatientLastName.removeTextChangedListener(textWatcherLN);
                    edittextPatientLastName.setText(lastName);
                    edittextPatientLastName.addTextChangedListener(textWatcherLN);
                    viewModel.onPatientLastNameChanged(lastName);
                }
            }
            String sonographer = (String) hashMap.get(5);

            if (!TextUtils.isEmpty(sonographer)) {
                editTextSonoGrapher.removeTextChangedListener(textWatcherSonoGrapher);
                editTextSonoGrapher.setText(sonographer);
                editTextSonoGrapher.addTextChangedListener(textWatcherSonoGrapher);
                viewModel.onPatientSonoGrapherChanged(sonographer);
            }
            String accessionNumber = (String) hashMap.get(6);

            if (!TextUtils.isEmpty(accessionNumber)) {
                editTextAccessionNumber.removeTextChangedListener(textWatcherAccessionNumber);
                editTextAccessionNumber.setText(accessionNumber);
                editTextAccessionNumber.addTextChangedListener(textWatcherAccessionNumber);
                viewModel.onPatientAccessionNumberChanged(accessionNumber);
            }
        };
        viewModel.getTypeTemplateMap().observe(this, qrValueMapLiveData);


        // Berth number and secondary indications show null or empty as empty text.
        final Observer<String> berthNumberObserver = s -> {
            mBerthNumberEt.removeTextChangedListener(mBerthTextWatcher);
            mBerthNumberEt.setText(TextUtils.isEmpty(s) ? "" : s);
            mBerthNumberEt.addTextChangedListener(mBerthTextWatcher);
        };
        viewModel.getBerthNumber().observe(this, berthNumberObserver);

        final Observer<String> secondaryIndicationsObserver = s -> {
            mSecondaryIndicationEt.removeTextChangedListener(mSecIndTextWatcher);
            mSecondaryIndicationEt.setText(TextUtils.isEmpty(s) ? "" : s);
            mSecondaryIndicationEt.addTextChangedListener(mSecIndTextWatcher);
        };
        viewModel.getSecondaryIndications().observe(this, secondaryIndicationsObserver);

        // Gravida and para show 0 or null as empty, mirroring their watchers, which send 0 for an
        // empty field.
        final Observer<Integer> gravidaObserver = (Observer<Integer>) (Integer s) -> {
            String sText;
            mGravidaEt.removeTextChangedListener(mGravidaTextWatcher);
            if (s != null) {
                if (s == 0) {
                    sText = "";
                } else {
                    sText = s.toString();
                }

            } else {
                sText = "";
            }
            mGravidaEt.setText(sText);
            mGravidaEt.addTextChangedListener(mGravidaTextWatcher);
        };
        viewModel.getGravida().observe(this, gravidaObserver);
        final Observer<Integer> paraObserver = (Observer<Integer>) (Integer s) -> {
            String sText;
            mParaEt.removeTextChangedListener(mParaTextWatcher);
            if (s != null) {
                if (s == 0) {
                    sText = "";
                } else {
                    sText = s.toString();
                }

            } else {
                sText = "";
            }
            mParaEt.setText(sText);
            mParaEt.addTextChangedListener(mParaTextWatcher);
        };
        viewModel.getPara().observe(this, paraObserver);

    }


    /**
     * Checks the shown name layout against patient_name_max_length: the single field for Chinese,
     * otherwise the sum of last, first and middle. With a limit of 10, for example, Anna plus
     * Smithson (4 + 8 = 12) fails. On failure it shows the name tip and returns false.
     */
    private boolean checkPatientNameLength() {
        int patient_lastname_length = 0;
        int patient_firstname_length = 0;
        int patient_middlename_length = 0;
        int patient_name_length = 0;
        boolean show_tip = false;
        patient_lastname_length = edittextPatientLastName.getText().toString().length();
        patient_firstname_length = edittextPatientFirstName.getText().toString().length();
        patient_middlename_length = edittextPatientMiddleName.getText().toString().length();
        patient_name_length = editTextName.getText().toString().length();
        if (LanguageManager.getInstance().isCurrentAppLanguageChinese()) {
            show_tip = patient_name_length > patient_name_max_length;
        } else {
            show_tip = patient_lastname_length
                    + patient_firstname_length
                    + patient_middlename_length > patient_name_max_length;

        }

        if (show_tip) {
            Toast.makeText(context, R.string.tips_patient_name, Toast.LENGTH_SHORT).show();
        }
        return !show_tip;
    }


    /**
     * Creates the non-cancelable lock-screen dialog on the first call and returns the same
     * instance on later calls.
     */
    private Dialog lockScreenDialog() {
        if (mLockScreenDialog == null) {
            mLockScreenDialog = new Dialog(context, R.style.theme_dialog_lockscreen);
            mLockScreenDialog.setCancelable(false);
        }
        return mLockScreenDialog;
    }

    /**
     * Leaving the screen: for a worklist patient, Yes saves it as a new patient and No just
     * finishes. For an edited patient, Yes saves after the name check and No cancels the edits in
     * the view model. Otherwise it finishes at once.
     */
    private void onFinish() {
        if (from_worklist) {
            AlertDialog.Builder datetimeDialog = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
            datetimeDialog.setTitle(R.string.TipPatientInformationChanged);
            datetimeDialog.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAndSendFromWorklist();
                }
            });
            datetimeDialog.setNegativeButton(R.string.NoButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finishAndSend();
                }
            });
            datetimeDialog.show();
        } else if (patient_information_changed) {
            AlertDialog.Builder datetimeDialog = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
            datetimeDialog.setTitle(R.string.TipPatientInformationChanged);
            datetimeDialog.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A name that is too long keeps the screen open with the toast and leaves the
                    // changed flag set.
                    if (!checkPatientNameLength()) return;
                    viewModel.updatePatientInformation();
                    finishAndSend();
                    patient_information_changed = false;
                }
            });
            datetimeDialog.setNegativeButton(R.string.NoButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewModel.cancelPatientInformations();
                    finishAndSend();
                }
            });
            datetimeDialog.show();
        } else {
            finishAndSend();
        }
    }

    /**
     * Returns kResultCode with the new-patient flag and closes. Any saving has already happened in
     * the caller.
     */
    private void finishAndSend() {
        Intent intent = new Intent();

        intent.putExtra("bool", from_new);
        PatientActivity.this.setResult(kResultCode, intent);
        PatientActivity.this.finish();
    }

    /**
     * Stores the worklist data under a fresh patient id, loads that patient and broadcasts
     * WorklistResultLoad with the id. It then exports the exam of last_patient_id as an ended exam
     * before returning home. If the name is too long it returns early and saves nothing.
     */
    private void finishAndSendFromWorklist() {
        if (!checkPatientNameLength()) return;
        String patientId = HumanVetManager.getInstance().newPatientUUID();

        viewModel.updatePatientForWorklist(patientId);

        HumanVetManager.getInstance().onLoadPatient(patientId);

        Intent intent = new Intent();
        intent.putExtra("patient_id", patientId);
        intent.setAction("android.intent.action.pu.WorklistResultLoad");
        sendBroadcast(intent);

        hiddenTextView = findViewById(R.id.hidden_text_id);
        String endExamPatientId = last_patient_id;
        ExportTaskParam param = new ExportTaskParam().exportExam(endExamPatientId, context, hiddenTextView);

        // With no export parameter, home opens at once; FLAG_ACTIVITY_CLEAR_TOP removes activities
        // above an existing home activity.
        if (param == null) {
            Intent homeIntent = new Intent(context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        } else {
            param.setIsEndExam(true);
            dialog = new ExportProgressDialog(context, false, param);
            easyViewTask = dialog.easyViewTask;
            dialog.show();
            // Home opens only once the export reports that the worklist flow has finished.
            dialog.setListener(new ExportProgressDialog.IListener() {
                @Override
                public void workListFinished() {
                    Intent homeIntent = new Intent(context, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                }

                @Override
                public void unselectedCommand() {

                }

            });
            // Closing the progress dialog cancels the export task, with interruption, if it is
            // still running.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (easyViewTask != null && easyViewTask.getStatus() == AsyncTask.Status.RUNNING) {
                        //取消正在执行的任务
                        easyViewTask.cancel(true);

                    }
                }
            });
        }
    }


    /**
     * Opens the sex picker at the current sex. Confirm applies the choice locally, updates the
     * LMP-related rows and reports only the sex to the view model.
     */
    private void showSexChoiceDialog() {
        final SexSelectDialog sexSelectDialog = new SexSelectDialog(context, patient_sex);
        sexSelectDialog.setListener(new SexSelectDialog.IListener() {
            @Override
            public void onClickConfirmButton(int sex) {
                patient_sex = sex;
                textViewPatientSex.setText(HumanVetManager.getInstance().showTextForSex(context, patient_sex));
                // Male resets LMP and EDD to not set and gestational age to -1, in this activity
                // only.
                if (patient_sex == Constants.kPUSexMale) {
                    patient_lmp = BirthUtil.DateBirthNotSet();
                    patient_edd = BirthUtil.DateBirthNotSet();

                    gaWeek = -1;
                    gaDay = -1;
                }
                relativeLayoutLMP.setVisibility(patient_sex == Constants.kPUSexFemale ? View.VISIBLE : View.GONE);
                boolean bShowLabor = (patient_sex == Constants.kPUSexFemale && (preset.contentEquals("") || preset.contentEquals("OBIntrapartum"))) ? true : false;
                relativeLayoutLabor.setVisibility(bShowLabor ? View.VISIBLE : View.GONE);

                // With the LMP row visible and an LMP set, gestational age is recomputed from the
                // LMP and the visit date. It is written with the GA watchers detached, so the LMP
                // is not rebuilt from it.
                if (relativeLayoutLMP.getVisibility() == View.VISIBLE) {
                    if (BirthUtil.isBirthNotSet(patient_lmp)) {
                        textViewPatientLMP.setText("");
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(patient_lmp);
                        textViewPatientLMP.setText(birthDateFormat.format(patient_lmp));
                        if (preset.contentEquals("") || preset.contentEquals("OBIntrapartum")) {
                            relativeLayoutGAEDD.setVisibility(View.VISIBLE);
                        }
                        textViewPatientEDD.setText(birthDateFormat.format(patient_edd));

                        editTextGaWeek.removeTextChangedListener(textWatcherGaWeek);
                        editTextGaDay.removeTextChangedListener(textWatcherGaDay);
                        gaWeekDay = BirthUtil.Ga(patient_lmp, viewModel.getDate().getValue());
                        editTextGaWeek.setText(String.format(Locale.ENGLISH, "%d", gaWeekDay.week));
                        editTextGaDay.setText(String.format(Locale.ENGLISH, "%d", gaWeekDay.day));
                        editTextGaWeek.addTextChangedListener(textWatcherGaWeek);
                        editTextGaDay.addTextChangedListener(textWatcherGaDay);
                    }

                } else {
                    relativeLayoutGAEDD.setVisibility(View.GONE);
                }

                viewModel.onPatientSexChanged(patient_sex);

                sexSelectDialog.dismiss();
            }

            @Override
            public void onClickCancelButton() {
                sexSelectDialog.dismiss();
            }

            @Override
            public void onSexChanged(int sex) {

            }
        });
        sexSelectDialog.show();
    }


    /**
     * Birth-date picker bounded from the not-set sentinel date to the end of today, so today
     * itself can be chosen.
     */
    private void showBirthDateDialog() {
        Date dateNow = new Date();
        Calendar calendar = Calendar.getInstance();

        if (BirthUtil.isBirthNotSet(patient_birth)) {
            calendar.setTime(dateNow);
        } else {
            calendar.setTime(patient_birth);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        final int yearNow = calendar.get(Calendar.YEAR);
        final int monthNow = calendar.get(Calendar.MONTH);
        final int dayNow = calendar.get(Calendar.DAY_OF_MONTH);


        final DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Dialog);
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(dateNow);
        calendarCurrent.set(Calendar.HOUR_OF_DAY, 23);
        calendarCurrent.set(Calendar.MINUTE, 59);
        calendarCurrent.set(Calendar.SECOND, 59);
        calendarCurrent.set(Calendar.MILLISECOND, 999);

        dialog.getDatePicker().setMaxDate(calendarCurrent.getTimeInMillis());
        dialog.getDatePicker().setMinDate(BirthUtil.DateBirthNotSet().getTime());
        dialog.getDatePicker().setDescendantFocusability(
                DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.updateDate(yearNow, monthNow, dayNow);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.ConfirmButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int year = dialog.getDatePicker().getYear();
                int month = dialog.getDatePicker().getMonth();
                int day = dialog.getDatePicker().getDayOfMonth();
                Calendar calendar = Calendar.getInstance();
                // Starts from the current birth date so its time of day is kept, and replaces only
                // year, month and day.
                calendar.setTime(patient_birth);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // A birth date that CheckLmpByBirth rejects against the current LMP is refused
                // with a toast, and nothing changes.
                if (BirthUtil.CheckLmpByBirth(calendar.getTime(), patient_lmp) == false) {
                    Toast.makeText(context, R.string.tips_patient_lmp, Toast.LENGTH_SHORT).show();
                    return;
                }

                patient_birth = calendar.getTime();

                birthDayInputLayout.setDate(calendar);

                viewModel.onPatientBirthChanged(patient_birth);

                edittextPatientAge.removeTextChangedListener(textWatcherAge);
                BirthUtil.AgeYearMonth age_year_month = BirthUtil.Age(patient_birth);
                int age = age_year_month.year;
                if (age != -1) {
                    edittextPatientAge.setText(String.format(Locale.ENGLISH, "%d", age));
                } else {
                    edittextPatientAge.setText("");
                }
                edittextPatientAge.addTextChangedListener(textWatcherAge);

                edittextPatientAgeMonth.removeTextChangedListener(textWatcherAgeMonth);

                int age_month = age_year_month.month;
                if (age_month != -1) {
                    edittextPatientAgeMonth.setText(String.format(Locale.ENGLISH, "%d", age_month));
                } else {
                    edittextPatientAgeMonth.setText("");
                }

                patient_age = age;
                patient_age_month = age_month;
                edittextPatientAgeMonth.addTextChangedListener(textWatcherAgeMonth);
                viewModel.onPatientAgeChanged(age);
                viewModel.onPatientAgeMonthChanged(age_month);
                checkShowAgeMonth(patient_age);

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getText(R.string.CancelButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * LMP picker bounded by the sentinel date and the end of today, opening at the current LMP or
     * today.
     */
    private void showSelectLMP() {
        final Calendar cal = Calendar.getInstance();
        Date dateNow = new Date();

        if (BirthUtil.isBirthNotSet(patient_lmp)) {
            cal.setTime(dateNow);
        } else {
            cal.setTime(patient_lmp);
        }

        final int yearNow = cal.get(Calendar.YEAR);
        final int monthNow = cal.get(Calendar.MONTH);
        final int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Dialog);

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(dateNow);

        calendarCurrent.set(Calendar.HOUR_OF_DAY, 23);
        calendarCurrent.set(Calendar.MINUTE, 59);
        calendarCurrent.set(Calendar.SECOND, 59);
        calendarCurrent.set(Calendar.MILLISECOND, 999);

        dialog.getDatePicker().setMaxDate(calendarCurrent.getTimeInMillis());
        dialog.getDatePicker().setMinDate(BirthUtil.DateBirthNotSet().getTime());
        dialog.getDatePicker().setDescendantFocusability(
                DatePicker.FOCUS_BLOCK_DESCENDANTS);

        dialog.updateDate(yearNow, monthNow, dayNow);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.ConfirmButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int year = dialog.getDatePicker().getYear();
                int month = dialog.getDatePicker().getMonth();
                int day = dialog.getDatePicker().getDayOfMonth();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                Date lmp = cal.getTime();
                // Two checks apply: for OB presets, CheckLmp against the visit date, and for every
                // preset, CheckLmpByBirth against the birth date. Either failure keeps the old
                // LMP.
                if ((preset.contentEquals("") || preset.contentEquals("OBIntrapartum"))

                        && BirthUtil.CheckLmp(lmp, viewModel.getDate().getValue()) == false) {
                    Toast.makeText(context, R.string.tips_patient_lmp, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (BirthUtil.CheckLmpByBirth(patient_birth, lmp) == false) {
                    Toast.makeText(context, R.string.tips_patient_lmp, Toast.LENGTH_SHORT).show();
                    return;
                }

                patient_lmp = lmp;
                textViewPatientLMP.setText(birthDateFormat.format(patient_lmp));
                viewModel.onPatientLMPChanged(patient_lmp);
                if (preset.contentEquals("") || preset.contentEquals("OBIntrapartum")) {
                    relativeLayoutGAEDD.setVisibility(View.VISIBLE);
                }
                // When the gestational-age row is visible, EDD and gestational age are recomputed
                // with their watchers detached. A not-set EDD clears them instead.
                if (relativeLayoutGAEDD.getVisibility() == View.VISIBLE) {
                    editTextGaWeek.removeTextChangedListener(textWatcherGaWeek);
                    editTextGaDay.removeTextChangedListener(textWatcherGaDay);
                    patient_edd = BirthUtil.Edd(patient_lmp);
                    gaWeekDay = BirthUtil.Ga(patient_lmp, viewModel.getDate().getValue());
                    if (BirthUtil.isBirthNotSet(patient_edd)) {
                        textViewPatientEDD.setText("");
                        editTextGaWeek.setText("");
                        editTextGaDay.setText("");

                    } else {
                        textViewPatientEDD.setText(birthDateFormat.format(patient_edd));
                        viewModel.onPatientEDDChanged(patient_edd);
                        editTextGaWeek.setText(String.format(Locale.ENGLISH, "%d", gaWeekDay.week));
                        editTextGaDay.setText(String.format(Locale.ENGLISH, "%d", gaWeekDay.day));
                    }
                    editTextGaWeek.addTextChangedListener(textWatcherGaWeek);
                    editTextGaDay.addTextChangedListener(textWatcherGaDay);
                }

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getText(R.string.CancelButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();

    }

    /**
     * EDD picker with only a lower bound, so future dates are allowed. Confirm derives the LMP
     * from the EDD and gestational age from that LMP.
     */
    private void showSelectEDD() {
        final Calendar cal = Calendar.getInstance();
        Date dateNow = new Date();
        if (BirthUtil.isBirthNotSet(patient_edd)) {
            cal.setTime(dateNow);
        } else {
            cal.setTime(patient_edd);
        }

        final int yearNow = cal.get(Calendar.YEAR);
        final int monthNow = cal.get(Calendar.MONTH);
        final int dayNow = cal.get(Calendar.DAY_OF_MONTH);


        final DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Dialog);

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(dateNow);

        calendarCurrent.set(Calendar.HOUR_OF_DAY, 23);
        calendarCurrent.set(Calendar.MINUTE, 59);
        calendarCurrent.set(Calendar.SECOND, 59);
        calendarCurrent.set(Calendar.MILLISECOND, 999);

        dialog.getDatePicker().setMinDate(BirthUtil.DateBirthNotSet().getTime());
        dialog.getDatePicker().setDescendantFocusability(
                DatePicker.FOCUS_BLOCK_DESCENDANTS);

        dialog.updateDate(yearNow, monthNow, dayNow);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.ConfirmButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int year = dialog.getDatePicker().getYear();
                int month = dialog.getDatePicker().getMonth();
                int day = dialog.getDatePicker().getDayOfMonth();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                // The LMP implied by the chosen EDD must pass CheckLmp against the visit date,
                // whatever the preset.
                if (BirthUtil.CheckLmp(BirthUtil.Lmp(cal.getTime()), viewModel.getDate().getValue()) == false) {
                    Toast.makeText(context, R.string.tips_patient_lmp, Toast.LENGTH_SHORT).show();
                    return;
                }
                patient_edd = cal.getTime();
                textViewPatientEDD.setText(birthDateFormat.format(patient_edd));
                patient_lmp = BirthUtil.Lmp(patient_edd);
                textViewPatientLMP.setText(birthDateFormat.format(patient_lmp));
                editTextGaWeek.removeTextChangedListener(textWatcherGaWeek);
                editTextGaDay.removeTextChangedListener(textWatcherGaDay);
                BirthUtil.GaWeekDay ga = BirthUtil.Ga(patient_lmp, viewModel.getDate().getValue());
                editTextGaWeek.setText(String.format(Locale.ENGLISH, "%d", ga.week));
                editTextGaDay.setText(String.format(Locale.ENGLISH, "%d", ga.day));
                editTextGaWeek.addTextChangedListener(textWatcherGaWeek);
                editTextGaDay.addTextChangedListener(textWatcherGaDay);
                viewModel.onPatientEDDChanged(patient_edd);
                viewModel.onPatientLMPChanged(patient_lmp);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getText(R.string.CancelButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Hides the keyboard and clears focus from the name, age, MRN and sonographer fields and the
     * birth input. This keeps the focus-gated age watcher from acting on later programmatic text.
     */
    private void clearAllFouceses() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        edittextPatientLastName.clearFocus();
        edittextPatientMiddleName.clearFocus();
        edittextPatientFirstName.clearFocus();
        edittextPatientAge.clearFocus();
        editTextPatientMRN.clearFocus();
        editTextSonoGrapher.clearFocus();
        birthDayInputLayout.clearAllFouceses();
    }

    /**
     * Returns BSA from height in cm and weight in kg as 0.007184 × height^0.725 × weight^0.425.
     * For example, 170 and 70 give 41.41 × 6.084 × 0.007184 ≈ 1.81; a zero height or weight gives
     * 0.
     */
    public double CalculateHumanBSA(float height, float weight) {
        return Math.pow(height, 0.725) * 0.007184 * Math.pow(weight, 0.425);
    }

    /**
     * Offers to create a barcode rule for content that no rule parsed. Confirm keeps the dialog
     * open until the name is non-empty and unused, and a valid name opens the rule editor. If a
     * dialog already exists, it is shown again as first built, with its first content, id and
     * image.
     */
    private void showCreateRuleDialog(String barcodeContent, int newShowID, String showImagePath) {
        if (mCreateDialog == null) {
            mCreateDialog = new BarcodeCreateDialog(context, newShowID, showImagePath);
            mCreateDialog.setCancelable(false);
            mCreateDialog.setDismissAfterClickPositive(false);
            mCreateDialog.setNegativeBtn(context.getString(R.string.CancelButtonTitle), new CommonBaseDialog.NegativeButtonClickListener() {
                @Override
                public void onButtonClick() {
                    mCreateDialog = null;
                }
            });
            mCreateDialog.setPositiveBtn(context.getString(R.string.ConfirmButtonTitle), () -> {
                String barcodeName = mCreateDialog.getCreateName();
                if (TextUtils.isEmpty(barcodeName)) {
                    Toast.makeText(context, R.string.bar_code_name_empty_tip, Toast.LENGTH_SHORT).show();
                } else if (viewModel.checkNewNameExist(barcodeName)) {
                    Toast.makeText(context, R.string.bar_code_name_exist_tip, Toast.LENGTH_SHORT).show();
                } else {
                    gotoBarCodeCreateActivity(barcodeName, barcodeContent);
                    mCreateDialog.dismiss();
                    mCreateDialog = null;
                }
            });
        }
        mCreateDialog.show();


    }

    /**
     * The month field is hidden from 18 years up; a not-set age (-1) keeps it visible.
     */
    private void checkShowAgeMonth(int patient_age) {
        if (patient_age >= 18) {
            edittextPatientAgeMonth.setVisibility(View.GONE);
            textViewPatientAgeMonth.setVisibility(View.GONE);
        } else {
            edittextPatientAgeMonth.setVisibility(View.VISIBLE);
            textViewPatientAgeMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the rule editor prefilled with the name and content; its result returns under
     * REQUEST_CREATE_BARCODE_RULE.
     */
    private void gotoBarCodeCreateActivity(String title, String content) {
        Intent intent = new Intent(this, BarCodeInfoEditActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("content", content);
        startActivityForResult(intent, REQUEST_CREATE_BARCODE_RULE);

    }

    /**
     * For example, 5 ft 11 in is 71 in, which is 180.34 cm.
     */
    private float getMetricHeightCm(int ft, int inch) {
        return (inch + ft * 12) * 2.54F;
    }

    /**
     * Converts pounds and ounces to kilograms at 0.02834952 kg per ounce; for example, 154 lb 5 oz
     * is 2469 oz, which is 69.995 kg.
     */
    private float getMetricWeightKg(int lb, int oz) {
        return (oz + lb * 16) * 0.02834952F;
    }
}
