/*
 * Edits two battery-management values held by BatteryManagementSettings. The power-supply checkbox
 * is written through on every toggle. The threshold field is parsed and stored only when the user
 * leaves through the nav back button or the back key. onCreate sets the keyboard mode, inflates
 * the layout, caches the views and loads the stored values into them.
 */
package com.selletix.android.pu.View.Setting;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.BatteryManagementSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class BatteryManagementActivity extends BaseActivity {
    private final static String TAG = BatteryManagementActivity.class.getSimpleName();
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private CheckBox checkboxPowerSupply;
    private EditText editTextBatteryThreshold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window rather than resizing it, so the focused threshold field stays
        // visible above the soft keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_settings_battery_management);
        findViews();
        setViews();
        LogUtils.f(TAG, "onCreate");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        checkboxPowerSupply = findViewById(R.id.checkbox_power_supply);
        editTextBatteryThreshold = findViewById(R.id.edit_text_battery_threshold);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.settings_battery_management);
        // Saving before finish keeps an edited threshold from being lost on this exit path.
        navBackButton.setOnClickListener(v -> {
            saveThreshold();
            finish();
        });

        checkboxPowerSupply.setChecked(BatteryManagementSettings.getPowerSupply());
        // Attached after setChecked, so loading the stored value does not fire a write.
        checkboxPowerSupply.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.f(TAG, "power supply checked:" + isChecked);
            BatteryManagementSettings.setPowerSupply(isChecked);
        });

        // The stored int is shown as plain decimal text, for example 20 becomes "20".
        editTextBatteryThreshold.setText(BatteryManagementSettings.getPowerSupplyThreshold() + "");
    }

    @Override
    public void onBackPressed() {
        LogUtils.f(TAG, "onBackPressed");
        // Stores the threshold before the default back handling closes the screen.
        saveThreshold();

        super.onBackPressed();
        finish();
    }

    private void saveThreshold() {
        try {
            // For example, "20" stores 20. An empty field, letters, or digits beyond the int range
            // throw NumberFormatException. Any int that parses, negative ones included, is stored
            // as typed.
            BatteryManagementSettings.setPowerSupplyThreshold(Integer.parseInt(editTextBatteryThreshold.getText().toString()));
        } catch (NumberFormatException ex) {
            // empty or invalid input: keep the stored threshold
            LogUtils.f(TAG, "invalid threshold input");
        }
    }
}
