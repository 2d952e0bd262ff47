/*
 * Lets the user choose the display unit for distance, EFW and weight, with each unit stored as an
 * index in the shared UnitSettings object. Each of the three rows shows the label for the saved
 * index. Tapping a row opens a single-choice dialog preselected from the saved value. Pressing OK
 * saves the picked index and updates the row's text, while Cancel leaves the saved value alone.
 * The current*Choice fields hold the pending pick between the dialog's item callback and its OK
 * callback.
 */
package com.selletix.android.pu.View.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitDistance;
import com.selletix.android.pu.Utils.Helper.Unit.UnitEFWWeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitSettings;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;
import com.selletix.android.pu.Utils.Helper.Unit.UnitWeight;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

public class MeasureUnitSettingActivity extends BaseActivity {

    private final static String TAG = "MeasureUnitSettingActivity";

    private Context context;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;

    private SettingItem setting_item_distance;
    private SettingItem setting_item_efw_weight;
    private SettingItem setting_item_weight;


    private UnitSettings settings;

    private int currentDistanceChoice;
    private int currentEfwChoice;
    private int currentWeightChoice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_unit_setting);
        this.context = this;

        // The settings must be fetched before setViews, which reads them to fill each row's detail
        // text.
        this.settings = UnitConversion.getInstance().getUnitSettings();

        findViews();
        setViews();
        LogUtils.f(TAG,"onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        setting_item_distance = findViewById(R.id.setting_item_distance);
        setting_item_efw_weight = findViewById(R.id.setting_item_efw_weight);
        setting_item_weight = findViewById(R.id.setting_item_weight);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.unit_settings_measurement_unit_setting_title);
        // Only when the app language is Russian is the title size set to 18sp; other languages
        // keep the size from the layout.
        if (LanguageManager.getInstance().isCurrentAppLanguageRussian()){
            textViewNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setting_item_distance.setShowLine(false);
        setting_item_distance.titleTextView.setText(R.string.measure_result_common_Distance);
        // The saved integer for this unit type is turned into its display label by
        // UnitDistance.getUnitString.
        setting_item_distance.detailTextView.setText(UnitDistance.getUnitString(settings.getSetting(UnitType.Distance)));
        setting_item_distance.setOnClickListener(v ->handleDistanceSetting());

        setting_item_efw_weight.setShowLine(false);
        setting_item_efw_weight.titleTextView.setText(R.string.measure_result_OB_EFW);
        setting_item_efw_weight.detailTextView.setText(UnitEFWWeight.getUnitString(settings.getSetting(UnitType.EFW)));
        setting_item_efw_weight.setOnClickListener(v ->handleEfwSetting());

        setting_item_weight.setShowLine(false);
        setting_item_weight.titleTextView.setText(R.string.weight_measure);
        setting_item_weight.detailTextView.setText(UnitWeight.getUnitString(settings.getSetting(UnitType.Weight)));
        setting_item_weight.setOnClickListener(v -> handleWeightSetting());
    }

    private void handleDistanceSetting() {

        String [] contents = UnitDistance.getUnitArray();
        // The pending choice is reset from the saved value each time the dialog opens, so a pick
        // discarded with Cancel does not carry over. This value is used both as the checked item
        // and as an index into contents, so it has to fall within the array's range.
        currentDistanceChoice = settings.getSetting(UnitType.Distance);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(getString(R.string.measure_result_common_Distance));
        builder.setSingleChoiceItems(contents, currentDistanceChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping an item only records the pending index, and nothing is saved until OK is
                // pressed.
                currentDistanceChoice = which;
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row label and the saved value use the same index; for example, picking the
                // second item gives which = 1, so the row shows contents[1] and 1 is saved.
                setting_item_distance.detailTextView.setText(contents[currentDistanceChoice]);
                settings.saveSetting(UnitType.Distance, currentDistanceChoice);
            }
        });
        // A null listener makes Cancel simply dismiss the dialog, leaving both the stored setting
        // and the row text unchanged.
        builder.setNegativeButton(getString(R.string.cancel), null);
        // With cancelable set to false, the back key and taps outside the dialog do not close it;
        // only OK or Cancel do.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 选择EFW相关单位
     */
    private void handleEfwSetting() {

        String [] contents = UnitEFWWeight.getUnitArray();
        // As with distance, the pending EFW choice is reset from the saved value on each opening.
        currentEfwChoice = settings.getSetting(UnitType.EFW);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(getString(R.string.measure_result_OB_EFW));
        builder.setSingleChoiceItems(contents, currentEfwChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This only records the pending index; the EFW setting is saved in the OK handler.
                currentEfwChoice = which;
            }
        });

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting_item_efw_weight.detailTextView.setText(contents[currentEfwChoice]);
                // The row text is set from the same index that is saved, so the label and the
                // stored EFW unit stay in step.
                settings.saveSetting(UnitType.EFW, currentEfwChoice);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setCancelable(false);
        builder.show();

    }

    private void handleWeightSetting() {

        String [] contents = UnitWeight.getUnitArray();
        // The pending weight choice starts from the saved weight unit on each opening, so an
        // earlier cancelled pick is discarded.
        currentWeightChoice = settings.getSetting(UnitType.Weight);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(getString(R.string.weight_measure));
        builder.setSingleChoiceItems(contents, currentWeightChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentWeightChoice = which;
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting_item_weight.detailTextView.setText(contents[currentWeightChoice]);
                // The row text and the saved weight unit use the same index, so the shown label
                // matches what is stored.
                settings.saveSetting(UnitType.Weight, currentWeightChoice);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setCancelable(false);
        builder.show();
    }
}
