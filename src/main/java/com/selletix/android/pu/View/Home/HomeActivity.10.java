package com.selletix.android.pu.View.Home;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.PRFUtil;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;
import java.util.Locale;

/**
 * Home screen activity. It is itself the listener for its drawer, navigation, seek bars, radio
 * group and custom views, so their callbacks all arrive here.
 */
public class HomeActivity extends BaseActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener,
        View.OnClickListener,
        BodyArrowCommentView.OnTouchDownListener,
        UltrasonicGestureView.IUltrasonicGestureView,
        SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener,
        UltrasonicUnit.IListener,
        H2thCircleButtonsView.IListener,
        H3thCircleButtonsView.IListener,
        HGroupAutoBladder.IListener,
        USAdjustPWAngleView.IListener,
        TGCSeekView.IListener,
        RTIMTView.RTIMTListener{

    private HomeViewModel mViewModel = null;

    /**
     * mUnitLT and mUnitRT receive show units 0 and 1 respectively. mCurrentUnit is held separately
     * and must be non-null when AutoEF is shown.
     */
    private UltrasonicUnit mCurrentUnit;
    private UltrasonicUnit mUnitLT,mUnitRT;
    private H2thCircleButtonsView mSecondCircleButtonsView;
    private H3thCircleButtonsView mThirdCircleButtonsView;
    private HGroupAutoBladder groupAutoBladder;

    private Button biopsy_button;
    private SeekBar m2DSteerSeekBar;
    private SeekBar mAPSeekBar;
    private Button mAutoBladderButton;
    private Button mAutoEFButton;
    private Button mBLeftRighFlipButton;
    private Button mBUpDownInvertButton;
    private Button mButtonTrapezoid;
    private Button mCenterlineButton;
    private Button mColorInvertButton;
    private SeekBar mColorLineDensitySeekBar;
    private SeekBar mColorPRFSeekBar;
    private SeekBar mDeepSeekBar;
    private SeekBar mDopPRFSeekBar;
    private SeekBar mDynamicSeekBar;
    private SeekBar mFocusSeekBar;
    private SeekBar mGainSeekBar;
    private UGrayColorBarView mGrayColorBarView;
    private TriStatusImageViewButton mHotButtonAP;
    private TriStatusImageViewButton mHotButtonCompound;
    private TriStatusImageViewButton mHotButtonGain;
    private TriStatusImageViewButton mHotButtonPR;
    private TriStatusImageViewButton mHotButtonSRA;
    private TriStatusImageViewButton mHotButtonWallFilter;
    private SeekBar mLineDensitySeekBar;
    private View mNeedelSeekbars;
    private Button mPWUpDownFlipButton;
    private SeekBar mPersistenceSeekBar;
    private USAdjustPWAngleView mPhonePortraitAdjustAngleView;
    private SeekBar mPixelRatioBar;
    private Button mRTIMTButton;
    private RTIMTView mRTIMTView;
    private Button mSonoCpiButton;
    private SonoCpiView mSonoCpiView;
    private Button mSonoMSKButton;
    private SonoMSKView mSonoMSKView;
    private SeekBar mSupperNeedleAngleSeekBar;
    private Button mSupperNeedleButton;
    private SeekBar mSupperNeedleGainSeekBar;
    private View mSupperNeedleHotButtons;
    private SwipeGestureView mSwipeGestureView;
    private TextView mTextView2DSteer;
    private TextView mTextViewDeep;
    private TextView mTextViewDynamic;
    private TextView mTextViewFocus;
    private HUltraParametersHorizontalVView mUltraParametersHorizontalVView;
    private HUltraParametersView mUltraParametersView;
    private VolumeFlowAreaSelectView mVolumeFlowAreaSelectView;
    private SeekBar mWallFilterBar;
    private ZoomIndicator mZoomIndicator;
    private HZoomIndicator2 mZoomIndicator2;
    private SeekBar seekbar_sneedle_alpha;
    private SeekBar seekbar_sneedle_sensitivity;
    private TextView textview_sneedle_alpha;
    private TextView textview_sneedle_sensitivity;

    /**
     * These start as new objects, so reads before the first update never see null.
     * mHomeMultiBShowControl.currentShowUnit decides which unit's parameters drive the shared
     * controls.
     */
    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();
    private HShowControl mCurrentShowControl = new HShowControl();
    private UltraShowControl mUltraShowControl = new UltraShowControl();
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();


    /**
     * Selects the pad layout rules for the depth, focus and parameter views.
     */
    private boolean is_pad = false;


    /**
     * Pushes one show unit's parameters into the shared controls. Almost every block applies only
     * when currentShowUnit is the unit on screen (mHomeMultiBShowControl.currentShowUnit). The PW
     * sample gate and the super needle angle bar are updated for either unit. A null unit changes
     * nothing.
     */
    private void onHomeUltraParaUnitChanged(HomeUltraParaUnit homeUltraParaUnit,int currentShowUnit) {
        if(homeUltraParaUnit != null) {
            if (homeUltraParaUnit.homeDeep != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // Steering is offered only when the convex out angle is effectively zero (below
                // 0.001).
                boolean supports_convex_steer = homeUltraParaUnit.homeDeep.convex_out_angle < 0.001;
                mUltraParametersView.showSteer(supports_convex_steer);
                mUltraParametersHorizontalVView.showSteer(supports_convex_steer);

                mZoomIndicator.onHomeDeepChanged(homeUltraParaUnit.homeDeep);
                mZoomIndicator2.onHomeDeepChanged(homeUltraParaUnit.homeDeep);
                changeRenderHomeDeep(homeUltraParaUnit.homeDeep);
                groupAutoBladder.setHomeDeep(homeUltraParaUnit.homeDeep,currentShowUnit);
                mRTIMTView.setHomeDeep(homeUltraParaUnit.homeDeep);
                mSonoCpiView.setHomeDeep(homeUltraParaUnit.homeDeep);
            }
            if (homeUltraParaUnit.homeParameterB != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {

                mUltraParametersView.setHomeParameterB(homeUltraParaUnit.homeParameterB);
                mUltraParametersHorizontalVView.setHomeParameterB(homeUltraParaUnit.homeParameterB);

                // Locale.ENGLISH keeps the decimal point a '.', so Double.parseDouble below can
                // read the string back; a locale that writes ',' would make the parse throw.
                String str_deep = String.format(Locale.ENGLISH, "%.1f", homeUltraParaUnit.homeParameterB.deep);

                mTextViewDeep.setText(str_deep);

                // The focus bar's range is the displayed depth, rounded to one decimal, times
                // 10000. For example, deep 4.56 is shown as "4.6", giving a max of 46000. The
                // focus label below divides by the same 10000, so the two must stay equal.
                final int scale = 10000;
                double d = Double.parseDouble(str_deep);
                int max = (int) (d * scale);
                mFocusSeekBar.setMax(max);

            }
            if (homeUltraParaUnit.homeParameterC != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mUltraParametersView.setHomeParameterC(homeUltraParaUnit.homeParameterC);
                mUltraParametersHorizontalVView.setHomeParameterC(homeUltraParaUnit.homeParameterC);

                // The label is looked up on every update rather than cached.
                final TextView textView_prf_color = findViewById(R.id.textview_prf_color);
                textView_prf_color.setText(PRFUtil.showValueOfPRF(homeUltraParaUnit.homeParameterC.prf.intValue()));
            }
            if (homeUltraParaUnit.homeParameterD != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mUltraParametersView.setHomeParameterD(homeUltraParaUnit.homeParameterD);
                mUltraParametersHorizontalVView.setHomeParameterD(homeUltraParaUnit.homeParameterD);

                final TextView textView_prf_dop = findViewById(R.id.textview_prf_dop);
                textView_prf_dop.setText(PRFUtil.showValueOfPRF(homeUltraParaUnit.homeParameterD.prf.intValue()));
            }

            if (homeUltraParaUnit.homeParameterCWD != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mUltraParametersView.setHomeParameterCWD(homeUltraParaUnit.homeParameterCWD);
                mUltraParametersHorizontalVView.setHomeParameterCWD(homeUltraParaUnit.homeParameterCWD);
            }
            if (homeUltraParaUnit.homeParameterM != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mUltraParametersView.setHomeParameterM(homeUltraParaUnit.homeParameterM);
                mUltraParametersHorizontalVView.setHomeParameterM(homeUltraParaUnit.homeParameterM);
            }
            if (homeUltraParaUnit.parameterSNeedle != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mUltraParametersView.setHomeParameterSNeedle(homeUltraParaUnit.parameterSNeedle);
                mUltraParametersHorizontalVView.setHomeParameterSNeedle(homeUltraParaUnit.parameterSNeedle);
            }
            // The sample gate is applied without the show unit check.
            if (homeUltraParaUnit.homeSampleGatePW != null) {
                mPhonePortraitAdjustAngleView.setHomeSampleGatePW(homeUltraParaUnit.homeSampleGatePW);
            }
            if (homeUltraParaUnit.puDeep != null && homeUltraParaUnit.puDeep.sorted_deeps_supported != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // An empty list gives a max of -1.
                int max = homeUltraParaUnit.puDeep.sorted_deeps_supported.size() - 1; //注意 索引是从 0 开始 !
                mDeepSeekBar.setMax(max);
                mDeepSeekBar.setProgress(homeUltraParaUnit.puDeep.current_deep_index);

            }
            if (homeUltraParaUnit.puGain != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // Max is set before progress, so a gain above the old max is not clamped to it.
                mGainSeekBar.setMax(homeUltraParaUnit.puGain.gain_max);
                mGainSeekBar.setProgress(homeUltraParaUnit.puGain.getCurrentGain());

                TextView textview_gain = findViewById(R.id.textview_gain);
                textview_gain.setText(String.format(Locale.ENGLISH, "%d", homeUltraParaUnit.puGain.getCurrentGain()));
            }
            // This reads the focus max set in the homeParameterB block above. If that block did
            // not run on this call, the max from an earlier update is used. The progress is
            // truncated and then rounded down to a multiple of 5. For example, with max 46000 and
            // focusPercent 0.333, 15318 becomes 15315, shown as "1.5".
            if (homeUltraParaUnit.focusPercent != null && homeUltraParaUnit.focusPercent != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                int max = mFocusSeekBar.getMax();
                int current = (int) (homeUltraParaUnit.focusPercent * max) / 5 * 5;
                mFocusSeekBar.setProgress(current);

                mTextViewFocus.setText(String.format(Locale.ENGLISH, "%.1f", current * 1.0f / 10000));
            }
            if (homeUltraParaUnit.puFrequence != null && homeUltraParaUnit.puFrequence.supported_frequences != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mThirdCircleButtonsView.setPUFrequence(homeUltraParaUnit.puFrequence);
            }
            if (homeUltraParaUnit.puprfValueColor != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // SeekBar.setMin exists only from API 26 (Android O). On older versions the bar's
                // minimum stays at 0, while max and progress still get the raw values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mColorPRFSeekBar.setMin(homeUltraParaUnit.puprfValueColor.min);
                }
                mColorPRFSeekBar.setMax(homeUltraParaUnit.puprfValueColor.max);
                mColorPRFSeekBar.setProgress(homeUltraParaUnit.puprfValueColor.current);
            }
            if (homeUltraParaUnit.puprfValuePW != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mDopPRFSeekBar.setMin(homeUltraParaUnit.puprfValuePW.min);
                }
                mDopPRFSeekBar.setMax(homeUltraParaUnit.puprfValuePW.max);
                mDopPRFSeekBar.setProgress(homeUltraParaUnit.puprfValuePW.current);
            }
            // The angle bar's max and progress are set whichever unit this is. Only the degree
            // label is limited to the unit on screen. The index is checked against max before the
            // list lookup, so the get below cannot run past the end.
            if (homeUltraParaUnit.puSuperNeedleAngle != null) {
                int max = homeUltraParaUnit.puSuperNeedleAngle.supported_supper_needle_angles.size() - 1; //注意 索引是从 0 开始 !
                mSupperNeedleAngleSeekBar.setMax(max);
                if(homeUltraParaUnit.puSuperNeedleAngle.current_supper_needle_angle_index<=max) {
                    mSupperNeedleAngleSeekBar.setProgress(homeUltraParaUnit.puSuperNeedleAngle.current_supper_needle_angle_index);

                    int angle = homeUltraParaUnit.puSuperNeedleAngle.supported_supper_needle_angles.get(homeUltraParaUnit.puSuperNeedleAngle.current_supper_needle_angle_index).intValue();
                    if (mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                        TextView textview_supper_needle_angle = findViewById(R.id.textview_supper_needle_angle);
                        // The label shows the angle at the current index, in degrees.
                        textview_supper_needle_angle.setText(String.format(Locale.ENGLISH, "%d°", angle));
                    }
                }
            }
            // The flip and invert states are read for every unit but applied only to the unit on
            // screen.
            final boolean bUpDownInvertMode = homeUltraParaUnit.bUpDownInvertMode;
            final boolean bLeftRightFlipMode = homeUltraParaUnit.bLeftRightFlipMode;
            final boolean colorInvertState = homeUltraParaUnit.colorInvertState;
            final boolean pwUpDownInvertMode = homeUltraParaUnit.pwUpDownInvertMode;
            if (mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mBUpDownInvertButton.setSelected(bUpDownInvertMode);
                mBLeftRighFlipButton.setSelected(bLeftRightFlipMode);
                mColorInvertButton.setSelected(colorInvertState);
                mPWUpDownFlipButton.setSelected(pwUpDownInvertMode);

                // sync with portrait sample gate angle view
                mPhonePortraitAdjustAngleView.setBUpDownInvertMode(bUpDownInvertMode);
                mPhonePortraitAdjustAngleView.setBLeftRightFlipMode(bLeftRightFlipMode);

                mZoomIndicator2.setBUpDownInvertMode(bUpDownInvertMode);

                // The color bar inversion and FHI mode follow the unit on screen.
                mGrayColorBarView.setColorBarInvert(homeUltraParaUnit.colorBarInvertState);
                mThirdCircleButtonsView.setFHIMode(homeUltraParaUnit.isFHIMode);
            }
            if (homeUltraParaUnit.superNeedleGain != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mSupperNeedleGainSeekBar.setProgress(homeUltraParaUnit.superNeedleGain);

                TextView textview_supper_needle_gain = findViewById(R.id.textview_supper_needle_gain);
                textview_supper_needle_gain.setText(String.format(Locale.ENGLISH, "%d", homeUltraParaUnit.superNeedleGain));
            }
            // Persistence comes from homeParameterB.frame_average and is skipped when either is
            // absent.
            if (homeUltraParaUnit.homeParameterB != null && homeUltraParaUnit.homeParameterB.frame_average != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mPersistenceSeekBar.setProgress(homeUltraParaUnit.homeParameterB.frame_average);

                TextView textview_persistence = findViewById(R.id.textview_persistence);
                textview_persistence.setText(String.format(Locale.ENGLISH, "%d", homeUltraParaUnit.homeParameterB.frame_average));
            }
            if (mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // Line density is a two-step bar: progress 1 is high, 0 is low.
                final int highDensity = homeUltraParaUnit.highDensity?1:0;
                mLineDensitySeekBar.setProgress(highDensity);
                TextView textview_line_density = findViewById(R.id.textview_line_density);
                textview_line_density.setText(highDensity!=0?R.string.name_line_density_high:R.string.name_line_density_low);

                // This bar is inverted against the flag. colorLineDensity true gives progress 0
                // and the "low" label; false gives progress 1 and "high". On both line density
                // bars, progress 1 therefore means high density.
                final int colorLineDensity = homeUltraParaUnit.colorLineDensity?1:0;
                mColorLineDensitySeekBar.setProgress(colorLineDensity^1);
                TextView textview_color_line_density = findViewById(R.id.textview_color_line_density);
                textview_color_line_density.setText(colorLineDensity!=0?R.string.name_line_density_low:R.string.name_line_density_high);

                mHotButtonSRA.setSelected(homeUltraParaUnit.SRA);
                mHotButtonCompound.setSelected(homeUltraParaUnit.compound);
                mButtonTrapezoid.setSelected(homeUltraParaUnit.trapezoidMode);
            }
            if (homeUltraParaUnit.acousticPower != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // Acoustic power is a percentage, so the max is fixed at 100 and the label ends in
                // '%'.
                mAPSeekBar.setMax(100);
                mAPSeekBar.setProgress(homeUltraParaUnit.acousticPower);
                TextView textview_ap = findViewById(R.id.textview_ap);
                textview_ap.setText(String.format(Locale.ENGLISH, "%d%%", homeUltraParaUnit.acousticPower));
            }
            if (homeUltraParaUnit.pixelRatio != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // The pixel ratio bar runs from 0 to 7. The label is padded with spaces on both
                // sides.
                mPixelRatioBar.setMax(7);
                mPixelRatioBar.setProgress(homeUltraParaUnit.pixelRatio);
                TextView textview_pixelr = findViewById(R.id.textview_pixelr);
                textview_pixelr.setText(String.format(Locale.ENGLISH, "   %d   ", homeUltraParaUnit.pixelRatio));
            }
            if (homeUltraParaUnit.wallFilter != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // The wall filter bar has four steps, 0 to 3, labelled 50, 100, 200 and 400 Hz.
                // Any other value is also labelled 50Hz.
                mWallFilterBar.setMax(3);
                mWallFilterBar.setProgress(homeUltraParaUnit.wallFilter);
                TextView textview_wallfilter = findViewById(R.id.textview_wallfilter);
                final int value = homeUltraParaUnit.wallFilter;
                textview_wallfilter.setText(value==1?"100Hz":(value==2?"200Hz":(value==3?"400Hz":"50Hz")));
            }

            if (homeUltraParaUnit.ultrasonicMode != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                // The held mode is replaced only when this unit is on screen.
                mCurrentUltrasonicMode = homeUltraParaUnit.ultrasonicMode;
                mUltraParametersView.setUltrasonicMode(homeUltraParaUnit.ultrasonicMode);
                mUltraParametersHorizontalVView.setUltrasonicMode(homeUltraParaUnit.ultrasonicMode);
                mThirdCircleButtonsView.setUltrasonicMode(homeUltraParaUnit.ultrasonicMode);
                mSecondCircleButtonsView.setUltrasonicMode(homeUltraParaUnit.ultrasonicMode);
                mSecondCircleButtonsView.setSwitchFreqButtonDisabled(!homeUltraParaUnit.ultrasonicMode.isOnlyModeB());

                // Outside the four Doppler modes (BD, BCD, BCWD, BCCWD), the wall filter and pixel
                // ratio hot buttons are deselected and their panels hidden, so no stale panel
                // stays open after a mode change.
                if (!homeUltraParaUnit.ultrasonicMode.isModeBD() && !homeUltraParaUnit.ultrasonicMode.isModeBCD() && !homeUltraParaUnit.ultrasonicMode.isModeBCWD() && !homeUltraParaUnit.ultrasonicMode.isModeBCCWD()) {
                    mHotButtonWallFilter.setSelected(false);
                    hideWFShow(true);
                    mHotButtonPR.setSelected(false);
                    hidePixelRShow(true);
                }

                final boolean isChina_SonoEye = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
                // These hot buttons appear only with the SonoEye UI function. Pixel ratio is
                // offered in all four Doppler modes, but wall filter only in BD and BCD. Acoustic
                // power depends on the UI function alone.
                mHotButtonPR.setVisibility(isChina_SonoEye && (homeUltraParaUnit.ultrasonicMode.isModeBD()||homeUltraParaUnit.ultrasonicMode.isModeBCD()||homeUltraParaUnit.ultrasonicMode.isModeBCWD()||homeUltraParaUnit.ultrasonicMode.isModeBCCWD())?View.VISIBLE:View.GONE);
                mHotButtonWallFilter.setVisibility(isChina_SonoEye && (homeUltraParaUnit.ultrasonicMode.isModeBD()||homeUltraParaUnit.ultrasonicMode.isModeBCD())?View.VISIBLE:View.GONE);
                mHotButtonAP.setVisibility(isChina_SonoEye?View.VISIBLE:View.GONE);

                // In super needle modes the gain hot button is relabelled as brightness, with its
                // own text size.
                if(homeUltraParaUnit.ultrasonicMode.haveModeSNeedle()){
                    mHotButtonGain.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_size_hot_button_persistence));
                    mHotButtonGain.setText(R.string.brightness);
                }else{
                    mHotButtonGain.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_size_hot_button_gain));
                    mHotButtonGain.setText(R.string.button_gain);
                }

                // In B-only mode every secondary parameter group is hidden. Otherwise C is also
                // hidden when super needle is active. D and CWD each have a full form and a
                // prepare form, switched independently.
                if(homeUltraParaUnit.ultrasonicMode.isOnlyModeB()){
                    mUltraParametersView.hideParameterC(true);
                    mUltraParametersView.hideParameterD(true);
                    mUltraParametersView.hideParameterCWD(true);
                    mUltraParametersView.hideParameterM(true);
                    mUltraParametersView.hideParameterSNeedle(true);
                    mUltraParametersHorizontalVView.hideParameterC(true);
                    mUltraParametersHorizontalVView.hideParameterD(true);
                    mUltraParametersHorizontalVView.hideParameterM(true);
                    mUltraParametersHorizontalVView.hideParameterCWD(true);
                    mUltraParametersHorizontalVView.hideParameterSNeedle(true);
                }else{
                    mUltraParametersView.hideParameterC(!homeUltraParaUnit.ultrasonicMode.haveModeC()||homeUltraParaUnit.ultrasonicMode.haveModeSNeedle());
                    mUltraParametersView.hideParameterD_full(!homeUltraParaUnit.ultrasonicMode.haveModeD());
                    mUltraParametersView.hideParameterD(!homeUltraParaUnit.ultrasonicMode.haveModeDPrepare());
                    mUltraParametersView.hideParameterCWD_full(!homeUltraParaUnit.ultrasonicMode.haveModeCWD());
                    mUltraParametersView.hideParameterCWD(!homeUltraParaUnit.ultrasonicMode.haveModeCWDPrepare());
                    mUltraParametersView.hideParameterM(!homeUltraParaUnit.ultrasonicMode.haveModeM());
                    mUltraParametersView.hideParameterSNeedle(!homeUltraParaUnit.ultrasonicMode.haveModeSNeedle());

                    mUltraParametersHorizontalVView.hideParameterC(!homeUltraParaUnit.ultrasonicMode.haveModeC()||homeUltraParaUnit.ultrasonicMode.haveModeSNeedle());
                    mUltraParametersHorizontalVView.hideParameterD_full(!homeUltraParaUnit.ultrasonicMode.haveModeD());
                    mUltraParametersHorizontalVView.hideParameterD(!homeUltraParaUnit.ultrasonicMode.haveModeDPrepare());
                    mUltraParametersHorizontalVView.hideParameterCWD_full(!homeUltraParaUnit.ultrasonicMode.haveModeCWD());
                    mUltraParametersHorizontalVView.hideParameterCWD(!homeUltraParaUnit.ultrasonicMode.haveModeCWDPrepare());
                    mUltraParametersHorizontalVView.hideParameterM(!homeUltraParaUnit.ultrasonicMode.haveModeM());
                    mUltraParametersHorizontalVView.hideParameterSNeedle(!homeUltraParaUnit.ultrasonicMode.haveModeSNeedle());
                }

                // On a pad, the depth and focus controls are shown only in B-only mode.
                if (is_pad) {
                    boolean onlyModeB = homeUltraParaUnit.ultrasonicMode.isOnlyModeB();
                    mDeepSeekBar.setVisibility(onlyModeB?View.VISIBLE:View.GONE);
                    mTextViewDeep.setVisibility(onlyModeB?View.VISIBLE:View.GONE);

                    mFocusSeekBar.setVisibility(onlyModeB?View.VISIBLE:View.GONE);
                    mTextViewFocus.setVisibility(onlyModeB?View.VISIBLE:View.GONE);
                }

                // The horizontal and the regular parameter views are always opposite: exactly one
                // is visible. On a pad the horizontal view is used whenever D or CWD is present;
                // on a phone it is used only in BCD and BCCWD.
                if (is_pad) {
                    mUltraParametersHorizontalVView.setVisibility(!homeUltraParaUnit.ultrasonicMode.haveModeD()&&!homeUltraParaUnit.ultrasonicMode.haveModeCWD()?View.GONE:View.VISIBLE);
                    mUltraParametersView.setVisibility(!homeUltraParaUnit.ultrasonicMode.haveModeD()&&!homeUltraParaUnit.ultrasonicMode.haveModeCWD()?View.VISIBLE:View.GONE);
                } else {
                    mUltraParametersHorizontalVView.setVisibility(!homeUltraParaUnit.ultrasonicMode.isModeBCD()&&!homeUltraParaUnit.ultrasonicMode.isModeBCCWD()?View.GONE:View.VISIBLE);
                    mUltraParametersView.setVisibility(!homeUltraParaUnit.ultrasonicMode.isModeBCD()&&!homeUltraParaUnit.ultrasonicMode.isModeBCCWD()?View.VISIBLE:View.GONE);
                }
            }
            if (homeUltraParaUnit.ultraShowControl != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mUltraShowControl = homeUltraParaUnit.ultraShowControl;

                mCenterlineButton.setBackgroundResource(homeUltraParaUnit.ultraShowControl.showCenterLine ? R.drawable.ic_centerline_to_show : R.drawable.ic_centerline_to_hide);
                mSupperNeedleButton.setBackgroundResource(homeUltraParaUnit.ultraShowControl.showSuperNeedle ? R.drawable.ic_super_needle_selected : R.drawable.ic_supper_needle_normal);
                mAutoEFButton.setSelected(homeUltraParaUnit.ultraShowControl.showAutoEFGroup);

                // Showing the AutoEF group resets the current unit's scroll and scale, so
                // mCurrentUnit must be set before this runs.
                if(homeUltraParaUnit.ultraShowControl.showAutoEFGroup) {
                    mCurrentUnit.resetScrollScale();
                }

                // Super needle controls use INVISIBLE, so their layout space is kept. They also
                // stay hidden while an RT cinema is being saved. The swipe gesture view is shown
                // exactly when super needle is off.
                mSupperNeedleHotButtons.setVisibility((homeUltraParaUnit.ultraShowControl.showSuperNeedle&&!mCurrentShowControl.showSavingRTCinema)?View.VISIBLE:View.INVISIBLE);
                mNeedelSeekbars.setVisibility((homeUltraParaUnit.ultraShowControl.showSuperNeedle&&!mCurrentShowControl.showSavingRTCinema)?View.VISIBLE:View.INVISIBLE);
                mSwipeGestureView.setVisibility(!homeUltraParaUnit.ultraShowControl.showSuperNeedle?View.VISIBLE:View.INVISIBLE);
                // The PW angle adjuster is shown only when requested, not saving and not frozen.
                // The saving and freeze state is read as of this call.
                mPhonePortraitAdjustAngleView.setVisibility((homeUltraParaUnit.ultraShowControl.showPWAdjustAngleView&&!mCurrentShowControl.showSavingRTCinema&&!mViewModel.isFreezed())?View.VISIBLE:View.GONE);

                showBLineView(homeUltraParaUnit.ultraShowControl.showBLineseView);

                // Turning the biopsy view off also closes its message dialog.
                if(!homeUltraParaUnit.ultraShowControl.showBiopsyView)
                    hideBiopsyMessageDialog();

                biopsy_button.setBackgroundResource(homeUltraParaUnit.ultraShowControl.showBiopsyView ? R.drawable.biopsy_light : R.drawable.biopsy);

                hideBiopsyShow(!homeUltraParaUnit.ultraShowControl.showBiopsyView);

                mVolumeFlowAreaSelectView.setVisibility(homeUltraParaUnit.ultraShowControl.isShoweVolumeFlowAreaSelectView?View.VISIBLE:View.GONE);

                mRTIMTButton.setSelected(homeUltraParaUnit.ultraShowControl.showRTIMT);
                mRTIMTView.updateShowState(homeUltraParaUnit.ultraShowControl.showRTIMT,homeUltraParaUnit.showIMTDirection,mViewModel.isFreezed());

                mSonoCpiView.updateShowState(homeUltraParaUnit.ultraShowControl.showSonoCpiView,homeUltraParaUnit.showSonoMeasureDirection);
                mSonoMSKView.setVisibility(homeUltraParaUnit.ultraShowControl.showSonoMSKView?View.VISIBLE:View.GONE);

                mAutoBladderButton.setSelected(homeUltraParaUnit.ultraShowControl.showAutoBladderGroup);
                groupAutoBladder.setVisibility(homeUltraParaUnit.ultraShowControl.showAutoBladderGroup?View.VISIBLE:View.GONE);
                mSonoCpiButton.setSelected(homeUltraParaUnit.ultraShowControl.showSonoCpiView);
                mSonoMSKButton.setSelected(homeUltraParaUnit.ultraShowControl.showSonoMSKView);
            }
            if (homeUltraParaUnit.puDynamic != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                mDynamicSeekBar.setMax(homeUltraParaUnit.puDynamic.dynamic_max);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mDynamicSeekBar.setMin(homeUltraParaUnit.puDynamic.dynamic_min);
                }
                mDynamicSeekBar.setProgress(homeUltraParaUnit.puDynamic.dynamic_current);

                // The labels for dynamic range, steer, needle alpha and needle sensitivity show a
                // converted display value, not the raw progress.
                final int showValue = homeUltraParaUnit.puDynamic.getDynamic_ShowValue();
                mTextViewDynamic.setText(String.format(Locale.ENGLISH, "%d",showValue));
            }
            if (homeUltraParaUnit.pubSteeringScan != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                m2DSteerSeekBar.setMax(homeUltraParaUnit.pubSteeringScan.max);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    m2DSteerSeekBar.setMin(homeUltraParaUnit.pubSteeringScan.min);
                }
                m2DSteerSeekBar.setProgress(homeUltraParaUnit.pubSteeringScan.current);

                mTextView2DSteer.setText(String.format(Locale.ENGLISH, "%d",homeUltraParaUnit.pubSteeringScan.showValue()));
            }

            if (homeUltraParaUnit.pusNeedleAlphaB != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {

                seekbar_sneedle_alpha.setMax(homeUltraParaUnit.pusNeedleAlphaB.max);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    seekbar_sneedle_alpha.setMin(homeUltraParaUnit.pusNeedleAlphaB.min);
                }
                seekbar_sneedle_alpha.setProgress(homeUltraParaUnit.pusNeedleAlphaB.current);

                textview_sneedle_alpha.setText(String.format(Locale.ENGLISH, "%d", homeUltraParaUnit.pusNeedleAlphaB.showValue()));
            }

            if (homeUltraParaUnit.pusNeedleSensitivity != null && mHomeMultiBShowControl.currentShowUnit == currentShowUnit) {
                seekbar_sneedle_sensitivity.setMax(homeUltraParaUnit.pusNeedleSensitivity.max);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    seekbar_sneedle_sensitivity.setMin(homeUltraParaUnit.pusNeedleSensitivity.min);
                }
                seekbar_sneedle_sensitivity.setProgress(homeUltraParaUnit.pusNeedleSensitivity.current);
                textview_sneedle_sensitivity.setText(String.format(Locale.ENGLISH, "%d", homeUltraParaUnit.pusNeedleSensitivity.showValue()));
            }

            // The unit is stored for show unit 0 (LT) or 1 (RT). Any other index stores nothing,
            // although the shared controls above may already have been updated.
            switch (currentShowUnit){
                case 0:{
                    mUnitLT.setHomeUltraParaUnit(homeUltraParaUnit);
                }break;
                case 1:{
                    mUnitRT.setHomeUltraParaUnit(homeUltraParaUnit);
                }break;
            }
        }
    }

}
