/*
 * Runs a battery discharge check on a connected probe. The work lives in
 * CheckBatteryDischargeViewModel, and this activity only acts as its view. Clicks, lifecycle
 * events, a picked text file and probe-disconnect broadcasts are forwarded to the view model.
 * LiveData observers push its texts, colours, button states and log list back into the views and
 * the log adapter. Leaving while a discharge is running asks for confirmation, and confirming
 * stops the discharge before finishing.
 */
package com.selletix.android.pu.View.Setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.ViewModel.Setting.CheckBatteryDischargeViewModel;

import java.util.List;

public class CheckBatteryDischargeActivity extends BaseActivity {

    /**
     * Ties the document-picker result in onActivityResult to the request made in pickTextFile.
     */
    private static final int REQUEST_CODE_PICK_TEXT_FILE = 2001;
    private Context context;

    private CheckBatteryDischargeViewModel viewModel;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private TextView textViewConfigCheckBattery;
    private Button buttonStart;
    private TextView textViewProbeName;
    private TextView textViewProbeBattery;
    private TextView textViewTimePassed;
    private TextView textViewMessage;
    private RecyclerView recyclerViewLog;
    private CheckBatteryDischargeLogAdapter adapterLog;
    private Button buttonLoadLog;
    private Button buttonFreezeUnfreeze;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_battery_discharge);
        context = this;
        // Taken from this activity's ViewModelStore with the application factory, so the same view
        // model survives recreation of the activity after a configuration change.
        viewModel = new ViewModelProvider(getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(CheckBatteryDischargeViewModel.class);
        // Views and the adapter must exist before addObservers, because LiveData can deliver a
        // current value as soon as the observers are active.
        findViews();
        setViews();
        addObservers();

        // Three actions are registered, but onReceive forwards only the two disconnect actions.
        // This registration is undone in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.pu.usbdisconnected");
        filter.addAction("android.intent.action.pu.usbconnected");
        filter.addAction("android.intent.action.pu.wifidisconnected");
        registerReceiver(getBroadcastReceiver(), filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the cached receiver that getBroadcastReceiver created during onCreate.
        unregisterReceiver(broadcastReceiver);
        viewModel.onActivityDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the view model can follow whether the screen is
        // visible.
        viewModel.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onActivityResume();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the nav button, so a running discharge is never left
        // without confirmation.
        onClickNavBackButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on this request code with RESULT_OK and non-null data; a cancelled picker
        // passes nothing to the view model.
        if (requestCode == REQUEST_CODE_PICK_TEXT_FILE
                && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            viewModel.readTxtFilesFromFolder(context, uri);
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        textViewConfigCheckBattery = findViewById(R.id.textview_battery_discharge_config);

        buttonStart = findViewById(R.id.button_start_battery_discharge);
        buttonStart.setOnClickListener(v -> viewModel.onClickButtonStart());

        textViewProbeName = findViewById(R.id.textview_probe_name);
        textViewProbeBattery = findViewById(R.id.textview_probe_battery);
        textViewTimePassed = findViewById(R.id.textview_discharge_time_passed);
        textViewMessage = findViewById(R.id.textview_message);
        recyclerViewLog = findViewById(R.id.recyclerview_log);

        buttonLoadLog = findViewById(R.id.button_load_log);
        buttonLoadLog.setOnClickListener(v -> {
            pickTextFile();
        });

        buttonFreezeUnfreeze = findViewById(R.id.button_freeze_unfreeze);
        buttonFreezeUnfreeze.setOnClickListener(v -> {
            viewModel.onClickFreezeUnfreezeButton();
        });

        Switch switchMakeAutoWhenProbeConnected = findViewById(R.id.switch_make_auto_when_probe_connected);
        // The switch starts from the stored setting, and each toggle is written to CommonSettings
        // at once.
        switchMakeAutoWhenProbeConnected.setChecked(CommonSettings.getAutoBatteryDischargeWhenProbeConnected());
        switchMakeAutoWhenProbeConnected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            CommonSettings.setAutoBatteryDisChargeWhenProbeConnected(isChecked);
        });
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.settings_check_battery_discharge);
        navBackButton.setOnClickListener(v -> onClickNavBackButton());

        // The adapter starts with no data and shows zero rows until the log observer supplies a
        // list.
        recyclerViewLog.setLayoutManager(new LinearLayoutManager(context));
        adapterLog = new CheckBatteryDischargeLogAdapter(context);
        recyclerViewLog.setAdapter(adapterLog);
    }

    private void addObservers() {
        // observe(this) ties each observer to this activity's lifecycle, so updates reach the
        // views only while the activity is started and stop when it is destroyed.
        Observer<String> observerConfig = config -> textViewConfigCheckBattery.setText(config);
        viewModel.getTextCheckBatteryConfig().observe(this, observerConfig);

        Observer<String> observerProbeName = probeName -> textViewProbeName.setText(probeName);
        viewModel.getTextProbeName().observe(this, observerProbeName);

        // Swaps the adapter's list reference; rows are refreshed by the inserted-index observer
        // below.
        Observer<List> observerLog = log -> adapterLog.setData(log);
        viewModel.getLogBatteryDischarge().observe(this, observerLog);

        // The value is the index of a new log row. For example, 4 animates row 4 in and scrolls
        // the list to it.
        Observer<Integer> observerInserted = inserted -> {
            adapterLog.notifyItemInserted(inserted);
            recyclerViewLog.smoothScrollToPosition(inserted);
        };
        viewModel.getNotifyItemInserted().observe(this, observerInserted);

        Observer<String> observerProbeBattery = probeBattery -> textViewProbeBattery.setText(probeBattery);
        viewModel.getTextProbeBattery().observe(this, observerProbeBattery);

        Observer<String> observerTimePassed = timePassed -> textViewTimePassed.setText(timePassed);
        viewModel.getTextTimePassed().observe(this, observerTimePassed);

        Observer<String> observerMessage = message -> textViewMessage.setText(message);
        viewModel.getTextMessage().observe(this, observerMessage);

        // The value is a colour resource id, resolved to an actual colour by getColor.
        Observer<Integer> observerMessageColor = color -> textViewMessage.setTextColor(getColor(color));
        viewModel.getColorMessageText().observe(this, observerMessageColor);

        Observer<Boolean> observerStart = start -> buttonStart.setEnabled(start);
        viewModel.getEnableStartButton().observe(this, observerStart);

        Observer<Boolean> observerLoadLog = load -> buttonLoadLog.setEnabled(load);
        viewModel.getEnableLoadLogButton().observe(this, observerLoadLog);

        // The label switches between two fixed strings, depending on whether the view model
        // reports the probe as frozen.
        Observer<Boolean> observerFreeze = freeze -> buttonFreezeUnfreeze.setText(freeze ? "扫查" : "冻结");
        viewModel.getIsFreeze().observe(this, observerFreeze);

        Observer<Boolean> observerFreezeEnabled = enable -> buttonFreezeUnfreeze.setEnabled(enable);
        viewModel.getEnableFreezeUnfreezeButton().observe(this, observerFreezeEnabled);
    }

    private BroadcastReceiver broadcastReceiver;

    private BroadcastReceiver getBroadcastReceiver() {
        // Created once and cached, so the instance that was registered is the same one that gets
        // unregistered.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // A broadcast without an action is ignored.
                    if (action != null) {
                        if (action.contentEquals("android.intent.action.pu.usbdisconnected")// usb
                                || action.contentEquals("android.intent.action.pu.wifidisconnected") // wifiAP
                        ) {
                            viewModel.onProbeDisconnected();
                        }
                    }
                }
            };
        }

        return broadcastReceiver;
    }

    private void onClickNavBackButton() {
        // While a discharge runs, confirming stops it and then finishes. Cancel has no listener,
        // so it only closes the dialog and the screen stays open.
        if (viewModel.isDoingBatteryDischarge()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.check_battery_discharge_abort_warnning);
            builder.setPositiveButton(R.string.confirmButtonTitle, (dialog, which) -> {
                // 中止校验电池放电
                viewModel.onStopBatteryDischarge();
                finish();
            });

            builder.setNegativeButton(R.string.cancel, null);

            builder.show();
        } else {
            finish();
        }
    }

    private void pickTextFile() {
        // Limits the system document picker to openable plain-text files; the chosen URI comes
        // back in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");

        startActivityForResult(intent, REQUEST_CODE_PICK_TEXT_FILE);
    }
}
