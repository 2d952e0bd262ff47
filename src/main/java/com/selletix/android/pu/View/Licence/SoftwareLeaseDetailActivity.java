/*
 * Lets the user enter a licence key for the connected probe by typing it, scanning a QR or Data
 * Matrix code with the camera, or decoding one from a gallery image. When the probe's licence has
 * expired, it also offers a one-time temporary password. The view model's mode LiveData ("SCAN",
 * "PASSWORD" or "TemporaryPassword") drives which controls are shown, and the menus and permission
 * callbacks change the UI only by setting that mode. Every key source ends in checkLicenceKey,
 * which uses the launch extras to pick the Licence call and then either navigates or shows an
 * error dialog. A USB or Wi-Fi disconnect broadcast sends the user back to the connection screen.
 */
package com.selletix.android.pu.View.Licence;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.UriUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceKeyResultMessage;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Device.BindingDeviceActivity;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.ViewModel.Licence.SoftwareLeaseDetailViewModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * One onClick switch, keyed on view id, handles the back button, the mode menus, the torch, the
 * album and the temporary-password confirm button.
 */
public class SoftwareLeaseDetailActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = SoftwareLeaseDetailActivity.class.getName();

    /**
     * Camera preview used for scanning and for switching the torch; it is visible only in scan
     * mode.
     */
    private DecoratedBarcodeView mLicenceQRScanBox;
    private AppNavButton mNavBack;
    private TextView mLicenceSNNumber;
    private TextView mExpireNoticeText;
    private TextView mLicencePasswordLabel;
    private TextView mLicenceSonoEyeName;
    private LinearLayout mSonoEyeNameLayout;
    private LinearLayout mSonoEyeIDLayout;
    /**
     * Custom input that passes the complete key to checkLicenceKey through its onFinish callback.
     */
    private LicencePasswordView mLicencePasswordInput;

    private TextView mLicencePasswordMenu;
    private TextView mLicenceScanMenu;
    private ImageView mLicenceFlashlightMenu;
    private ImageView mLicenceAlbumMenu;
    private LinearLayout linearLayoutBottomMenu;

    /**
     * Stays hidden until the probe id observer finds an expired licence for which no temporary
     * password has been used yet.
     */
    private TextView temporaryPasswordMenu;
    private TextView textViewLabelTemporaryPassword;
    private EditText editTextTemporaryPassword;
    private Button buttonTemporaryPasswordConfirm;
    private TextView textViewSystemDate;

    private Context mContext;

    /**
     * Tracks the torch state so the flashlight toggle can flip it and entering password mode can
     * switch it off.
     */
    private boolean mLightOn;
    /**
     * Kept because the capture manager is only created on the first scan, and it needs the saved
     * state at that point.
     */
    private Bundle mSavedInstanceState;
    /**
     * Null until scan() first runs, so every lifecycle forward and pause checks for null first.
     */
    private CaptureManager captureManager;

    /**
     * The launch flags and function id come from intent extras in init(); they decide which
     * Licence method checks the key and where the back button and a successful check lead.
     */
    private boolean mIsFromSettingMenu = false;
    private boolean mIsFromFunction = false;
    private boolean mIsFromScan = false;
    private int mFunctionID;

    /**
     * Holds the mode and probe id LiveData; it comes from this activity's ViewModelStore, so
     * init() can restore an existing mode after the activity is recreated.
     */
    private SoftwareLeaseDetailViewModel viewModel;

    /**
     * Both texts stay null until the probe id observer detects an expiry; showTemporaryUseUI
     * switches the notice between them.
     */
    private String expired_text;
    private String expired_temp_use_text;

    private static final String UTF8_TYPE = "UTF8";
    private static final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private static final int REQUEST_ALBUM_OK = 1001;
    /**
     * Intent extra key that scan() sets to false before CaptureManager reads the intent.
     */
    private static final String SCAN_ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
    /**
     * Request codes checked in onRequestPermissionsResult; the camera code is also passed when the
     * settings page is opened from showSettingDialog.
     */
    private static final int PERMISSION_TO_READ_STORAGE = 1002;
    private static final int PERMISSION_TO_USE_CAMERA = 1003;

    /**
     * View binding comes before setViews, which fills in the serial number from the view model, so
     * the view model is obtained first. The disconnect receiver registered here is unregistered in
     * onDestroy. init() reads the launch extras last and pushes the first mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_lease_detail);

        mContext = this;

        // Uses the application-backed factory so the view model can be an AndroidViewModel.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(SoftwareLeaseDetailViewModel.class);

        mSavedInstanceState = savedInstanceState;
        mLightOn = false;

        findViews();
        setViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.pu.usbdisconnected");
        intentFilter.addAction("android.intent.action.pu.wifidisconnected");
        registerReceiver(broadcastReceiver, intentFilter);

        addObservers();
        init();

        LogUtils.f(TAG, "onCreate");
    }

    /**
     * Stops the camera preview while the activity is not in the foreground, but only once a scan
     * has created the manager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    /**
     * Releases the camera manager, if any, and removes the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (captureManager != null) {
            captureManager.onDestroy();
        }
        unregisterReceiver(broadcastReceiver);

        LogUtils.f(TAG, "onDestroy", true);
    }

    /**
     * Only the album request is handled; a result without an image URI, such as a cancelled pick,
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM_OK) {
            if (data != null && data.getData() != null) {
                handleAlbumPhotoData(data);
            }
        }
    }

    /**
     * If storage is granted the picker opens. If camera is granted the mode switches to scan; if
     * it is denied, the screen falls back to password mode. An empty grant array counts as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_TO_READ_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanPhoto();
                } else {
                    Toast.makeText(mContext, R.string.Permission_READ_EXTERNAL_STORAGE_not_GRANTED,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case PERMISSION_TO_USE_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   viewModel.onModeChange("SCAN");
                } else {
                    Toast.makeText(mContext, R.string.Permission_READ_EXTERNAL_STORAGE_not_GRANTED,
                            Toast.LENGTH_SHORT).show();
                    viewModel.onModeChange("PASSWORD");
                }
                break;
            }
            default: {
            }
        }
    }

    /**
     * Looks up each widget from activity_software_lease_detail; this must run before setViews and
     * the observers touch them.
     */
    private void findViews() {
        mLicenceQRScanBox = (DecoratedBarcodeView) findViewById(R.id.licence_qr_scan_box);
        mNavBack = (AppNavButton) findViewById(R.id.nav_back_button);
        mExpireNoticeText = (TextView) findViewById(R.id.licence_expire_notice_text);
        mLicencePasswordLabel = (TextView) findViewById(R.id.licence_password_label);
        mLicencePasswordInput = (LicencePasswordView) findViewById(R.id.licence_password_input);
        mLicenceSNNumber = findViewById(R.id.licence_sn_number);
        mSonoEyeNameLayout = findViewById(R.id.sonoeye_name_layout);
        mSonoEyeIDLayout = findViewById(R.id.sonoeye_id_layout);
        mLicenceSonoEyeName = findViewById(R.id.licence_sonoeye_name);

        mLicencePasswordMenu = (TextView) findViewById(R.id.licence_password_menu);
        mLicenceScanMenu = (TextView) findViewById(R.id.licence_scan_menu);
        mLicenceFlashlightMenu = (ImageView) findViewById(R.id.licence_flashlight_menu);
        mLicenceAlbumMenu = (ImageView) findViewById(R.id.licence_album_menu);

        linearLayoutBottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);

        temporaryPasswordMenu = findViewById(R.id.temporary_password_menu);
        textViewLabelTemporaryPassword = findViewById(R.id.label_temporary_password);
        editTextTemporaryPassword = findViewById(R.id.edittext_temporary_password);
        buttonTemporaryPasswordConfirm = findViewById(R.id.button_ok_temporary_password);
        textViewSystemDate = findViewById(R.id.textview_system_date);
    }

    /**
     * The serial number shown here is the probe id LiveData's value at creation time, which can be
     * null; the probe id observer replaces it later.
     */
    private void setViews() {
        mNavBack.setOnClickListener(this);
        mLicenceSNNumber.setText(getSNNumber());
        mLicencePasswordMenu.setOnClickListener(this);
        mLicenceScanMenu.setOnClickListener(this);
        mLicenceFlashlightMenu.setOnClickListener(this);
        mLicenceAlbumMenu.setOnClickListener(this);
        mLicencePasswordInput.setLicencePasswordListener(new LicencePasswordView.LicencePasswordListener() {
            @Override
            public void onFinish(String licenceKey) {
                checkLicenceKey(licenceKey);
            }
        });

        temporaryPasswordMenu.setOnClickListener(this);
        buttonTemporaryPasswordConfirm.setOnClickListener(this);
    }

    /**
     * Two observers tie view model state to the UI: one switches the controls for the mode string,
     * the other refreshes the probe identity and expiry notice.
     */
    private void addObservers() {
        Observer<String> modeObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any mode other than the two named strings, "SCAN" included, falls through to
                // scan(). Leaving scan mode pauses the capture manager so the camera stops while
                // hidden.
                if ("TemporaryPassword".equals(s)){
                    enablePasswordMode(false);
                    enableScanMode(false);
                    showTemporaryUseUI(true);

                    if (captureManager != null) {
                        captureManager.onPause();
                    }
                } else if ("PASSWORD".equals(s)) {
                    showTemporaryUseUI(false);
                    enablePasswordMode(true);
                    enableScanMode(false);
                    if (captureManager != null) {
                        captureManager.onPause();
                    }
                } else {
                    scan();
                }
            }
        };

        viewModel.getCurrentMode().observe(this, modeObserver);

        // If the probe name is null or blank, the ID row is shown with a default name; otherwise
        // the name row is shown.
        Observer<String> probeIdObserver = new Observer<String>() {
            @Override
            public void onChanged(String probeId) {
                mLicenceSNNumber.setText(probeId);
                String name = Licence.getInstance().getProbeName();
                boolean isSystemName =((name == null) || name.trim().equals(""));
                if (isSystemName) {
                    name = mContext.getString(R.string.sonoeye);
                }
                mSonoEyeNameLayout.setVisibility(isSystemName ? View.GONE : View.VISIBLE);
                mSonoEyeIDLayout.setVisibility(isSystemName ? View.VISIBLE : View.GONE);
                mLicenceSonoEyeName.setText(name);
                String key = Licence.getInstance().getCurrentKey();
                List<String> probeList = Licence.getInstance().getProbeList();
                // The expiry notice appears only when the current key is in the probe list but is
                // no longer valid. The notice adds today's date in yyyy-MM-dd form, and the
                // temporary-password menu appears unless one was already used.
                boolean isConnectedProbeWithLicence = probeList.contains(key);
                if(isConnectedProbeWithLicence && !Licence.getInstance().isValidProbe(key)){
                    expired_text = String.format(mContext.getString(R.string.sonoeye_expired_tips), name);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String current_date = String.format(mContext.getString(R.string.sonoeye_expired_current_date), dateFormat.format(new Date()));
                    expired_text += current_date;
                    expired_temp_use_text = String.format(mContext.getString(R.string.sonoeye_expired_temporary_use_tips), name);
                    mExpireNoticeText.setText(expired_text);
                    if (!Licence.getInstance().alreadyTemporaryPassword()) {
                        temporaryPasswordMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        viewModel.getProbeId().observe(this, probeIdObserver);
    }

    /**
     * The capture manager is created only on the first call. Later calls reuse it and just start
     * decoding again.
     */
    private void scan() {
        showTemporaryUseUI(false);
        enablePasswordMode(false);
        enableScanMode(true);

        if (captureManager == null) {
            Intent intent = getIntent();
            // Sets SCAN_ORIENTATION_LOCKED to false on the launch intent before CaptureManager
            // reads it.
            intent.putExtra(SCAN_ORIENTATION_LOCKED, false);
            captureManager = new CaptureManager(this, mLicenceQRScanBox);
            captureManager.initializeFromIntent(intent, mSavedInstanceState);
            decode();
        } else {
            decode();
        }
    }

    /**
     * decodeSingle reports one result per call, so after a failed key the scanner has to be
     * started again, as checkIfVerifyByScan does through scan().
     */
    private void decode() {
        if(captureManager != null) {
            captureManager.onResume();
        }
        mLicenceQRScanBox.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                checkLicenceKey(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) { }
        });
    }

    /**
     * Launches flagged as from scan hide the bottom menu and go straight to the camera permission
     * flow, skipping mode restore. Otherwise an existing mode is replayed, for example after
     * recreation; with no mode, scan is chosen if the camera is already allowed, else password.
     */
    private void init() {
        Intent intent = getIntent();
        mIsFromSettingMenu = intent.getBooleanExtra("is_from_setting_menu", false);
        mIsFromFunction = intent.getBooleanExtra("is_from_function", false);
        mIsFromScan = intent.getBooleanExtra("is_from_scan", false);
        mFunctionID = intent.getIntExtra("function_id", 0);
        LogUtils.f(TAG, "function id:" + mFunctionID);

        if (mIsFromScan) {
            linearLayoutBottomMenu.setVisibility(View.GONE);
            requestCameraPermission();
            return;
        }

        if (viewModel.getCurrentMode().getValue() != null) {
            viewModel.onModeChange(viewModel.getCurrentMode().getValue());
        } else if (SonoPermission.hasPermission(getContext(), Permission.Group.CAMERA)) {
            viewModel.onModeChange("SCAN");
        } else {
            viewModel.onModeChange("PASSWORD");
        }
    }

    /**
     * The active menu is highlighted and made unclickable so tapping it again does nothing.
     * Turning password mode on also switches off a lit torch, because the scan box becomes hidden.
     */
    private void enablePasswordMode(boolean enable) {
        mLicencePasswordMenu.setTextColor(enable? mContext.getColor(R.color.colorMainFill) : mContext.getColor(R.color.colorMainTone));
        mLicencePasswordMenu.setClickable(!enable);
        mLicencePasswordInput.setVisibility(enable ? View.VISIBLE : View.GONE);
        mLicencePasswordLabel.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable && mLightOn) {
            mLightOn = false;
            mLicenceQRScanBox.setTorchOff();
            mLicenceFlashlightMenu.setImageResource(R.drawable.flashlight_close);
        }
    }

    private void enableScanMode(boolean enable) {
        mLicenceAlbumMenu.setVisibility(enable ? View.VISIBLE : View.GONE);
        // The flashlight uses INVISIBLE rather than GONE, so it keeps its layout space. It is
        // shown only in scan mode on devices that report a camera flash.
        mLicenceFlashlightMenu.setVisibility((enable && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) ? View.VISIBLE : View.INVISIBLE);
        mLicenceScanMenu.setTextColor(enable? mContext.getColor(R.color.colorMainFill) : mContext.getColor(R.color.colorMainTone));
        mLicenceScanMenu.setClickable(!enable);
        mLicenceQRScanBox.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the temporary-password controls and switches the notice text. On show, the
     * current time is stored in dateTemporaryPassword, and the confirm check later compares
     * against this stored day, not the day of the click.
     */
    private void showTemporaryUseUI(boolean isShow) {
        mExpireNoticeText.setText(isShow ? expired_temp_use_text : expired_text);
        temporaryPasswordMenu.setTextColor(isShow? mContext.getColor(R.color.colorMainFill) : mContext.getColor(R.color.colorMainTone));

        textViewLabelTemporaryPassword.setVisibility(isShow ? View.VISIBLE : View.GONE);
        editTextTemporaryPassword.setVisibility(isShow ? View.VISIBLE : View.GONE);
        buttonTemporaryPasswordConfirm.setVisibility(isShow ? View.VISIBLE : View.GONE);

        textViewSystemDate.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            dateTemporaryPassword = new Date();
            // The label shows the stored day with dashes, while the expected input is the same day
            // as eight digits with no separators.
            String tip = getContext().getString(R.string.archive_listview_item_date) + getSimpleDateFormatTemporaryPasswordShow().format(dateTemporaryPassword);
            textViewSystemDate.setText(tip);
        }
    }

    private String getSNNumber() {
        return viewModel.getProbeId().getValue();
    }

    /**
     * The extra tells ConnectActivity that the user left without licensing. This screen finishes
     * so it is not left on the back stack.
     */
    private void gotoConnectActivity() {
        Intent connectIntent = new Intent(this, ConnectActivity.class);
        connectIntent.putExtra("back_without_licenced", true);
        startActivity(connectIntent);
        finish();
    }

    /**
     * Empty input gives a toast and stops. Function launches call the function-specific Licence
     * check with mFunctionID; scan launches call the generic function check; all other launches
     * call setProbeValidTime. On LICENCE_KEY_OK the screen finishes; otherwise checkIfVerifyByScan
     * or showErrorResultMsg reports the result.
     */
    private void checkLicenceKey(String strLicence) {
    
        if (strLicence.length() == 0) {
            Toast.makeText(mContext, R.string.password_empty, Toast.LENGTH_LONG).show();
            return;
        }
    
        LogUtils.f(TAG, "check license key: " + strLicence);
    
        // If both flags are set, mIsFromFunction decides which Licence call is used.
        if (mIsFromScan || mIsFromFunction) {
            LicenceKeyResultMessage.LicenceKeyResultID result;
            if (mIsFromFunction) {
                result = Licence.getInstance().setProbeFunctionValidTime(mFunctionID, strLicence);
            } else {
                result = Licence.getInstance().setProbeFunctionValidTime(strLicence);
            }
    
            if (result == LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
                // For function id 77, a successful key also opens the device binding screen, but
                // only if Licence reports that function as on.
                if (mFunctionID == 77) {
                    if (Licence.getInstance().getFunctionState(77) == true) {
                        Intent bindingDeviceIntent = new Intent(mContext, BindingDeviceActivity.class);
                        startActivity(bindingDeviceIntent);
                    }
                }
                finish();
                return;
            }
    
            LogUtils.f(TAG, "not valid 2");
            if (!checkIfVerifyByScan(result)) {
                showErrorResultMsg(result);
            }
    
            return;
        }
    
        LicenceKeyResultMessage.LicenceKeyResultID result = Licence.getInstance().setProbeValidTime(strLicence);
        if (result == LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
            // Launches from the settings menu just close; other launches continue to the probe
            // screen.
            if (!mIsFromSettingMenu) {
                // jump to probe activity
                Intent intent = new Intent(this, ProbeActivity.class);
                intent.putExtra("bool",true);
                startActivity(intent);
            }

            finish();
            return;
        }
    
        LogUtils.f(TAG, "not valid 1");
        if (!checkIfVerifyByScan(result)) {
            showErrorResultMsg(result);
        }

    }

    /**
     * The dialog cannot be cancelled, and it is skipped if the activity is already finishing, so
     * it is never shown on a closing window.
     */
    private void showErrorResultMsg(LicenceKeyResultMessage.LicenceKeyResultID result) {
        LeaseResultErrorDialog leaseResultErrorDialog = new LeaseResultErrorDialog(getContext(), R.string.invalid_licence, result);
        leaseResultErrorDialog.setCancelable(false);
        if (!isFinishing()) {
            leaseResultErrorDialog.show();
        }
    }

    /**
     * In scan mode it shows a scan-specific error dialog and returns true, so the caller skips the
     * generic one. On confirm, scanning restarts after 1000 ms because decodeSingle stops after
     * one result. In any other mode it returns false.
     */
    private boolean checkIfVerifyByScan(LicenceKeyResultMessage.LicenceKeyResultID result) {
        if (viewModel.getCurrentMode().getValue() != null && viewModel.getCurrentMode().getValue().equals("SCAN")) {
            LeaseResultErrorDialog leaseResultErrorDialog = new LeaseResultErrorDialog(getContext(), R.string.scan_wrong_licence, result);
            leaseResultErrorDialog.setCancelable(false);
            leaseResultErrorDialog.setOnConfirmListener(() -> {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureManager.onResume();
                        scan();
                    }
                }, 1000);
            });

            if (!isFinishing()) {
                leaseResultErrorDialog.show();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                // A launch with none of the three flags goes back to the connection screen; a
                // flagged launch just closes.
                if (!mIsFromSettingMenu && !mIsFromFunction && !mIsFromScan) {
                    gotoConnectActivity();
                } else {
                    finish();
                }
                break;
            case R.id.licence_password_menu:
                LogUtils.f(TAG, " pw menu clicked");
                viewModel.onModeChange("PASSWORD");
                break;
            case R.id.licence_album_menu:
                LogUtils.f(TAG, " album menu clicked");

                // Opens the picker directly when storage access is granted. Otherwise it asks at
                // runtime; a "never ask again" denial leads to the settings dialog, and other
                // denials show a toast.
                if (SonoPermission.hasPermission(getContext(), Permission.Group.STORAGE)) {
                    startScanPhoto();
                }
                else {
                    SonoPermission.with(getContext())
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(permissions -> {
                                startScanPhoto();
                            })
                            .onDenied(permissions -> {
                                if (SonoPermission.isPermissionNeverAsk(getContext(), permissions)) {
                                    showSettingDialog(permissions);
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                }
                break;
            case R.id.licence_flashlight_menu:
                LogUtils.f(TAG, " flashlight menu clicked");
                // Flips the torch and its icon together so mLightOn always matches the icon shown.
                if (mLightOn) { //on -> off
                    mLightOn = false;
                    mLicenceQRScanBox.setTorchOff();
                    mLicenceFlashlightMenu.setImageResource(R.drawable.flashlight_close);
                } else {
                    mLightOn = true;
                    mLicenceQRScanBox.setTorchOn();
                    mLicenceFlashlightMenu.setImageResource(R.drawable.flashlight_open);
                }
                break;
            case R.id.licence_scan_menu:
                LogUtils.f(TAG, " scan menu clicked");
                requestCameraPermission();
                break;
            case R.id.temporary_password_menu:
                viewModel.onModeChange("TemporaryPassword");
                break;
            case R.id.button_ok_temporary_password:
                // The input must exactly match the stored day in yyyyMMdd form, meaning eight
                // digits for year, month and day.
                if (editTextTemporaryPassword.getText().toString().contentEquals(getSimpleDateFormatTemporaryPassword().format(dateTemporaryPassword))) {
                    // The probe is identified by its name when it has one, see probeID(). If the
                    // one-day extension returns false, nothing is shown and the screen stays open.
                    if (Licence.getInstance().setProbeValidTimeOneMoreDayOnce(probeID())) {
                        // jump to probe activity
                        Intent intent = new Intent(mContext, ProbeActivity.class);
                        intent.putExtra("bool",true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(mContext, R.string.tip_invalid_temporary_password, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to scan at once if the camera is allowed; otherwise it asks at runtime and switches
     * only on grant. On denial the current mode is kept.
     */
    private void requestCameraPermission() {
        if (SonoPermission.hasPermission(getContext(), Permission.Group.CAMERA)) {
            viewModel.onModeChange("SCAN");
        }
        else {
            SonoPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted(permissions -> {
                        viewModel.onModeChange("SCAN");
                    })
                    .onDenied(permissions -> {
                        if (SonoPermission.isPermissionNeverAsk(getContext(), permissions)) {
                            showSettingDialog(permissions);
                        }
                        else {
                            Toast.makeText(getContext(), getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        }
    }

    /**
     * Opens the system picker for images in external media storage; the chosen URI comes back
     * through onActivityResult with REQUEST_ALBUM_OK.
     */
    private void startScanPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        startActivityForResult(intent, REQUEST_ALBUM_OK);
    }

    /**
     * Pauses the live camera before decoding the picked file. A path that gives no code leads to
     * the same wrong-licence toast used for bad scans.
     */
    private void handleAlbumPhotoData(Intent data) {
        if (captureManager != null) {
            captureManager.onPause();
        }

        String path = UriUtils.getRealPathFromUri(mContext, data.getData());
        Result result = scanningImage(path);
        if (result != null) {
            checkLicenceKey(result.getText());
        } else {
            Toast.makeText(mContext, R.string.scan_wrong_licence, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second loads a bitmap
     * downsampled by height. The pixels go through a HybridBinarizer, then a QR read is tried,
     * then Data Matrix, both with a UTF-8 hint. It returns null for an empty path, an unreadable
     * file or no code.
     */
    private Result scanningImage(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, UTF8_TYPE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no pixels are loaded and the returned bitmap is null; only
        // options.outWidth and outHeight are filled in.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // Integer division by a 600-pixel target: a 3000-pixel-tall image gives 5, 1199 gives 1,
        // and anything under 600 gives 0, which is raised to 1.
        int sample = (int) (options.outHeight / (float) 600);
        if (sample <= 0) {
            sample = 1;
        }

        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The bitmap is copied into one ARGB int per pixel, row by row, in the form
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        Result result = null;
        // Only QR codes are read here; the Data Matrix reader below is tried only when this finds
        // nothing.
        QRCodeReader multiFormatReader = new QRCodeReader();
        try {
            result = multiFormatReader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            LogUtils.f(TAG, "not a valid QR Code, error is " + e.getMessage());
        }

        if (result == null) {
            DataMatrixReader dataMatrixReader = new DataMatrixReader();
            try {
                result = dataMatrixReader.decode(binaryBitmap, hints);
            } catch (NotFoundException | ChecksumException | FormatException e) {
                LogUtils.f(TAG, "not a valid data matrix Code, error is " + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Lists the denied permissions, one per line, in a dialog that cannot be cancelled. OK opens
     * the app's settings page using the camera request code, and Cancel shows a toast.
     */
    private void showSettingDialog(List<String> permissions) {
        String message = getString(R.string.permission_rationale_content, TextUtils.join("\n", Permission.transformText(getContext(), permissions)));
        new AlertDialog.Builder(getContext(), R.style.AlertDialogForPua)
                .setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    SonoPermission.with(getContext())
                            .runtime()
                            .setting()
                            .start(PERMISSION_TO_USE_CAMERA);
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    Toast.makeText(getContext(), getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                })
                .show();
    }

    /**
     * The day stored when the temporary-password UI was shown, and the only date the confirm
     * button accepts.
     */
    private Date dateTemporaryPassword;

    private SimpleDateFormat simpleDateFormatTemporaryPassword;
    /**
     * Created on first use. Locale.ENGLISH keeps the digits independent of the device locale, so
     * typed input can match.
     */
    private SimpleDateFormat getSimpleDateFormatTemporaryPassword(){
        if (simpleDateFormatTemporaryPassword == null){
            simpleDateFormatTemporaryPassword = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        }
        return simpleDateFormatTemporaryPassword;
    }

    private SimpleDateFormat simpleDateFormatTemporaryPasswordShow;
    private SimpleDateFormat getSimpleDateFormatTemporaryPasswordShow(){
         if (simpleDateFormatTemporaryPasswordShow == null){
             simpleDateFormatTemporaryPasswordShow = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        return simpleDateFormatTemporaryPasswordShow;
    }

    /**
     * Starts from the device manager's probe id. A non-empty id is replaced by the probe name when
     * the name is not blank, while a null or empty id is returned as is.
     */
    private String probeID(){
        String id = DeviceManager.getInstance().probeId().getValue();
        if (!TextUtils.isEmpty(id)) {
            String name = Licence.getInstance().getProbeName();
            if (!((name == null) || name.trim().equals(""))) {
                id = name;
            }
        }

        return id;
    }

    /**
     * Ignores intents without an action. Either disconnect action opens the connection screen and
     * closes this one, whatever mode it is in.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // if the probe is disconnected, go back to the connection page
            if (action.contentEquals("android.intent.action.pu.usbdisconnected") ||
                    action.contentEquals("android.intent.action.pu.wifidisconnected")) {

                Intent checkLicenseIntent = new Intent(context, ConnectActivity.class);
                context.startActivity(checkLicenseIntent);
                finish();
            }
        }
    };
}
