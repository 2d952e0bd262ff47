package com.selletix.android.pu.View.Home;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.CustomView.NavTitleButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.hip.HipAboutView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Home.labor.LaborFHPCoverView;
import com.google.android.material.navigation.NavigationView;

/**
 * The activity serves as the listener for the drawer, the navigation view, seek bars, a radio
 * group and several custom home views, so each callback is shared by every source registered with
 * this. Of those, findViews registers only the auto bladder group, the body arrow comment view and
 * the labor round button.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, View.OnClickListener, BodyArrowCommentView.OnTouchDownListener, UltrasonicGestureView.IUltrasonicGestureView, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, UltrasonicUnit.IListener, H2thCircleButtonsView.IListener, H3thCircleButtonsView.IListener, HGroupAutoBladder.IListener, USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {

    private DrawerLayout mDrawer;
    private NavTitleButton mPatientIDButton;
    private Button mFreezeButton;
    private Button buttonTeaching;
    private SeekBar mDeepSeekBar;
    private SeekBar mGainSeekBar;
    private SeekBar mFocusSeekBar;
    private SeekBar mDynamicSeekBar;
    private SeekBar mAPSeekBar;
    private SeekBar mPixelRatioBar;
    private SeekBar mColorPRFSeekBar;
    private SeekBar mDopPRFSeekBar;
    private SeekBar m2DSteerSeekBar;
    private SeekBar mPersistenceSeekBar;
    private SeekBar mLineDensitySeekBar;
    private SeekBar mColorLineDensitySeekBar;
    private SeekBar mPlaybackSeekBar;
    private TextView mPlaybackTextView;
    private RelativeLayout mRelativeLayoutMeasureResults;

    private LaborFHPCoverView mLaborFHPCoverView;
    private GLSurfaceView mGLSurfaceView;

    private LinearLayout mLayoutUnitLBRB;
    /**
     * Selected ultrasonic unit; findViews sets it to the top-left unit, tag 0.
     */
    private UltrasonicUnit mCurrentUnit;
    private HGroupAutoBladder groupAutoBladder;

    private RelativeLayout mLayoutHomeMulti;
    private RelativeLayout mLayoutContainerForMultiB;

    private UGrayColorBarView mGrayColorBarView;
    private USAdjustPWAngleView mPhonePortraitAdjustAngleView;

    private ImageView mGuideDepth;
    private ImageView mGuideGain;

    private HipAboutView mRelativeLayoutHipX;

    private RTIMTView mRTIMTView;

    private View mMultiBlockView;

    private View mHotButtons;
    private View mNeedelSeekbars;

    private ImageViewButton mPlayButton;
    private Button mBLeftRighFlipButton;
    private Button mBUpDownInvertButton;
    private Button mPWUpDownFlipButton;
    private Button mColorInvertButton;
    private Button mCenterlineButton;
    private Button mButton2B;
    private Button mButtonSonoCalc;
    private Button mAutoEFButton;
    private Button mRTIMTButton;
    private Button mProbeExtendLinkButton;
    private Button blines_button;
    private Button biopsy_button;
    private Button av_button;
    private Button mMultiViewButton;
    private Button auto_blood_button;
    private Button mAutoBladderButton;
    private Button mAutoDopplerButton;
    private HTeachingView hTeachingView;

    public RecyclerView mRecycleViewMeasureResults;

    private Button mAccountNameButton;
    private ImageViewButton mAvatarButton;

    private HMeasurePackagesView mMeasurePackagesView;
    private HProbeButton mProbeButtonAdd;
    private HProbeButton mProbeButtonMinus;
    private HProbeButton mProbeButtonP;
    private HProbeButton mProbeButtonFreeze;

    private ConstraintLayout layoutTransducerTests;
    private Button buttonCloseTransducerTests;
    private Button buttonStartStopTransducerTests;
    private Button buttonFullScreen;

    private TriStatusImageViewButton mHotButtonSupperNeedleGain;
    private TriStatusImageViewButton mHotButtonSupperNeedleAngle;
    private TriStatusImageViewButton mHotButtonSupperNeedleAutoAngle;
    private TriStatusImageViewButton mHotButtonAIO;
    private TriStatusImageViewButton mHotButtonIV;
    private TriStatusImageViewButton mHotButtonGain;
    private TriStatusImageViewButton mHotButtonAP;
    private TriStatusImageViewButton mHotButtonWallFilter;
    private TriStatusImageViewButton mHotButtonPR;
    private TriStatusImageViewButton mHotButtonDynamic;
    private TriStatusImageViewButton mHotButtonPRFColor;
    private TriStatusImageViewButton mHotButtonPRFDop;
    private TriStatusImageViewButton mHotButtonPersistence;
    private TriStatusImageViewButton mHotButtonLineDensity;
    private TriStatusImageViewButton mHotButtonColorLineDensity;
    private TriStatusImageViewButton mHotButtonSRA;
    private TriStatusImageViewButton mHotButtonCompound;
    private Button mButtonTrapezoid;
    private TriStatusImageViewButton mHotButton2Dmap;
    private TriStatusImageViewButton mHotButtonChroma;
    private TriStatusImageViewButton mHotButton2DSteer;
    private TriStatusImageViewButton mHotButtonRTIMTRemove;
    private TriStatusImageViewButton hot_button_sneedle_alpha;
    private TriStatusImageViewButton hot_button_sneedle_sensitivity;

    private H2DMapChromaView m2DMapChromaView;
    private ImageView mImageViewBattery;
    private ImageView mImageViewProbeSignal;

    private BodyArrowCommentView bacView;
    private BLinesView bLineView;

    private MeasureMagnifierView mMeasureMagnifierView;
    private Button mLaborCreateRoundBtn;

    /**
     * Auto-freeze alert texts; null until findViews fills them.
     */
    private String autoFreezeTitle;
    private String autoFreezeContent;
    private String autoFreezeContinueTitle;
    private String autoFreezeFreezeTitle;
    /**
     * Binds layout views to fields and wires a few listeners. It must run after the content view
     * is set, because several results are used right away (setTag, setMax, setListener,
     * setOnClickListener, setVisibility). An id absent from the inflated layout therefore throws a
     * NullPointerException here rather than later.
     */
    private void findViews(){
        mDrawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        mPatientIDButton = (NavTitleButton)findViewById(R.id.patientid_button);
        mFreezeButton = (Button)findViewById(R.id.freeze_button);

        mSupperNeedleGainSeekBar = (SeekBar)findViewById(R.id.seekbar_supper_needle_gain);
        mSupperNeedleAngleSeekBar = (SeekBar)findViewById(R.id.seekbar_suppper_needel_angle);
        mDeepSeekBar = (SeekBar)findViewById(R.id.seekbar_deep);
        mGainSeekBar = (SeekBar)findViewById(R.id.seekbar_gain);
        mFocusSeekBar = (SeekBar)findViewById(R.id.seekbar_focus);
        mDynamicSeekBar = (SeekBar)findViewById(R.id.seekbar_dynamic);
        mAPSeekBar = (SeekBar)findViewById(R.id.seekbar_ap);
        mWallFilterBar = (SeekBar)findViewById(R.id.seekbar_wallfilter);
        mPixelRatioBar = (SeekBar)findViewById(R.id.seekbar_pixelr);
        mColorPRFSeekBar = (SeekBar)findViewById(R.id.seekbar_prf_color);
        mDopPRFSeekBar = (SeekBar)findViewById(R.id.seekbar_prf_dop);
        m2DSteerSeekBar = (SeekBar)findViewById(R.id.seekbar_2d_steer);

        mPersistenceSeekBar = (SeekBar)findViewById(R.id.seekbar_persistence);
        // Persistence has eight levels, 0 through 7, with the SeekBar minimum left at its default
        // of 0.
        mPersistenceSeekBar.setMax(7);

        mLineDensitySeekBar = (SeekBar)findViewById(R.id.seekbar_line_density);
        // A max of 1 leaves two positions, 0 and 1, so this bar acts as an on/off switch.
        mLineDensitySeekBar.setMax(1);

        mColorLineDensitySeekBar = (SeekBar)findViewById(R.id.seekbar_color_line_density);
        // Same two-position range as the line density bar, for color mode.
        mColorLineDensitySeekBar.setMax(1);

        mPlaybackSeekBar = (SeekBar)findViewById(R.id.playback_bar);
        mPlaybackTextView = (TextView)findViewById(R.id.tv_playback);

        seekbar_sneedle_alpha = (SeekBar) findViewById(R.id.seekbar_sneedle_alpha);
        textview_sneedle_alpha = (TextView) findViewById(R.id.textview_sneedle_alpha);
        seekbar_sneedle_sensitivity = (SeekBar) findViewById(R.id.seekbar_sneedle_sensitivity);
        textview_sneedle_sensitivity = (TextView) findViewById(R.id.textview_sneedle_sensitivity);

        mRelativeLayoutUltrasonic = (RelativeLayout) findViewById(R.id.rl_ultrasonic);
        mRelativeLayoutMeasureResults = (RelativeLayout) findViewById(R.id.rl_measure_results);

        mLaborFHPCoverView = (LaborFHPCoverView) findViewById(R.id.labor_fhp_cover_view);

        mGLSurfaceView = (GLSurfaceView)findViewById(R.id.glSurfaceView);

        // The four quadrant units get integer tags 0 to 3 in the order LT, RT, LB, RB. setTag
        // stores an Object, so each int is boxed and a reader gets an Integer back.
        mUnitLT = (UltrasonicUnit)findViewById(R.id.uunit_lt);
        mUnitLT.setTag(0);
        mUnitRT = (UltrasonicUnit)findViewById(R.id.uunit_rt);
        mUnitRT.setTag(1);
        mUnitLB = (UltrasonicUnit)findViewById(R.id.uunit_lb);
        mUnitLB.setTag(2);
        mUnitRB = (UltrasonicUnit)findViewById(R.id.uunit_rb);
        mUnitRB.setTag(3);
        mLayoutUnitLBRB = (LinearLayout)findViewById(R.id.ulayout_lbrb);
        mLayoutHomeMulti = (RelativeLayout)findViewById(R.id.rl_home_multi);
        groupAutoBladder = (HGroupAutoBladder) findViewById(R.id.auto_bladder_group);
        // The activity implements HGroupAutoBladder.IListener and receives this group's callbacks.
        groupAutoBladder.setListener(this);
        mLayoutContainerForMultiB = (RelativeLayout)findViewById(R.id.rl_container_for_multib);
        // The top-left unit is the default, so mCurrentUnit is non-null once findViews returns.
        mCurrentUnit = mUnitLT;

        mUltraParametersView = (HUltraParametersView) findViewById(R.id.ultrasonic_parameters_view);
        mUltraParametersHorizontalVView = (HUltraParametersHorizontalVView) findViewById(R.id.ultrasonic_parameters_horizontal_vlay_view);

        mGrayColorBarView = (UGrayColorBarView) findViewById(R.id.gray_color_bar_view);

        mUltrasonicGestureView = (UltrasonicGestureView) findViewById(R.id.ultrasonic_gesture_view);
        mPhonePortraitAdjustAngleView = (USAdjustPWAngleView) findViewById(R.id.adjustAngleView2);

        mGuideDepth = (ImageView) findViewById(R.id.iv_guide_depth);
        mGuideGain = (ImageView)findViewById(R.id.iv_guide_gain);

        mRelativeLayoutHipX = findViewById(R.id.rl_iv_hip_exchange);
        mRTIMTView = findViewById(R.id.home_imt_view);
        mSonoCpiView = findViewById(R.id.home_view_sonocpi);
        mSonoMSKView = findViewById(R.id.home_view_sonomsk);

        mMultiBlockView = findViewById(R.id.home_multi_block_view);

        mHotButtons = findViewById(R.id.hot_buttons);
        mSupperNeedleHotButtons = findViewById(R.id.hot_buttons_supper_needle);
        mNeedelSeekbars = findViewById(R.id.seekbars_supper_needle);
        relativeLayoutMiddleButtons = findViewById(R.id.middle_buttons_group);
        mPlayButton = (ImageViewButton)findViewById(R.id.playback_play_button);
        mBLeftRighFlipButton = (Button) findViewById(R.id.b_left_righ_flip_button);
        mBUpDownInvertButton = (Button) findViewById(R.id.b_up_down_invert_button);
        mPWUpDownFlipButton = (Button) findViewById(R.id.pw_up_down_flip_button);
        mColorInvertButton = (Button) findViewById(R.id.color_invert_button);
        mCenterlineButton = (Button) findViewById(R.id.centerline_button);

        mButton2B = (Button) findViewById(R.id.button_2b);
        mButtonSonoCalc = (Button) findViewById(R.id.button_sonocalc);
        mSupperNeedleButton = (Button) findViewById(R.id.button_supper_needle);
        mAutoEFButton = (Button) findViewById(R.id.button_autoef);
        mRTIMTButton = (Button) findViewById(R.id.rt_imt_button);
        mAutoDopplerButton = (Button) findViewById(R.id.auto_doppler_button);
        buttonTeaching = (Button) findViewById(R.id.button_teaching);
        hTeachingView = findViewById(R.id.home_teaching_view);

        mProbeExtendLinkButton = (Button) findViewById(R.id.probe_extend_link_button);
        blines_button = (Button)findViewById(R.id.blines_button);
        biopsy_button = (Button)findViewById(R.id.biopsy_button);
        sneedle_button = (Button)findViewById(R.id.sneedle_button);
        av_button = (Button)findViewById(R.id.av_button);
        mMultiViewButton = (Button) findViewById(R.id.multi_view_button);
        auto_blood_button = (Button) findViewById(R.id.auto_blood_button);
        mAutoBladderButton = (Button) findViewById(R.id.button_auto_bladder);
        mSonoCpiButton = (Button)findViewById(R.id.sonocpi_button);
        mSonoMSKButton = (Button)findViewById(R.id.sonomsk_button);

        mZoomIndicator = (ZoomIndicator)findViewById(R.id.zoom_indicator);
        mZoomIndicator2 = (HZoomIndicator2) findViewById(R.id.zoom_indicator2);

        mRecycleViewMeasureResults = (RecyclerView) findViewById(R.id.recycleview_measure_results);

        mAvatarButton = (ImageViewButton)findViewById(R.id.bt_doctor_avatar);
        mAccountNameButton = (Button)findViewById(R.id.bt_doctor_name);

        mThirdCircleButtonsView = (H3thCircleButtonsView)findViewById(R.id.third_circle_buttons_view);
        mSecondCircleButtonsView = (H2thCircleButtonsView)findViewById(R.id.second_circle_view);

        mRelativeLayoutVolumeFlow = (RelativeLayout) findViewById(R.id.rl_pw_volume_flow_buttons);
        vfTAMAX = (Button) findViewById(R.id.button_measure_pw_volume_flow_tamax);
        // Each volume flow button gets its own anonymous listener. These clicks never pass through
        // the activity's onClick(View).
        vfTAMAX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPWVolumeFlowTAMAXButton();
            }
        });
        vfTAMEAN = (Button) findViewById(R.id.button_measure_pw_volume_flow_tamean);
        vfTAMEAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicPWVolumeFlowTAMEANButton();
            }
        });
        vfButtonVesselDiam = (Button) findViewById(R.id.button_measure_pw_volume_flow_vessel_diam);
        vfButtonVesselDiam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the TAMAX and TAMEAN buttons, which forward to activity methods, this
                // handler works inline. It sends the vessel diameter command, sets
                // need_screenshot_ultrasonic_for_measure_package, then turns on capture on the
                // renderer returned by currentGLRender(). That renderer is dereferenced directly,
                // so it must exist when the button is tapped.
                mViewModel.onMeasurePWVolumeFlowVesselDiamCommand();
                HomeActivity.this.need_screenshot_ultrasonic_for_measure_package = true;
                currentGLRender().setCapture(true);
            }
        });

        mMeasurePackagesView = (HMeasurePackagesView) findViewById(R.id.home_measure_packages_view);
        mSwipeGestureView = (SwipeGestureView) findViewById(R.id.swipe_gesture_view);
        mProbeButtonAdd = (HProbeButton) findViewById(R.id.probe_button_add);
        mProbeButtonMinus = (HProbeButton) findViewById(R.id.probe_button_minus);
        mProbeButtonP = (HProbeButton) findViewById(R.id.probe_button_p);
        mProbeButtonFreeze = (HProbeButton) findViewById(R.id.probe_button_freeze);

        layoutTransducerTests = (ConstraintLayout) findViewById(R.id.layout_transducer_tests);
        buttonCloseTransducerTests = (Button) findViewById(R.id.button_close_transducer_tests);
        buttonStartStopTransducerTests = (Button) findViewById(R.id.button_transducer_tests_start_stop);
        buttonFullScreen = (Button) findViewById(R.id.full_screen_button);
        seekBarTransducerTestsUnit = (SeekBar) findViewById(R.id.seekbar_transducer_tests_unit);
        radioGroupAutoManualTransducerTests = (RadioGroup) findViewById(R.id.radio_group_transducer_tests_auto_manual);
        radioButtonTransducerTestsManual = (RadioButton) findViewById(R.id.radio_button_transducer_tests_manual);
        radioButtonTransducerTestsAuto = (RadioButton) findViewById(R.id.radio_button_transducer_tests_auto);
        textViewTransducerTestUnitStart = (TextView) findViewById(R.id.textview_transducer_tests_unit_start);
        textViewTransducerTestUnitCurrent = (TextView) findViewById(R.id.textview_transducer_tests_unit_current);
        textViewTransducerTestUnitEnd = (TextView) findViewById(R.id.textview_transducer_tests_unit_end);

        mHotButtonSupperNeedleGain = (TriStatusImageViewButton) findViewById(R.id.hot_button_supper_needle_gain);
        mHotButtonSupperNeedleAngle = (TriStatusImageViewButton) findViewById(R.id.hot_button_supper_needle_angle);
        mHotButtonSupperNeedleAutoAngle = (TriStatusImageViewButton) findViewById(R.id.hot_button_supper_needle_auto_angle);
        mHotButtonAIO = (TriStatusImageViewButton) findViewById(R.id.hot_button_aio);
        mHotButtonIV = (TriStatusImageViewButton)findViewById(R.id.hot_button_iv);
        mHotButtonGain = (TriStatusImageViewButton)findViewById(R.id.hot_button_gain);
        mHotButtonAP = (TriStatusImageViewButton)findViewById(R.id.hot_button_ap);
        mHotButtonWallFilter = (TriStatusImageViewButton)findViewById(R.id.hot_button_wallfilter);
        mHotButtonPR = (TriStatusImageViewButton)findViewById(R.id.hot_button_pixelpr);
        mHotButtonDynamic = (TriStatusImageViewButton)findViewById(R.id.hot_button_dynamic);
        mHotButtonPRFColor = (TriStatusImageViewButton)findViewById(R.id.hot_button_prf_color);
        mHotButtonPRFDop = (TriStatusImageViewButton)findViewById(R.id.hot_button_prf_dop);
        mHotButtonPersistence = (TriStatusImageViewButton)findViewById(R.id.hot_button_persistence);
        mHotButtonLineDensity = (TriStatusImageViewButton) findViewById(R.id.hot_button_line_density);
        mHotButtonColorLineDensity = (TriStatusImageViewButton) findViewById(R.id.hot_button_color_line_density);
        mHotButtonSRA = (TriStatusImageViewButton)findViewById(R.id.hot_button_sra);
        mHotButtonCompound = (TriStatusImageViewButton)findViewById(R.id.hot_button_compound);
        mButtonTrapezoid = (Button)findViewById(R.id.button_trapezoid);
        mTextView2DSteer = (TextView)findViewById(R.id.textview_2d_steer);
        mTextViewDynamic = (TextView)findViewById(R.id.textview_dynamic);

        mHotButton2Dmap = (TriStatusImageViewButton)findViewById(R.id.hot_button_2d_map);
        mHotButtonChroma =  (TriStatusImageViewButton)findViewById(R.id.hot_button_chroma);
        mHotButton2DSteer = (TriStatusImageViewButton)findViewById(R.id.hot_button_2d_steer);
        mHotButtonRTIMTRemove = (TriStatusImageViewButton)findViewById(R.id.hot_button_rtimt_removable);

        hot_button_sneedle_alpha = findViewById(R.id.hot_button_sneedle_alpha);
        hot_button_sneedle_sensitivity = findViewById(R.id.hot_button_sneedle_sensitivity);

        m2DMapChromaView = (H2DMapChromaView) findViewById(R.id.home_2dmap_chroma_view);
        // The 2D map and chroma panel starts hidden, whatever visibility the layout gives it.
        m2DMapChromaView.setVisibility(View.GONE);


        mTextViewFocus = (TextView) findViewById(R.id.textview_focus);
        mTextViewDeep = (TextView)findViewById(R.id.textview_deep);

        mImageViewBattery = (ImageView)findViewById(R.id.iv_probe_battery);//探头电量
        mTextViewProbeName = (TextView)findViewById(R.id.tv_probe_name);
        mTextViewV2HNotice = (TextView) findViewById(R.id.tv_v2h_notice);

        mTextViewProbeParam = (TextView)findViewById(R.id.tv_probe_param);
        mImageViewProbeSignal = (ImageView)findViewById(R.id.iv_probe_signal);

        mTextViewDebugMessage = (TextView)findViewById(R.id.textview_debug_message);

        //添加拖拽view
        thumbnailDragLayout = (ThumbnailDragLayout) findViewById(R.id.thumb_view);
        thumbnailOpenClose = findViewById(R.id.iv_open_close);
        //添加缩略图view
        thumbnailContentView = findViewById(R.id.content_view);

        bacView = findViewById(R.id.view_body_arrow_comment);
        // Touch-down events from the body arrow comment view reach this activity through
        // BodyArrowCommentView.OnTouchDownListener.
        bacView.setOnTouchDownListener(this);

        bLineView = findViewById(R.id.b_line_view);

        mVolumeFlowAreaSelectView = findViewById(R.id.home_volumeflow_area_select_view);
        mMeasureMagnifierView = findViewById(R.id.measure_magnifier_view);
        mTwinCameraToolLayout = findViewById(R.id.twin_camera_tool_layout);
        mTwinMultiLoadLayout = findViewById(R.id.twin_multi_load_layout);

        // The auto-freeze alert texts are read only once here, so they come from the resources in
        // effect when findViews runs.
        autoFreezeTitle = getResources().getString(R.string.home_alarm_title_info);
        autoFreezeContent = getResources().getString(R.string.home_alarm_text);

        autoFreezeContinueTitle = getResources().getString(R.string.home_alarm_title_continue);
        autoFreezeFreezeTitle = getResources().getString(R.string.home_alarm_title_freeze);

        mLaborCreateRoundBtn = findViewById(R.id.home_create_labor_round_btn);
        // This button uses the activity's shared onClick(View) rather than an anonymous listener,
        // so onClick has to tell it apart by the view it receives.
        mLaborCreateRoundBtn.setOnClickListener(this);

    }

}
