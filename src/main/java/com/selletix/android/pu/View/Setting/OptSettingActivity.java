/*
 * Builds the operation settings screen: each control is filled from its stored value in setViews,
 * then given a listener that writes changes straight back, so there is no separate save step.
 * onCreate must call findViews before setViews, because setViews uses the fields that findViews
 * assigns. Performance mode is written to both CommonSettings and DeviceManager, and the home
 * reminder switch goes through DeviceAlarmManager. The auto freeze row opens a picker whose choice
 * is stored in StorageManager as an on/off flag plus a number of seconds.
 */
package com.selletix.android.pu.View.Setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.NumberPickerDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.ViewModel.Home.DeviceAlarmManager;

public class OptSettingActivity extends BaseActivity {
    private static final String TAG = "OptSettingActivity";
    private Context context;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;

    /**
     * Its state is mirrored into both CommonSettings and DeviceManager whenever the user toggles
     * it.
     */
    private SwitchCompat sc_performance;
    private SettingItem si_auto_freeze;
    /**
     * Bound to the home reminder switch view; it turns the DeviceAlarmManager home reminder on and
     * off.
     */
    private SwitchCompat sc_scanLimit;

    private RadioGroup radioGroupTransducerTestsButtonDisplay;
    private RadioButton radioButtonTransducerTestsButtonDisplayOn;
    private RadioButton radioButtonTransducerTestsButtonDisplayOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opt_setting);
        context = this;
        findViews();
        setViews();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        sc_performance = findViewById(R.id.sc_performance);
        si_auto_freeze = findViewById(R.id.si_auto_freeze);
        sc_scanLimit = findViewById(R.id.home_reminder_switch);

        radioGroupTransducerTestsButtonDisplay = findViewById(R.id.radio_group_transducer_button_display);
        radioButtonTransducerTestsButtonDisplayOn = findViewById(R.id.radiobutton_transducer_button_display_on);
        radioButtonTransducerTestsButtonDisplayOff = findViewById(R.id.radiobutton_transducer_button_display_off);
    }

    private void setViews() {

        textViewNavTitle.setText(R.string.opt_usage);

        // Russian titles get a fixed 18sp size; other languages keep the size from the layout.
        if (LanguageManager.getInstance().isCurrentAppLanguageRussian()) {
            textViewNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write the setting back or call DeviceManager.
        sc_performance.setChecked(CommonSettings.getPerformanceMode());
        sc_performance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LogUtils.f(TAG, "on performance mode checked:" + isChecked);
                CommonSettings.setPerformanceMode(isChecked);
                DeviceManager.getInstance().setMPerformanceMode(isChecked);
            }
        });

        si_auto_freeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "on auto freeze clicked");
                onAutoFreezeClicked();
            }
        });

        si_auto_freeze.titleTextView.setText(R.string.auto_freeze);
        // The detail text shows the stored delay, such as "30S", when auto freeze is on, and the
        // off string when it is off.
        boolean checkImageIdler = (Boolean) StorageManager.getInstance().checkingImageIdler().getValue();
        if (checkImageIdler) {
            int seconds = StorageManager.getInstance().secondsForCheckImageIdler().getValue();
            si_auto_freeze.detailTextView.setText(seconds + "S");
        } else {
            si_auto_freeze.detailTextView.setText(getString(R.string.off_str));
        }

        // The switch is set before its listener exists, so opening the screen sends no reminder
        // command.
        boolean homeReminderOn = DeviceAlarmManager.getInstance().getIsHomeReminderOn().getValue();
        sc_scanLimit.setChecked(homeReminderOn);
        sc_scanLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DeviceAlarmManager.getInstance().onChangeHomeReminderCommand(isChecked);
                LogUtils.f(TAG, "scan limit set:" + isChecked);
            }
        });

        // Exactly one radio button is checked from the stored flag before the group listener is
        // set, so this initial selection is not saved again.
        if (CommonSettings.getTransducerTestsButtonDisplayOn()){
            radioButtonTransducerTestsButtonDisplayOn.setChecked(true);
        }else {
            radioButtonTransducerTestsButtonDisplayOff.setChecked(true);
        }

        // i is the id of the newly checked button; any id other than the two known buttons is
        // ignored.
        radioGroupTransducerTestsButtonDisplay.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radiobutton_transducer_button_display_on:
                    CommonSettings.setTransducerTestsButtonDisplayOn(true);
                    break;
                case R.id.radiobutton_transducer_button_display_off:
                    CommonSettings.setTransducerTestsButtonDisplayOn(false);
                    break;
            }
        });
    }

    private void onAutoFreezeClicked() {
        // Picker entries by index: 0 is off and index n stands for n*10 seconds, which matches how
        // the selection is stored below.
        String[] contents = new String[7];
        contents[0] = getString(R.string.off_str);
        contents[1] = "10s";
        contents[2] = "20s";
        contents[3] = "30s";
        contents[4] = "40s";
        contents[5] = "50s";
        contents[6] = "60s";

        boolean checkImageIdler = (Boolean) StorageManager.getInstance().checkingImageIdler().getValue();
        int index = 0;
        // Maps the stored delay back to a picker index, for example 30 seconds gives 30 / 10 = 3,
        // the "30s" entry; when auto freeze is off the index stays 0.
        if (checkImageIdler) {
            int seconds = StorageManager.getInstance().secondsForCheckImageIdler().getValue();
            index = seconds / 10;
        }

        NumberPickerDialog dialog = new NumberPickerDialog(OptSettingActivity.this, 6, 0, index, contents
                , getString(R.string.auto_freeze), new NumberPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(int selectIndex) {
                si_auto_freeze.detailTextView.setText(contents[selectIndex]);
                LogUtils.f(TAG, "auto freeze set:" + contents[selectIndex]);
                // Index 0 only turns the feature off and leaves the stored seconds unchanged; any
                // other index turns it on and stores index*10, so 4 becomes 40 seconds.
                if (selectIndex == 0) {
                    StorageManager.getInstance().storeCheckingImageIdler(false);
                } else {
                    StorageManager.getInstance().storeCheckingImageIdler(true);
                    StorageManager.getInstance().storeSecondsForCheckImageIdler(selectIndex * 10);
                }
            }
        });
        dialog.show();
        adjustDialog(dialog);
    }

    private void adjustDialog(Dialog dialog) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        defaultDisplay.getSize(outSize);
        int dialogWidth = outSize.x;
        int dialogHeight = outSize.y;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sets the dialog width to 65% of the display width, so a 1080 px wide display gives 702
        // px; the dialog keeps its own height.
        params.width = (int) (dialogWidth * 0.65);
        dialog.getWindow().setAttributes(params);
    }
}
