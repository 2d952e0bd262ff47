/*
 * Runs a firmware update of a connected probe's FPGA from one screen. When the view model reports
 * a probe firmware version, a matching .bin image is found either on external storage or in the
 * app's assets. Its version is taken from the file name, and an InputStream to it is kept open.
 * Tapping the progress wave checks FpgaUpgrader readiness, hands it that stream and starts it. The
 * upgrader's state, progress and error callbacks are moved onto the UI thread to drive the wave,
 * labels and dialogs. The shared isUpdateInProgress flag blocks back navigation and version
 * refreshes during an update, and progress survives configuration changes through a retained Info
 * object.
 */
package com.selletix.android.pu.View.Setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Upgrade.FpgaUpgrader;
import com.selletix.android.pu.Utils.Service.Upgrade.OnUpgradeListener;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.ViewModel.Setting.FpgaUpdateViewModel;
import com.littlejie.circleprogress.WaveProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Receives FpgaUpgrader callbacks through OnUpgradeListener and passes the upgrader the stream it
 * selected.
 */
public class FpgaUpdateActivity extends BaseActivity implements OnUpgradeListener {
    private static final String TAG = "FpgaUpdateActivity";
    private Context mContext;
    private WaveProgress update_progress;
    private TextView tv_state, tv_progress, tv_error;
    private String sdPath;
    /**
     * Set when an update starts and cleared on success, error or disconnect; while true, back
     * navigation is refused, version observers are ignored and onDestroy leaves the stream open.
     */
    private boolean isUpdateInProgress = false;
    /**
     * Last percent drawn on the wave; -1, which onError sets, means a recreated screen has no
     * percent to restore.
     */
    private int currPercent = -1;
    /**
     * Text shown in the wave while preparing, verifying or after success; it becomes null once
     * progress reports arrive, so a recreated screen restores only the percent.
     */
    private String currText = null;
    private static final String AssertPath = "update/";
    private static final String tail = ".bin";
    /**
     * Version taken from the chosen bin file name, empty when no usable file was found; it is
     * shown in the core version label.
     */
    private  String version = "";
    private String binFileName="";
    private String configVersionName;
    private String configGitCommitId;

    /**
     * Open stream to the selected bin image, replaced on each lookup and passed to FpgaUpgrader on
     * start; closeIO releases it.
     */
    private InputStream inputStream=null;


    /**
     * Posts the error dialog; onDestroy removes any pending post, so no dialog is shown for a
     * destroyed activity.
     */
    private Handler mHandler = new Handler();


    private TextView tv_probe_version, tv_core_version, tv_ec_version;
    private String ecVersion = "";
    private String probeVersion = "";
    private FpgaUpdateViewModel viewModel;

    // navigation bar
    private TextView    textViewNavTitle;
    private AppNavButton nav_back_button;

    private TextView textviewFullVersion;
    private TextView textViewReleaseVersion;


    /**
     * Any USB or Wi-Fi disconnect action aborts a running update through handleDisconnect; connect
     * actions are only logged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action) {
                if (action.contentEquals("android.intent.action.pu.usbdisconnected") ||
                        action.contentEquals("android.intent.action.pu.wifidisconnected")) {
                    LogUtils.f(TAG, " disconnect detected ");
                    handleDisconnect();
                } else if (action.contentEquals("android.intent.action.pu.usbconnected") ||
                        action.contentEquals("android.intent.action.pu.wificonnected")
                ) {
                    LogUtils.f(TAG, " connect detected ");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_fpga_update);
        viewModel = new ViewModelProvider(this.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(FpgaUpdateViewModel.class);
        init();
        findViews();
        setViews();
        setObserver();

        // Non-null only when the activity is recreated after a configuration change. The upgrader
        // singleton still points at the old instance, so the listener is attached again before the
        // saved values are restored.
        Info info = (Info) getLastCustomNonConfigurationInstance();
        if (info != null) {
            FpgaUpgrader.getInstance().setUpgradeListener(this);
            if (info.percent != -1) {
                update_progress.setValue(info.percent);
                currPercent = info.percent;
            }
            if (info.text != null) {
                update_progress.setText(info.text);
                currText = info.text;
            }
            isUpdateInProgress = info.isUpdateInProgress;
            version = info.version;

        }

        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.pu.usbdisconnected");
        intentFilter.addAction("android.intent.action.pu.usbconnected");
        intentFilter.addAction("android.intent.action.pu.wificonnected");
        intentFilter.addAction("android.intent.action.pu.wifidisconnected");
        registerReceiver(broadcastReceiver, intentFilter);// register a  broadcastReceiver
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.f(TAG, "onStop", true);
    }

    /**
     * Snapshot carried across configuration changes by onRetainCustomNonConfigurationInstance and
     * read back in onCreate.
     */
    private class Info {
        public int percent;
        public String text;
        public boolean isUpdateInProgress;
        public String version;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        LogUtils.f(TAG, "onRetainCustomNonConfigurationInstance");
        Info info = new Info();
        info.percent = currPercent;
        info.text = currText;
        info.isUpdateInProgress = isUpdateInProgress;
        info.version = version;
        return info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.f(TAG, "onDestroy");
        // When the probe is gone, background USB data is allowed again and the stream is closed.
        // When the probe is still connected, the stream is closed only if no update is running,
        // because during an update it was handed to the upgrader in onStartClick.
        if (false == DeviceManager.getInstance().isProbeConnected()) {
            DeviceManager.getInstance().getmDataTransService().setUSBAllowBgData(true);// allow background data again
            closeIO();
        } else if (!isUpdateInProgress) {
            closeIO();
        }
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);// unregister a broadcastReceiver
    }

    // ---------------------- private medthod -------


    private void init() {
        StorageManager.getInstance();
        // Folder searched for bin files when the SD preference flag is set.
        sdPath = StorageManager.getExternalPath()+"/fpga/";

        // Version name without its last part, and Git commit ID
        this.configVersionName = "V1.0.0.0";

        int indexValue = "V1.0.0.0".lastIndexOf(".");
        this.configVersionName = configVersionName.substring(0, indexValue);

        this.configGitCommitId = "4c82664a7e";

    }


    /**
     * @描述: 初始化View
     */
    private void findViews() {
        tv_state = findViewById(R.id.tv_state);
        tv_progress = findViewById(R.id.tv_progress);
        tv_error = findViewById(R.id.tv_error);
        update_progress = findViewById(R.id.update_progress);

        textViewNavTitle = findViewById(R.id.nav_title_textview);
        nav_back_button = findViewById(R.id.nav_back_button);

        tv_probe_version = findViewById(R.id.tv_probe_version);
        tv_core_version = findViewById(R.id.tv_core_version);
        tv_ec_version =  findViewById(R.id.tv_ec_version);

        textviewFullVersion = findViewById(R.id.tv_software_full_version);
        textViewReleaseVersion = findViewById(R.id.tv_software_release_version);
    }


    /**
     * @描述: 初始化View内容
     */
    private void setViews() {
        showAboutVersion();
        
        textViewNavTitle.setText(getString(R.string.fpga_update));
        nav_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.f(TAG, "nav back pressed");
                if (isUpdateInProgress) {
                    Toast.makeText(FpgaUpdateActivity.this, getString(R.string.fpga_update_in_progress), Toast.LENGTH_SHORT).show();
                    LogUtils.f(TAG, "but in progress");
                } else {
                    // When started with "app_already_expired", leaving the screen first opens
                    // ConnectActivity with "back_without_licenced" set, then finishes this one.
                    boolean backToMainWithoutLicencedInstall = getIntent().getBooleanExtra("app_already_expired", false);
                    if (backToMainWithoutLicencedInstall) {
                        Intent intent2Settings = new Intent(mContext, ConnectActivity.class);
                        intent2Settings.putExtra("back_without_licenced", true);
                        startActivity(intent2Settings);
                    }
                    finish();
                }
            }
        });

        // UI for begin update
        update_progress.setMaxValue(100);
        update_progress.setValue(0);
        update_progress.setText(getString(R.string.start));
        update_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpdateInProgress) {
                    // A stream exists only after the version observer has found a usable file, so
                    // starting is refused until then.
                    if(inputStream == null){
                        Toast.makeText(FpgaUpdateActivity.this, getString(R.string.upgrade_can_not_find_file), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // FpgaUpgrader.isReady returning 0 lets the update start; -2 shows the
                    // battery-level message, and any other value asks the user to connect the
                    // probe.
                    int canUpdate =  FpgaUpgrader.isReady();
                    if ( canUpdate == 0) {
                        // The flag is raised before starting, so a second tap during preparation
                        // does nothing.
                        isUpdateInProgress = true;
                        onStartClick();
                    }else if (canUpdate == -2) {
                        Toast.makeText(FpgaUpdateActivity.this, getString(R.string.info_battery_level)+30, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FpgaUpdateActivity.this, getString(R.string.info_connect_probe), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Initial text comes from the current LiveData value; the observer in setObserver replaces
        // it as versions arrive.
        tv_probe_version.setText(getString(R.string.probe_version) + DeviceManager.getInstance().fpgaVersion().getValue());
    }


    private void showAboutVersion() {

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String curVersionNo = info.versionName;

            String fullVersion = String.format(Locale.ENGLISH, "%s%s", mContext.getString(R.string.about_full_version), curVersionNo);
            textviewFullVersion.setText(fullVersion);

            //显示short version
            int dotIndex = curVersionNo.indexOf(".");
            String releaseVersion = String.format(Locale.ENGLISH, "%s%s", mContext.getString(R.string.about_release_version), curVersionNo.substring(0,dotIndex));
            textViewReleaseVersion.setText(releaseVersion);

        } catch (Exception e) {
            LogUtils.f(TAG, "showVersion ex", e);
        }
    }





    private void getFileInputStreamAndVersion() {
        // Without a probe version there is no type to match, so version is cleared and the current
        // stream is kept.
        if(TextUtils.isEmpty(probeVersion)){
            version = "";
            return;
        }
        // The preference chooses between bin files on external storage and images bundled in the
        // assets folder "update/<type>".
        if(SPUtil.getBoolean("kSP_KEY_FPGA_IN_SD",false)){
            File sdDir= new File(sdPath);
            // A missing folder is created and the lookup ends with an empty version.
            if(!sdDir.exists()) {
                sdDir.mkdirs();
                version = "";
                return;
            }
            //过滤SD卡bin文件
            File[] files = sdDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isFile() && name.endsWith(tail);
                }
            });
            if(files == null || files.length <=0){
                version = "";
                return;
            }
            // Only the first match is used, and File.listFiles gives no order guarantee, so with
            // several bin files the chosen one is not fixed.
            String fileName = files[0].getName();
            version = extractVersion(fileName);

            String fileType = extractTypeFromFileName(fileName);
            String probeType = extractTypeFromProbeVersion(probeVersion);
            // The SD file is opened only when its type equals the probe's; for example, file
            // "X_T12_3_4.bin" and probe "T12.5.6" both give "12". On a mismatch a toast is shown,
            // version keeps the file's value and inputStream is left unchanged.
            if(probeType.equals(fileType)){
                try {
                    // The previous stream is closed before it is replaced.
                    closeIO();
                    inputStream = new FileInputStream(files[0]);
                    LogUtils.f(TAG,"SD upgrade: "+files[0].getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.f(TAG,"Read SD file Ex",e);
                }
            }else{
                Toast.makeText(FpgaUpdateActivity.this, R.string.fw_incompatiable, Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            String probeType = extractTypeFromProbeVersion(probeVersion);
            // Assets are grouped by probe type, for example "update/12", so any file found there
            // is taken as compatible and no type check is made.
            String childPath = AssertPath +probeType;
            AssetManager assetManager = this.getAssets();
            String[] list = null;
            try {
                list = assetManager.list(childPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(list == null || list.length <=0){
                version = "";
                return;
            }

            String fileName = list[0];
            version = extractVersion(fileName);
            LogUtils.f(TAG,"version: "+version);
            try {
                closeIO();
                // AssetManager.list returns names relative to childPath, so the path is joined
                // again here.
                inputStream = assetManager.open(childPath + "/" + fileName);
                LogUtils.f(TAG,"internal upgrade: "+fileName);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.f(TAG,"Read file Ex",e);
            }
        }
    }

    /**
     * inputStream is set to null only when close succeeds; on an IOException the field still holds
     * the old stream.
     */
    private void closeIO() {
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the first of exactly three dot-separated parts and removes every 'T', or else every
     * 't'. "T12.5.6" gives "12"; any other number of parts gives "".
     */
    private String extractTypeFromProbeVersion(String versionInfo){
        String type = "";
        String[] split = versionInfo.split("\\.");
        if(split.length ==3){
            type = split[0];
            if(type.contains("T")) {
                type = type.replace("T","");
            }else if(type.contains("t")){
                type = type.replace("t","");
            }
        }
        return type;
    }

    /**
     * After ".bin" is removed, the name must have four underscore-separated parts; the second
     * part, with its 'T' or 't' stripped, is the type. "X_T12_3_4.bin" gives "12"; anything else
     * gives "".
     */
    private  String extractTypeFromFileName(String filename){
        String s = filename.replace(tail, "");
        String type ="";
        String[] split = s.split("_");
        if(split.length ==4){
            type = split[1];
            if(type.contains("T")) {
                type = type.replace("T","");
            }else if(type.contains("t")){
                type = type.replace("t","");
            }
        }
        return type;
    }

    /**
     * Joins the last three of four underscore-separated parts with dots and keeps any letter
     * prefix, so "X_T12_3_4.bin" becomes "T12.3.4". replace removes ".bin" wherever it appears in
     * the name.
     */
    private String extractVersion(String filename){
        String s = filename.replace(tail, "");
        String v ="";
        String[] split = s.split("_");
        if(split.length ==4){
            v = split[1] +"."+ split[2] +"."+split[3];
        }
        return v;
    }

    private void setObserver() {
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onChanged(String fpgaVersion) {
                // Version changes during an update are ignored, so the stream and labels in use
                // stay untouched.
                if (isUpdateInProgress) {
                    return;
                } else {
                    tv_probe_version.setText(getString(R.string.probe_version) + fpgaVersion);
                    LogUtils.f(TAG, " probe fw version: " + fpgaVersion);
                }
                // Each reported version runs the file lookup again, so the stream follows the
                // connected probe's type. The core label shows configVersionName, the commit id
                // and, when a file was found, its version, for example "V1.0.0.<commit> ( T12.3.4
                // )".
                if(fpgaVersion != null){
                    probeVersion=fpgaVersion;
                    getFileInputStreamAndVersion();
                    String core = getString(R.string.software_sp_version) + configVersionName + "." + configGitCommitId +
                            (TextUtils.isEmpty(version)? "": " ( "+ version +" )");
                    tv_core_version.setText(core);
                }
            }
        };
        viewModel.getFPGAVersion().observe(this, observer);

        Observer<String> ecVersionObserver = new Observer<String>() {
            @Override
            public void onChanged(String ecVer) {
                if (isUpdateInProgress) {
                    return;
                } else {
                    // An empty EC version blanks the label; a non-empty one rewrites and logs the
                    // label only when it differs from the last value shown.
                    if (TextUtils.isEmpty(ecVer)) {
                        ecVersion = "";

                        tv_ec_version.setText(getString(R.string.ec_version) + ecVersion);
                    } else if (!ecVersion.contentEquals(ecVer)) {
                        ecVersion = ecVer;

                        tv_ec_version.setText(getString(R.string.ec_version) + ecVersion);
                        LogUtils.f(TAG, " EC version: " + ecVer);
                    }
                }
            }
        };

        viewModel.getECVersion().observe(this, ecVersionObserver);
    }

    private void onStartClick(){
        // available() throws when the stream is null or closed; in that case the lookup runs again
        // to open a new stream before it is passed on.
        try {
            inputStream.available();
        } catch (Exception e) {
            getFileInputStreamAndVersion();
        }
        update_progress.setMaxValue(100);
        update_progress.setValue(0);
        LogUtils.f(TAG, " Star btn click ");
        // currText and currPercent are kept in fields, so a configuration change during
        // preparation restores this state.
        currText = getString(R.string.preparing);
        update_progress.setText(currText);
        tv_probe_version.setText(getString(R.string.probe_version));
        currPercent = 0;
        // The listener is set before start, so callbacks from this run reach this activity.
        FpgaUpgrader.getInstance().setUpgradeListener(this).setInputStream(inputStream).start();
    }

    @Override
    public void onStateChanged(int state) {
        // The work is posted with runOnUiThread because views may only be touched on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.f(TAG, " State change to : " + state);
                String s = "";
                // Only STATE_CRC changes the wave text here; the other states only set the label
                // in tv_state.
                switch (state) {
                    case FpgaUpgrader.STATE_INIT:
                        s = "STATE_INIT";
                        break;
                    case FpgaUpgrader.STATE_PREPARE:
                        s = "STATE_PREPARE";
                        break;
                    case FpgaUpgrader.STATE_CHECK_IDLE:
                        s = "STATE_CHECK_IDLE";
                        break;
                    case FpgaUpgrader.STATE_ERASE_FLASH:
                        s = "STATE_ERASE_FLASH";
                        break;
                    case FpgaUpgrader.STATE_START_UPDATE:
                        s = "STATE_START_UPDATE";
                        break;
                    case FpgaUpgrader.STATE_UPDATE:
                        s = "STATE_UPDATE";
                        break;
                    case FpgaUpgrader.STATE_CRC:
                        s = "STATE_CRC";
                        currText = getString(R.string.verifying);
                        update_progress.setText(currText);
                        break;
                    case FpgaUpgrader.STATE_SUCCESS:
                        s = "STATE_SUCCESS";
                        break;
                    case FpgaUpgrader.STATE_HANDSHAKE:
                        s = "STATE_HANDSHAKE";
                        break;
                    case FpgaUpgrader.STATE_ERROR:
                        s = "STATE_ERROR";
                        break;
                }
                tv_state.setText(s);
                // Success is the only state that ends the update here; errors end it through
                // onError.
                if (state == FpgaUpgrader.STATE_SUCCESS) {
                    isUpdateInProgress = false;
                    currText = getString(R.string.success);
                    update_progress.setText(currText);

                    showSuccessDialog();
                }

            }
        });
    }

    @Override
    public void onError(int errorCode,String msg, int step) {
        LogUtils.f(TAG, " Error : " + errorCode + "  step:" + step+"  msg:"+msg,true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String  showText = "";
                boolean showDialog = true;
                LogUtils.d(TAG, "onError: " + errorCode);
                // Codes -4, -7, -8 and -10 show a reboot dialog with the code and step, for
                // example "(-7,3)". Codes -1, -2, -3 and any unlisted code only show their text in
                // tv_error.
                switch (errorCode) {
                    case -3:
                        showText = getString(R.string.error_bin_unavailable);
                        showDialog = false;
                        break;
                    case -10:
                    case -8:
                    case -7:
                    case -4:
                        showText = getString(R.string.error_reboot) + " (" + errorCode + "," + step + ")";
                        break;
                    case -2:
                        showText = getString(R.string.error_battery_low);
                        showDialog = false;
                        break;
                    case -1:
                        showText =  getString(R.string.error_probe_disconnect);
                        showDialog = false;
                        break;
                    default:
                        showText = String.valueOf(errorCode);
                        showDialog = false;
                        break;
                }

                // Resets to the start state; a currPercent of -1 stops a recreated screen from
                // restoring an old percent.
                currPercent = -1;
                update_progress.setValue(0);
                tv_error.setText("error Code: " + showText+ " msg:"+msg);
                currText = getString(R.string.start);
                update_progress.setText(currText);
                LogUtils.d(TAG, "currText: " + currText);

                isUpdateInProgress = false;
                if (showDialog) {
                    final String finalShowText = showText;
                    // The dialog is posted on mHandler, so onDestroy's removeCallbacksAndMessages
                    // discards it if the activity goes away first; any exception from show is
                    // caught and printed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new AlertDialog.Builder(FpgaUpdateActivity.this, R.style.AlertDialogForPua)
                                        .setTitle(getString(R.string.error))
                                        .setMessage(finalShowText)
                                        .setPositiveButton(getString(R.string.ok), null)
                                        .create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onProgressChanged(int curValue, int totalValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_progress.setText("current: " + curValue + "  total: " + totalValue);
                // Integer percentage of the transfer, for example 512 of 2048 gives 25. The wave
                // is redrawn only when the percent changes or a report has curValue 0.
                int percent = curValue * 100 / totalValue;
                if (curValue == 0 || currPercent != percent) {
                    currPercent = percent;
                    update_progress.setValue(percent);
                }
                // The first progress report clears the preparation text, so a later recreation
                // restores the percent instead of that text.
                if (currText != null) {
                    currText = null;
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        LogUtils.f(TAG, " Back pressed ");
        // Hardware back is refused while updating, the same as the navigation back button.
        if (isUpdateInProgress) {
            Toast.makeText(this, getString(R.string.fpga_update_in_progress), Toast.LENGTH_SHORT).show();
            LogUtils.f(TAG, " but in progress ");
        } else {
            super.onBackPressed();
        }
    }



    /**
     * The dialog cannot be dismissed by tapping outside it; OK sends the probe turn-off command
     * through ControlStub.
     */
    private void showSuccessDialog() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogForPua)
                    .setTitle(getString(R.string.update_success))
                    .setMessage(getString(R.string.reboot_probe))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ControlStub.ControlStubInterface().getControlDataInterface().sendProbeTurnOffCommand();
                        }
                    }).create();

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for any disconnect broadcast: clears the in-progress flag, tears down the upgrader
     * singleton and resets the wave to its start state. The stream is not closed here.
     */
    private void handleDisconnect() {
        isUpdateInProgress = false;
        FpgaUpgrader.getInstance().destroy();

        Toast.makeText(this, R.string.error_probe_disconnect, Toast.LENGTH_SHORT).show();
        update_progress.setMaxValue(100);
        update_progress.setValue(0);
        update_progress.setText(getString(R.string.start));
    }


}
