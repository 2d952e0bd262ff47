/*
 * Shows the settings menu as rows that each open a sub-screen, except one row that flips between
 * human and vet mode and restarts the app. onCreate binds the rows in a fixed order (findViews,
 * setViews, addObservers), and a shared ViewModel feeds the language label, the mode-switch row's
 * visibility, the loading dialog and a restore-preset toast through LiveData. Each onResume
 * refreshes the ViewModel, enables the preset row only while a probe is connected, and registers a
 * receiver that disables that row on USB or Wi-Fi disconnect. It also shows the battery-discharge
 * row only when a fixed file exists in Downloads; onPause unregisters the receiver.
 */
package com.selletix.android.pu.View.Setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.CustomView.MessageDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Debug.DebugManager;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.Doctor.DoctorAccountsActivity;
import com.selletix.android.pu.View.report.template.TemplateEditActivity;
import com.selletix.android.pu.ViewModel.Setting.SettingViewModel;

import java.io.File;

/**
 * Every row and the back button register this activity as their click listener, so all taps go
 * through the single switch in onClick, keyed by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * The activity is kept as a Context so anonymous listeners and observers can build intents,
     * toasts and dialogs, where a bare this would be the inner object.
     */
    private Context _this;

    private AppNavButton navBackButton;
    private TextView textViewNavTitle;

    private SettingItem settingItemLanguage;
    private SettingItem settingItemPKSetting;
    private SettingItem settingItemDisplayManagement;
    private SettingItem settingItemReset;
    private SettingItem settingItemDoctors;
    private SettingItem settingItemDebug;
    private SettingItem settingItemFpgaUpdate; //FPGA固件更新
    private SettingItem settingItemChangeHV;
    private SettingItem si_general;// general settings
    private SettingItem si_opt;
    private SettingItem settingPrintManagement;
    private SettingItem settingBatteryManagement;
    private SettingItem si_preset_edit;
    private SettingItem si_report_setting;
    private SettingItem si_report_template;
    private SettingItem settingItemCheckBatteryDischarge;//检查电池放电

    /**
     * Both dialogs stay null until first requested through messageDialog() or loadingDialog(),
     * which create them once and reuse them afterwards.
     */
    private MessageDialog mMessageDialog;
    private LoadingDialog mLoadingDialog;

    private SettingViewModel viewModel;

    /**
     * The receiver is created with the activity, so the same instance is registered in onResume
     * and unregistered in onPause. It only ever disables the preset row; enabling happens solely
     * in onResume.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The null check guards intents that carry no action, and only the two disconnect
            // actions also registered in onResume have any effect.
            if(action != null && (action.contentEquals("android.intent.action.pu.usbdisconnected") || action.contentEquals("android.intent.action.pu.wifidisconnected"))) {
                si_preset_edit.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        _this = this;

        // The ViewModel comes from this activity's ViewModelStore with the Application factory, so
        // it is constructed with the Application and outlives configuration changes of this
        // screen.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(SettingViewModel.class);

        // The order matters: setViews and addObservers both dereference the fields that findViews
        // fills. An observer may fire as soon as it is registered if its LiveData already holds a
        // value, so the rows must already be configured.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every return to this screen, not only on creation, so coming back from a
        // sub-screen triggers it again.
        viewModel.refreshCommand();

        // The preset row's state is recomputed on each resume because the receiver can only
        // disable it. If the probe reconnected while another screen was in front, this is the only
        // place that enables the row again.
        if(DeviceManager.getInstance().isProbeConnected()) {
            si_preset_edit.setEnabled(true);
        } else {
            si_preset_edit.setEnabled(false);
        }

        // 监听断开连接，一旦发现断开连接，则禁用预设设置
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.pu.usbdisconnected");
        intentFilter.addAction("android.intent.action.pu.wifidisconnected");

        // Registration here is paired with unregistration in onPause, so disconnect broadcasts are
        // handled only while this screen is in the foreground.
        registerReceiver(broadcastReceiver, intentFilter);

        // 是否显示检查电池放电
        RelativeLayout layoutCheckBatteryDischarge = findViewById(R.id.layout_check_battery_discharge);
        // This is checked on every resume, so creating or deleting the marker file takes effect
        // the next time the screen is shown without recreating the activity.
        if(showCheckBatteryDischarge()) {
            layoutCheckBatteryDischarge.setVisibility(View.VISIBLE);
            settingItemCheckBatteryDischarge.detailTextView.setText("");
            settingItemCheckBatteryDischarge.setShowLine(false);
            settingItemCheckBatteryDischarge.titleTextView.setText(R.string.settings_check_battery_discharge);
            // The click listener is set again on each resume where the row is shown, replacing the
            // previous one; this row does not go through onClick.
            settingItemCheckBatteryDischarge.setOnClickListener(v -> startActivity(new Intent(_this, CheckBatteryDischargeActivity.class)));
        } else {
            layoutCheckBatteryDischarge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This must stay balanced with registerReceiver in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall to default and do nothing; most cases just log and start the
        // matching sub-screen.
        switch (view.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.si_language:
            {
                LogUtils.f(TAG, "on language clicked");
                Intent intent = new Intent(_this, LanguageSettingActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.si_pksetting: {
                LogUtils.f(TAG, "on Probe Button clicked");
                Intent intent = new Intent(_this, ProbeButtonActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.si_reset: {
                LogUtils.f(TAG, "on reset clicked");
                Intent intent = new Intent(_this, ResetActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.si_doctors: {
                LogUtils.f(TAG, "on doctors clicked");
                Intent intent = new Intent(_this, DoctorAccountsActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.si_debug: {
                LogUtils.f(TAG, "on debug clicked");
                Intent intent = new Intent(_this, DebugActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.si_fpga_update:
                LogUtils.f(TAG, "on fw update clicked");
                // This Intent is declared at switch scope rather than inside braces, so a later
                // case that declared another local named intent without its own block would not
                // compile.
                Intent intent = new Intent(_this, FpgaUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.si_change_hv: {
                LogUtils.f(TAG, "on change hv clicked");
                // The mode is set to the opposite of the current one, for example human becomes
                // vet. SPUtil.commit() runs before restartApp, so it completes while this process
                // is still alive, and the app then starts again under the new mode.
                if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                    HumanVetManager.getInstance().setCurrentToVetMode();
                } else {
                    HumanVetManager.getInstance().setCurrentToHumanMode();
                }
                SPUtil.commit();
                RestartAppTool.restartApp(getApplicationContext());
            }
                break;
            case R.id.si_general:
                LogUtils.f(TAG, "on general clicked");
                startActivity(new Intent(_this, GeneralSettingsActivity.class));
                break;
            case R.id.si_opt:
                LogUtils.f(TAG, "on opt setting clicked");
                startActivity(new Intent(_this, OptSettingActivity.class));
                break;
            case R.id.si_print_management:
                LogUtils.f(TAG, "on print manage clicked");
                startActivity(new Intent(_this, PrintManagementActivity.class));
                break;
            case R.id.si_battery_management:
                LogUtils.f(TAG, "on battery manage clicked");
                startActivity(new Intent(_this, BatteryManagementActivity.class));
                break;
            case R.id.si_preset_edit:
                LogUtils.f(TAG, "on preset edit clicked");
                startActivity(new Intent(_this, PresetEditActivity.class));
                break;
            case R.id.si_report_setting:
                LogUtils.f(TAG, "on preset edit clicked");
                startActivity(new Intent(_this, ReportSettingsActivity.class));
                break;
            case R.id.si_report_template:
                LogUtils.f(TAG, "on preset edit clicked");
                startActivity(new Intent(_this, TemplateEditActivity.class));
                break;
            case R.id.si_display_management:
                startActivity(new Intent(_this, DisplayManagementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The battery-discharge row is looked up here, but its enclosing layout is looked up and shown
     * or hidden in onResume.
     */
    private void findViews() {
        this.textViewNavTitle = findViewById(R.id.nav_title_textview);
        this.navBackButton = findViewById(R.id.nav_back_button);

        this.settingItemLanguage = findViewById(R.id.si_language);
        this.settingItemPKSetting = findViewById(R.id.si_pksetting);
        this.settingItemReset = findViewById(R.id.si_reset);
        this.settingItemDoctors = findViewById(R.id.si_doctors);
        this.settingItemDebug = findViewById(R.id.si_debug);
        this.settingItemFpgaUpdate = findViewById(R.id.si_fpga_update);
        this.settingItemChangeHV = findViewById(R.id.si_change_hv);
        this.si_general = findViewById(R.id.si_general);
        this.si_opt = findViewById(R.id.si_opt);
        this.settingPrintManagement = findViewById(R.id.si_print_management);
        this.settingBatteryManagement = findViewById(R.id.si_battery_management);
        this.si_preset_edit = findViewById(R.id.si_preset_edit);//预设设置
        this.si_report_setting = findViewById(R.id.si_report_setting);//报告设置
        this.si_report_template = findViewById(R.id.si_report_template);//模版设置
        this.settingItemDisplayManagement = findViewById(R.id.si_display_management);//屏幕管理
        settingItemCheckBatteryDischarge = findViewById(R.id.setting_item_check_battery_discharge);//检查电池放电
    }

    /**
     * Each row gets this activity as listener and a title string. Rows with no detail value hide
     * detailTextView with INVISIBLE, which keeps its space, unlike GONE. The language row keeps
     * its detail visible because the language observer fills it, and it is enabled only when
     * FunctionControlManager allows the global language function.
     */
    private void setViews() {
        textViewNavTitle.setText(R.string.title_activity_setting);
        navBackButton.setOnClickListener(this);

        settingItemLanguage.setOnClickListener(this);
        settingItemLanguage.titleTextView.setText(R.string.settingItemLanguage);
        settingItemLanguage.setEnabled(FunctionControlManager.getInstance().isUIFunction_GlobalLanguage_Enabled());

        settingItemPKSetting.setOnClickListener(this);
        settingItemPKSetting.titleTextView.setText(R.string.settingItemPhysicalKeySetting);
        settingItemPKSetting.detailTextView.setVisibility(View.INVISIBLE);

        settingItemDisplayManagement.setOnClickListener(this);
        settingItemDisplayManagement.titleTextView.setText(R.string.settingItemDisplayManagement);
        settingItemDisplayManagement.detailTextView.setVisibility(View.INVISIBLE);

        settingItemReset.setOnClickListener(this);
        settingItemReset.titleTextView.setText(R.string.settingItemReset);
        settingItemReset.detailTextView.setVisibility(View.INVISIBLE);

        settingItemDoctors.setOnClickListener(this);
        settingItemDoctors.titleTextView.setText(R.string.settingItemDoctorAcsounts);
        settingItemDoctors.detailTextView.setVisibility(View.INVISIBLE);

        settingItemDebug.setOnClickListener(this);
        settingItemDebug.titleTextView.setText("Debug");
        settingItemDebug.detailTextView.setVisibility(View.INVISIBLE);
        // The Debug row is removed from layout with GONE unless DebugManager reports it should be
        // shown. Its title is a literal, not a string resource, so it is not translated.
        boolean isShowDebug = DebugManager.getInstance().getIsShowSettingItemDebug();
        settingItemDebug.setVisibility(isShowDebug ? View.VISIBLE : View.GONE);

        settingItemFpgaUpdate.setOnClickListener(this);
        settingItemFpgaUpdate.titleTextView.setText(getString(R.string.fpga_update));
        settingItemFpgaUpdate.detailTextView.setVisibility(View.INVISIBLE);

        settingItemChangeHV.setOnClickListener(this);
        // The title is chosen from the current mode: in human mode it shows human_to_vet,
        // otherwise vet_to_human. It stays correct because switching always restarts the app.
        settingItemChangeHV.titleTextView.setText(getString(HumanVetManager.getInstance().isCurrentHumanMode() ? R.string.human_to_vet : R.string.vet_to_human));
        settingItemChangeHV.detailTextView.setVisibility(View.INVISIBLE);

        si_general.setOnClickListener(this);
        si_general.titleTextView.setText(R.string.settings_general);
        si_general.detailTextView.setVisibility(View.INVISIBLE);

        si_opt.setOnClickListener(this);
        si_opt.titleTextView.setText(R.string.opt_usage);
        si_opt.detailTextView.setVisibility(View.INVISIBLE);

        settingPrintManagement.setOnClickListener(this);
        settingPrintManagement.titleTextView.setText(R.string.settings_print_management);
        settingPrintManagement.detailTextView.setVisibility(View.INVISIBLE);

        settingBatteryManagement.setOnClickListener(this);
        settingBatteryManagement.titleTextView.setText(R.string.settings_battery_management);
        settingBatteryManagement.detailTextView.setVisibility(View.INVISIBLE);

        // Under this function flag several rows are removed from layout. The mode-switch row's
        // visibility is also set by the getShowChangeHV observer registered later in addObservers,
        // which overrides this whenever it delivers a value.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            settingItemReset.setVisibility(View.GONE);
            settingItemChangeHV.setVisibility(View.GONE);
            settingPrintManagement.setVisibility(View.GONE);
            si_opt.setVisibility(View.GONE);
            settingPrintManagement.setVisibility(View.GONE);
        }

        // Only the listener and title are set here; whether the preset row is enabled is decided
        // in onResume and by the receiver.
        si_preset_edit.setOnClickListener(this);
        si_preset_edit.titleTextView.setText(R.string.title_activity_preset);
        si_preset_edit.detailTextView.setVisibility(View.INVISIBLE);

        si_report_setting.setOnClickListener(this);
        si_report_setting.titleTextView.setText(R.string.report_setting);
        si_report_setting.detailTextView.setVisibility(View.INVISIBLE);

            // The template row is always made visible, with no flag check.
            si_report_template.setVisibility(View.VISIBLE);
            si_report_template.setOnClickListener(this);
            si_report_template.titleTextView.setText(R.string.ud_template_management);
            si_report_template.detailTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * All observers are bound to this activity's lifecycle, so they receive values only while it
     * is started and are removed when it is destroyed.
     */
    private void addObservers() {
        Observer<String> changeLanguageObserver = new Observer<String>() {
            @Override
            public void onChanged(String language) {
                settingItemLanguage.detailTextView.setText(language);
            }
        };
        viewModel.getCurrentLanguage().observe(this, changeLanguageObserver);

        Observer<Boolean> changeVisibleHVObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEnabled) {
                settingItemChangeHV.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            }
        };
        viewModel.getShowChangeHV().observe(this, changeVisibleHVObserver);

        Observer<Boolean> observerLoading = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // LiveData delivers to observers on the main thread, and runOnUiThread runs the
                // Runnable at once when already there, so show and dismiss take effect within this
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(aBoolean) {
                            loadingDialog().show();
                        } else {
                            loadingDialog().dismiss();
                        }
                    }
                });
            }
        };
        viewModel.getShowLoadingDialog().observe(this, observerLoading);

        Observer<Boolean> observerRestorePresetSuccess = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null or false value shows nothing. After the toast, the ViewModel is told the
                // success event has been shown.
                if(aBoolean != null && aBoolean) {
                    Toast.makeText(_this, R.string.tip_restored_preset, Toast.LENGTH_SHORT).show();

                    viewModel.onShowRestorePresetSuccessEnd();
                }
            }
        };
        viewModel.getShowRestorePresetSuccess().observe(this, observerRestorePresetSuccess);
    }

    /**
     * The dialog's OK button starts the preset restore and shows the loading dialog with restoring
     * text. Cancel does nothing beyond the dialog's own handling.
     */
    private MessageDialog messageDialog() {
        if(mMessageDialog == null) {
            mMessageDialog = new MessageDialog(_this);
            mMessageDialog.setButtonClickListener(new MessageDialog.IButtonClickListener() {
                @Override
                public void onClickOKButton() {
                    // This uses the same LoadingDialog instance that observerLoading shows and
                    // dismisses, so a later false from getShowLoadingDialog closes this text
                    // dialog too.
                    loadingDialog().showText(_this.getText(R.string.tip_restoring_preset).toString());
                    viewModel.restorePresetCommand();
                }

                @Override
                public void onClickCancelButton() {

                }
            });
        }
        return mMessageDialog;
    }

    /**
     * The first caller creates the dialog, and later callers, including the observer, get the same
     * instance.
     */
    private LoadingDialog loadingDialog() {
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(_this);
        }
        return mLoadingDialog;
    }

    /**
     * 是否显示检查电池放电
     * @return true：显示
     *         false：不显示
     */
    private boolean showCheckBatteryDischarge() {
        // Only the presence of the fixed-name JSON file in the public Downloads directory is
        // checked; its contents are never read.
        File checkBatteryDischarge = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        File file = new File(checkBatteryDischarge, "SonoEyeBatteryDisCharge.json");

        return file.exists();
    }
}
