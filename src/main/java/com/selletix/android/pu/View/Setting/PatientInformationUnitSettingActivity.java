/*
 * Lets the user choose the units used for patient height and weight. Each row shows the unit name
 * for its stored index from UnitSettings, and tapping the row opens a single-choice dialog. While
 * the dialog is open, the chosen index is held in a field. It is written to UnitSettings only on
 * OK and is reset from UnitSettings on Cancel, so once the dialog closes the field matches the
 * stored value again.
 */
package com.selletix.android.pu.View.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationHeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationWeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitSettings;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;

public class PatientInformationUnitSettingActivity extends BaseActivity {
    private Context context;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private SettingItem settingItemHeight;
    private SettingItem settingItemWeight;

    /**
     * Obtained once in onCreate before setViews runs, because setViews reads the stored units from
     * it.
     */
    private UnitSettings settings;
    /**
     * Index into UnitPatientInformationHeight.getUnitArray() for the height unit; while the height
     * dialog is open it may hold a choice that has not been saved.
     */
    private int currentUnitPatientInformationHeight;
    /**
     * Index into UnitPatientInformationWeight.getUnitArray(), with the same unsaved-while-open
     * rule as the height index.
     */
    private int currentUnitPatientInformationWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_information_unit_setting);
        context = this;
        settings = UnitConversion.getInstance().getUnitSettings();
        findViews();
        setViews();
    }

    private void findViews(){
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        settingItemHeight = findViewById(R.id.setting_item_patient_information_height);
        settingItemWeight = findViewById(R.id.setting_item_patient_information_weight);
    }

    private void setViews(){
        textViewNavTitle.setText(R.string.unit_settings_patient_information_unit_setting_title);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // unit patient information height;
        currentUnitPatientInformationHeight = settings.getSetting(UnitType.PatientInformationHeight);
        settingItemHeight.setShowLine(false);
        settingItemHeight.titleTextView.setText(R.string.height);
        // The stored index drives both this row text and which item is checked first when the
        // dialog opens.
        settingItemHeight.detailTextView.setText(UnitPatientInformationHeight.getUnitString(currentUnitPatientInformationHeight));
        settingItemHeight.setOnClickListener(view->{
            handleUnitPatientInformationHeightSetting();
        });

        // unit patient information weight
        currentUnitPatientInformationWeight = settings.getSetting(UnitType.PatientInformationWeight);
        settingItemWeight.setShowLine(false);
        settingItemWeight.titleTextView.setText(R.string.weight);
        settingItemWeight.detailTextView.setText(UnitPatientInformationWeight.getUnitString(currentUnitPatientInformationWeight));
        settingItemWeight.setOnClickListener(view -> {
            handleUnitPatientInformationWeightSetting();
        });
    }

    private void handleUnitPatientInformationHeightSetting() {
        final String[] contents = UnitPatientInformationHeight.getUnitArray();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(getString(R.string.height));
        // Tapping an item only records its index in the field; nothing is saved until OK is
        // pressed.
        builder.setSingleChoiceItems(contents, currentUnitPatientInformationHeight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentUnitPatientInformationHeight = which;
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The recorded index is used for both the row text and the saved setting, so the
                // two stay in step.
                settingItemHeight.detailTextView.setText(contents[currentUnitPatientInformationHeight]);
                settings.saveSetting(UnitType.PatientInformationHeight, currentUnitPatientInformationHeight);
            }
        });
        // Cancel reloads the stored index and undoes any taps, so with 0 stored, tapping 1 and
        // then Cancel sets the field back to 0.
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) ->
                currentUnitPatientInformationHeight = settings.getSetting(UnitType.PatientInformationHeight));
        // Back presses and outside taps cannot dismiss the dialog, so it always ends through OK or
        // Cancel and the field is never left holding an unsaved choice.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Uses the same flow as the height dialog, with the weight units, the weight field and the
     * weight setting key.
     */
    private void handleUnitPatientInformationWeightSetting() {
        final String[] contents = UnitPatientInformationWeight.getUnitArray();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(getString(R.string.weight));
        builder.setSingleChoiceItems(contents, currentUnitPatientInformationWeight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentUnitPatientInformationWeight = which;
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingItemWeight.detailTextView.setText(contents[currentUnitPatientInformationWeight]);
                settings.saveSetting(UnitType.PatientInformationWeight, currentUnitPatientInformationWeight);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) ->
                currentUnitPatientInformationWeight = settings.getSetting(UnitType.PatientInformationWeight));
        builder.setCancelable(false);
        builder.show();
    }
}
