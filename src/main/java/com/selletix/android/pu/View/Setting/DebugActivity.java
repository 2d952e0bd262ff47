/*
 * Debug settings screen that loads stored flags and numbers from SPUtil, CommonSettings,
 * BLinesConfig, HumanVetManager and DebugViewModel into switches and edit fields, then writes user
 * changes back to the same stores. onCreate sets the layout, gets the view model, then runs
 * findViews, setViews and addObservers in that order, since the later two dereference the view
 * fields the first one fills. Switches bound to LiveData have their listener removed while the
 * observer sets their state, so updates coming from the model do not re-issue commands.
 * Delivery-mode polling and the file copy run on worker threads and report back through view-model
 * setters or posts to mHandler. Enabling A&V and swapping human/vet mode go through a password
 * dialog, and the preset-source toggle and the human/vet swap restart the app.
 */
package com.selletix.android.pu.View.Setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Home.blines.BLinesConfig;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.MessageDialog;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.ViewModel.Home.DeviceAlarmManager;
import com.selletix.android.pu.ViewModel.Setting.DebugViewModel;

import java.io.File;
import java.util.regex.Pattern;

/**
 * One instance serves as both the click listener and the checked-change listener; the observers in
 * addObservers cast the context field back to CompoundButton.OnCheckedChangeListener, which works
 * because context is this activity.
 */
public class DebugActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    // region UI 变量
    private TextView               textViewNavTitle;
    private AppNavButton           navBackButton;
    private EditText               editText_seconds, editTextHomeTime1, editTextHomeTime2,
            editTextHomeTime3, editText_ip, editTextBattery, editTestDebug;
    private Button                 btn_save_auto_frame, btnDeliveryMode, btn_send_TurnOff_to_probe,
            btnTestDebug, btn_clear_preset_in_sd;
    private TextView               batteryMsg, currentBattery, textViewTemperature,
            textViewTestTemperature, textViewFPGA;
    private Button                 buttonChangeHV;
    /**
     * Some of these switches send their changes to onCheckedChanged through this activity, and the
     * rest get their own anonymous listeners in setViews; presetInSdcardSwitch uses a click
     * listener instead.
     */
    private SwitchCompat           checkingHomeRemindSwitch, showDebugSwitch, remoteControlSwitch,
            checkingImageIdlerSwitch, testTemperatureSwitch, avSwitch, av_fpga_in_sd, sc_auto_frame,
            presetInSdcardSwitch, switchCompatUseExternalDemo, switchCompatUseExternalTutorials,
            switchCompatAutoEFFresh, switch_blines_test, switchBlockDataLog, switchRTIMTRemovable,
            switchAppUpgradeIp, switchExportVideoToJpg, switchCompatSaveRawImagesBeforeMRD;
    private EditText               et_depth_coef, et_time_interval, et_max_mad, et_min_mad,
            et_max_times, et_gpu_type;
    private LinearLayout           ll_auto_frame;
    private RelativeLayout         relativeLayout_checking_image_idler, relativeLayout_remote_address;

    private Button                 btn_cp_pic_outside, btn_imagetool, btn_save_reminder_settings;
    /**
     * Set to this in onCreate, so it serves both as a Context for dialogs and colors and as the
     * listener that the observers reattach to switches.
     */
    private Context                context;

    private DebugViewModel         viewModel;
    /**
     * Created by showProgressDialog and set back to null by dismissProgressDialog once the dialog
     * has been closed.
     */
    private ProgressDialog         mProgressDialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so runnables posted from worker threads touch views safely.
     */
    private Handler                mHandler = new Handler();
    // endregion

    // region 生命周期及方法

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused field stays above the soft keyboard instead
        // of resizing the long settings layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_debug);
        context = this;
        // Using the activity's own ViewModelStore with the Android factory gives the same
        // DebugViewModel back across configuration changes and hands it the Application.
        viewModel = new ViewModelProvider(getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()))
                .get(DebugViewModel.class);
        // findViews must come first because setViews and addObservers read every view field;
        // observers come last so their first delivered values land on views that are already
        // configured.
        findViews();
        setViews();
        addObservers();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 界面pause的时候，将会重置光标的位置
        String secondsText = editText_seconds.getText().toString();
        // Moving the cursor to the end of the text and dropping focus leaves the seconds field in
        // a neutral state while the screen is paused.
        editText_seconds.setSelection(secondsText.length());
        editText_seconds.clearFocus();
        reminderStatus();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reminder times are reloaded on each resume, defaulting to 1800, 300 and 1200 when a key
        // was never saved, so the fields match what the save button or other code last stored.
        reminderStatus();
        // 获取提醒时间,从SP
        String homeTime1Text = "" + SPUtil.getInt("kPUHomeReminderTime1Key1111", 1800);
        String homeTime2Text = "" + SPUtil.getInt("kPUHomeReminderTime2Key2222", 300);
        String homeTime3Text = "" + SPUtil.getInt("kPUHomeReminderTime3Key3333", 1200);
        editTextHomeTime1.setText(homeTime1Text);
        editTextHomeTime2.setText(homeTime2Text);
        editTextHomeTime3.setText(homeTime3Text);
        // The battery field shows the last delivery-mode limit, 30 until one is saved.
        String batteryPercentText = "" + SPUtil.getInt(DeliveryModeBatteryPercentKey, DeliveryModeBatteryPercentDefaultValue);
        editTextBattery.setText(batteryPercentText);
    }

    // endregion

    // region Monitor Callbacks
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Dispatches on the view id; only switches registered with this activity reach here, and
        // any id without a case is ignored by the default branch.
        switch (compoundButton.getId())
        {
            case R.id.home_reminder_switch:
                // The home reminder is owned by the DeviceAlarmManager singleton rather than the
                // view model, and its LiveData is what homeReminderObserver listens to.
                DeviceAlarmManager.getInstance().onChangeHomeReminderCommand(isChecked);
                break;
            case R.id.show_debug_switch:
                viewModel.onChangeShowDebugMessageCommand(isChecked);
                break;
            case R.id.remote_control_switch:
                viewModel.onChangeRemoteControlModeCommand(isChecked);
                break;
            case R.id.checking_image_air_switch:
                viewModel.onChangeCheckingImageIdlerCommand(isChecked);
                break;
            case R.id.test_temperature_switch:
                viewModel.onChangeTestTemperatureCommand(isChecked);
                break;
            case R.id.av_switch:
                // Turning A&V on stores nothing yet because the password dialog decides the
                // outcome; turning it off stores false at once.
                if (isChecked)
                {
                    handleAVSwitchChecked();
                }
                else
                {
                    SPUtil.saveBoolean("kSP_KEY_AV_ENABLE", false);
                }
                break;
            case R.id.av_fpga_in_sd:
                if (isChecked)
                {
                    // The permission request is started without a callback, so the flag below is
                    // stored right away whatever the user answers.
                    requestExternalStoragePermission();
                    SPUtil.saveBoolean("kSP_KEY_FPGA_IN_SD", true);
                }
                else
                {
                    SPUtil.saveBoolean("kSP_KEY_FPGA_IN_SD", false);
                }
                break;
            case R.id.switch_use_external_demo:
                viewModel.onChangeUseExternalDemoCommand(isChecked);
                break;
            case R.id.switch_use_external_tutorials:
                if (isChecked)
                {
                    // Same pattern as the FPGA switch: permission is requested if missing and the
                    // flag is saved at once without waiting for the answer.
                    requestExternalStoragePermission();
                    SPUtil.saveBoolean("PUUseExternalTutorials", true);
                }
                else
                {
                    SPUtil.saveBoolean("PUUseExternalTutorials", false);
                }
                break;
            case R.id.switch_autoef_thresh:
                // Writes straight to CommonSettings; setViews reads the same value back through
                // getDebugAutoEFThresh when the screen opens.
                CommonSettings.setDebugAutoEFThreas(isChecked);
                break;
            case R.id.switch_blines_test:
                if (isChecked)
                {
                    // BLinesConfig holds the test flag statically; setViews reads
                    // BLinesConfig.isTest to restore the switch.
                    BLinesConfig.setIsTest(true);
                }
                else
                {
                    BLinesConfig.setIsTest(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so it closes only through OK or Cancel. OK with the
     * right password stores A&V as enabled. A wrong password or Cancel unchecks avSwitch, which
     * re-enters onCheckedChanged with false and stores false, so the stored flag and the switch
     * end up matching.
     */
    private void handleAVSwitchChecked()
    {
        //display a messagebox to ask for the password
        final View            v         = LayoutInflater.from(DebugActivity.this).inflate(R.layout.debug_avswitch_dialog, null);
        final EditText        editText0 = (EditText) v.findViewById(R.id.et_av_password);
        AlertDialog.Builder   builder0  = new AlertDialog.Builder(DebugActivity.this, R.style.AlertDialogForPua);
        final DialogInterface.OnClickListener listener0  = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Trimming and lowercasing make the check ignore case and surrounding spaces, so "
                // AbC " is compared as "abc".
                String passwd0 = editText0.getText().toString().trim().toLowerCase();
                if ("password_placeholder".equals(passwd0))
                {
                    SPUtil.saveBoolean("kSP_KEY_AV_ENABLE", true);
                    Toast.makeText(DebugActivity.this, "A&V function Enabled!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This programmatic uncheck fires onCheckedChanged again, whose else branch saves
                // false for the A&V key.
                DebugActivity.this.avSwitch.setChecked(false);
                Toast.makeText(DebugActivity.this, "Password is wrong!", Toast.LENGTH_SHORT).show();
            }
        };
        DialogInterface.OnClickListener       listener1 = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //close the password dialog
                DebugActivity.this.avSwitch.setChecked(false);
            }
        };
        builder0.setTitle("Password:").setView(v)
                .setCancelable(false)
                .setPositiveButton("OK", listener0)
                .setNegativeButton("Cancel", listener1)
                .show();
    }

    /**
     * Runs from the switch's click listener, so isChecked already holds the state the user just
     * tapped to. The new value is stored at once. Cancel puts both the switch and the stored flag
     * back, and OK restarts the app so the preset source is read again at startup.
     */
    private void handlePresetSwitchChange()
    {
        boolean  isChecked     = presetInSdcardSwitch.isChecked();
        SPUtil.saveBoolean("KSP_KEY_PRESET_IN_SD", isChecked);
        // The message names the external paras directory when the switch is on and assets when it
        // is off; both ask for a restart.
        String msg           = isChecked ? (new StringBuilder().append("预设值将从").append("内部存储/SonoEye/paras/").append("目录下获取，重启后才能生效,点击确定重启APP")).toString()
                : "预设值将从assets下获取，重启后才能生效,点击确定重启APP";
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setTitle("是否重启？");
        messageDialog.setMessage(msg);
        messageDialog.setButtonClickListener(new MessageDialog.IButtonClickListener()
        {
            @Override
            public void onClickCancelButton()
            {
                // presetInSdcardSwitch has no checked-change listener, so this programmatic revert
                // does not reopen the dialog or save a second time.
                presetInSdcardSwitch.setChecked(!isChecked);
                SPUtil.saveBoolean("KSP_KEY_PRESET_IN_SD", !isChecked);
            }

            @Override
            public void onClickOKButton()
            {
                RestartAppTool.restartApp(DebugActivity.this);
            }
        });
        messageDialog.show();
    }

    /**
     * Asks for confirmation and only on OK deletes the files under the external app path's paras/
     * directory; Cancel leaves everything in place.
     */
    private void handleClearPresetInSd()
    {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setTitle("是否清空？");
        messageDialog.setMessage("点击确定将清空内部存储/SonoEye/paras/目录下的所有文件");
        messageDialog.setButtonClickListener(new MessageDialog.IButtonClickListener()
        {
            @Override
            public void onClickCancelButton()
            {
            }

            @Override
            public void onClickOKButton()
            {
                String     dir    = StorageManager.getExternalAppPath() + "paras/";
                // The toast below follows the call directly and does not depend on any result from
                // deleteFilesInDir.
                StorageManager.getInstance().deleteFilesInDir(new File(dir));
                Toast.makeText(DebugActivity.this, "数据已清空", Toast.LENGTH_SHORT).show();
            }
        });
        messageDialog.show();
    }

    @Override
    public void onClick(View view)
    {
        // Only the human/vet button and the navigation back button are routed here; the other
        // buttons have their own listeners set in setViews.
        switch (view.getId())
        {
            case R.id.button_changeHV:
                // Reuses the A&V password dialog layout and the same trimmed, lowercased
                // comparison to gate the human/vet mode swap.
                final View     v         = LayoutInflater.from(DebugActivity.this).inflate(R.layout.debug_avswitch_dialog, null);
                final EditText editText0 = (EditText) v.findViewById(R.id.et_av_password);
                AlertDialog.Builder   builder0  = new AlertDialog.Builder(DebugActivity.this, R.style.AlertDialogForPua);
                final DialogInterface.OnClickListener listener0  = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String passwd0 = editText0.getText().toString().trim().toLowerCase();
                        if ("password_placeholder".equals(passwd0))
                        {
                            // Flips the current mode to the other one, updates the button label to
                            // match, writes pending preferences, then restarts through the
                            // application context.
                            if (HumanVetManager.getInstance().isCurrentHumanMode())
                            {
                                HumanVetManager.getInstance().setCurrentToVetMode();
                            }
                            else
                            {
                                HumanVetManager.getInstance().setCurrentToHumanMode();
                            }
                            buttonChangeHV.setText(getString(HumanVetManager.getInstance().isCurrentHumanMode()
                                    ? R.string.human_to_vet : R.string.vet_to_human));
                            SPUtil.commit();  //save data into the SharedPreferences
                            RestartAppTool.restartApp(BaseApplication.getContext());
                            return;
                        }
                        // A wrong password only shows a toast; the mode is unchanged and the
                        // dialog has already closed.
                        Toast.makeText(DebugActivity.this, "Password is wrong!", Toast.LENGTH_SHORT).show();
                    }
                };
                DialogInterface.OnClickListener       listener1 = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //close the password dialog
                    }
                };
                builder0.setTitle("Password:").setView(v)
                        .setCancelable(false)
                        .setPositiveButton("OK", listener0)
                        .setNegativeButton("Cancel", listener1)
                        .show();
                break;
            // Reads the reminder values, then closes the screen; with no break, control falls into
            // default, which only breaks.
            case R.id.nav_back_button:
                reminderStatus();
                DebugActivity.this.finish();
            default:
                break;
        }
    }
    // endregion

    // region UI 初始化

    private void findViews()
    {
        //navigation bar
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        editText_seconds = findViewById(R.id.edittext_seconds);
        // EditText设置提醒时间
        editTextHomeTime1 = findViewById(R.id.edittext_home_timer_time1);
        editTextHomeTime2 = findViewById(R.id.edittext_home_timer_time2);
        editTextHomeTime3 = findViewById(R.id.edittext_home_timer_time3);

        //home page turn on or not
        checkingHomeRemindSwitch = findViewById(R.id.home_reminder_switch);
        showDebugSwitch = findViewById(R.id.show_debug_switch);
        remoteControlSwitch = findViewById((R.id.remote_control_switch));
        checkingImageIdlerSwitch = findViewById(R.id.checking_image_air_switch);
        testTemperatureSwitch = findViewById(R.id.test_temperature_switch);
        avSwitch = findViewById(R.id.av_switch);
        av_fpga_in_sd = findViewById(R.id.av_fpga_in_sd);
        presetInSdcardSwitch = findViewById(R.id.preset_in_sd);
        switchCompatUseExternalDemo = findViewById(R.id.switch_use_external_demo);
        switchCompatUseExternalTutorials = findViewById(R.id.switch_use_external_tutorials);
        switchCompatAutoEFFresh = findViewById(R.id.switch_autoef_thresh);
        switch_blines_test = findViewById(R.id.switch_blines_test);

        relativeLayout_remote_address = findViewById(R.id.rl_remote_address);
        relativeLayout_checking_image_idler = findViewById(R.id.rl_checking_image_idler);
        editText_ip = findViewById(R.id.edittext_ip);

        textViewTemperature = findViewById(R.id.textview_temperature);
        textViewTestTemperature = findViewById(R.id.textview_testTemperature);
        textViewFPGA = findViewById(R.id.textview_fpga);

        buttonChangeHV = findViewById(R.id.button_changeHV);

        // 拷贝移动出去进行查看
        btn_cp_pic_outside = findViewById(R.id.btn_cp_pic_outside);
        sc_auto_frame = findViewById(R.id.sc_auto_frame);
        ll_auto_frame = findViewById(R.id.ll_auto_frame);

        et_depth_coef = findViewById(R.id.et_depth_coef);
        et_time_interval = findViewById(R.id.et_time_interval);
        et_max_mad = findViewById(R.id.et_max_mad);
        et_min_mad = findViewById(R.id.et_min_mad);
        et_max_times = findViewById(R.id.et_max_times);
        btn_save_auto_frame = findViewById(R.id.btn_save_auto_frame);
        btn_save_reminder_settings = findViewById(R.id.button_save_reminder_settings);
        btn_imagetool = findViewById(R.id.btn_imagetool);
        btnDeliveryMode = findViewById(R.id.btn_delivery_mode);
        btn_send_TurnOff_to_probe = findViewById(R.id.btn_send_TurnOff);

        editTextBattery = findViewById(R.id.edit_text_battery);
        editTestDebug = findViewById(R.id.edit_test_debug);
        btnTestDebug = findViewById(R.id.btn_test_debug);

        batteryMsg = findViewById(R.id.text_view_battery_msg);
        currentBattery = findViewById(R.id.text_view_current_battery);
        btn_clear_preset_in_sd = findViewById(R.id.btn_clear_preset_in_sd);
        switchBlockDataLog = findViewById(R.id.switch_block_data_log);
        switchRTIMTRemovable = findViewById(R.id.switch_rtimt_result_removable);
        switchAppUpgradeIp = findViewById(R.id.switch_app_upgrade_ip);

        switchExportVideoToJpg = findViewById(R.id.switch_export_video_to_jpg);
        // Of the four alpha fields only mAlphaA gets a watcher, and it stores the raw text under
        // "AlphaA" on every keystroke, before any validation.
        mAlphaA = findViewById(R.id.edit_ColorAlphaA);
        mAlphaB = findViewById(R.id.edit_ColorAlphaB);
        mAlphaC = findViewById(R.id.edit_ColorAlphaC);
        mAlphaMerge = findViewById(R.id.edit_ColorAlphaMerge);
        mWatcherAlphaA = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                SPUtil.saveString("AlphaA", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        mAlphaA.addTextChangedListener(mWatcherAlphaA);

        switchCompatSaveRawImagesBeforeMRD = findViewById(R.id.switch_save_raw_images_before_mrd);
        et_gpu_type = findViewById(R.id.et_gpu_type);
    }

    /**
     * These fields are declared after findViews; declaration order does not matter in Java, and
     * findViews fills the edit fields.
     */
    private EditText mAlphaA, mAlphaB, mAlphaC, mAlphaMerge;
    private TextWatcher mWatcherAlphaA, mWatcherAlphaB, mWatcherAlphaC, mWatcherAlphaMerge;

    /**
     * Loads stored values into views before attaching listeners, so the initial setChecked and
     * setText calls do not trigger handlers; for example avSwitch is checked from storage before
     * this becomes its listener, so a stored true never opens the password dialog.
     */
    private void setViews()
    {
        boolean isOpen = CommonSettings.getAutoFrame();
        sc_auto_frame.setChecked(isOpen);
        // The auto-frame parameter panel is shown only while auto-frame is on, both at load time
        // and on each toggle.
        ll_auto_frame.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        sc_auto_frame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CommonSettings.setAutoFrame(isChecked);
                ll_auto_frame.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        et_depth_coef.setText(CommonSettings.getAutoFrameDepthCoef() + "");
        et_time_interval.setText(CommonSettings.getAutoFrameTimeInterval() + "");
        et_max_mad.setText(CommonSettings.getAutoFrameMaxMAD() + "");
        et_min_mad.setText(CommonSettings.getAutoFrameMinMAD() + "");
        et_max_times.setText(CommonSettings.getAutoFrameMaxTimes() + "");
        btn_save_auto_frame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The five fields are parsed and saved one by one, so a bad entry stops the loop
                // but keeps earlier ones: with a valid depth coefficient and interval but "abc" in
                // max MAD, the first two are stored and "invalid value" is shown.
                try
                {
                    CommonSettings.setAutoFrameDepthCoef(Float.parseFloat(et_depth_coef.getText().toString()));
                    CommonSettings.setAutoFrameTimeInterval(Float.parseFloat(et_time_interval.getText().toString()));
                    CommonSettings.setAutoFrameMaxMAD(Integer.parseInt(et_max_mad.getText().toString()));
                    CommonSettings.setAutoFrameMinMAD(Integer.parseInt(et_min_mad.getText().toString()));
                    CommonSettings.setAutoFrameMaxTimes(Integer.parseInt(et_max_times.getText().toString()));
                }
                catch (NumberFormatException e)
                {
                    Toast.makeText(DebugActivity.this, "invalid value", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(DebugActivity.this, "save success", Toast.LENGTH_SHORT).show();
            }
        });
        btn_save_reminder_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // All three times are parsed before anything is saved, so one bad field saves none
                // of them.
                int time1, time2, time3;
                try
                {
                    time1 = Integer.parseInt(editTextHomeTime1.getText().toString());
                    time2 = Integer.parseInt(editTextHomeTime2.getText().toString());
                    time3 = Integer.parseInt(editTextHomeTime3.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    Toast.makeText(DebugActivity.this, "invalid value", Toast.LENGTH_SHORT).show();
                    return;
                }
                SPUtil.saveInt("kPUHomeReminderTime1Key1111", time1);
                SPUtil.saveInt("kPUHomeReminderTime2Key2222", time2);
                SPUtil.saveInt("kPUHomeReminderTime3Key3333", time3);

                Toast.makeText(DebugActivity.this, "save Reminder success(保存提醒成功)", Toast.LENGTH_SHORT).show();
                // 重新更新时间
                DeviceAlarmManager.getInstance().restart();
            }
        });


        textViewNavTitle.setText("Debug Mode");
        navBackButton.setOnClickListener(this);
        editText_seconds.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                // For IME actions the KeyEvent can be null, so it is checked before reading the
                // key code; either Done or Enter commits.
                if (i == EditorInfo.IME_ACTION_DONE
                        || null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    String str = textView.getText().toString();
                    // An empty field is skipped; the focus and keyboard are cleared and the event
                    // is consumed either way.
                    if (!TextUtils.isEmpty(str))
                    {
                        viewModel.onChangeSecondsForCheckingImageIdler(Integer.parseInt(str));
                    }
                    textView.clearFocus();

                    // 设置键盘消失
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the
                    // user.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        editText_ip.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                // Same Done/Enter handling as the seconds field, but the keyboard is hidden before
                // the address is validated and sent.
                if (i == EditorInfo.IME_ACTION_DONE
                        || null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    String str = textView.getText().toString();
                    textView.clearFocus();
                    // 设置键盘消失
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    onChangeRemoteIPAddress(str);
                    return true;
                }
                return false;
            }
        });

        // 键入时间进行watcher
        TextWatcher intTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable != null && editable.length() > 0)
                {
                    viewModel.onChangeSecondsForCheckingImageIdler(Integer.parseInt(editable.toString()));
                }
            }
        };
        editText_seconds.addTextChangedListener(intTextWatcher);

        // Validates the address on every change, so partial input such as two octets shows in red
        // until a full address is typed.
        TextWatcher stringTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable != null && editable.length() > 0)
                {
                    onChangeRemoteIPAddress(editable.toString());
                }
            }
        };
        editText_ip.addTextChangedListener(stringTextWatcher);

        //A&V mode
        if (SPUtil.getBoolean("kSP_KEY_AV_ENABLE", true))
        {
            avSwitch.setChecked(true);
        }
        else
        {
            avSwitch.setChecked(false);
        }
        avSwitch.setOnCheckedChangeListener(this);
        if (SPUtil.getBoolean("kSP_KEY_FPGA_IN_SD", false))
        {
            av_fpga_in_sd.setChecked(true);
        }
        else
        {
            av_fpga_in_sd.setChecked(false);
        }
        av_fpga_in_sd.setOnCheckedChangeListener(this);
        // The preset switch gets no checked-change listener; a click listener set further down
        // opens the restart dialog only when the user taps it.
        if (SPUtil.getBoolean("KSP_KEY_PRESET_IN_SD", false))
        {
            presetInSdcardSwitch.setChecked(true);
        }
        else
        {
            presetInSdcardSwitch.setChecked(false);
        }

        if (SPUtil.getBoolean("PUUseExternalTutorials", false))
        {
            switchCompatUseExternalTutorials.setChecked(true);
        }
        else
        {
            switchCompatUseExternalTutorials.setChecked(false);
        }
        switchCompatUseExternalTutorials.setOnCheckedChangeListener(this);

        switchCompatAutoEFFresh.setChecked(CommonSettings.getDebugAutoEFThresh());
        switchCompatAutoEFFresh.setOnCheckedChangeListener(this);

        if (BLinesConfig.isTest)
        {
            switch_blines_test.setChecked(true);
        }
        else
        {
            switch_blines_test.setChecked(false);
        }
        switch_blines_test.setOnCheckedChangeListener(this);

        // The label names the direction of the swap, human to vet when the current mode is human,
        // the opposite otherwise.
        buttonChangeHV.setText(getString(HumanVetManager.getInstance().isCurrentHumanMode() ? R.string.human_to_vet : R.string.vet_to_human));
        buttonChangeHV.setOnClickListener(this);

        btn_cp_pic_outside.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The copy starts only after storage permission is granted; a denial is just
                // logged.
                SonoPermission.with(DebugActivity.this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(data -> copyFile2Outside())
                        .onDenied(data -> LogUtils.f("DebugActivity", "no storage permission"))
                        .start();
            }
        });
        btn_imagetool.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent startIntent = new Intent(context, ImageToolActivity.class);
                Bundle bundle      = new Bundle();
                // Opens ImageToolActivity with IsUserDefine set to false in the extras.
                bundle.putBoolean("IsUserDefine", false);
                startIntent.putExtras(bundle);
                startActivity(startIntent);
            }
        });
        btnDeliveryMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty battery field falls back to the 30 percent default. Each press starts a
                // separate polling thread in enterInDeliveryMode.
                int powerModeTest = 0;
                if (!TextUtils.isEmpty(editTextBattery.getText().toString().trim()))
                {
                    powerModeTest = Integer.parseInt(editTextBattery.getText().toString().trim());
                }
                else
                {
                    powerModeTest = DeliveryModeBatteryPercentDefaultValue;
                }

                // The limit is stored before polling starts.
                SPUtil.saveInt(DeliveryModeBatteryPercentKey, powerModeTest);

                enterInDeliveryMode(powerModeTest);
            }
        });
        btnTestDebug.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty field sends 0 as the control table value.
                int powerModeTest = 0;
                if (!TextUtils.isEmpty(editTestDebug.getText().toString().trim()))
                {
                    powerModeTest = Integer.parseInt(editTestDebug.getText().toString().trim());
                }
                viewModel.sendTestControlTable(powerModeTest);
            }
        });

        btn_send_TurnOff_to_probe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label toggles between Press and Relax, and any other label resets to Press.
                // The command is sent only when the label read before the toggle was Press, so
                // Press becomes Relax and sends once, while Relax becomes Press and sends nothing.
                final String buttonTitle = btn_send_TurnOff_to_probe.getText().toString().trim();

                if (buttonTitle.contentEquals("Press"))
                {
                    btn_send_TurnOff_to_probe.setText("Relax");
                }
                else if (buttonTitle.contentEquals("Relax"))
                {
                    btn_send_TurnOff_to_probe.setText("Press");
                }
                else
                {
                    btn_send_TurnOff_to_probe.setText("Press");
                }
                if(buttonTitle.contentEquals("Press")) {
                    DeviceManager.getInstance().setButtonToTurnOffProbe(true);
                }
            }
        });
        btn_clear_preset_in_sd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleClearPresetInSd();
            }
        });
        // A click listener fires only on user taps, unlike a checked-change listener, so the
        // programmatic revert in handlePresetSwitchChange cannot start the dialog again.
        presetInSdcardSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handlePresetSwitchChange();
            }
        });

        // Blocking data logs in storage is kept directly in SPUtil under its own key, restored
        // before the listener is attached.
        if (SPUtil.getBoolean("KSP_KEY_BLOCK_DATA_LOG_IN_SD", false))
        {
            switchBlockDataLog.setChecked(true);
        }
        else
        {
            switchBlockDataLog.setChecked(false);
        }
        switchBlockDataLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SPUtil.saveBoolean("KSP_KEY_BLOCK_DATA_LOG_IN_SD", isChecked);
            }
        });
        // Each of these CommonSettings switches is restored first, then writes every later change
        // straight back through the matching setter.
        switchRTIMTRemovable.setChecked(CommonSettings.getRTIMTDebugRemovable());
        switchRTIMTRemovable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CommonSettings.setRTIMTDebugRemovable(isChecked);
            }
        });
        switchAppUpgradeIp.setChecked(CommonSettings.getAppUpgradeUsesTestIP());
        switchAppUpgradeIp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CommonSettings.setAppUpgradeUsesTestIP(isChecked);
            }
        });

        switchExportVideoToJpg.setChecked(CommonSettings.getExportVideoToJpg());
        switchExportVideoToJpg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CommonSettings.setExportVideoToJpg(isChecked);
            }
        });

        switchCompatSaveRawImagesBeforeMRD.setChecked(CommonSettings.getSaveRawImagesBeforeMRD());
        switchCompatSaveRawImagesBeforeMRD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CommonSettings.setSaveRawImagesBeforeMRD(isChecked);
            }
        });
        // Each non-empty edit is stored as the GPU type selection immediately; clearing the field
        // stores nothing.
        et_gpu_type.setText(CommonSettings.getGPUTypeSelection() + "");
        et_gpu_type.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable != null && editable.length() > 0)
                {
                    CommonSettings.setGPUTypeSelection(Integer.parseInt(editable.toString()));
                }
            }
        });
    }

    /**
     * Polls on a new thread until it ends. With no Wi-Fi or USB probe it reports that and stops; a
     * probe without battery also stops it. With a battery at or below the limit it sends the
     * power-supply data, waits 800 ms, then sends the deliver-mode command, stopping if that
     * succeeds. Otherwise it reports the level and polls again after 10 seconds. With limit 30: 45
     * percent waits and retries, and 28 percent sends the commands.
     */
    private void enterInDeliveryMode(final int superiorLimitValue)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    boolean isWifiConnect = ControlStub.ControlStubInterface().getDataTransInterface()
                            .isWiFiProbeConnected();
                    // The probe counts as connected if either the Wi-Fi link or the USB LiveData
                    // value says so.
                    boolean isUSBFlag = ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().usbProbeConnected().getValue();
                    if (isWifiConnect || isUSBFlag)
                    {
                        ProbeWorkState probeWorkState = DeviceManager.getInstance().getProbeWorkState();
                        if (probeWorkState.haveBattery())
                        {
                            int currentBatteryPercent = probeWorkState.batteryPower;
                            // The limit is inclusive, so a battery exactly at the stored
                            // percentage already qualifies.
                            if (currentBatteryPercent <= superiorLimitValue)
                            {

                                ControlStub.ControlStubInterface().getControlDataInterface().sendDynaDataWithMobileDevicePowerSupply();
                                try
                                {
                                    // The deliver-mode command goes out 800 ms after the
                                    // power-supply data.
                                    Thread.sleep(800);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                boolean isDeliverMode = ControlStub.ControlStubInterface().getControlDataInterface().sendDeliverModeCommand();
                                if (isDeliverMode
                                )
                                {
                                    // On success the thread reports and returns; these setters
                                    // feed the LiveData that msgObserver and
                                    // currentBatteryObserver show.
                                    viewModel.setMBatteryMsg("已经进入发货模式");

                                    // In the format, %% prints a literal percent sign, so 28 gives
                                    // "当前电量还有28%".
                                    viewModel.setMCurrentBattery(String.format("当前电量还有%s%%", String.valueOf((currentBatteryPercent))));
                                    return;
                                }
                                else
                                {
                                    viewModel.setMBatteryMsg("还未进入发货模式");
                                    viewModel.setMCurrentBattery(String.format("当前电量还有%s%%", String.valueOf((currentBatteryPercent))));
                                }

                            }
                            else
                            {
                                viewModel.setMBatteryMsg("还未进入发货模式");
                                viewModel.setMCurrentBattery(String.format("当前电量还有%s%%", String.valueOf((currentBatteryPercent))));
                            }
                            try
                            {
                                // The 10 second pause follows both the failed-command and the
                                // above-limit cases before the next poll.
                                Thread.sleep(10000);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            viewModel.setMBatteryMsg("请插入带电池的探头");
                            viewModel.setMCurrentBattery("");
                            // break leaves the while loop and so ends run, just as the return
                            // statements do in the other exit branches.
                            break;
                        }
                    }
                    else
                    {
                        viewModel.setMBatteryMsg("请插入探头");
                        viewModel.setMCurrentBattery("");
                        return;
                    }
                }
            }
        }).start();
    }

    // 设置观察者
    private void addObservers()
    {
        // 自动进入预览模式
        final Observer<Boolean> homeModeObserver = new Observer<Boolean>()
        {
            // The listener is removed before setChecked and restored after it, so a value coming
            // from the model does not call back into onChangeCheckingImageIdlerCommand.
            @Override
            public void onChanged(Boolean enableCheckingImageIdler)
            {
                // 改变显示界面状态
                checkingImageIdlerSwitch.setOnCheckedChangeListener(null);
                checkingImageIdlerSwitch.setChecked(enableCheckingImageIdler);
                checkingImageIdlerSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
                // The seconds row is shown only while the idle check is enabled.
                relativeLayout_checking_image_idler.setVisibility(enableCheckingImageIdler ? View.VISIBLE : View.GONE);
            }
        };
        viewModel.getCheckingImageIdler().observe(this, homeModeObserver);


        // 首页提醒功能
        final Observer<Boolean> homeReminderObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                checkingHomeRemindSwitch.setOnCheckedChangeListener(null);
                checkingHomeRemindSwitch.setChecked(aBoolean);
                checkingHomeRemindSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
            }
        };
        // Observes DeviceAlarmManager rather than the view model, matching where onCheckedChanged
        // sends home reminder changes.
        DeviceAlarmManager.getInstance().getIsHomeReminderOn().observe(this, homeReminderObserver);

        // 距离预览模式进入的时间
        final Observer<Integer> secondsObserver = new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer seconds)
            {
                // Text is replaced only when it differs, which avoids moving the cursor during
                // typing and ends the loop with intTextWatcher.
                if (!editText_seconds.getText().toString().contentEquals(seconds.toString()))
                {
                    editText_seconds.setText(seconds.toString());
                }
            }
        };
        viewModel.getSecondsForCheckingImageIdler().observe(this, secondsObserver);

        // 调试开关
        final Observer<Boolean> showDebugObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean debug)
            {
                // 改变显示界面状态
                showDebugSwitch.setOnCheckedChangeListener(null);
                showDebugSwitch.setChecked(debug);
                showDebugSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
            }
        };
        viewModel.getShowDebugMessage().observe(this, showDebugObserver);

        // 检测温度功能是否进入
        final Observer<Boolean> testTemperatureSwitchObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean isTest)
            {
                // 改变显示界面状态
                testTemperatureSwitch.setOnCheckedChangeListener(null);
                testTemperatureSwitch.setChecked(isTest);
                testTemperatureSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
            }
        };
        viewModel.getTestTemperatureSwitch().observe(this, testTemperatureSwitchObserver);

        // 控制模式
        final Observer<Boolean> remoteControlObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean remoteControl)
            {
                // 改变显示界面状态
                remoteControlSwitch.setOnCheckedChangeListener(null);
                remoteControlSwitch.setChecked(remoteControl);
                remoteControlSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
                // The remote address row is visible only while remote control mode is on.
                relativeLayout_remote_address.setVisibility(remoteControl ? View.VISIBLE : View.GONE);
            }
        };
        viewModel.getRemoteControlMode().observe(this, remoteControlObserver);

        // 控制模式遥控IP地址
        final Observer<String> remoteAddressIPObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String address)
            {
                // Writing the same address back would fire stringTextWatcher, validate again and
                // resend the command, so equal text is left alone.
                if (!editText_ip.getText().toString().contentEquals(address))
                {
                    editText_ip.setText(address);
                }
            }
        };
        viewModel.getRemoteAddressIP().observe(this, remoteAddressIPObserver);

        // observe FPGA version
        final Observer<String> FPGAVersionObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String fpgaVersion)
            {
                textViewFPGA.setText("FPGA Version: " + fpgaVersion);
            }
        };
        viewModel.getFPGAVersion().observe(this, FPGAVersionObserver);

        // observe temperature
        final Observer<Float> temperatureObserver = new Observer<Float>()
        {
            @Override
            public void onChanged(Float aFloat)
            {
                textViewTemperature.setText("Battery Temperature : " + aFloat);
            }
        };
        viewModel.getTemperature().observe(this, temperatureObserver);

        // observe test temperature
        final Observer<Float> testTemperatureObserver = new Observer<Float>()
        {
            @Override
            public void onChanged(Float aFloat)
            {
                textViewTestTemperature.setText("Test Battery Temperature : " + aFloat);
            }
        };
        viewModel.getTemperatureTest().observe(this, testTemperatureObserver);

        final Observer<Boolean> useExternalDemoObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean useExternalDemo)
            {
                switchCompatUseExternalDemo.setOnCheckedChangeListener(null);
                switchCompatUseExternalDemo.setChecked(useExternalDemo);
                switchCompatUseExternalDemo.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
                // A true value, whether restored at startup or set by a toggle, also asks for
                // storage permission if it is missing.
                if (useExternalDemo)
                {
                    requestExternalStoragePermission();
                }
            }
        };
        viewModel.getUseExternalDemo().observe(this, useExternalDemoObserver);

        final Observer<String> msgObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String msg)
            {
                batteryMsg.setText(msg);
            }
        };
        // Shows the status text that the delivery-mode thread sets through setMBatteryMsg.
        viewModel.getEnterInDeliveryModeBatteryMsg().observe(this, msgObserver);

        final Observer<String> currentBatteryObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String battery)
            {
                currentBattery.setText(battery);
            }
        };
        viewModel.getEnterInDeliveryModeCurrentBattery().observe(this, currentBatteryObserver);
    }

    // 改变远程IP地址
    private void onChangeRemoteIPAddress(String ipAddress)
    {
        // Accepts dotted IPv4 with octets 0 to 255 and no leading zeros, and a first octet of 1 to
        // 255; an octet such as 256 or 01 fails, and so does a first octet of 0.
        String ip = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(ip);
        if (pattern.matcher(ipAddress).matches())
        {
            // Valid input turns the text back to the main tone and is sent to the view model;
            // invalid input only turns red and sends nothing.
            editText_ip.setTextColor(context.getColor(R.color.colorMainTone));
            viewModel.onChangeRemoteAddressCommand(ipAddress);
        }
        else
        {
            editText_ip.setTextColor(Color.RED);
        }
    }
    // endregion

    // region Extra Actions
    private void requestExternalStoragePermission()
    {
        // The request is made only when permission is missing, and no result handlers are
        // registered, so callers go on without waiting.
        if (!SonoPermission.hasPermission(DebugActivity.this, Permission.Group.STORAGE))
        {
            SonoPermission.with(DebugActivity.this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .start();
        }
    }

    private void showProgressDialog(String message)
    {
        // Builds a new non-cancelable dialog on each call, with the message set only when one is
        // given.
        mProgressDialog = new ProgressDialog(this, R.style.AlertDialogForPua);
        if (message != null)
        {
            mProgressDialog.setMessage(message);
        }

        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void setProgressDialogMsg(String message)
    {
        // Safe to call when no dialog exists or message is null; it then does nothing.
        if (message != null && mProgressDialog != null)
        {
            mProgressDialog.setMessage(message);
        }
    }

    private void dismissProgressDialog()
    {
        // The field is cleared only when the dialog was showing, so a dialog that never appeared
        // is not reset here.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void copyFile2Outside()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                // The show and dismiss runnables are queued in order on the main thread, while the
                // directory copy from the root path to the external path runs on this worker
                // thread in between.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showProgressDialog("Coping . . .");
                    }
                });
                FileOptUtils.dirCopy(StorageManager.getInstance().getRootPath(), StorageManager.getInstance().getExternalPath());
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    // 从SP里读取提醒时间
    private void reminderStatus()
    {
        //获取提醒时间,从SP
        String homeTime1Text = "" + SPUtil.getInt("kPUHomeReminderTime1Key1111", 1800);
        String homeTime2Text = "" + SPUtil.getInt("kPUHomeReminderTime2Key2222", 300);
        String homeTime3Text = "" + SPUtil.getInt("kPUHomeReminderTime3Key3333", 1200);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        reminderStatus();
    }

    /**
     * Used when no limit has been saved yet and when the battery field is empty on a delivery-mode
     * press.
     */
    private static final int    DeliveryModeBatteryPercentDefaultValue = 30;      //default is 30%;
    /**
     * Shared by onResume, which reads the limit back, and the delivery-mode button, which saves it
     * before polling.
     */
    private static final String DeliveryModeBatteryPercentKey          = "kPUDeliveryModeBatteryPercentKey";

    private static final String passwd = "password_placeholder";
    // endregion
}
