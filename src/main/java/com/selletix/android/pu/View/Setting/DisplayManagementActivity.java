/*
 * Builds a settings screen of paired On/Off radio buttons that decide which mode buttons and
 * report patient fields are shown elsewhere in the app. onCreate inflates the layout, then
 * findViews binds the widget fields and hands off to findAndSetReportInfoViews, and setViews fills
 * in the rest. Each pair is first checked from a stored flag and only then given a listener.
 * Display toggles go straight to static CommonSettings setters as soon as a button changes, while
 * report-field toggles only edit a ReportPatientInfoSettings object that onDestroy writes back in
 * one call. Rows are shown or hidden from FunctionControlManager feature flags and, for three
 * report rows, from HumanVetManager's human or vet mode.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Setting.ReportPatientInfoSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

/**
 * The activity keeps no setting values of its own beyond the report buffer. Display flags are
 * handed to CommonSettings as each toggle changes, so only the report toggles depend on the
 * activity reaching onDestroy.
 */
public class DisplayManagementActivity extends BaseActivity {

    private Context context;

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    /**
     * Each display setting has one RadioGroup and its On and Off buttons. Setup checks one button
     * from CommonSettings, and the group's listener maps the checked id back to a setter, so all
     * three fields of a trio must refer to the same layout row.
     */
    private RadioGroup radioGroupBModeCenterLine;
    private RadioButton radioButtonBModeCenterLineOn;
    private RadioButton radioButtonBModeCenterLineOff;
    private RadioGroup radioGroupBModeBiopsy;
    private RadioButton radioButtonBModeBiopsyOn;
    private RadioButton radioButtonBModeBiopsyOff;
    private RadioGroup radioGroupBModeSuperNeedle;
    private RadioButton radioButtonBModeSuperNeedleOn;
    private RadioButton radioButtonBModeSuperNeedleOff;
    private RadioGroup radioGroupBModeLeftRightFlip;
    private RadioButton radioButtonBModeLeftRightFlipOn;
    private RadioButton radioButtonBModeLeftRightFlipOff;
    private RadioGroup radioGroupBModeUpDownFlip;
    private RadioButton radioButtonBModeUpDownFlipOn;
    private RadioButton radioButtonBModeUpDownFlipOff;
    private RadioGroup radioGroupBModeDualMode;
    private RadioButton radioButtonBModeDualModeOn;
    private RadioButton radioButtonBModeDualModeOff;
    private RadioGroup radioGroupBModeRTIMT;
    private RadioButton radioButtonBModeRTIMTon;
    private RadioButton radioButtonBModeRTIMToff;
    private RadioGroup radioGroupBModeAutoEF;
    private RadioButton radioButtonBModeAutoEFOn;
    private RadioButton radioButtonBModeAutoEFOff;
    private RadioGroup radioGroupBModeLungAnalysis;
    private RadioButton radioButtonBModeLungAnalysisOn;
    private RadioButton radioButtonBModeLungAnalysisOff;
    private RadioGroup radioGroupBModeDualProbe;
    private RadioButton radioButtonBModeDualProbeOn;
    private RadioButton radioButtonBModeDualProbeOff;
    private RadioGroup radioGroupBModeDynamicRange;
    private RadioButton radioButtonBModeDynamicRangeOn;
    private RadioButton radioButtonBModeDynamicRangeOff;
    private RadioGroup radioGroupBModePersistence;
    private RadioButton radioButtonBModePersistenceOn;
    private RadioButton radioButtonBModePersistenceOff;
    private RadioGroup radioGroupBModeDensity;
    private RadioButton radioButtonBModeDensityOn;
    private RadioButton radioButtonBModeDensityOff;
    private RadioGroup radioGroupBModeCompound;
    private RadioButton radioButtonBModeCompoundOn;
    private RadioButton radioButtonBModeCompoundOff;
    private RadioGroup radioGroupBModeSRA;
    private RadioButton radioButtonBModeSRAOn;
    private RadioButton radioButtonBModeSRAOff;
    private RadioGroup radioGroupBModeTrapezoid;
    private RadioButton radioButtonBModeTrapezoidOn;
    private RadioButton radioButtonBModeTrapezoidOff;
    private RadioGroup radioGroupBModeSteer;
    private RadioButton radioButtonBModeSteerOn;
    private RadioButton radioButtonBModeSteerOff;
    private RadioGroup radioGroupCModeColorInvert;
    private RadioButton radioButtonCModeColorInvertOn;
    private RadioButton radioButtonCModeColorInvertOff;
    private RadioGroup radioGroupCModePRFButton;
    private RadioButton radioButtonCModePRFButtonOn;
    private RadioButton radioButtonCModePRFButtonOff;
    private RadioGroup radioGroupCModeDensityButton;
    private RadioButton radioButtonCModeDensityButtonOn;
    private RadioButton radioButtonCModeDensityButtonOff;
    private RadioGroup radioGroupPWModeInvert;
    private RadioButton radioButtonPWModeInvertOn;
    private RadioButton radioButtonPWModeInvertOff;
    private RadioGroup radioGroupPWModePRFButton;
    private RadioButton radioButtonPWModePRFButtonOn;
    private RadioButton radioButtonPWModePRFButtonOff;
    private RadioGroup radioGroupBMode2DMap;
    private RadioButton radioButtonBMode2DMapOn;
    private RadioButton radioButtonBMode2DMapOff;
    private RadioGroup radioGroupBModeChroma;
    private RadioButton radioButtonBModeChromaOn;
    private RadioButton radioButtonBModeChromaOff;
    private RadioGroup radioGroupPWMode2DMap;
    private RadioButton radioButtonPWMode2DMapOn;
    private RadioButton radioButtonPWMode2DMapOff;
    private RadioGroup radioGroupPWModeChroma;
    private RadioButton radioButtonPWModeChromaOn;
    private RadioButton radioButtonPWModeChromaOff;
    private RadioGroup radioGroupMMode2DMap;
    private RadioButton radioButtonMMode2DMapOn;
    private RadioButton radioButtonMMode2DMapOff;
    private RadioGroup radioGroupMModeChroma;
    private RadioButton radioButtonMModeChromaOn;
    private RadioButton radioButtonMModeChromaOff;
    private RadioGroup radioGroupCModeAutoDoppler;
    private RadioButton radioButtonCModeAutoDopplerOn;
    private RadioButton radioButtonCModeAutoDopplerOff;
    private RadioGroup radioGroupPWModeAutoDoppler;
    private RadioButton radioButtonPWModeAutoDopplerOn;
    private RadioButton radioButtonPWModeAutoDopplerOff;
    /**
     * Container of the sneedle pair. Most row containers are looked up inline when their
     * visibility is set, but this one is kept as a field and toggled directly in setViews.
     */
    private LinearLayout layout_group_b_mode_sneedle;
    private RadioGroup radio_group_b_mode_sneedle;
    private RadioButton radiobutton_b_mode_sneedle_on;
    private RadioButton radiobutton_b_mode_sneedle_off;
    /**
     * Container of the av pair, kept as a field for the same reason: setViews sets its visibility
     * from isUIFunction_SonoAV_Enabled().
     */
    private LinearLayout layout_group_b_mode_av;
    private RadioGroup radio_group_b_mode_av;
    private RadioButton radiobutton_b_mode_av_on;
    private RadioButton radiobutton_b_mode_av_off;
    // report info
    private LinearLayout ll_report_info;
    /**
     * The report rows use the same On/Off trio shape, but their listeners write into
     * reportPatientInfoSettings rather than into CommonSettings.
     */
    private RadioGroup rg_report_name;
    private RadioButton rb_report_name_on;
    private RadioButton rb_report_name_off;
    private RadioGroup rg_report_id;
    private RadioButton rb_report_id_on;
    private RadioButton rb_report_id_off;
    private RadioGroup rg_report_age;
    private RadioButton rb_report_age_on;
    private RadioButton rb_report_age_off;
    private RadioGroup rg_report_sex;
    private RadioButton rb_report_sex_on;
    private RadioButton rb_report_sex_off;
    private RadioGroup rg_report_addr;
    private RadioButton rb_report_addr_on;
    private RadioButton rb_report_addr_off;
    private RadioGroup rg_report_sono_grapher;
    private RadioButton rb_report_sono_grapher_on;
    private RadioButton rb_report_sono_grapher_off;
    private RadioGroup rg_report_phone;
    private RadioButton rb_report_phone_on;
    private RadioButton rb_report_phone_off;
    /**
     * In-memory copy of the packed report patient-info flags. findAndSetReportInfoViews creates it
     * from CommonSettings.getReport_patient_info(), the seven report listeners edit it, and only
     * onDestroy turns it back into stored data through getData().
     */
    private ReportPatientInfoSettings reportPatientInfoSettings;
    private RadioGroup radioGroupBModeTeaching;
    /**
     * Container of the teaching pair. setViews sets its visibility from
     * isUIFunction_SonoCoach_Enabled() before loading the pair's state.
     */
    private LinearLayout layoutGroupBModeTeaching;
    private RadioButton radioButtonBModeTeachingOn;
    private RadioButton radioButtonBModeTeachingOff;
    private RelativeLayout rl_info_addr; // 被检地址设置 - 人医开，兽医关
    private RelativeLayout rl_info_sg; // 检查医生设置 - 人医开，兽医关
    private RelativeLayout rl_info_phone; // 被检电话设置 - 人医开，兽医关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in findViews can resolve an id.
        // Called too early, every lookup would return null.
        setContentView(R.layout.activity_display_management);

        context = this;

        // findViews must run before setViews because setViews dereferences the fields that
        // findViews assigns. Swapping the two calls would throw a NullPointerException at the
        // first setText.
        findViews();
        setViews();
    }

    /**
     * Resolves each widget from the inflated layout into its field. An id missing from
     * activity_display_management makes findViewById return null, and the failure only shows up
     * later, when setViews or a listener uses that field. The method ends by delegating the report
     * section, which also initialises and wires it.
     */
    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        radioGroupBModeCenterLine = findViewById(R.id.radio_group_b_mode_center_line);
        radioButtonBModeCenterLineOn = findViewById(R.id.radiobutton_b_mode_center_line_on);
        radioButtonBModeCenterLineOff = findViewById(R.id.radiobutton_b_mode_center_line_off);
        radioGroupBModeBiopsy = findViewById(R.id.radio_group_b_mode_biopsy);
        radioButtonBModeBiopsyOn = findViewById(R.id.radiobutton_b_mode_biopsy_on);
        radioButtonBModeBiopsyOff = findViewById(R.id.radiobutton_b_mode_biopsy_off);
        radioGroupBModeSuperNeedle = findViewById(R.id.radio_group_b_mode_super_needle);
        radioButtonBModeSuperNeedleOn = findViewById(R.id.radiobutton_b_mode_super_needle_on);
        radioButtonBModeSuperNeedleOff = findViewById(R.id.radiobutton_b_mode_super_needle_off);
        radioGroupBModeLeftRightFlip = findViewById(R.id.radio_group_b_mode_left_right_flip);
        radioButtonBModeLeftRightFlipOn = findViewById(R.id.radiobutton_b_mode_left_right_flip_on);
        radioButtonBModeLeftRightFlipOff = findViewById(R.id.radiobutton_b_mode_left_right_flip_off);
        radioGroupBModeUpDownFlip = findViewById(R.id.radio_group_b_mode_up_down_flip);
        radioButtonBModeUpDownFlipOn = findViewById(R.id.radiobutton_b_mode_up_down_flip_on);
        radioButtonBModeUpDownFlipOff = findViewById(R.id.radiobutton_b_mode_up_down_flip_off);
        radioGroupBModeDualMode = findViewById(R.id.radio_group_b_mode_dual_mode);
        radioButtonBModeDualModeOn = findViewById(R.id.radiobutton_b_mode_dual_mode_on);
        radioButtonBModeDualModeOff = findViewById(R.id.radiobutton_b_mode_dual_mode_off);
        radioGroupBModeRTIMT = findViewById(R.id.radio_group_b_mode_rtimt);
        radioButtonBModeRTIMTon = findViewById(R.id.radiobutton_b_mode_rtimt_on);
        radioButtonBModeRTIMToff = findViewById(R.id.radiobutton_b_mode_rtimt_off);
        radioGroupBModeAutoEF = findViewById(R.id.radio_group_b_mode_autoef);
        radioButtonBModeAutoEFOn = findViewById(R.id.radiobutton_b_mode_autoef_on);
        radioButtonBModeAutoEFOff = findViewById(R.id.radiobutton_b_mode_autoef_off);
        radioGroupBModeLungAnalysis = findViewById(R.id.radio_group_b_mode_lung_analysis);
        radioButtonBModeLungAnalysisOn = findViewById(R.id.radiobutton_b_mode_lung_analysis_on);
        radioButtonBModeLungAnalysisOff = findViewById(R.id.radiobutton_b_mode_lung_analysis_off);
        radioGroupBModeDualProbe = findViewById(R.id.radio_group_b_mode_dual_probe);
        radioButtonBModeDualProbeOn = findViewById(R.id.radiobutton_b_mode_dual_probe_on);
        radioButtonBModeDualProbeOff = findViewById(R.id.radiobutton_b_mode_dual_probe_off);
        radioGroupBModeDynamicRange = findViewById(R.id.radio_group_b_mode_dynamic_range);
        radioButtonBModeDynamicRangeOn = findViewById(R.id.radiobutton_b_mode_dynamic_range_on);
        radioButtonBModeDynamicRangeOff = findViewById(R.id.radiobutton_b_mode_dynamic_range_off);
        radioGroupBModePersistence = findViewById(R.id.radio_group_b_mode_persistence);
        radioButtonBModePersistenceOn = findViewById(R.id.radiobutton_b_mode_persistence_on);
        radioButtonBModePersistenceOff = findViewById(R.id.radiobutton_b_mode_persistence_off);
        radioGroupBModeDensity = findViewById(R.id.radio_group_b_mode_density);
        radioButtonBModeDensityOn = findViewById(R.id.radiobutton_b_mode_density_on);
        radioButtonBModeDensityOff = findViewById(R.id.radiobutton_b_mode_density_off);
        radioGroupBModeCompound = findViewById(R.id.radio_group_b_mode_compound);
        radioButtonBModeCompoundOn = findViewById(R.id.radiobutton_b_mode_compound_on);
        radioButtonBModeCompoundOff = findViewById(R.id.radiobutton_b_mode_compound_off);
        radioGroupBModeSRA = findViewById(R.id.radio_group_b_mode_sra);
        radioButtonBModeSRAOn = findViewById(R.id.radiobutton_b_mode_sra_on);
        radioButtonBModeSRAOff = findViewById(R.id.radiobutton_b_mode_sra_off);
        radioGroupBModeTrapezoid = findViewById(R.id.radio_group_b_mode_trapezoid);
        radioButtonBModeTrapezoidOn = findViewById(R.id.radiobutton_b_mode_trapezoid_on);
        radioButtonBModeTrapezoidOff = findViewById(R.id.radiobutton_b_mode_trapezoid_off);
        radioGroupBModeSteer = findViewById(R.id.radio_group_b_mode_steer);
        radioButtonBModeSteerOn = findViewById(R.id.radiobutton_b_mode_steer_on);
        radioButtonBModeSteerOff = findViewById(R.id.radiobutton_b_mode_steer_off);
        radioGroupCModeColorInvert = findViewById(R.id.radio_group_c_mode_color_invert);
        radioButtonCModeColorInvertOn = findViewById(R.id.radiobutton_c_mode_color_invert_on);
        radioButtonCModeColorInvertOff = findViewById(R.id.radiobutton_c_mode_color_invert_off);
        radioGroupCModePRFButton = findViewById(R.id.radio_group_c_mode_prf);
        radioButtonCModePRFButtonOn = findViewById(R.id.radiobutton_c_mode_prf_on);
        radioButtonCModePRFButtonOff = findViewById(R.id.radiobutton_c_mode_prf_off);
        radioGroupCModeDensityButton = findViewById(R.id.radio_group_c_mode_density);
        radioButtonCModeDensityButtonOn = findViewById(R.id.radiobutton_c_mode_density_on);
        radioButtonCModeDensityButtonOff = findViewById(R.id.radiobutton_c_mode_density_off);
        radioGroupPWModeInvert = findViewById(R.id.radio_group_pw_mode_invert);
        radioButtonPWModeInvertOn = findViewById(R.id.radiobutton_pw_mode_invert_on);
        radioButtonPWModeInvertOff = findViewById(R.id.radiobutton_pw_mode_invert_off);
        radioGroupPWModePRFButton = findViewById(R.id.radio_group_pw_mode_prf);
        radioButtonPWModePRFButtonOn = findViewById(R.id.radiobutton_pw_mode_prf_on);
        radioButtonPWModePRFButtonOff = findViewById(R.id.radiobutton_pw_mode_prf_off);
        radioGroupBMode2DMap = findViewById(R.id.radio_group_b_mode_2dmap);
        radioButtonBMode2DMapOn = findViewById(R.id.radiobutton_b_mode_2dmap_on);
        radioButtonBMode2DMapOff = findViewById(R.id.radiobutton_b_mode_2dmap_off);
        radioGroupBModeChroma = findViewById(R.id.radio_group_b_mode_chroma);
        radioButtonBModeChromaOn = findViewById(R.id.radiobutton_b_mode_chroma_on);
        radioButtonBModeChromaOff = findViewById(R.id.radiobutton_b_mode_chroma_off);
        radioGroupPWMode2DMap = findViewById(R.id.radio_group_pw_mode_2dmap);
        radioButtonPWMode2DMapOn = findViewById(R.id.radiobutton_pw_mode_2dmap_on);
        radioButtonPWMode2DMapOff = findViewById(R.id.radiobutton_pw_mode_2dmap_off);
        radioGroupPWModeChroma = findViewById(R.id.radio_group_pw_mode_chroma);
        radioButtonPWModeChromaOn = findViewById(R.id.radiobutton_pw_mode_chroma_on);
        radioButtonPWModeChromaOff = findViewById(R.id.radiobutton_pw_mode_chroma_off);
        radioGroupMMode2DMap = findViewById(R.id.radio_group_m_mode_2dmap);
        radioButtonMMode2DMapOn = findViewById(R.id.radiobutton_m_mode_2dmap_on);
        radioButtonMMode2DMapOff = findViewById(R.id.radiobutton_m_mode_2dmap_off);
        radioGroupMModeChroma = findViewById(R.id.radio_group_m_mode_chroma);
        radioButtonMModeChromaOn = findViewById(R.id.radiobutton_m_mode_chroma_on);
        radioButtonMModeChromaOff = findViewById(R.id.radiobutton_m_mode_chroma_off);
        // This group's id does not use the radio_group_ prefix seen elsewhere. The auto-doppler
        // listeners compare against the button ids, so only this lookup depends on the group id.
        radioGroupCModeAutoDoppler = findViewById(R.id.auto_doppler_c_mode);
        radioButtonCModeAutoDopplerOn = findViewById(R.id.radiobutton_c_mode_auto_doppler_on);
        radioButtonCModeAutoDopplerOff = findViewById(R.id.radiobutton_c_mode_auto_doppler_off);
        radioGroupPWModeAutoDoppler = findViewById(R.id.auto_doppler_pw_mode);
        radioButtonPWModeAutoDopplerOn = findViewById(R.id.radiobutton_pw_mode_auto_doppler_on);
        radioButtonPWModeAutoDopplerOff = findViewById(R.id.radiobutton_pw_mode_auto_doppler_off);
        layout_group_b_mode_sneedle = findViewById(R.id.layout_group_b_mode_sneedle);
        // The sneedle buttons keep snake_case field names that match their layout ids. Their
        // listener in setViews treats any id other than the On button as off.
        radio_group_b_mode_sneedle = findViewById(R.id.radio_group_b_mode_sneedle);
        radiobutton_b_mode_sneedle_on = findViewById(R.id.radiobutton_b_mode_sneedle_on);
        radiobutton_b_mode_sneedle_off = findViewById(R.id.radiobutton_b_mode_sneedle_off);

        // AV设置
        layout_group_b_mode_av = findViewById(R.id.layout_group_b_mode_av);
        // The av trio follows the sneedle pattern: the container is kept for visibility, and the
        // listener stores a boolean derived from the On id.
        radio_group_b_mode_av = findViewById(R.id.radio_group_b_mode_av);
        radiobutton_b_mode_av_on = findViewById(R.id.radiobutton_b_mode_av_on);
        radiobutton_b_mode_av_off = findViewById(R.id.radiobutton_b_mode_av_off);

        // sonoCoach标记区
        layoutGroupBModeTeaching = findViewById(R.id.layout_group_b_mode_teaching);
        // The teaching trio is bound the same way. setViews gates its container and wires the
        // group with a lambda listener.
        radioGroupBModeTeaching = findViewById(R.id.radio_group_b_mode_teaching);
        radioButtonBModeTeachingOn = findViewById(R.id.radiobutton_b_mode_teaching_on);
        radioButtonBModeTeachingOff = findViewById(R.id.radiobutton_b_mode_teaching_off);
        // Although it is called from findViews, this also reads the stored report flags, checks
        // buttons, installs listeners and creates reportPatientInfoSettings. onDestroy therefore
        // depends on findViews having completed.
        findAndSetReportInfoViews();
    }

    /**
     * Handles the settings one after another, mostly in three steps. It checks On or Off from the
     * current CommonSettings getter, attaches a listener that writes the choice back through the
     * matching setter, and for gated rows hides the container with View.GONE when a feature flag
     * says so. The last few rows set visibility first. Hidden rows still get their state and
     * listener, so they keep working if shown.
     */
    private void setViews() {
        textViewNavTitle.setText(R.string.settingItemDisplayManagement);
        // The back button only finishes the activity. Display toggles were already written by
        // their listeners, and finishing leads to onDestroy, where the report flags are saved.
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is checked before the listener exists because RadioGroup forwards a child's
        // setChecked to its listener. In the other order, initialisation would call the setter
        // with the value just read. After the listener is attached, the center-line row is hidden
        // when isUIFunction_China_SonoEye() is true and shown otherwise.
        if(CommonSettings.getCenterLineIcon_Display_OnOff()){
            radioButtonBModeCenterLineOn.setChecked(true);
        }else{
            radioButtonBModeCenterLineOff.setChecked(true);
        }
        radioGroupBModeCenterLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids are handled. Any other id, such as -1 after a
                // clear, falls through the switch and leaves the stored flag unchanged.
                // Reselecting the already checked button raises no event, so nothing is written.
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_center_line_on:
                        CommonSettings.setCenterLineIcon_Display_OnOff(true);
                        break;
                    case R.id.radiobutton_b_mode_center_line_off:
                        CommonSettings.setCenterLineIcon_Display_OnOff(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_center_line)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? View.GONE : View.VISIBLE));

        // The biopsy row is shown only when both conditions hold. For example, biopsy enabled with
        // China_SonoEye true gives GONE, biopsy enabled with China_SonoEye false gives VISIBLE,
        // and biopsy disabled gives GONE either way.
        if(CommonSettings.getBiopsyIcon_Display_OnOff()){
            radioButtonBModeBiopsyOn.setChecked(true);
        }else{
            radioButtonBModeBiopsyOff.setChecked(true);
        }
        radioGroupBModeBiopsy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same two-case switch as the center line: On stores true, Off stores false, and
                // other ids are ignored.
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_biopsy_on:
                        CommonSettings.setBiopsyIcon_Display_OnOff(true);
                        break;
                    case R.id.radiobutton_b_mode_biopsy_off:
                        CommonSettings.setBiopsyIcon_Display_OnOff(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_biopsy)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled() && !FunctionControlManager.getInstance().isUIFunction_China_SonoEye()
                        ? View.VISIBLE : View.GONE));

        // This row is shown only when isUIFunction_SupperNeedle_Enabled() is true. That is a
        // different flag, getter and setter from the sneedle row further down, which uses
        // isUIFunction_SonoNeedle_Enabled().
        if(CommonSettings.getSuperNeedleIconDisplayOn()){
            radioButtonBModeSuperNeedleOn.setChecked(true);
        }else{
            radioButtonBModeSuperNeedleOff.setChecked(true);
        }
        radioGroupBModeSuperNeedle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_super_needle_on:
                        CommonSettings.setSuperNeedleIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_super_needle_off:
                        CommonSettings.setSuperNeedleIconDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_super_needle)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled() ? View.VISIBLE : View.GONE));

        // Left-right flip and up-down flip get no visibility call in this method, so whatever the
        // layout declares for them stands regardless of feature flags.
        if(CommonSettings.getLeftRightFlipIconDisplayOn()){
            radioButtonBModeLeftRightFlipOn.setChecked(true);
        }else{
            radioButtonBModeLeftRightFlipOff.setChecked(true);
        }
        radioGroupBModeLeftRightFlip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_left_right_flip_on:
                        CommonSettings.setLeftRightFlipIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_left_right_flip_off:
                        CommonSettings.setLeftRightFlipIconDisplayOn(false);
                        break;
                }
            }
        });
        // Same pattern as left-right flip, stored through setUpDownFlipIconDisplayOn. No feature
        // gate follows this pair.
        if(CommonSettings.getUpDownFlipIconDisplayOn()){
            radioButtonBModeUpDownFlipOn.setChecked(true);
        }else{
            radioButtonBModeUpDownFlipOff.setChecked(true);
        }
        radioGroupBModeUpDownFlip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_up_down_flip_on:
                        CommonSettings.setUpDownFlipIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_up_down_flip_off:
                        CommonSettings.setUpDownFlipIconDisplayOn(false);
                        break;
                }
            }
        });
        // Row visibility follows isUIFunction_2B_Enabled(). The stored dual-mode flag is loaded
        // and editable even while the row is GONE.
        if(CommonSettings.getDualModeIconDisplayOn()){
            radioButtonBModeDualModeOn.setChecked(true);
        }else{
            radioButtonBModeDualModeOff.setChecked(true);
        }
        radioGroupBModeDualMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_dual_mode_on:
                        CommonSettings.setDualModeIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_dual_mode_off:
                        CommonSettings.setDualModeIconDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_dual_mode)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_2B_Enabled() ? View.VISIBLE : View.GONE));

        // The RTIMT row is gated by isUIFunction_RTIMT_Enabled(). The listener matches the
        // lower-case rtimt button ids, which differ in case from the field names.
        if(CommonSettings.getRTIMTIconDisplayOn()){
            radioButtonBModeRTIMTon.setChecked(true);
        }else{
            radioButtonBModeRTIMToff.setChecked(true);
        }
        radioGroupBModeRTIMT.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_rtimt_on:
                        CommonSettings.setRTIMTIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_rtimt_off:
                        CommonSettings.setRTIMTIconDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_RTIMT)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_RTIMT_Enabled() ? View.VISIBLE : View.GONE));

        // AutoEF follows the same pattern and is gated by isUIFunction_AutoEF_Enabled(). While the
        // row is hidden, the stored value stays as it was.
        if(CommonSettings.getAutoEFIconDisplayOn()){
            radioButtonBModeAutoEFOn.setChecked(true);
        }else{
            radioButtonBModeAutoEFOff.setChecked(true);
        }
        radioGroupBModeAutoEF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_autoef_on:
                        CommonSettings.setAutoEFIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_autoef_off:
                        CommonSettings.setAutoEFIconDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_autoef)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_AutoEF_Enabled() ? View.VISIBLE : View.GONE));

        // The lung-analysis row is gated by isUIFunction_Lung_Enabled(). Its flag is read and
        // written through get/setLungAnalysisIconDisplayOn.
        if(CommonSettings.getLungAnalysisIconDisplayOn()){
            radioButtonBModeLungAnalysisOn.setChecked(true);
        }else{
            radioButtonBModeLungAnalysisOff.setChecked(true);
        }
        radioGroupBModeLungAnalysis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_lung_analysis_on:
                        CommonSettings.setLungAnalysisIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_lung_analysis_off:
                        CommonSettings.setLungAnalysisIconDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_lung_analysis)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_Lung_Enabled() ? View.VISIBLE : View.GONE));

        // The dual-probe row is gated by isUIFunction_ConvexToPhasedArrayMode_Enabled(), not by a
        // flag named after dual probe, so searching for the gate by the row's name will not find
        // it.
        if(CommonSettings.getDualProbeIconDisplayOn()){
            radioButtonBModeDualProbeOn.setChecked(true);
        }else{
            radioButtonBModeDualProbeOff.setChecked(true);
        }
        radioGroupBModeDualProbe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_dual_probe_on:
                        CommonSettings.setDualProbeIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_dual_probe_off:
                        CommonSettings.setDualProbeIconDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_dual_probe)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_ConvexToPhasedArrayMode_Enabled() ? View.VISIBLE : View.GONE));

        // The dynamic range, persistence, density, compound and C-mode density rows share the
        // inverted gate used for the center line. They are visible unless
        // isUIFunction_China_SonoEye() is true.
        if(CommonSettings.getBModeDynamicRangeButtonDisplayOn()){
            radioButtonBModeDynamicRangeOn.setChecked(true);
        }else{
            radioButtonBModeDynamicRangeOff.setChecked(true);
        }
        radioGroupBModeDynamicRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_dynamic_range_on:
                        CommonSettings.setBModeDynamicRangeButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_dynamic_range_off:
                        CommonSettings.setBModeDynamicRangeButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_dynamic_range)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? View.GONE : View.VISIBLE));

        // The persistence flag uses the B-mode ...ButtonDisplayOn getter and setter pair. Its row
        // is hidden under the same China_SonoEye condition as dynamic range.
        if(CommonSettings.getBModePersistenceButtonDisplayOn()){
            radioButtonBModePersistenceOn.setChecked(true);
        }else{
            radioButtonBModePersistenceOff.setChecked(true);
        }
        radioGroupBModePersistence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_persistence_on:
                        CommonSettings.setBModePersistenceButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_persistence_off:
                        CommonSettings.setBModePersistenceButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_persistence)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? View.GONE : View.VISIBLE));

        // The B-mode density setter is separate from setCModeDensityButtonDisplayOn used below, so
        // the two density rows store independent values.
        if(CommonSettings.getBModeDensityButtonDisplayOn()){
            radioButtonBModeDensityOn.setChecked(true);
        }else{
            radioButtonBModeDensityOff.setChecked(true);
        }
        radioGroupBModeDensity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_density_on:
                        CommonSettings.setBModeDensityButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_density_off:
                        CommonSettings.setBModeDensityButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_density)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? View.GONE : View.VISIBLE));

        // The compound pair follows the dynamic-range pattern and uses the same China_SonoEye
        // gate.
        if(CommonSettings.getBModeCompoundButtonDisplayOn()){
            radioButtonBModeCompoundOn.setChecked(true);
        }else{
            radioButtonBModeCompoundOff.setChecked(true);
        }
        radioGroupBModeCompound.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_compound_on:
                        CommonSettings.setBModeCompoundButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_compound_off:
                        CommonSettings.setBModeCompoundButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_compound)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? View.GONE : View.VISIBLE));

        // The SRA row is hidden when either the China or the FDA flag is true. For example, China
        // false with FDA true gives GONE, and only false with false leaves it VISIBLE.
        if(CommonSettings.getBModeSRAButtonDisplayOn()){
            radioButtonBModeSRAOn.setChecked(true);
        }else{
            radioButtonBModeSRAOff.setChecked(true);
        }
        radioGroupBModeSRA.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_sra_on:
                        CommonSettings.setBModeSRAButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_sra_off:
                        CommonSettings.setBModeSRAButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_sra)).setVisibility(
                ((FunctionControlManager.getInstance().isUIFunction_China_SonoEye() || FunctionControlManager.getInstance().isUIFunction_FDA_SonoEye()) ? View.GONE : View.VISIBLE));

        // The trapezoid row is shown only when isUIFunction_Trapezoid_Enabled() is true.
        if(CommonSettings.getBModeTrapezoidButtonDisplayOn()){
            radioButtonBModeTrapezoidOn.setChecked(true);
        }else{
            radioButtonBModeTrapezoidOff.setChecked(true);
        }
        radioGroupBModeTrapezoid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_trapezoid_on:
                        CommonSettings.setBModeTrapezoidButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_b_mode_trapezoid_off:
                        CommonSettings.setBModeTrapezoidButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_trapezoid)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_Trapezoid_Enabled() ? View.VISIBLE : View.GONE));

        // Steer reads and writes through get/set2DSteerSettingShowing rather than a ...DisplayOn
        // pair. Its gate is isUIFunction2DSteer_Enabled(), which has no underscore after
        // UIFunction.
        if(CommonSettings.get2DSteerSettingShowing()){
            radioButtonBModeSteerOn.setChecked(true);
        }else{
            radioButtonBModeSteerOff.setChecked(true);
        }
        radioGroupBModeSteer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_b_mode_steer_on:
                        CommonSettings.set2DSteerSettingShowing(true);
                        break;
                    case R.id.radiobutton_b_mode_steer_off:
                        CommonSettings.set2DSteerSettingShowing(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_b_mode_steer)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction2DSteer_Enabled() ? View.VISIBLE : View.GONE));

        // Color invert, C-mode PRF, PW invert and PW PRF get no visibility call in this method, so
        // their rows follow the layout alone.
        if(CommonSettings.getColorInvertIconDisplayOn()){
            radioButtonCModeColorInvertOn.setChecked(true);
        }else{
            radioButtonCModeColorInvertOff.setChecked(true);
        }
        radioGroupCModeColorInvert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_c_mode_color_invert_on:
                        CommonSettings.setColorInvertIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_c_mode_color_invert_off:
                        CommonSettings.setColorInvertIconDisplayOn(false);
                        break;
                }
            }
        });
        // The C-mode PRF pair uses the standard two-case switch. Other ids leave the stored flag
        // unchanged.
        if(CommonSettings.getCModePRFButtonDisplayOn()){
            radioButtonCModePRFButtonOn.setChecked(true);
        }else{
            radioButtonCModePRFButtonOff.setChecked(true);
        }
        radioGroupCModePRFButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_c_mode_prf_on:
                        CommonSettings.setCModePRFButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_c_mode_prf_off:
                        CommonSettings.setCModePRFButtonDisplayOn(false);
                        break;
                }
            }
        });
        // The C-mode density row is hidden when isUIFunction_China_SonoEye() is true, the same as
        // the B-mode display rows above.
        if(CommonSettings.getCModeDensityButtonDisplayOn()){
            radioButtonCModeDensityButtonOn.setChecked(true);
        }else{
            radioButtonCModeDensityButtonOff.setChecked(true);
        }
        radioGroupCModeDensityButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_c_mode_density_on:
                        CommonSettings.setCModeDensityButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_c_mode_density_off:
                        CommonSettings.setCModeDensityButtonDisplayOn(false);
                        break;
                }
            }
        });
        ((LinearLayout) findViewById(R.id.layout_group_c_mode_density)).setVisibility(
                (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() ? View.GONE : View.VISIBLE));

        // The PW invert flag is independent of the C-mode color invert flag, although both rows
        // look alike.
        if(CommonSettings.getPWModeInvertIconDisplayOn()){
            radioButtonPWModeInvertOn.setChecked(true);
        }else{
            radioButtonPWModeInvertOff.setChecked(true);
        }
        radioGroupPWModeInvert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_pw_mode_invert_on:
                        CommonSettings.setPWModeInvertIconDisplayOn(true);
                        break;
                    case R.id.radiobutton_pw_mode_invert_off:
                        CommonSettings.setPWModeInvertIconDisplayOn(false);
                        break;
                }
            }
        });
        // The PW PRF pair stores through setPWModePRFButtonDisplayOn and is not gated here.
        if(CommonSettings.getPWModePRFButtonDisplayOn()){
            radioButtonPWModePRFButtonOn.setChecked(true);
        }else{
            radioButtonPWModePRFButtonOff.setChecked(true);
        }
        radioGroupPWModePRFButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_pw_mode_prf_on:
                        CommonSettings.setPWModePRFButtonDisplayOn(true);
                        break;
                    case R.id.radiobutton_pw_mode_prf_off:
                        CommonSettings.setPWModePRFButtonDisplayOn(false);
                        break;
                }
            }
        });

        // 2DMap and Chroma B模式
            {
                // The braces around the B, PW and M 2DMap/Chroma pairs are plain Java blocks that
                // only group code. They declare nothing and do not change behaviour. None of these
                // six rows is gated here.
                if (CommonSettings.getBMode2DMapButtonDisplayOn()) {
                    radioButtonBMode2DMapOn.setChecked(true);
                } else {
                    radioButtonBMode2DMapOff.setChecked(true);
                }
                radioGroupBMode2DMap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobutton_b_mode_2dmap_on:
                                CommonSettings.setBMode2DMapButtonDisplayOn(true);
                                break;
                            case R.id.radiobutton_b_mode_2dmap_off:
                                CommonSettings.setBMode2DMapButtonDisplayOn(false);
                                break;
                        }
                    }
                });


                // The B-mode chroma flag is stored separately from the B-mode 2DMap flag, so
                // either can be on without the other.
                if (CommonSettings.getBModeChromaButtonDisplayOn()) {
                    radioButtonBModeChromaOn.setChecked(true);
                } else {
                    radioButtonBModeChromaOff.setChecked(true);
                }
                radioGroupBModeChroma.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobutton_b_mode_chroma_on:
                                CommonSettings.setBModeChromaButtonDisplayOn(true);
                                break;
                            case R.id.radiobutton_b_mode_chroma_off:
                                CommonSettings.setBModeChromaButtonDisplayOn(false);
                                break;
                        }
                    }
                });
            }

        // 2DMap and Chroma PW模式
            {
                // The PW-mode 2DMap pair mirrors the B-mode one but reads and writes its own PW
                // getter and setter.
                if (CommonSettings.getPWMode2DMapButtonDisplayOn()) {
                    radioButtonPWMode2DMapOn.setChecked(true);
                } else {
                    radioButtonPWMode2DMapOff.setChecked(true);
                }
                radioGroupPWMode2DMap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobutton_pw_mode_2dmap_on:
                                CommonSettings.setPWMode2DMapButtonDisplayOn(true);
                                break;
                            case R.id.radiobutton_pw_mode_2dmap_off:
                                CommonSettings.setPWMode2DMapButtonDisplayOn(false);
                                break;
                        }
                    }
                });


                // The PW-mode chroma pair is stored through setPWModeChromaButtonDisplayOn. Like
                // the other chroma pairs, its switch ignores ids other than On and Off.
                if (CommonSettings.getPWModeChromaButtonDisplayOn()) {
                    radioButtonPWModeChromaOn.setChecked(true);
                } else {
                    radioButtonPWModeChromaOff.setChecked(true);
                }
                radioGroupPWModeChroma.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobutton_pw_mode_chroma_on:
                                CommonSettings.setPWModeChromaButtonDisplayOn(true);
                                break;
                            case R.id.radiobutton_pw_mode_chroma_off:
                                CommonSettings.setPWModeChromaButtonDisplayOn(false);
                                break;
                        }
                    }
                });
            }

        // 2DMap and Chroma M模式

            {
                // The M-mode 2DMap pair is the third copy of the 2DMap pattern, with its own ids
                // and setter.
                if (CommonSettings.getMMode2DMapButtonDisplayOn()) {
                    radioButtonMMode2DMapOn.setChecked(true);
                } else {
                    radioButtonMMode2DMapOff.setChecked(true);
                }
                radioGroupMMode2DMap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobutton_m_mode_2dmap_on:
                                CommonSettings.setMMode2DMapButtonDisplayOn(true);
                                break;
                            case R.id.radiobutton_m_mode_2dmap_off:
                                CommonSettings.setMMode2DMapButtonDisplayOn(false);
                                break;
                        }
                    }
                });


                // M-mode chroma completes the six ungated 2DMap/Chroma rows.
                if (CommonSettings.getMModeChromaButtonDisplayOn()) {
                    radioButtonMModeChromaOn.setChecked(true);
                } else {
                    radioButtonMModeChromaOff.setChecked(true);
                }
                radioGroupMModeChroma.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobutton_m_mode_chroma_on:
                                CommonSettings.setMModeChromaButtonDisplayOn(true);
                                break;
                            case R.id.radiobutton_m_mode_chroma_off:
                                CommonSettings.setMModeChromaButtonDisplayOn(false);
                                break;
                        }
                    }
                });
            }

        // Intelligent Doplper c模式是否显示
            ((LinearLayout) findViewById(R.id.layout_group_c_mode_auto_doppler)).setVisibility(
                    (FunctionControlManager.getInstance().isUIFunction_Intelligent_Doppler_Enabled() ? View.VISIBLE : View.GONE));
            {
                // The C-mode auto-doppler row is shown only when
                // isUIFunction_Intelligent_Doppler_Enabled() is true, as set just above. The PW
                // row below uses the same flag, so both rows appear or disappear together.
                if (CommonSettings.getCModeAutoDopplerDisplay()) {
                    radioButtonCModeAutoDopplerOn.setChecked(true);
                } else {
                    radioButtonCModeAutoDopplerOff.setChecked(true);
                }
                radioGroupCModeAutoDoppler.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Unlike the switch-based listeners, this maps any id other than the On
                        // button to false. The Off id gives false, and so would -1 from a cleared
                        // group, so a clear would store the flag as off.
                        boolean autoDopplerDisplay = checkedId == R.id.radiobutton_c_mode_auto_doppler_on;
                        CommonSettings.setCModeAutoDopplerDisplay(autoDopplerDisplay);
                    }
                });
            }

            // Intelligent Doplper pw模式是否显示
            ((LinearLayout) findViewById(R.id.layout_group_pw_mode_auto_doppler)).setVisibility(
                    (FunctionControlManager.getInstance().isUIFunction_Intelligent_Doppler_Enabled() ? View.VISIBLE : View.GONE));
            {
                // The PW-mode auto-doppler state is read from its own getter, so it can differ
                // from the C-mode value even though both rows share a gate.
                if (CommonSettings.getPWModeAutoDopplerDisplay()) {
                    radioButtonPWModeAutoDopplerOn.setChecked(true);
                } else {
                    radioButtonPWModeAutoDopplerOff.setChecked(true);
                }
                radioGroupPWModeAutoDoppler.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Same boolean mapping as C-mode: only the PW On id stores true.
                        boolean autoDopplerDisplay = checkedId == R.id.radiobutton_pw_mode_auto_doppler_on;
                        CommonSettings.setPWModeAutoDopplerDisplay(autoDopplerDisplay);
                    }
                });
            }
        // Here visibility is set before the state and listener, the reverse of most earlier rows.
        // The order does not matter because a visibility change never triggers the group's
        // listener.
        layout_group_b_mode_sneedle.setVisibility(FunctionControlManager.getInstance().isUIFunction_SonoNeedle_Enabled() ? View.VISIBLE : View.GONE);
        {
            if (CommonSettings.getBModeSNeedleButtonDisplayOn()) {
                radiobutton_b_mode_sneedle_on.setChecked(true);
            } else {
                radiobutton_b_mode_sneedle_off.setChecked(true);
            }
            radio_group_b_mode_sneedle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any id other than the sneedle On button stores false, including a cleared
                    // group's -1.
                    boolean sNeedleDisplay = checkedId == R.id.radiobutton_b_mode_sneedle_on;
                    CommonSettings.setBModeSNeedleButtonDisplayOn(sNeedleDisplay);
                }
            });
        }

        // sonoCoach标记区
        layoutGroupBModeTeaching.setVisibility(FunctionControlManager.getInstance().isUIFunction_SonoCoach_Enabled() ? View.VISIBLE : View.GONE);
        {
            // The teaching pair is checked from getBModeTeachingButtonDisplayOn() after its
            // container has been gated by the SonoCoach flag.
            if(CommonSettings.getBModeTeachingButtonDisplayOn()){
                radioButtonBModeTeachingOn.setChecked(true);
            } else{
                radioButtonBModeTeachingOff.setChecked(true);
            }
            // A lambda form of the same listener, which behaves like the anonymous classes above:
            // On stores true and every other id stores false.
            radioGroupBModeTeaching.setOnCheckedChangeListener((group, checkedId) -> {
                boolean teachingButtonDisplay = checkedId == R.id.radiobutton_b_mode_teaching_on;
                CommonSettings.setBModeTeachingButtonDisplayOn(teachingButtonDisplay);
            });
        }

        // AV B模式按钮是否显示
        layout_group_b_mode_av.setVisibility(FunctionControlManager.getInstance().isUIFunction_SonoAV_Enabled() ? View.VISIBLE : View.GONE);
        {
            // The av row is gated by isUIFunction_SonoAV_Enabled() just above, then checked from
            // its stored flag.
            if (CommonSettings.getBModeAvButtonDisplayOn()) {
                radiobutton_b_mode_av_on.setChecked(true);
            } else {
                radiobutton_b_mode_av_off.setChecked(true);
            }
            radio_group_b_mode_av.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Like the sneedle and doppler listeners, this stores false for any id that is
                    // not the av On button.
                    boolean avDisplay = checkedId == R.id.radiobutton_b_mode_av_on;
                    CommonSettings.setBModeAvButtonDisplayOn(avDisplay);
                }
            });
        }
    }

    /**
     * Binds the report section, hides the human-only rows in vet mode, loads the report flags into
     * reportPatientInfoSettings and wires one listener per field. The object must exist before the
     * first getShowFlag call below.
     */
    private void findAndSetReportInfoViews() {
        ll_report_info = findViewById(R.id.ll_report_info);
        rg_report_name = findViewById(R.id.rg_report_name);
        rb_report_name_on = findViewById(R.id.rb_report_name_on);
        rb_report_name_off = findViewById(R.id.rb_report_name_off);
        rg_report_id = findViewById(R.id.rg_report_id);
        rb_report_id_on = findViewById(R.id.rb_report_id_on);
        rb_report_id_off = findViewById(R.id.rb_report_id_off);
        rg_report_age = findViewById(R.id.rg_report_age);
        rb_report_age_on = findViewById(R.id.rb_report_age_on);
        rb_report_age_off = findViewById(R.id.rb_report_age_off);
        rg_report_sex = findViewById(R.id.rg_report_sex);
        rb_report_sex_on = findViewById(R.id.rb_report_sex_on);
        rb_report_sex_off = findViewById(R.id.rb_report_sex_off);
        rg_report_addr = findViewById(R.id.rg_report_addr);
        rb_report_addr_on = findViewById(R.id.rb_report_addr_on);
        rb_report_addr_off = findViewById(R.id.rb_report_addr_off);
        rg_report_sono_grapher = findViewById(R.id.rg_report_sono_grapher);
        rb_report_sono_grapher_on = findViewById(R.id.rb_report_sono_grapher_on);
        rb_report_sono_grapher_off = findViewById(R.id.rb_report_sono_grapher_off);
        rg_report_phone = findViewById(R.id.rg_report_phone);
        rb_report_phone_on = findViewById(R.id.rb_report_phone_on);
        rb_report_phone_off = findViewById(R.id.rb_report_phone_off);

        // These containers wrap the address, sg and phone pairs. Only their visibility is managed,
        // and the pairs inside are wired in either mode.
        rl_info_addr = findViewById(R.id.rl_info_addr);
        rl_info_sg = findViewById(R.id.rl_info_sg);
        rl_info_phone = findViewById(R.id.rl_info_phone);

        // This code reads the mode only here, so the three rows reflect the mode that was current
        // when the screen was built.
        if(HumanVetManager.getInstance().isCurrentHumanMode()) { // 人医模式
            rl_info_addr.setVisibility(View.VISIBLE);
            rl_info_sg.setVisibility(View.VISIBLE);
            rl_info_phone.setVisibility(View.VISIBLE);
        } else { // 兽医模式
            rl_info_addr.setVisibility(View.GONE);
            rl_info_sg.setVisibility(View.GONE);
            rl_info_phone.setVisibility(View.GONE);
        }

        // Built from the packed value returned by getReport_patient_info(). The listeners below
        // change only this object, so nothing reaches CommonSettings until onDestroy. A new
        // instance of this screen starts from whatever the last onDestroy saved.
        reportPatientInfoSettings=new ReportPatientInfoSettings(CommonSettings.getReport_patient_info());

        // The name flag chooses which button starts checked. As with the display rows, this
        // happens before the listener is attached, so loading does not write back.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Name)){
            rb_report_name_on.setChecked(true);
        } else {
            rb_report_name_off.setChecked(true);
        }
        rg_report_name.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The if/else-if handles only the two report-name ids, and any other id leaves the
                // flag untouched. The change stays in memory until onDestroy.
                if (checkedId==R.id.rb_report_name_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Name,true);
                } else if (checkedId==R.id.rb_report_name_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Name,false);
                }
            }
        });

        // The ID flag follows the name pattern, with the Location.ID key selecting the bit in the
        // shared settings object.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.ID)){
            rb_report_id_on.setChecked(true);
        } else {
            rb_report_id_off.setChecked(true);
        }
        rg_report_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_report_id_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.ID,true);
                } else if (checkedId==R.id.rb_report_id_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.ID,false);
                }
            }
        });
        // The age row is always wired. Its listener updates Location.Age in the same buffer.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Age)){
            rb_report_age_on.setChecked(true);
        } else {
            rb_report_age_off.setChecked(true);
        }
        rg_report_age.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_report_age_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Age,true);
                } else if (checkedId==R.id.rb_report_age_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Age,false);
                }
            }
        });

        // The sex flag is loaded and stored under Location.Sex, and only its On or Off id changes
        // it.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Sex)) {
            rb_report_sex_on.setChecked(true);
        } else {
            rb_report_sex_off.setChecked(true);
        }
        rg_report_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_report_sex_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Sex,true);
                } else if (checkedId==R.id.rb_report_sex_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Sex,false);
                }
            }
        });

        // The address flag is loaded and wired even in vet mode, when rl_info_addr is GONE, so a
        // value set earlier in human mode is kept unchanged.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Addr)) {
            rb_report_addr_on.setChecked(true);
        } else {
            rb_report_addr_off.setChecked(true);
        }
        rg_report_addr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_report_addr_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Addr,true);
                } else if (checkedId==R.id.rb_report_addr_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Addr,false);
                }
            }
        });

        // The sonographer flag sits inside rl_info_sg, which is hidden in vet mode, but its stored
        // value is still read and kept.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.SonoGrapher)) {
            rb_report_sono_grapher_on.setChecked(true);
        } else {
            rb_report_sono_grapher_off.setChecked(true);
        }
        rg_report_sono_grapher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_report_sono_grapher_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.SonoGrapher,true);
                } else if (checkedId==R.id.rb_report_sono_grapher_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.SonoGrapher,false);
                }
            }
        });

        // The phone flag is the last report field, hidden with rl_info_phone in vet mode but
        // otherwise handled like the name.
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Phone)) {
            rb_report_phone_on.setChecked(true);
        } else {
            rb_report_phone_off.setChecked(true);
        }
        rg_report_phone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_report_phone_on) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Phone, true);
                } else if (checkedId == R.id.rb_report_phone_off) {
                    reportPatientInfoSettings.setShowFlag(ReportPatientInfoSettings.Location.Phone, false);
                }
            }
        });
    }

    /**
     * Report edits are written only here, so other screens see them only after this activity is
     * destroyed. Display toggles have already been stored by their listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getData() produces the packed form that getReport_patient_info() was read from.
        // reportPatientInfoSettings is assigned in onCreate through findViews, so this relies on
        // onCreate having reached that call.
        CommonSettings.setReport_patient_info(reportPatientInfoSettings.getData());
    }
}
