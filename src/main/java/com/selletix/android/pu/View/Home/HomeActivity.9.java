package com.selletix.android.pu.View.Home;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.rationale.OverlayRationale;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Model.Probe.ProbeBatteryManager;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.hip.HipAboutView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Home.labor.LaborFHDOriSelectDialog;
import com.selletix.android.pu.View.Home.labor.LaborFHPCoverView;
import com.selletix.android.pu.View.Home.labor.LaborFHPSelectDialog;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.BiopsyOperation;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * This is the home screen. It binds HomeViewModel's LiveData to the ultrasound units, hot buttons,
 * measure views and dialogs, and it is itself the listener for the drawer, seek bars, radio groups
 * and custom controls listed below.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener, View.OnClickListener,
        BodyArrowCommentView.OnTouchDownListener, UltrasonicGestureView.IUltrasonicGestureView,
        SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener,
        UltrasonicUnit.IListener, H2thCircleButtonsView.IListener,
        H3thCircleButtonsView.IListener, HGroupAutoBladder.IListener,
        USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {
    private Context mContext;

    private Button av_button;//动静脉
    private Button sneedle_button;//平面穿刺
    private HGroupAutoBladder groupAutoBladder;//自动探测膀胱
    private Button mAutoDopplerButton;//自动测量多普勒
    private Button mButtonSonoCalc;
    private Button mCenterlineButton;
    private Button mButton2B;
    private Button mColorInvertButton;//伪彩百分比转换按钮
    private Button mBUpDownInvertButton;//B上下翻转
    private Button mBLeftRighFlipButton;//左右翻转
    private Button mPWUpDownFlipButton;//多普勒上下翻转
    private Button mSupperNeedleButton;//超级针
    private Button mAutoEFButton;//EF测量
    private Button auto_blood_button;// 自动血流
    private Button mRTIMTButton;//实时IMT
    private Button mAutoBladderButton;//自动测量膀胱
    private ImageView mGuideDepth;
    private Button mAccountNameButton;
    private Button mProbeExtendLinkButton;
    private Button blines_button;//B_LINES
    private Button mSonoCpiButton;
    private Button mSonoMSKButton;
    private Button mMultiViewButton;//多路复用
    private LaborFHPCoverView mLaborFHPCoverView;
    private Button buttonFullScreen;
    private Button mFreezeButton;
    private Button buttonStartStopTransducerTests;
    private Button buttonTeaching;//教学

    private HomeThumbAdapter homeThumbAdapter;

    private TriStatusImageViewButton mHotButtonWallFilter;
    private TriStatusImageViewButton mHotButtonPR;
    private TriStatusImageViewButton mHotButtonDynamic;
    private TriStatusImageViewButton mHotButtonPersistence;
    private TriStatusImageViewButton mHotButtonLineDensity;
    private TriStatusImageViewButton mHotButtonColorLineDensity;
    private TriStatusImageViewButton mHotButtonRTIMTRemove;
    private TriStatusImageViewButton mHotButtonGain;
    private TriStatusImageViewButton mHotButtonChroma;
    private TriStatusImageViewButton mHotButton2Dmap;
    private TriStatusImageViewButton mHotButtonSupperNeedleGain;
    private TriStatusImageViewButton mHotButtonSupperNeedleAngle;
    private TriStatusImageViewButton mHotButtonSupperNeedleAutoAngle;
    private TriStatusImageViewButton mHotButtonPRFColor;
    private TriStatusImageViewButton mHotButtonPRFDop;
    private TriStatusImageViewButton mHotButtonAIO;
    private TriStatusImageViewButton mHotButtonAP;
    private TriStatusImageViewButton mHotButton2DSteer;
    private TriStatusImageViewButton mHotButtonSRA;
    private TriStatusImageViewButton mHotButtonCompound;
    private TriStatusImageViewButton hot_button_sneedle_alpha;
    private TriStatusImageViewButton hot_button_sneedle_sensitivity;

    private Button mButtonTrapezoid;

    private TextView mPlaybackTextView;
    private SeekBar mPlaybackSeekBar;

    private ImageViewButton mPlayButton;

    private ImageViewButton mAvatarButton;

    private GLSurfaceView mGLSurfaceView;
    private RelativeLayout mRelativeLayoutUltrasonic;

    private HipAboutView mRelativeLayoutHipX;

    private HTeachingView hTeachingView;
    private BodyArrowCommentView bacView;

    private View mMultiBlockView;

    private BLinesView bLineView;
    private Button biopsy_button;

    private RelativeLayout mLayoutContainerForMultiB;

    private UltrasonicUnit mCurrentUnit;
    private RelativeLayout mRelativeLayoutVolumeFlow;
    private UGrayColorBarView mGrayColorBarView;

    private Handler mHandler;

    private HProbeButton mProbeButtonAdd;
    private HProbeButton mProbeButtonMinus;
    private HProbeButton mProbeButtonP;

    private HProbeButton mProbeButtonFreeze;

    public RecyclerView mRecycleViewMeasureResults;
    private HMRRecycleViewItemAdapter mMRRecycleViewItemAdapter;
    private HMeasurePackagesView mMeasurePackagesView;
    private MeasureMagnifierView mMeasureMagnifierView;
    /**
     * This holds the result count from the last measure results update, or 0 after a null list.
     */
    private int mPreMeasureResultsCount;

    private View mHotButtons;
    private RelativeLayout mLayoutHomeMulti;

    private Button mLaborCreateRoundBtn;

    private View mNeedelSeekbars;

    private ConstraintLayout layoutTransducerTests;

    /**
     * This holds the permission target captured when a request starts, for use by its callbacks.
     */
    private int mCurPermissionWhich;

    /**
     * These are the last pixel offsets applied from a relative measure result location.
     */
    private int mMeasureResultTransX;
    private int mMeasureResultTransY;
    private String autoFreezeTitle;
    private String autoFreezeContent;
    private String autoFreezeContinueTitle;
    private String autoFreezeFreezeTitle;
    private boolean is_pad;

    private boolean isFreezed;
    private boolean is_loading_raw_data;
    private H2DMapChromaView m2DMapChromaView;
    private ImageView mImageViewBattery;
    private ImageView mImageViewProbeSignal;
    private USAdjustPWAngleView mPhonePortraitAdjustAngleView;
    private RTIMTView mRTIMTView;
    private H2thCircleButtonsView mSecondCircleButtonsView;
    private SonoCpiView mSonoCpiView;
    private SonoMSKView mSonoMSKView;
    private View mSupperNeedleHotButtons;

    /**
     * This registers every observer with the activity as lifecycle owner. Each observer runs on
     * the main thread only while the activity is at least started, and it receives the current
     * value when it becomes active.
     */
    private void addObservers() {
        mViewModel.getLaborRoundNumber().observe(this, integer -> {
            mLaborCreateRoundBtn.setText(getString(R.string.home_labor_create_round_btn, integer));
        });

        // B-lines data is reloaded only when the patient or the doctor actually changes, so
        // repeated emissions of the same patient do not reload it.
        Observer<String> patientIdObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                currPatientId = s;
                showPatientIDOrMRN(currPatientId);
                String curDoctorId = mViewModel.getDoctorIdOfCurrentPatientID();
                BLinesResultDataManager manager = BLinesResultDataManager.getInstance();
                if (!manager.getPatientID().equals(s) || !manager.getDoctorID().equals(curDoctorId)) {
                    manager.loadData(s, curDoctorId);
                }
            }
        };
        mViewModel.getPatientID().observe(this, patientIdObserver);

        // Freezing disables the live parameter controls and hides open popups. Unfreezing clears
        // the raw-data loading flag, restarts the USB stability check and hides the magnifier.
        Observer<Boolean> freezedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                mPhonePortraitAdjustAngleView.onFreezed(b);
                mUnitLT.onFreezed(b);
                mUnitRT.onFreezed(b);
                mSecondCircleButtonsView.setFreezed(b);
                mFreezeButton.setSelected(b);

                mHotButtonAIO.setEnabled(!b);//AIO冻结后禁用
                mHotButtonGain.setEnabled(!b);//增益冻结后禁用
                mHotButtonAP.setEnabled(!b);//AP冻结后禁用


                mHotButtonWallFilter.setEnabled(!b);//壁滤
                mHotButtonPR.setEnabled(!b);//PR
                mHotButtonDynamic.setEnabled(!b);//Dynamic
                mHotButtonPRFColor.setEnabled(!b);//PRFColor
                mHotButtonPRFDop.setEnabled(!b);//PRFDop
                mHotButtonSupperNeedleGain.setEnabled(!b);//SuperNeedleGain
                // While unfrozen, the needle angle control stays disabled if auto angle is
                // running, so the two cannot be adjusted at once.
                mHotButtonSupperNeedleAngle.setEnabled(!b && !mCurrentShowControl.autoSuperNeedleAngleWorking);//SuperNeedleAngle
                mHotButtonSupperNeedleAutoAngle.setEnabled(!b);//SuperNeedleAutoAngle

                mRTIMTView.onFrozen(b);

                mSonoCpiView.onFrozen(b);
                mSonoMSKView.onFrozen(b);
                if (b) {
                    hideAllShows();
                    hideSupperNeedleShows();
                } else {
                    is_loading_raw_data = false;
                    UsbService.startCheckingStable();
                    mMeasureMagnifierView.setShow(false);
                }
            }
        };
        mViewModel.getIsFreezed().observe(this, freezedObserver);
        Observer<Boolean> alarmObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // A null value is treated as a request to show the alarm. The alarm is not shown
                // when the image is already frozen.
                if (b == null || b) {
                    if (!mViewModel.isFreezed()) {
                        AlarmDialogFragment alarmDialogFragment = AlarmDialogFragment.newInstance(autoFreezeTitle, autoFreezeContent, autoFreezeContinueTitle, autoFreezeFreezeTitle);
                        alarmDialogFragment.show(getSupportFragmentManager(), "alarmDialog");
                    }
                }
            }
        };
        mViewModel.getNeedShowAlarm().observe(this, alarmObserver);
        // Each show-control flag maps to the visibility of one control. A null value is ignored,
        // so the previous layout stays.
        Observer<HShowControl> showControlObserver = new Observer<HShowControl>() {
            @Override
            public void onChanged(HShowControl hShowControl) {
                if (hShowControl != null) {
                    mCurrentShowControl = hShowControl;
                    mTextViewDebugMessage.setVisibility(hShowControl.showDebugMessage ? View.VISIBLE : View.INVISIBLE);
                    mLaborCreateRoundBtn.setVisibility(hShowControl.showLaborRoundButton?View.VISIBLE:View.GONE);
                    mThirdCircleButtonsView.showModeButtons(hShowControl.showModeItemButtons);
                    mThirdCircleButtonsView.showQuickMeasureButtons(hShowControl.showMeasureItemButtons);
                    mThirdCircleButtonsView.showFrequenceButtons(hShowControl.showFrequenceItemButtons);
                    mThirdCircleButtonsView.showMarkButtons(hShowControl.showMarkItemButtons);
                    mSecondCircleButtonsView.setHShowControl(hShowControl);
                    // The third circle is shown if any of its four button groups is shown.
                    boolean thirdShow = hShowControl.showModeItemButtons || hShowControl.showMeasureItemButtons || hShowControl.showFrequenceItemButtons || hShowControl.showMarkItemButtons;
                    mThirdCircleButtonsView.setVisibility(thirdShow ? View.VISIBLE : View.GONE);
                    if (hShowControl.showMeasureItemButtons) {
                        mRelativeLayoutVolumeFlow.setVisibility(hShowControl.showPWVolumeFlowButtons ? View.VISIBLE : View.GONE);
                        if (hShowControl.showPWVolumeFlowButtons) {
                            // The TAMAX and TAMEAN volume-flow entries and their separator lines
                            // need PW or CW Doppler.
                            vfTAMAX.setVisibility(mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() ? View.VISIBLE : View.GONE);
                            vfTAMEAN.setVisibility(mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() ? View.VISIBLE : View.GONE);
                            findViewById(R.id.view_line_vf_1).setVisibility(mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() ? View.VISIBLE : View.GONE);
                            findViewById(R.id.view_line_vf_2).setVisibility(mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() ? View.VISIBLE : View.GONE);
                            // Vessel diameter is offered in B only, B+C, PW and CW modes.
                            vfButtonVesselDiam.setVisibility(mCurrentUltrasonicMode.isOnlyModeB() || mCurrentUltrasonicMode.isModeBC() || mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        mRelativeLayoutVolumeFlow.setVisibility(View.GONE);
                    }
                    mPlayButton.setImageResource(hShowControl.showPauseButton ? R.drawable.ic_playback_pause : R.drawable.ic_playback_play);
                    findViewById(R.id.playback).setVisibility(hShowControl.showPlayback ? View.VISIBLE : View.GONE);
                    // The saving overlay also covers the screen during transducer tests.
                    onSavingCinema(hShowControl.showSavingCinema || hShowControl.showTransducerTests);

                    mMultiBlockView.setVisibility(hShowControl.showSavingRTCinema ? View.VISIBLE : View.GONE);

                    mCenterlineButton.setVisibility(hShowControl.showCenterLineButton ? View.VISIBLE : View.GONE);
                    mButton2B.setVisibility(hShowControl.showButton2B ? View.VISIBLE : View.GONE);
                    mButtonSonoCalc.setVisibility(hShowControl.showButtonSonoCalc ? View.VISIBLE : View.GONE);
                    mPWUpDownFlipButton.setVisibility(hShowControl.showPWUpDownFlipButton ? View.VISIBLE : View.GONE);
                    mColorInvertButton.setVisibility(hShowControl.showColorInvertButton ? View.VISIBLE : View.GONE);
                    mBLeftRighFlipButton.setVisibility(hShowControl.showBLeftRightFlipButton ? View.VISIBLE : View.GONE);
                    mBUpDownInvertButton.setVisibility(hShowControl.showBUpDownInvertButton ? View.VISIBLE : View.GONE);
                    mSupperNeedleButton.setVisibility(hShowControl.showSupperNeedleButton ? View.VISIBLE : View.GONE);
                    mAutoEFButton.setVisibility(hShowControl.showAutoEFButton ? View.VISIBLE : View.GONE);
                    auto_blood_button.setVisibility(hShowControl.showAutoBloodMeasure ? View.VISIBLE : View.GONE);
                    mRTIMTButton.setVisibility(hShowControl.showRTIMTButton ? View.VISIBLE : View.GONE);

                    mAutoBladderButton.setVisibility(hShowControl.showAutoBladderButton ? View.VISIBLE : View.GONE);
                    groupAutoBladder.onShowAutoBladderButton(hShowControl.showAutoBladderButton);
                    mProbeExtendLinkButton.setVisibility(hShowControl.showProbeExtendLinkButton ? View.VISIBLE : View.GONE);

                    av_button.setVisibility(hShowControl.showAVButton ? View.VISIBLE : View.GONE);
                    av_button.setSelected(hShowControl.showDoingArteryVein);
                    mHotButtonAIO.setVisibility(hShowControl.showAIOButton ? View.VISIBLE : View.GONE);

                    // When a hot button is hidden, it is also deselected and its popup is closed,
                    // so no popup is left open for a button that is gone. The same pattern repeats
                    // for each hot button below.
                    if (hShowControl.show2DSteerButton) {
                        mHotButton2DSteer.setVisibility(View.VISIBLE);
                    } else {
                        mHotButton2DSteer.setVisibility(View.GONE);
                        mHotButton2DSteer.setSelected(false);
                        hide2DSteerShow(true);
                    }

                    //b_lines
                    blines_button.setVisibility(hShowControl.showBLinesButton ? View.VISIBLE : View.GONE);
                    blines_button.setBackgroundResource(hShowControl.showBLinesWorking ? R.drawable.blines_light : R.drawable.blines);
                    mAutoDopplerButton.setVisibility(hShowControl.showAutoDopplerButton ? View.VISIBLE : View.GONE);
                    mAutoDopplerButton.setSelected(hShowControl.autoDopplerWorking);
                    // Auto angle shows as selected only while it is working and the button is
                    // enabled. The button is disabled while frozen, so it shows unselected then.
                    mHotButtonSupperNeedleAutoAngle.setSelected(hShowControl.autoSuperNeedleAngleWorking && mHotButtonSupperNeedleAutoAngle.isEnabled());

                    //教学
                    buttonTeaching.setVisibility(hShowControl.showTeachingButton ? View.VISIBLE : View.GONE);
                    // Teaching is shown only when its button is available. If the teaching view
                    // has nothing for the current preset, the view model is told to hide teaching.
                    if (hShowControl.showTeaching && hShowControl.showTeachingButton) {
                        buttonTeaching.setSelected(true);
                        hTeachingView.setVisibility(View.VISIBLE);
                        if (!hTeachingView.show(mViewModel.getPresetNameOrigin())) {
                            mViewModel.hideTeachingCommand();
                        }
                    } else {
                        buttonTeaching.setSelected(false);
                        hTeachingView.setVisibility(View.GONE);
                    }

                    //UG View
                    mUltrasonicGestureView.setVisibility(hShowControl.showUltraGestureView ? View.VISIBLE : View.INVISIBLE);
                    mRecycleViewMeasureResults.setVisibility(hShowControl.showMeasureResultsView ? View.VISIBLE : View.GONE);
                    mMeasurePackagesView.setVisibility(hShowControl.showMeasurePackagesView ? View.VISIBLE : View.GONE);

                    biopsy_button.setVisibility(hShowControl.showBiopsyButton ? View.VISIBLE : View.GONE);
                    mRelativeLayoutHipX.updateHIPTableView(hShowControl.showMeasureResultsView);
                    mRelativeLayoutHipX.updateHIPExchangeVisible(hShowControl.showHipExchangeButton);

                    // Fullscreen counts as false when the LiveData or its value is null.
                    m2DMapChromaView.show(hShowControl.show2DMap, hShowControl.showChroma, mViewModel.getFullscreen() != null && mViewModel.getFullscreen().getValue() != null ? mViewModel.getFullscreen().getValue() : false);

                    mHotButton2Dmap.setSelected(hShowControl.show2DMap);
                    mHotButtonChroma.setSelected(hShowControl.showChroma);

                    mHotButton2Dmap.setVisibility(hShowControl.show2DMapButton ? View.VISIBLE : View.GONE);
                    mHotButtonChroma.setVisibility(hShowControl.showChromaButton ? View.VISIBLE : View.GONE);
                    // Thumbnail open/close stays enabled in landscape, or whenever neither the 2D
                    // map nor chroma is shown.
                    thumbnailOpenClose.setEnabled(m2DMapChromaView.isLand() || (!hShowControl.show2DMap && !hShowControl.showChroma));

                    mHotButtonRTIMTRemove.setVisibility(hShowControl.showRTIMTRemoveButton ? View.VISIBLE : View.GONE);

                    //PRFColor
                    if (hShowControl.showCModePRFButton) {
                        mHotButtonPRFColor.setVisibility(View.VISIBLE);
                    } else {
                        mHotButtonPRFColor.setVisibility(View.GONE);
                        mHotButtonPRFColor.setSelected(false);
                        hidePRFColorShow(true);
                    }

                    //PRFDop
                    if (hShowControl.showPWModePRFButton) {
                        mHotButtonPRFDop.setVisibility(View.VISIBLE);
                    } else {
                        mHotButtonPRFDop.setVisibility(View.GONE);
                        mHotButtonPRFDop.setSelected(false);
                        hidePRFDopShow(true);
                    }

                    //Dynamic
                    if (hShowControl.showDynamicRangeButton) {
                        mHotButtonDynamic.setVisibility(View.VISIBLE);
                    } else {
                        mHotButtonDynamic.setVisibility(View.GONE);
                        mHotButtonDynamic.setSelected(false);
                        hideDynamicShow(true);
                    }

                    //Persistence
                    if (hShowControl.showPersistenceButton) {
                        mHotButtonPersistence.setVisibility(View.VISIBLE);
                    } else {
                        mHotButtonPersistence.setVisibility(View.GONE);
                        mHotButtonPersistence.setSelected(false);
                        hidePersistenceShow(true);
                    }

                    //LineDensity
                    if (hShowControl.showLineDensityButton) {
                        mHotButtonLineDensity.setVisibility(View.VISIBLE);
                    } else {
                        mHotButtonLineDensity.setVisibility(View.GONE);
                        mHotButtonLineDensity.setSelected(false);
                        hideLineDensityShow(true);
                    }

                    //ColorLineDensity
                    if (hShowControl.showColorLineDensityButton) {
                        mHotButtonColorLineDensity.setVisibility(View.VISIBLE);
                    } else {
                        mHotButtonColorLineDensity.setVisibility(View.GONE);
                        mHotButtonColorLineDensity.setSelected(false);
                        hideColorLineDensityShow(true);
                    }

                    mHotButtonSRA.setVisibility(hShowControl.showSRAButton ? View.VISIBLE : View.GONE);
                    mHotButtonCompound.setVisibility(hShowControl.showCompoundButton ? View.VISIBLE : View.GONE);
                    mButtonTrapezoid.setVisibility(hShowControl.showTrapezoidButton ? View.VISIBLE : View.GONE);

                    //SuperNeedleAlpha
                    if (hShowControl.showSNeedleAlphaButton) {
                        hot_button_sneedle_alpha.setVisibility(View.VISIBLE);
                    } else {
                        hot_button_sneedle_alpha.setVisibility(View.GONE);
                        hot_button_sneedle_alpha.setSelected(false);
                        hideSNeedleAlphaShow(true);
                    }
                    //SuperNeedleSensitivity
                    if (hShowControl.showSNeedleSensitivityButton) {
                        hot_button_sneedle_sensitivity.setVisibility(View.VISIBLE);
                    } else {
                        hot_button_sneedle_sensitivity.setVisibility(View.GONE);
                        hot_button_sneedle_sensitivity.setSelected(false);
                        hideSNeedleSensitivityShow(true);
                    }

                    //平面穿刺
                    sneedle_button.setVisibility(hShowControl.showSNeedleButton ? View.VISIBLE : View.GONE);
                    sneedle_button.setSelected(mViewModel.currentUltrasonicMode().haveModeSNeedle());

                    //Transducer Tests
                    if (hShowControl.showTransducerTests) {
                        // The top margin is recomputed only when the panel changes from GONE to
                        // shown, so repeated show-control updates do not reset it.
                        if (layoutTransducerTests.getVisibility() == View.GONE) {
                            //change top_margin for probe info.
                            int height_top_nav_and_status = (int) mContext.getResources().getDimension(R.dimen.top_nav_and_status_bar_height);
                            int height_probe_info = (int) mContext.getResources().getDimension(R.dimen.home_probe_info_height);
                            int addTop = 0;

                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutTransducerTests.getLayoutParams();

                            // On a pad, and on a phone in landscape, the panel sits below the top
                            // nav, status bar and probe info. On a phone in portrait it also adds
                            // top_height_add_for_phone.
                            if (is_pad) {
                                addTop = height_top_nav_and_status + height_probe_info;
                            } else {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    addTop = height_top_nav_and_status + height_probe_info;
                                } else {
                                    addTop = height_top_nav_and_status + height_probe_info + (int) mContext.getResources().getDimension(R.dimen.top_height_add_for_phone);
                                }
                            }
                            layoutParams.topMargin = addTop;
                            layoutTransducerTests.setLayoutParams(layoutParams);
                        }
                    }
                    // Visibility is applied after the margin so the panel first appears at its
                    // final position.
                    layoutTransducerTests.setVisibility(hShowControl.showTransducerTests ? View.VISIBLE : View.GONE);
                    mHotButtons.setVisibility(hShowControl.showSavingRTCinema ? View.INVISIBLE : View.VISIBLE);

                    // The super needle controls depend on mUltraShowControl, not on this show
                    // control. INVISIBLE keeps their space in the layout while RT cinema is saved.
                    mSupperNeedleHotButtons.setVisibility(mUltraShowControl.showSuperNeedle && !hShowControl.showSavingRTCinema ? View.VISIBLE : View.INVISIBLE);
                    mNeedelSeekbars.setVisibility(mUltraShowControl.showSuperNeedle && !hShowControl.showSavingRTCinema ? View.VISIBLE : View.INVISIBLE);

                    relativeLayoutMiddleButtons.setVisibility(hShowControl.showSavingRTCinema ? View.INVISIBLE : View.VISIBLE);
                    // The PW angle adjuster is also hidden while frozen.
                    mPhonePortraitAdjustAngleView.setVisibility(mUltraShowControl.showPWAdjustAngleView && !hShowControl.showSavingRTCinema && !mViewModel.isFreezed() ? View.VISIBLE : View.INVISIBLE);
                    mMultiViewButton.setVisibility(hShowControl.showTwinCameraButton? View.VISIBLE : View.GONE);
                    mMultiViewButton.setSelected(hShowControl.showTwinCameraView);
                    mTwinCameraToolLayout.setVisible(hShowControl.showTwinCameraButton && hShowControl.showTwinCameraView ? View.VISIBLE : View.GONE);
                    mSecondCircleButtonsView.setShowTwinCameraView(hShowControl.showTwinCameraView);
                    mSonoCpiButton.setVisibility(hShowControl.showSonoCpiButton ? View.VISIBLE : View.GONE);
                    mSonoMSKButton.setVisibility(hShowControl.showSonoMSKButton ? View.VISIBLE : View.GONE);
                }
            }
        };
        mViewModel.getHomeShowControl().observe(this, showControlObserver);

        Observer<HomeTransducerTests> transducerTestsObserver = hTransducerTests -> {
            if (hTransducerTests != null) {
                // The listeners are detached before the programmatic setChecked and setProgress
                // calls. Otherwise those calls would fire onCheckedChanged and onProgressChanged
                // and send the same values back into the view model. They are reattached
                // afterwards.
                radioGroupAutoManualTransducerTests.setOnCheckedChangeListener(null);
                seekBarTransducerTestsUnit.setOnSeekBarChangeListener(null);
                radioButtonTransducerTestsManual.setChecked(hTransducerTests.manualMode);
                radioButtonTransducerTestsAuto.setChecked(!hTransducerTests.manualMode);
                buttonStartStopTransducerTests.setText(hTransducerTests.onDoingTests? R.string.stop : R.string.start);
                seekBarTransducerTestsUnit.setMax(hTransducerTests.unitEnd);
                // SeekBar.setMin exists only from API 26. On older versions the minimum stays 0,
                // so unitStart is not applied to the bar.
                if (Build.VERSION.SDK_INT >= 26) {
                    seekBarTransducerTestsUnit.setMin(hTransducerTests.unitStart);
                }
                seekBarTransducerTestsUnit.setProgress(hTransducerTests.unitCurrent);
                // Unit numbers are stored 0-based and shown 1-based. For example, unitStart 0 and
                // unitEnd 63 are displayed as "1" and "64".
                textViewTransducerTestUnitStart.setText(String.format(Locale.ENGLISH, "%d", hTransducerTests.unitStart + 1));
                textViewTransducerTestUnitCurrent.setText(String.format(Locale.ENGLISH, "%d", hTransducerTests.unitCurrent + 1));
                textViewTransducerTestUnitEnd.setText(String.format(Locale.ENGLISH, "%d", hTransducerTests.unitEnd + 1));

                radioGroupAutoManualTransducerTests.setOnCheckedChangeListener(HomeActivity.this);
                seekBarTransducerTestsUnit.setOnSeekBarChangeListener(HomeActivity.this);

                // The unit slider can be moved only in manual mode. The mode radios are locked
                // while a test run is in progress.
                seekBarTransducerTestsUnit.setEnabled(hTransducerTests.manualMode);
                radioButtonTransducerTestsAuto.setEnabled(!hTransducerTests.onDoingTests);
                radioButtonTransducerTestsManual.setEnabled(!hTransducerTests.onDoingTests);
            }
        };
        mViewModel.getHomeTransducerTests().observe(this, transducerTestsObserver);

        //冻结时执行设置的动作
        Observer<Boolean> freezeActionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    int action = CommonSettings.getActionWhenFreezed();
                    switch (action) {
                        case 1:
                            onClickMeasureLineButton();
                            break;
                        case 2:
                            onClickMarkBodyButton();
                            break;
                        case 3:
                            onClickMeasuresPackagesButton();
                            break;
                        case 4:
                            onClickMarkCommentButton();
                            break;

                    }
                    mViewModel.handledActionWhenFreezed();
                }
            }
        };
        mViewModel.getNeedHandleActionWhenFreezed().observe(this, freezeActionObserver);

        Observer<HomeModeButtonStatus> modeButtonStatusObserver = new Observer<HomeModeButtonStatus>() {
            @Override
            public void onChanged(HomeModeButtonStatus homeModeButtonStatus) {
                mThirdCircleButtonsView.setButtonStatus(homeModeButtonStatus);
            }
        };
        mViewModel.getHomeModeButtonStatus().observe(this, modeButtonStatusObserver);

        Observer<HomeMultiBShowControl> multiBShowControlObserver = new Observer<HomeMultiBShowControl>() {
            @Override
            public void onChanged(HomeMultiBShowControl homeMultiBShowControl) {
                if (homeMultiBShowControl != null) {
                    mSecondCircleButtonsView.setHomeMultiBShowControl(homeMultiBShowControl);
                    mHomeMultiBShowControl = homeMultiBShowControl;
                    // The old current unit is released before mCurrentUnit is reassigned, and
                    // onSetCurrentUnit runs after, so per-unit state always moves from the old
                    // unit to the new one.
                    onUnsetCurrentUnit();
                    // While frozen, the right unit's highlight follows whether it is shown at all.
                    // While live, it follows whether it is the unit in use.
                    mUnitRT.setInUsing(mViewModel.isFreezed() ? homeMultiBShowControl.showUnitRT : homeMultiBShowControl.isInUsingUnitRT);//冻结情况下蓝色框显示与否随homeMultiBShowControl.showUnitRT
                    mUnitRT.setVisibility(homeMultiBShowControl.showUnitRT ? View.VISIBLE : View.GONE);

                    // currentShowUnit maps 0 to LT, 1 to RT, 2 to LB and 3 to RB. Any other value
                    // keeps the previously current unit.
                    switch (homeMultiBShowControl.currentShowUnit) {
                        case 0:
                            mCurrentUnit = mUnitLT;
                            break;
                        case 1:
                            mCurrentUnit = mUnitRT;
                            break;
                        case 2:
                            mCurrentUnit = mUnitLB;
                            break;
                        case 3:
                            mCurrentUnit = mUnitRB;
                            break;
                        default:
                            // do nothing
                    }
                    onSetCurrentUnit();
                    mButton2B.setSelected(homeMultiBShowControl.showUnitRT);
                    if (homeMultiBShowControl.showUnitRT) {
                        mCurrentUnit.markSelected(true);
                        // isResetMultiB and isResetSingleB alternate so the move into the multi-B
                        // container runs once per switch, not on every emission while the mode
                        // stays the same. Each branch arms the other branch's flag.
                        if (isResetMultiB) {
                            LogUtils.d("HomeMultiB", "onChanged: change to multiB");
                            // Both containers are emptied before any view is re-added because a
                            // view can have only one parent, and addView on a child that still has
                            // a parent throws. The add order sets the z-order: the GL surface is
                            // at the bottom and each overlay after it draws above the previous
                            // one, so reordering these calls changes which layer covers which.
                            mRelativeLayoutUltrasonic.removeAllViews();
                            mLayoutContainerForMultiB.removeAllViews();
                            mLayoutContainerForMultiB.addView(mGLSurfaceView);
                            mLayoutContainerForMultiB.addView(mLayoutHomeMulti);
                            mLayoutContainerForMultiB.addView(mGrayColorBarView);
                            mLayoutContainerForMultiB.addView(bacView);
                            mLayoutContainerForMultiB.addView(bLineView);
                            mLayoutContainerForMultiB.addView(mGuideDepth);
                            mLayoutContainerForMultiB.addView(mRelativeLayoutHipX);
                            mLayoutContainerForMultiB.addView(mRTIMTView);
                            mLayoutContainerForMultiB.addView(mSonoCpiView);
                            mLayoutContainerForMultiB.addView(mSonoMSKView);
                            isResetMultiB = false;
                            isResetSingleB = true;
                        }
                    } else {
                        mCurrentUnit.markSelected(false);
                        LogUtils.d("HomeMultiB", "change to single B");
                        // This is the mirror of the multi-B move. It must add the same views in
                        // the same order so the layering stays the same in both layouts.
                        if (isResetSingleB) {
                            mRelativeLayoutUltrasonic.removeAllViews();
                            mLayoutContainerForMultiB.removeAllViews();
                            mRelativeLayoutUltrasonic.addView(mGLSurfaceView);
                            mRelativeLayoutUltrasonic.addView(mLayoutHomeMulti);
                            mRelativeLayoutUltrasonic.addView(mGrayColorBarView);
                            mRelativeLayoutUltrasonic.addView(bacView);

                            mRelativeLayoutUltrasonic.addView(bLineView);

                            mRelativeLayoutUltrasonic.addView(mGuideDepth);
                            mRelativeLayoutUltrasonic.addView(mRelativeLayoutHipX);
                            mRelativeLayoutUltrasonic.addView(mRTIMTView);
                            mRelativeLayoutUltrasonic.addView(mSonoCpiView);
                            mRelativeLayoutUltrasonic.addView(mSonoMSKView);

                            isResetSingleB = false;
                            isResetMultiB = true;
                        }
                    }
                }
                // This runs even when homeMultiBShowControl is null, so groupAutoBladder receives
                // the null too.
                groupAutoBladder.setHomeMultiBShowControl(homeMultiBShowControl);
            }
        };
        mViewModel.getHomeMultiBShowControl().observe(this, multiBShowControlObserver);

        // Index 0 addresses the left-top unit.
        Observer<HomeUltraParaUnit> unitLTObserver = new Observer<HomeUltraParaUnit>() {
            @Override
            public void onChanged(HomeUltraParaUnit homeUltraParaUnit) {
                if (homeUltraParaUnit != null) {
                    onHomeUltraParaUnitChanged(homeUltraParaUnit, 0);
                }
            }
        };
        mViewModel.getHomeUltraParaUnitLT().observe(this, unitLTObserver);

        // Index 1 addresses the right-top unit.
        Observer<HomeUltraParaUnit> unitRTObserver = new Observer<HomeUltraParaUnit>() {
            @Override
            public void onChanged(HomeUltraParaUnit homeUltraParaUnit) {
                if (homeUltraParaUnit != null) {
                    onHomeUltraParaUnitChanged(homeUltraParaUnit, 1);
                }
            }
        };
        mViewModel.getHomeUltraParaUnitRT().observe(this, unitRTObserver);
        Observer<HomeParameterOB> parameterObserver = new Observer<HomeParameterOB>() {
            @Override
            public void onChanged(HomeParameterOB homeParameterOB) {
                mUltraParametersView.setHomeParameterOB(homeParameterOB);
                mUltraParametersHorizontalVView.setHomeParameterOB(homeParameterOB);
            }
        };
        mViewModel.getParameterOB().observe(this, parameterObserver);

        // Fullscreen is ignored in portrait and while transducer tests are shown. When entering
        // fullscreen, the top nav is collapsed to 0x0 instead of being set to GONE, and it is
        // restored to WRAP_CONTENT height and MATCH_PARENT width on exit.
        Observer<Boolean> fullscreenObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean fullscreen) {
                //竖屏不处理
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return;
                }
                // mCurrentShowControl is set by the show-control observer, and this check reads
                // it.
                if (mCurrentShowControl.showTransducerTests) {
                    return;
                }
                View view = findViewById(R.id.top_nav);
                if (fullscreen) {
                    buttonFullScreen.setSelected(true);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    view.setLayoutParams(layoutParams);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    buttonFullScreen.setSelected(false);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(layoutParams);
                    // The fullscreen flag is cleared through the window attributes, and
                    // FLAG_LAYOUT_NO_LIMITS is also cleared, so the content no longer extends
                    // under the system bars.
                    WindowManager.LayoutParams attr = getWindow().getAttributes();
                    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attr);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                //reinit bodyview
                if (bacView != null) {
                    bacView.reinit();
                    bacView.requestLayout();
                    bacView.invalidate();
                }
            }
        };
        mViewModel.getFullscreen().observe(this, fullscreenObserver);

        Observer<HomePlayback> playbackObserver = new Observer<HomePlayback>() {
            @Override
            public void onChanged(HomePlayback homePlayback) {
                // The seek bar listener is removed before setMax and setProgress so these updates
                // are not reported as user seeks. It is reattached only for file data, because
                // loading and realtime data cannot be scrubbed.
                mPlaybackSeekBar.setOnSeekBarChangeListener(null);
                // data_showing_type -1 means loading and shows "0/0". 0 means realtime data and
                // shows "1/1". Any other value means file data.
                if (homePlayback.data_showing_type == -1) {//读取中
                    mPlaybackSeekBar.setMax(0);
                    mPlaybackSeekBar.setProgress(0);
                    mPlaybackTextView.setText("0/0");
                } else if (homePlayback.data_showing_type == 0) {//实时数据
                    mPlaybackSeekBar.setMax(0);
                    mPlaybackSeekBar.setProgress(0);
                    mPlaybackTextView.setText("1/1");
                } else {//文件数据
                    mPlaybackSeekBar.setMax(homePlayback.totalMilliseconds);
                    mPlaybackSeekBar.setProgress(homePlayback.currentMarkMilliseconds);
                    // mContext is this activity, which implements SeekBar.OnSeekBarChangeListener,
                    // so the cast succeeds.
                    mPlaybackSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) mContext);
                    // The frame label is clamped to totalFrames. A mark at frame 0 is shown as 1
                    // when frames exist. For example, 0 of 120 shows "1/120", and 0 of 0 stays
                    // "0/0".
                    int correctFrame = homePlayback.currentMarkFrame;
                    if (correctFrame > homePlayback.totalFrames) {
                        correctFrame = homePlayback.totalFrames;
                    } else if (correctFrame == 0) {
                        if (homePlayback.totalFrames != 0) {
                            correctFrame = 1;
                        }
                    }
                    mPlaybackTextView.setText(String.format(Locale.ENGLISH, "%d/%d", correctFrame, homePlayback.totalFrames));
                    if (mTwinMultiLoadLayout.getVisibility() == View.VISIBLE) {
                        // The twin video position is the frame fraction times the total duration.
                        // For example, frame 30 of 120 over 4000 ms gives 1000 ms.
                        mTwinMultiLoadLayout.setVideoProgress((int) (((float) homePlayback.currentMarkFrame / homePlayback.totalFrames) * homePlayback.totalMilliseconds));
                    }
                }
                // Seeking and play are enabled only for non-realtime data with more than one
                // frame.
                boolean enable = !(homePlayback.data_showing_type == 0) && homePlayback.totalFrames > 1;
                mPlaybackSeekBar.setEnabled(enable);
                mPlayButton.setEnabled(enable);
                // Every playback update deactivates the current marks.
                inactiveMarks();
            }
        };
        mViewModel.getPlayback().observe(this, playbackObserver);

        Observer<String> doctorNameObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // For the emergency doctor, a fixed display name is shown instead of the stored
                // name.
                if (DoctorManager.getInstance().isCurrentDoctorEmergency()) {
                    mAccountNameButton.setText(R.string.emergency_show_name);
                } else {
                    mAccountNameButton.setText(s);
                }
            }
        };
        mViewModel.getDoctorName().observe(this, doctorNameObserver);

        // Glide skips both the disk cache and the memory cache so a profile image rewritten at the
        // same path is read again.
        Observer<String> doctorProfileObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                    Glide.with(mContext).load(Uri.fromFile(new File(s))).apply(options).into(mAvatarButton);
                } else {
                    // With no profile image, the avatar is chosen from the account name button's
                    // text. That text comes from the doctor name observer. "admin" and "service"
                    // get dedicated avatars.
                    String accountName = mAccountNameButton.getText().toString().trim();
                    if ("admin".equals(accountName)) {
                        mAvatarButton.setImageResource(R.drawable.avatar_admin);
                    } else if ("service".equals(accountName)) {
                        mAvatarButton.setImageResource(R.drawable.avatar_super_admin);
                    } else {
                        mAvatarButton.setImageResource(R.drawable.avatar_normal);
                    }
                }
            }
        };
        mViewModel.getDoctorProfile().observe(this, doctorProfileObserver);

        Observer<HomeProbeInfo> homeProbeInfoObserver = new Observer<HomeProbeInfo>() {
            @Override
            public void onChanged(HomeProbeInfo homeProbeInfo) {
                mTextViewProbeName.setText(homeProbeInfo != null ? homeProbeInfo.getProbeDisplayName() : "");
            }
        };
        mViewModel.getHomeProbeInfo().observe(this, homeProbeInfoObserver);

        Observer<HomeProbe> probeObserver = new Observer<HomeProbe>() {
            @Override
            public void onChanged(HomeProbe homeProbe) {
                // The V2H notice and the probe parameters are updated only when the probe has a
                // display name.
                if (homeProbe != null && homeProbe.probe_show_name != null) {
                    if (mViewModel.getIsShowV2HNotive()) {
                        mTextViewV2HNotice.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewV2HNotice.setVisibility(View.INVISIBLE);
                    }
                    mTextViewProbeParam.setText(homeProbe.getProbeParasMITI());
                }
                // Signal levels 3, 2 and 1 have their own icons. Any other value shows the
                // no-signal icon.
                if (homeProbe.probe_signal == 3) {
                    mImageViewProbeSignal.setImageResource(R.drawable.ic_signal3);
                } else if (homeProbe.probe_signal == 2) {
                    mImageViewProbeSignal.setImageResource(R.drawable.ic_signal2);
                } else if (homeProbe.probe_signal == 1) {
                    mImageViewProbeSignal.setImageResource(R.drawable.ic_signal1);
                } else {
                    mImageViewProbeSignal.setImageResource(R.drawable.ic_signalx);
                }

                // Battery visibility follows whether ProbeBatteryManager is alive. The icon
                // changes only when the probe reports a battery.
                boolean isShowBattery = ProbeBatteryManager.getInstance().isAlive();
                mImageViewBattery.setVisibility(isShowBattery ? View.VISIBLE : View.INVISIBLE);
                if (homeProbe.have_battery) {
                    // The icon thresholds are: 95 or above is full, 80 or above, 60 or above,
                    // above 25, and 25 or less. For example, 26 shows the 40 icon and 25 shows the
                    // 20 icon.
                    if (homeProbe.probe_battery >= 95) {
                        mImageViewBattery.setImageResource(R.drawable.ic_battery_100);
                    } else if (homeProbe.probe_battery >= 80) {
                        mImageViewBattery.setImageResource(R.drawable.ic_battery_80);
                    } else if (homeProbe.probe_battery >= 60) {
                        mImageViewBattery.setImageResource(R.drawable.ic_battery_60);
                    } else if (homeProbe.probe_battery > 25) {
                        mImageViewBattery.setImageResource(R.drawable.ic_battery_40);
                    } else {
                        mImageViewBattery.setImageResource(R.drawable.ic_battery_20);
                    }
                }
            }
        };
        mViewModel.getProbe().observe(this, probeObserver);


        Observer<Boolean> showAccountObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showAccount) {
                mAvatarButton.setEnabled(showAccount);
                mAccountNameButton.setEnabled(showAccount);
            }
        };
        mViewModel.getShowAccount().observe(this, showAccountObserver);

        // This observer handles both showing and dismissing the login dialog. When a password tip
        // is required, it comes first, and the login dialog opens from the tip's dismiss listener.
        Observer<Boolean> needLoginObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showLogin) {
                if (showLogin != null && showLogin) {
                    boolean needShowTips = HIPPAManager.getInstance().showTipsFindPasswordAdmin();
                    if (needShowTips) {
                        // The tip dialog is built only if none exists. It cannot be cancelled, so
                        // the user has to press OK, which dismisses it and clears the field.
                        if (mAlertDialogShowTipsFindPasswordAdmin == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogForPua);
                            builder.setMessage(R.string.tip_read_password_admin);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mAlertDialogShowTipsFindPasswordAdmin.dismiss();
                                    mAlertDialogShowTipsFindPasswordAdmin = null;
                                }
                            });
                            mAlertDialogShowTipsFindPasswordAdmin = builder.create();
                            mAlertDialogShowTipsFindPasswordAdmin.setCancelable(false);
                            mAlertDialogShowTipsFindPasswordAdmin.show();
                            // The dismiss listener is attached after show() but still runs on the
                            // later dismiss, and that is what opens the login dialog.
                            mAlertDialogShowTipsFindPasswordAdmin.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    loginDialog().show();
                                }
                            });
                        } else {
                            // If a tip dialog already exists when login is requested again, it is
                            // dismissed and cleared. Its dismiss listener then shows the login
                            // dialog.
                            mAlertDialogShowTipsFindPasswordAdmin.dismiss();
                            mAlertDialogShowTipsFindPasswordAdmin = null;
                        }
                    } else {
                        // Without a tip, the login dialog opens directly, but only when no tip
                        // dialog is pending. A pending tip will open the login dialog itself.
                        if (mAlertDialogShowTipsFindPasswordAdmin == null) {
                            loginDialog().show();
                        }
                    }

                } else {
                    // When login is no longer needed, the login dialog is closed. If the
                    // SonoRemote function is enabled, remote auto-login starts.
                    loginDialog().dismiss();
                    if (FunctionControlManager.getInstance().isUIFunction_SonoRemote_Enabled()) {
                        neteaseP2pAutoLogin();
                    }
                }
            }
        };
        mViewModel.getNeedLogin().observe(this, needLoginObserver);

        Observer<String> presetNameObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mUltraParametersView.setPresetName(s);
                mUltraParametersHorizontalVView.setPresetName(s);
                mCurrentPresetName = s;
            }
        };
        mViewModel.getPresetName().observe(this, presetNameObserver);

        Observer<Boolean> extendLinkObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean getIsCurrentProbeExtendLinkMode) {
                mProbeExtendLinkButton.setSelected(getIsCurrentProbeExtendLinkMode != null && getIsCurrentProbeExtendLinkMode);
            }
        };
        mViewModel.getIsCurrentProbeExtendLinkMode().observe(this, extendLinkObserver);

        Observer<Boolean> saveCinemaObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean saveCinemaEnable) {
                mSecondCircleButtonsView.setSaveCinemaButtonDisabled(!saveCinemaEnable);
            }
        };
        mViewModel.getEnableSaveCimema().observe(this, saveCinemaObserver);

        Observer<Boolean> saveImageObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean saveImageEnable) {
                mSecondCircleButtonsView.setSaveImageButtonDisabled(!saveImageEnable);
            }
        };
        mViewModel.getEnableSaveImage().observe(this, saveImageObserver);

        Observer<Boolean> savePresetObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean savePresetEnable) {
                SideMenuCell sideMenuCell = findViewById(R.id.side_menu_save_preset);
                sideMenuCell.setEnabled(savePresetEnable);
            }
        };
        mViewModel.getEnalbeSavePreset().observe(this, savePresetObserver);

        Observer<AutoEFState> autoEFStateObserver = new Observer<AutoEFState>() {
            @Override
            public void onChanged(AutoEFState autoEFState) {
                // A null state is ignored, so the unit keeps its last auto EF state.
                if (autoEFState != null)
                    mCurrentUnit.setAutoEFState(autoEFState);
            }
        };
        mViewModel.getAutoEFState().observe(this, autoEFStateObserver);

        Observer<AutoEFValues> autoEFValuesObserver = new Observer<AutoEFValues>() {
            @Override
            public void onChanged(AutoEFValues autoEFValues) {
                mCurrentUnit.setAutoEFValues(autoEFValues);
            }
        };
        mViewModel.getCurrentFrameAutoEFValues().observe(this, autoEFValuesObserver);

        Observer<AutoBladderState> autoBladderObserver = autoBladderState -> groupAutoBladder.setAutoBladderState(autoBladderState);
        mViewModel.getAutoBladderState().observe(this, autoBladderObserver);
        Observer<Boolean> moveModeObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean moveMode) {
                mRecycleViewMeasureResults.setBackground(moveMode ? mContext.getDrawable(R.drawable.bg_measure_results_move_mode) : null);
            }
        };
        mViewModel.getMeasureResultsMoveMode().observe(this, moveModeObserver);

        Observer<List<PUMeasuresPackage>> packagesObserver = new Observer<List<PUMeasuresPackage>>() {
            @Override
            public void onChanged(List<PUMeasuresPackage> pumMeasuresPackages) {
                mMeasurePackagesView.setData(pumMeasuresPackages);
                mSecondCircleButtonsView.setMeasuresPackagesButtonDiabled(pumMeasuresPackages == null || pumMeasuresPackages.size() == 0);
            }
        };
        mViewModel.getPackageMeasures().observe(this, packagesObserver);

        Observer<PUMeasuresPackage> otherPackageObserver = new Observer<PUMeasuresPackage>() {
            @Override
            public void onChanged(PUMeasuresPackage otherPackage) {
                mMeasurePackagesView.setOtherMeasuresPakcage(otherPackage);
            }
        };
        mViewModel.getOtherMeasurePackage().observe(this, otherPackageObserver);

        // Measurements are split by current_showUnit: 0 goes to LT and 1 goes to RT. Items for any
        // other unit are dropped. Each unit receives a new list on every change, so a unit with no
        // items gets an empty list.
        Observer<List<MeasureLine>> measureLinesObserver = new Observer<List<MeasureLine>>() {
            @Override
            public void onChanged(List<MeasureLine> measureLines) {
                List<MeasureLine> unitLTLines = new ArrayList<>();
                List<MeasureLine> unitRTLines = new ArrayList<>();
                for (MeasureLine measureLine : measureLines) {
                    switch (measureLine.current_showUnit()) {
                        case 0:
                            unitLTLines.add(measureLine);
                            break;
                        case 1:
                            unitRTLines.add(measureLine);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureLines(unitLTLines);
                mUnitRT.setMeasureLines(unitRTLines);
            }
        };
        mViewModel.getMeasureLines().observe(this, measureLinesObserver);

        Observer<List<MeasureEllipse>> measureEllipsesObserver = new Observer<List<MeasureEllipse>>() {
            @Override
            public void onChanged(List<MeasureEllipse> measureEllipses) {
                List<MeasureEllipse> unitLTEllipses = new ArrayList<>();
                List<MeasureEllipse> unitRTEllipses = new ArrayList<>();
                for (MeasureEllipse measureEllipse : measureEllipses) {
                    switch (measureEllipse.current_showUnit()) {
                        case 0:
                            unitLTEllipses.add(measureEllipse);
                            break;
                        case 1:
                            unitRTEllipses.add(measureEllipse);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureEllipse(unitLTEllipses);
                mUnitRT.setMeasureEllipse(unitRTEllipses);
            }
        };
        mViewModel.getMeasureEllipses().observe(this, measureEllipsesObserver);

        Observer<List<MeasureEllipse>> measureVolumesObserver = new Observer<List<MeasureEllipse>>() {
            @Override
            public void onChanged(List<MeasureEllipse> measureVolumes) {
                List<MeasureEllipse> unitLTVolumes = new ArrayList<>();
                List<MeasureEllipse> unitRTVolumes = new ArrayList<>();
                for (MeasureEllipse measureVolume : measureVolumes) {
                    switch (measureVolume.current_showUnit()) {
                        case 0:
                            unitLTVolumes.add(measureVolume);
                            break;
                        case 1:
                            unitRTVolumes.add(measureVolume);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureVolumes(unitLTVolumes);
                mUnitRT.setMeasureVolumes(unitRTVolumes);
            }
        };
        mViewModel.getMeasureVolumes().observe(this, measureVolumesObserver);

        Observer<List<MeasurePoint>> measurePointsObserver = new Observer<List<MeasurePoint>>() {
            @Override
            public void onChanged(List<MeasurePoint> measurePoints) {
                // Points go only to the current unit, unlike the per-unit split used for lines.
                mCurrentUnit.setMeasurePoints(measurePoints);
            }
        };
        mViewModel.getMeasurePoints().observe(this, measurePointsObserver);

        Observer<List<MeasureColorVelocity>> colorVelocitiesObserver = new Observer<List<MeasureColorVelocity>>() {
            @Override
            public void onChanged(List<MeasureColorVelocity> measureColorVelocities) {
                List<MeasureColorVelocity> unitLTColorVelocities = new ArrayList<>();
                List<MeasureColorVelocity> unitRTColorVelocities = new ArrayList<>();
                for (MeasureColorVelocity measureColorVelocity : measureColorVelocities) {
                    switch (measureColorVelocity.current_showUnit()) {
                        case 0:
                            unitLTColorVelocities.add(measureColorVelocity);
                            break;
                        case 1:
                            unitRTColorVelocities.add(measureColorVelocity);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureColorVelocities(unitLTColorVelocities);
                mUnitRT.setMeasureColorVelocities(unitRTColorVelocities);
            }
        };
        mViewModel.getMeasureColorVelocities().observe(this, colorVelocitiesObserver);

        Observer<List<MeasureHLike>> hLikesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureHLikes) {
                mCurrentUnit.setMeasureHLikes(measureHLikes);
            }
        };
        mViewModel.getMeasureHLikes().observe(this, hLikesObserver);

        Observer<List<MeasureHLike>> mSlopesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureMSlopes) {
                mCurrentUnit.setMeasureMSlopes(measureMSlopes);
            }
        };
        mViewModel.getMeasureMSlopes().observe(this, mSlopesObserver);

        Observer<List<MeasureHLike>> dphtsObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureDPHTs) {
                mCurrentUnit.setMeasureDPHTs(measureDPHTs);
            }
        };
        mViewModel.getMeasureDPHTs().observe(this, dphtsObserver);

        Observer<List<MeasureTrace>> tracesObserver = new Observer<List<MeasureTrace>>() {
            @Override
            public void onChanged(List<MeasureTrace> measureTraces) {
                mCurrentUnit.setMeasureTraces(measureTraces);
            }
        };
        mViewModel.getMeasureTraces().observe(this, tracesObserver);

        Observer<List<MeasureCurve>> curvesObserver = new Observer<List<MeasureCurve>>() {
            @Override
            public void onChanged(List<MeasureCurve> measureCurves) {
                List<MeasureCurve> unitRTCurves = new ArrayList<>();
                List<MeasureCurve> unitLTCurves = new ArrayList<>();
                for (MeasureCurve measureCurve : measureCurves) {
                    switch (measureCurve.current_showUnit()) {
                        case 0:
                            unitLTCurves.add(measureCurve);
                            break;
                        case 1:
                            unitRTCurves.add(measureCurve);
                            break;
                        default:
                            break;
                    }
                }
                mUnitRT.setMeasureCurves(unitRTCurves);
                mUnitLT.setMeasureCurves(unitLTCurves);
            }
        };
        mViewModel.getMeasureCurves().observe(this, curvesObserver);

        Observer<List<MeasureHIP>> hipsObserver = new Observer<List<MeasureHIP>>() {
            @Override
            public void onChanged(List<MeasureHIP> measureHIPs) {
                List<MeasureHIP> unitLTHips = new ArrayList<>();
                List<MeasureHIP> unitRTHips = new ArrayList<>();
                for (MeasureHIP measureHIP : measureHIPs) {
                    switch (measureHIP.current_showUnit()) {
                        case 0:
                            unitLTHips.add(measureHIP);
                            break;
                        case 1:
                            unitRTHips.add(measureHIP);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureHIPs(unitLTHips);
                mUnitRT.setMeasureHIPs(unitRTHips);
            }
        };
        mViewModel.getMeasureHIPs().observe(this, hipsObserver);

        Observer<List<MeasureAngle>> anglesObserver = new Observer<List<MeasureAngle>>() {
            @Override
            public void onChanged(List<MeasureAngle> measureAngles) {
                List<MeasureAngle> unitLTAngles = new ArrayList<>();
                List<MeasureAngle> unitRTAngles = new ArrayList<>();
                for (MeasureAngle measureAngle : measureAngles) {
                    switch (measureAngle.current_showUnit()) {
                        case 0:
                            unitLTAngles.add(measureAngle);
                            break;
                        case 1:
                            unitRTAngles.add(measureAngle);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureAngles(unitLTAngles);
                mUnitRT.setMeasureAngles(unitRTAngles);
            }
        };
        mViewModel.getMeasureAngles().observe(this, anglesObserver);

        Observer<List<MeasureVLine>> vLinesObserver = new Observer<List<MeasureVLine>>() {
            @Override
            public void onChanged(List<MeasureVLine> measureVLines) {
                mCurrentUnit.setMeasureVLines(measureVLines);
            }
        };
        mViewModel.getMeasureVLines().observe(this, vLinesObserver);

        // The raw List is passed as is to the current unit.
        Observer<List> mivcsObserver = (Observer<List>) list -> mCurrentUnit.setMeasureMIVCs(list);
        mViewModel.getMeasureMIVCs().observe(this, mivcsObserver);

        Observer<List<MeasureMVLine>> mvLinesObserver = new Observer<List<MeasureMVLine>>() {
            @Override
            public void onChanged(List<MeasureMVLine> measureMVLines) {
                mCurrentUnit.setMeasureMVLines(measureMVLines);
            }
        };
        mViewModel.getMeasureMVLines().observe(this, mvLinesObserver);

        Observer<List<MeasureHLike>> mTimesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureMTimes) {
                mCurrentUnit.setMeasureMTimes(measureMTimes);
            }
        };
        mViewModel.getMeasureMTimes().observe(this, mTimesObserver);

        Observer<List<MeasureHLike>> mHeartRatesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureMHeartRates) {
                mCurrentUnit.setMeasureMHeartRates(measureMHeartRates);
            }
        };
        mViewModel.getMeasureMHeartRates().observe(this, mHeartRatesObserver);

        Observer<List<MeasureHLike>> mVelocitiesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureMVelocities) {
                mCurrentUnit.setMeasureMVelocities(measureMVelocities);
            }
        };
        mViewModel.getMeasureMVelocities().observe(this, mVelocitiesObserver);

        Observer<List<MeasureIMTAuto>> imtAutosObserver = new Observer<List<MeasureIMTAuto>>() {
            @Override
            public void onChanged(List<MeasureIMTAuto> measureIMTAutos) {
                List<MeasureIMTAuto> unitLTIMTAutos = new ArrayList<>();
                List<MeasureIMTAuto> unitRTIMTAutos = new ArrayList<>();
                for (MeasureIMTAuto measureIMTAuto : measureIMTAutos) {
                    switch (measureIMTAuto.current_showUnit()) {
                        case 0:
                            unitLTIMTAutos.add(measureIMTAuto);
                            break;
                        case 1:
                            unitRTIMTAutos.add(measureIMTAuto);
                            break;
                        default:
                            break;
                    }
                }
                mUnitLT.setMeasureIMTAutos(unitLTIMTAutos);
                mUnitRT.setMeasureIMTAutos(unitRTIMTAutos);
            }
        };
        mViewModel.getMeasureIMTAutos().observe(this, imtAutosObserver);

        Observer<List<MeasureIMTAutoResult>> imtAutoResultsObserver = new Observer<List<MeasureIMTAutoResult>>() {
            @Override
            public void onChanged(List<MeasureIMTAutoResult> measureIMTAutoResults) {
                List<MeasureIMTAutoResult> unitLTIMTAutoResults = new ArrayList<>();
                List<MeasureIMTAutoResult> unitRTIMTAutoResults = new ArrayList<>();
                for (MeasureIMTAutoResult measureIMTAutoResult : measureIMTAutoResults) {
                    switch (measureIMTAutoResult.current_showUnit()) {
                        case 0:
                            unitLTIMTAutoResults.add(measureIMTAutoResult);
                            break;
                        case 1:
                            unitRTIMTAutoResults.add(measureIMTAutoResult);
                            break;
                        default:
                            break;
                    }
                }
                mUnitRT.setMeasureIMTAutoResults(unitRTIMTAutoResults);
                mUnitLT.setMeasureIMTAutoResults(unitLTIMTAutoResults);
            }
        };
        mViewModel.getMeasureIMTAutoResults().observe(this, imtAutoResultsObserver);

        Observer<List<MeasureLine>> accelerationsObserver = new Observer<List<MeasureLine>>() {
            @Override
            public void onChanged(List<MeasureLine> measureAccelerations) {
                mCurrentUnit.setMeasureAccelerations(measureAccelerations);
            }
        };
        mViewModel.getMeasureAccelerations().observe(this, accelerationsObserver);

        Observer<List<MeasureHLike>> pwAutoTracesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureHLikes) {
                mCurrentUnit.setMeasurePWAutTraces(measureHLikes);
            }
        };
        mViewModel.getMeasurePWAutoTraces().observe(this, pwAutoTracesObserver);

        Observer<List<MeasureHLike>> pwHeartRatesObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureHLikes) {
                mCurrentUnit.setMeasurePWHeartRates(measureHLikes);
            }
        };
        mViewModel.getMeasurePWHeartRates().observe(this, pwHeartRatesObserver);

        Observer<List<MeasureHLike>> pwVolumeFlowsObserver = new Observer<List<MeasureHLike>>() {
            @Override
            public void onChanged(List<MeasureHLike> measureHLikes) {
                mCurrentUnit.setMeasurePWVolumeFlows(measureHLikes);
            }
        };
        mViewModel.getMeasurePWVolumeFlows().observe(this, pwVolumeFlowsObserver);

        // The elements are cast to MeasureDrawPath, so the list must hold only that type.
        Observer<List> drawPathsObserver = (Observer<List>) list -> {
            List<MeasureDrawPath> unitLTDrawPaths = new ArrayList<>();
            List<MeasureDrawPath> unitRTDrawPaths = new ArrayList<>();
            for (Object obj : list) {
                MeasureDrawPath measureDrawPath = (MeasureDrawPath) obj;
                switch (measureDrawPath.current_showUnit()) {
                    case 0:
                        unitLTDrawPaths.add((MeasureDrawPath) obj);
                        break;
                    case 1:
                        unitRTDrawPaths.add((MeasureDrawPath) obj);
                        break;
                    default:
                        break;
                }
            }
            mUnitLT.setMeasureDrawPath(unitLTDrawPaths);
            mUnitRT.setMeasureDrawPath(unitRTDrawPaths);
        };
        mViewModel.getMeasureDrawPaths().observe(this, drawPathsObserver);

        // The elements are cast to MeasureHSDPath, so the list must hold only that type. The split
        // is the same 0/1 split as for lines.
        Observer<List> hsdPathsObserver = (Observer<List>) list -> {
            List<MeasureHSDPath> unitLtList = new ArrayList<>();
            List<MeasureHSDPath> unitRtList = new ArrayList<>();

            for (Object obj : list) {
                MeasureHSDPath path = (MeasureHSDPath) obj;
                int unit = path.current_showUnit();
                switch (unit) {
                    case 0:
                        unitLtList.add(path);
                        break;
                    case 1:
                        unitRtList.add(path);
                        break;
                    default:
                        break;
                }
            }
            mUnitLT.setMeasureHSDPath(unitLtList);
            mUnitRT.setMeasureHSDPath(unitRtList);
        };
        mViewModel.getMeasureHSDPaths().observe(this, hsdPathsObserver);

        // The elements must be MeasureSonoCalc.
        Observer<List> sonoCalcsObserver = (Observer<List>) list -> {
            List<MeasureSonoCalc> unitLTList = new ArrayList<>();
            List<MeasureSonoCalc> unitRTList = new ArrayList<>();
            for (Object obj : list) {
                MeasureSonoCalc measureSonoCalc = (MeasureSonoCalc) obj;
                switch (measureSonoCalc.current_showUnit()) {
                    case 0:
                        unitLTList.add(measureSonoCalc);
                        break;
                    case 1:
                        unitRTList.add(measureSonoCalc);
                        break;
                    default:
                        break;
                }
            }
            mUnitLT.setMeasureSonoCalcs(unitLTList);
            mUnitRT.setMeasureSonoCalcs(unitRTList);
        };
        mViewModel.getMeasureSonoCalcs().observe(this, sonoCalcsObserver);

        // The elements must be MeasureSimpsonTrace.
        Observer<List> simpsonTracesObserver = (Observer<List>) list -> {
            List<MeasureSimpsonTrace> unitLTList = new ArrayList<>();
            List<MeasureSimpsonTrace> unitRTList = new ArrayList<>();
            for (Object obj : list) {
                MeasureSimpsonTrace measureSimpsonTrace = (MeasureSimpsonTrace) obj;
                switch (measureSimpsonTrace.current_showUnit()) {
                    case 0:
                        unitLTList.add(measureSimpsonTrace);
                        break;
                    case 1:
                        unitRTList.add(measureSimpsonTrace);
                        break;
                    default:
                        break;
                }
            }
            mUnitLT.setMeasureSimpsonTrace(unitLTList);
            mUnitRT.setMeasureSimpsonTrace(unitRTList);
        };
        mViewModel.getMeasureSimpsonTraces().observe(this, simpsonTracesObserver);

        // The elements must be MeasureDiaphragmRange.
        Observer<List> diaphragmRangesObserver = (Observer<List>) list -> {
            List<MeasureDiaphragmRange> unitListLT = new ArrayList<>();
            List<MeasureDiaphragmRange> unitListRT = new ArrayList<>();
            for (Object obj : list) {
                MeasureDiaphragmRange measureDiaphragmRange = (MeasureDiaphragmRange) obj;
                switch (measureDiaphragmRange.current_showUnit()) {
                    case 0:
                        unitListLT.add(measureDiaphragmRange);
                        break;
                    case 1:
                        unitListRT.add(measureDiaphragmRange);
                        break;
                    default:
                        break;
                }
            }
            mUnitLT.setMeasureDiaphragmRange(unitListLT);
            mUnitRT.setMeasureDiaphragmRange(unitListRT);
        };
        mViewModel.getMeasureDiaphragmRanges().observe(this, diaphragmRangesObserver);

        Observer<List<MeasurePWAutoTraceResult>> pwAutoTraceResultsObserver = new Observer<List<MeasurePWAutoTraceResult>>() {
            @Override
            public void onChanged(List<MeasurePWAutoTraceResult> measurePWAutoTraceResults) {
                mCurrentUnit.setMeasurePWAutoTraceResults(measurePWAutoTraceResults);
            }
        };
        mViewModel.getMeasurePWAutoTraceResults().observe(this, pwAutoTraceResultsObserver);

        Observer<List<PUMeasureResult>> measureResultsObserver = new Observer<List<PUMeasureResult>>() {
            @Override
            public void onChanged(List<PUMeasureResult> pumResultItems) {
                if (pumResultItems != null) {
                    mMRRecycleViewItemAdapter.setData(pumResultItems);
                    mMRRecycleViewItemAdapter.notifyDataSetChanged();

                    // The layout math runs in a posted Runnable so that getBottom, getWidth and
                    // getHeight reflect the adapter's new data after the next layout pass, not the
                    // previous size.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int curResultCount = pumResultItems.size();
                            if (curResultCount > 0) {
                                // HomeViewModel.isLoadMeasure is a static flag. When results come
                                // from loading saved measurements, the box keeps its position, and
                                // the flag is cleared here so only that one update skips the
                                // reposition.
                                if (!HomeViewModel.isLoadMeasure) {
                                    //非读取测量计算结果的时候才改变布局
                                    int totalHeight = (int) getTotalMeaResultHeight(pumResultItems);
                                    int transX = (int) mRecycleViewMeasureResults.getTranslationX();
                                    int transY = (int) mRecycleViewMeasureResults.getTranslationY();


                                    // If the box's offset plus its content height would pass its
                                    // bottom edge, the box is pulled up to fit. For example,
                                    // bottom 800, content 300 and transY -600 give moveY 900,
                                    // which is more than 800, so transY becomes -500. A positive
                                    // transY is reset to 0.
                                    int moveY = Math.abs(transY) + totalHeight;
                                    if (moveY > mRecycleViewMeasureResults.getBottom()) {
                                        transY = -(mRecycleViewMeasureResults.getBottom() - totalHeight);
                                    } else if (transY > 0) {
                                        transY = 0;
                                    }

                                    // The leftmost allowed offset is minus the free width. For
                                    // example, a 1200 px container with a 400 px box allows transX
                                    // down to -800.
                                    int moveBoundX = -(mRelativeLayoutUltrasonic.getWidth() - mRecycleViewMeasureResults.getWidth());
                                    if (transX < moveBoundX) {
                                        transX = moveBoundX;
                                    }
                                    // The clamped position goes through the view model, not
                                    // straight to the view, so the stored location and any other
                                    // observers stay in sync.
                                    mViewModel.moveMeasureResultCMD(transX, transY, mRelativeLayoutUltrasonic.getWidth() - mRecycleViewMeasureResults.getWidth(), mRelativeLayoutUltrasonic.getHeight() - mRecycleViewMeasureResults.getHeight());
                                    mRecycleViewMeasureResults.scrollToPosition(curResultCount - 1);
                                } else {
                                    HomeViewModel.isLoadMeasure = false;
                                    mRecycleViewMeasureResults.scrollToPosition(curResultCount - 1);
                                }
                            }
                            // The count is recorded even when it is 0. An empty list skips
                            // repositioning but still resets the count.
                            mPreMeasureResultsCount = curResultCount;
                        }
                    });
                    // The HIP table is refreshed only once a current measure index has a value.
                    if (mViewModel.getCurrentMeasureIndex() != null && mViewModel.getCurrentMeasureIndex().getValue() != null) {
                        mRelativeLayoutHipX.updateHIPTableView(pumResultItems, mViewModel.getCurrentMeasureIndex().getValue());
                    }
                } else {
                    // A null list is treated as having no results.
                    mPreMeasureResultsCount = 0;
                }
            }
        };
        mViewModel.getMeasureResults().observe(this, measureResultsObserver);

        Observer<Integer> measureIndexObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mUnitLT.setCurrentMeasureIndex(integer);
                mUnitRT.setCurrentMeasureIndex(integer);
            }
        };
        mViewModel.getCurrentMeasureIndex().observe(this, measureIndexObserver);

        Observer<UUID> measureUuidObserver = new Observer<UUID>() {
            @Override
            public void onChanged(UUID uuid) {
                mUnitLT.setCurrentMeasureItemCellUUID(uuid);
                mUnitRT.setCurrentMeasureItemCellUUID(uuid);
            }
        };
        mViewModel.getCurrentMeasureItemCellUUID().observe(this, measureUuidObserver);

        Observer<HomeZoomIndicator> zoomIndicatorObserver = new Observer<HomeZoomIndicator>() {
            @Override
            public void onChanged(HomeZoomIndicator homeZoomIndicator) {
                mZoomIndicator.setVisibility(homeZoomIndicator.showLinearZoomIndicator ? View.VISIBLE : View.INVISIBLE);
                mZoomIndicator2.setVisibility(homeZoomIndicator.showConvexZoomIndicator ? View.VISIBLE : View.INVISIBLE);
            }
        };
        mViewModel.getHomeZoomIndicator().observe(this, zoomIndicatorObserver);

        Observer<Boolean> saveImageNowObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    onClickSaveImageButton();
                }
            }
        };
        mViewModel.getNeedSaveImageNow().observe(this, saveImageNowObserver);

        Observer<Boolean> saveCinemaNowObserver = aBoolean -> {
            if (aBoolean) {
                onClickSaveCinemaButton();
            }
        };
        mViewModel.getNeedSaveCinemaNow().observe(this, saveCinemaNowObserver);

        Observer<Boolean> saveRTImageNowObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Realtime image saving is skipped while frozen.
                if (aBoolean && !mViewModel.isFreezed()) {
                    onClickSaveRTImageButton();
                }
            }
        };
        mViewModel.getNeedSaveRTImageNow().observe(this, saveRTImageNowObserver);
        Observer<Boolean> saveRTCinemaNowObserver = aBoolean -> {
            // Realtime cine saving is skipped while frozen.
            if (aBoolean && !mViewModel.isFreezed()) {
                onClickSaveRTCinemaButton();
            }
        };
        mViewModel.getNeedSaveRTCinemaNow().observe(this, saveRTCinemaNowObserver);

        // The trigger is reset before capture so a redelivered path cannot take a second picture.
        // The save buttons are reset on both success and error.
        Observer<String> takePictureObserver = s -> {
            if (s != null) {
                mViewModel.resetNeedTakePictureNow();
                mTwinCameraToolLayout.takePicture(s, new TwinCameraToolLayout.ITakePictureListener() {
                    @Override
                    public void onTakePicture() {
                        mViewModel.refreshThumbData();
                        mViewModel.resetRTSaveButtonsState();
                    }

                    @Override
                    public void onError() {
                        mViewModel.resetRTSaveButtonsState();
                    }
                });
            }
        };
        mViewModel.getNeedTakePictureNow().observe(this, takePictureObserver);

        // The trigger is reset first so this redelivered value does not repeat the move. The first
        // visible result panel is checked against the measure results box, in this priority:
        // RTIMT, B-lines, CPI, MSK.
        Observer<Boolean> collisionDetectionObserver = aBoolean -> {
            if (aBoolean != null) {
                mViewModel.resetNeedCollisionDetection();
                View resultView = null;
                if (mRTIMTView.getVisibility() == View.VISIBLE) {
                    resultView = mRTIMTView.getResultView();
                } else if (bLineView.getVisibility() == View.VISIBLE) {
                    resultView = bLineView.getResultView();
                } else if (mSonoCpiView.getVisibility() == View.VISIBLE) {
                    resultView = mSonoCpiView.getResultView();
                } else if (mSonoMSKView.getVisibility() == View.VISIBLE) {
                    resultView = mSonoMSKView.getResultView();
                }

                if (resultView != null) {
                    int result = ViewUtil.doViewsOverlap(resultView, mRecycleViewMeasureResults);
                    // The box is pushed 100 px beyond the overlap, in the same direction. For
                    // example, 40 becomes 140 and -40 becomes -140. Only the X offset changes.
                    if (result != 0) {
                        if (result > 0) {
                            result += 100;
                        } else {
                            result -= 100;
                        }
                        int transX = (int) mRecycleViewMeasureResults.getTranslationX();
                        int transY = (int) mRecycleViewMeasureResults.getTranslationY();
                        mViewModel.moveMeasureResultCMD(transX + result, transY, mRelativeLayoutUltrasonic.getWidth() - mRecycleViewMeasureResults.getWidth(), mRelativeLayoutUltrasonic.getHeight() - mRecycleViewMeasureResults.getHeight());
                    }
                }
            }
        };
        mViewModel.getNeedCollisionDetection().observe(this, collisionDetectionObserver);

        // The teaching collision trigger is also reset first. If both twin layouts are visible,
        // the multi-load layout wins because it is checked last. The chosen view moves vertically
        // by the overlap returned against the teaching view.
        Observer<Boolean> collisionTeachingObserver = aBoolean -> {
            if (aBoolean != null) {
                mViewModel.resetNeedCollisionForTeaching();
                View targetOver = null;
                if (mTwinCameraToolLayout.getVisibility() == View.VISIBLE) {
                    targetOver = mTwinCameraToolLayout;
                }
                if (mTwinMultiLoadLayout.getVisibility() == View.VISIBLE) {
                    targetOver = mTwinMultiLoadLayout;
                }
                if (targetOver != null) {
                    int result = ViewUtil.doViewsOverlapVertical(hTeachingView, targetOver);
                    if (result != 0) {
                        int tranY = (int) targetOver.getTranslationY();
                        tranY += result;
                        targetOver.setTranslationY(tranY);
                    }
                }
            }
        };
        mViewModel.getNeedCollisionForTeaching().observe(this, collisionTeachingObserver);

        // The trigger is reset first. Start passes the temp path and starts the RT cine timer.
        // Stop hands over the whole path object.
        Observer<RecordVideoPath> recordVideoObserver = recordVideoPath -> {
            if (recordVideoPath != null) {
                mViewModel.resetNeedRecordVideoNow();
                if (recordVideoPath.isStart()) {
                    mTwinCameraToolLayout.startRecord(recordVideoPath.getTempPath(), new TwinCameraToolLayout.IRecordVideoListener() {
                        @Override
                        public void onSuccess() {
                            mViewModel.refreshThumbData();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    mViewModel.startRecordRTCineAndTimer();
                } else {
                    mTwinCameraToolLayout.stopRecord(recordVideoPath);
                }
            }
        };
        mViewModel.getNeedRecordVideoNow().observe(this, recordVideoObserver);

        Observer<TwinVideoPlaySate> playTwinVideoObserver = twinVideoPlaySate -> {
            if (twinVideoPlaySate != null) {
                // The trigger is reset before playing so the same state is not replayed.
                mViewModel.resetNeedPlayTwinVideoNow();
                mTwinMultiLoadLayout.playVideo(twinVideoPlaySate);
            }
        };
        mViewModel.getNeedPlayTwinVideoNow().observe(this, playTwinVideoObserver);

        // New data resets the layout's drag offset to the origin. Null hides it.
        Observer<TwinMultiViewData> twinMultiviewObserver = twinMultiViewData -> {
            if (twinMultiViewData != null) {
                mTwinMultiLoadLayout.setVisible(View.VISIBLE);
                mTwinMultiLoadLayout.setTranslationX(0);
                mTwinMultiLoadLayout.setTranslationY(0);
                mTwinMultiLoadLayout.setData(twinMultiViewData);
            } else {
                mTwinMultiLoadLayout.setVisible(View.GONE);
            }
        };
        mViewModel.getTwinMultiviewData().observe(this, twinMultiviewObserver);

        Observer<Integer> zoomStepObserver = integer -> {
            if (integer != null) {
                mTwinCameraToolLayout.setZoomStep(integer);
            }
        };
        mViewModel.getTwinCameraZoomStep().observe(this, zoomStepObserver);

        Observer<Integer> probeAddFunctionObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mProbeButtonAdd.setFunctionName(probeButtonFunctionToName(integer));
            }
        };
        mViewModel.getProbeButtonAddFunction().observe(this, probeAddFunctionObserver);

        Observer<Integer> probeMinusFunctionObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mProbeButtonMinus.setFunctionName(probeButtonFunctionToName(integer));
            }
        };
        mViewModel.getProbeButtonMinusFunction().observe(this, probeMinusFunctionObserver);

        Observer<Integer> probePFunctionObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mProbeButtonP.setFunctionName(probeButtonFunctionToName(integer));
            }
        };
        mViewModel.getProbeButtonPFunction().observe(this, probePFunctionObserver);

        Observer<Boolean> probePClickedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    flashProbeButtonViewAnimation(mProbeButtonP);
                }
            }
        };
        mViewModel.getProbeButtonPClicked().observe(this, probePClickedObserver);

        Observer<Integer> probeFreezeFunctionObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mProbeButtonFreeze.setFunctionName(probeButtonFunctionToName(integer));
            }
        };
        mViewModel.getProbeButtonFreezeFunction().observe(this, probeFreezeFunctionObserver);

        Observer<Boolean> probeFreezeClickedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    flashProbeButtonViewAnimation(mProbeButtonFreeze);
                }
            }
        };
        mViewModel.getProbeButtonFreezeClicked().observe(this, probeFreezeClickedObserver);

        Observer<Boolean> probeAddClickedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    flashProbeButtonViewAnimation(mProbeButtonAdd);
                }
            }
        };
        mViewModel.getProbeButtonAddClicked().observe(this, probeAddClickedObserver);

        Observer<Boolean> probeMinusClickedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    flashProbeButtonViewAnimation(mProbeButtonMinus);
                }
            }
        };
        mViewModel.getProbeButtonMinusClicked().observe(this, probeMinusClickedObserver);

        Observer<HGrayColorBar> grayColorBarObserver = new Observer<HGrayColorBar>() {
            @Override
            public void onChanged(HGrayColorBar hGrayColorBar) {
                if (hGrayColorBar != null) {
                    mGrayColorBarView.sethGrayColorBar(hGrayColorBar);
                }
            }
        };
        mViewModel.getGrayColorBar().observe(this, grayColorBarObserver);

        Observer<String> debugMessageObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mTextViewDebugMessage.setText(s);
            }
        };
        mViewModel.getDebugMessage().observe(this, debugMessageObserver);
        Observer<SonoAVDrawData> arteryVeinObserver = new Observer<SonoAVDrawData>() {
            @Override
            public void onChanged(SonoAVDrawData sonoAVDrawData) {
                LogUtils.d("SonoAV", " getArteryVeinDatas received: " + gson.toJson(sonoAVDrawData));
                mCurrentUnit.setArteryVeinViewData(sonoAVDrawData);
            }
        };
        mViewModel.getArteryVeinDatas().observe(this, arteryVeinObserver);

        Observer<List<HomeThumbItem>> thumbItemObserver = new Observer<List<HomeThumbItem>>() {
            @Override
            public void onChanged(List<HomeThumbItem> homeThumbItems) {
                // With a null or empty list, the drawer arrow is hidden and the drawer snaps to
                // the right.
                boolean exists = homeThumbItems != null && homeThumbItems.size() > 0;
                thumbnailDragLayout.setArrowButtonVisable(exists);
                if (!exists) {
                    thumbnailDragLayout.fastToRight();
                }

                homeThumbAdapter.setData(homeThumbItems);
                homeThumbAdapter.notifyDataSetChanged();
            }
        };
        mViewModel.getHomeThumbItemData().observe(this, thumbItemObserver);

        Observer<ArrowOperation> arrowObserver = new Observer<ArrowOperation>() {
            @Override
            public void onChanged(ArrowOperation arrowOperation) {
                handleArrowCmd(arrowOperation);
            }
        };
        mViewModel.getArrowCommand().observe(this, arrowObserver);

        Observer<CommentOperation> commentObserver = new Observer<CommentOperation>() {
            @Override
            public void onChanged(CommentOperation commentOperation) {
                handleCommentCmd(commentOperation);
            }
        };
        mViewModel.getCommentCommand().observe(this, commentObserver);

        Observer<BodyOperation> bodyObserver = new Observer<BodyOperation>() {
            @Override
            public void onChanged(BodyOperation bodyOperation) {
                handleBodyCmd(bodyOperation);
            }
        };
        mViewModel.getBodyCommand().observe(this, bodyObserver);

        // Frozen frames go to the pleural freeze path and live frames to the runtime path. The
        // depth and flip/invert modes are passed so the overlay lines up with the image.
        Observer<ImageDataCallbackInfo> bLinesXMXObserver = new Observer<ImageDataCallbackInfo>() {
            @Override
            public void onChanged(ImageDataCallbackInfo imageDataCallbackInfo) {
                if (imageDataCallbackInfo == null) return;
                if (mViewModel.isFreezed()) {
                    bLineView.setBLinesPleuralFreezeData(imageDataCallbackInfo, mViewModel.current_HomeDeep(), DeviceManager.getInstance().getIsBLeftRighFlipMode(), DeviceManager.getInstance().getIsBUpDownInvertMode());
                } else {
                    //process image data
                    bLineView.setBLinesXMXRuntimeData(imageDataCallbackInfo, mViewModel.current_HomeDeep(), DeviceManager.getInstance().getIsBLeftRighFlipMode(), DeviceManager.getInstance().getIsBUpDownInvertMode());
                }
            }
        };
        mViewModel.getBLinesXMXData().observe(this, bLinesXMXObserver);

        Observer<Boolean> bLinesDiffuseObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                bLineView.updateDiffuseData();
            }
        };
        mViewModel.getBLinesDiffuseUpdate().observe(this, bLinesDiffuseObserver);

        Observer<BlinesOperation> blinesOperationObserver = new Observer<BlinesOperation>() {
            @Override
            public void onChanged(BlinesOperation blinesOperation) {
                if (blinesOperation == null) return;
                //clear
                if (blinesOperation.op == 1) {
                    bLineView.clear();
                }
                //read
                else if (blinesOperation.op == 2) {
                    if (bLineView.getVisibility() != View.VISIBLE) {
                        bLineView.setVisibility(View.VISIBLE);
                    }
                    bLineView.loadSerializationData(blinesOperation.obj, mViewModel.current_HomeDeep(), DeviceManager.getInstance().getIsBLeftRighFlipMode(), DeviceManager.getInstance().getIsBUpDownInvertMode());
                }
            }
        };
        mViewModel.getBlinesOperation().observe(this, blinesOperationObserver);

        Observer<BiopsyOperation> biopsyObserver = new Observer<BiopsyOperation>() {
            @Override
            public void onChanged(BiopsyOperation biopsyOperation) {
                mCurrentUnit.onChangedBiopsyOperation(biopsyOperation);
            }
        };
        mViewModel.getBiopsyOperation().observe(this, biopsyObserver);

        Observer<Boolean> biopsyShowObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The gear dialog is shown before it is initialised with the view model's biopsy
                // values.
                if (aBoolean != null && aBoolean) {
                    showBiopsyGearChoiceDialog();
                    biopsyGearSelectDialog.InitBiopsy(mViewModel.initBiopsy());
                } else {
                    hideBiopsyGearChoiceDialog();
                }
            }
        };
        mViewModel.getBiopsyShowChoices().observe(this, biopsyShowObserver);

        Observer<Boolean> probeExpireObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isProbeWillExpireNoticeShowed = aBoolean;
            }
        };
        mViewModel.getProbeWillExpireNoticeShowed().observe(this, probeExpireObserver);

        // The move is delayed by 50 ms so the container and box sizes are measured. Data holds
        // fractions of the free space. For example, x 0.5 with a 1200 px container and a 400 px
        // box gives 400 px.
        Observer<PointF> measureLocationObserver = new Observer<PointF>() {
            @Override
            public void onChanged(PointF data) {
                if (data == null) {
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMeasureResultTransX = (int) (data.x * (mRelativeLayoutUltrasonic.getWidth() - mRecycleViewMeasureResults.getWidth()));
                        mMeasureResultTransY = (int) (data.y * (mRelativeLayoutUltrasonic.getHeight() - mRecycleViewMeasureResults.getHeight()));
                        mRecycleViewMeasureResults.setTranslationX(mMeasureResultTransX);
                        mRecycleViewMeasureResults.setTranslationY(mMeasureResultTransY);
                    }
                },50);
            }
        };
        mViewModel.getMeasureResultLocation().observe(this, measureLocationObserver);

        Observer<Boolean> lmpNoticeObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The flag is cleared after the toast so the notice shows once.
                if (aBoolean) {
                    Toast.makeText(mContext, R.string.patient_lmp_notice, Toast.LENGTH_LONG).show();
                    mViewModel.setIsShowLMPNotice(false);
                }
            }
        };
        mViewModel.getIsShowLMPNotice().observe(this, lmpNoticeObserver);

        Observer<Boolean> hipReverseObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mRelativeLayoutHipX.updateHIPExchangeSelectState(aBoolean);
            }
        };
        mViewModel.getIsHipReverse().observe(this, hipReverseObserver);

        Observer<PointF> sonoCpiLocationObserver = new Observer<PointF>() {
            @Override
            public void onChanged(PointF pointF) {
                mSonoCpiView.setResultLayoutLocation(pointF);
            }
        };
        mViewModel.getSonoCpiResultLocation().observe(this, sonoCpiLocationObserver);

        Observer<SonoCpiDrawData> sonoCpiDataObserver = new Observer<SonoCpiDrawData>() {
            @Override
            public void onChanged(SonoCpiDrawData sonoCpiDrawData) {
                mSonoCpiView.setData(sonoCpiDrawData);
            }
        };
        mViewModel.getSonoCpiDrawData().observe(this, sonoCpiDataObserver);

        Observer<SonoMSKDrawData> sonoMSKDataObserver = new Observer<SonoMSKDrawData>() {
            @Override
            public void onChanged(SonoMSKDrawData sonoMSKDrawData) {
                mSonoMSKView.setData(sonoMSKDrawData);
            }
        };
        mViewModel.getSonoMSKDrawData().observe(this, sonoMSKDataObserver);

        Observer<SonoMSKState> sonoMSKStateObserver = new Observer<SonoMSKState>() {
            @Override
            public void onChanged(SonoMSKState sonoMSKState) {
                mSonoMSKView.setState(sonoMSKState);
                hTeachingView.setState(sonoMSKState);
            }
        };
        mViewModel.getSonoMSKState().observe(this, sonoMSKStateObserver);

        Observer<RTImtDrawData> rtImtDataObserver = new Observer<RTImtDrawData>() {
            @Override
            public void onChanged(RTImtDrawData rtImtDrawData) {
                mRTIMTView.updateRTImtDrawData(rtImtDrawData);
            }
        };
        mViewModel.getRTImtDrawData().observe(this, rtImtDataObserver);

        // This returns if no permission target is set. The target is kept in
        // mCurCurrentPermissionWhich for the async callbacks. On grant, the AV request is cleared
        // and the overlay permission is requested next.
        Observer<Boolean> requestPermissionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (mViewModel.getPermissionWhich() == null || mViewModel.getPermissionWhich().getValue() == null) {
                    return;
                }
                mCurPermissionWhich = mViewModel.getPermissionWhich().getValue();
                if (aBoolean) {
                    SonoPermission.with(HomeActivity.this).runtime().permission(Permission.Group.PERMISSIONS_P2P)
                            .onGranted(permissions -> {
                                mViewModel.requestNeteaseAVPermission(false, mCurPermissionWhich);
                                mViewModel.requestOverlayPermission(true);
                            })
                            .onDenied(permissions -> {
                                // If the user chose never to ask again, a settings dialog is shown
                                // instead of clearing the request.
                                if (SonoPermission.isPermissionNeverAsk(HomeActivity.this, permissions)) {
                                    showSettingDialog(permissions);
                                } else {
                                    mViewModel.requestNeteaseAVPermission(false, mCurPermissionWhich);
                                    Toast.makeText(HomeActivity.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                                }
                            }).start();
                }
            }
        };

        mViewModel.getRequestPermission().observe(this, requestPermissionObserver);

        // The overlay request flag is cleared on both outcomes. Only a grant proceeds to
        // onAllPermissionGranted.
        Observer<Boolean> requestOverlayObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    SonoPermission.with(HomeActivity.this)
                            .overlay()
                            .rationale(new OverlayRationale())
                            .onDenied(aVoid -> {
                                mViewModel.requestOverlayPermission(false);
                                Toast.makeText(HomeActivity.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                            })
                            .onGranted(aVoid -> {
                                mViewModel.requestOverlayPermission(false);
                                onAllPermissionGranted();
                            }).start();
                }
            }
        };
        mViewModel.getRequestOverlay().observe(this, requestOverlayObserver);

        Observer<Boolean> loadingObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showLoadingDialog();
                } else {
                    dismissLoadingDialog();
                }
            }
        };
        mViewModel.getShowLoadingDialog().observe(this, loadingObserver);

        // The dialog cannot be cancelled. OK sends the trimmed text and Cancel hides the input.
        // The false path dismisses the dialog only if it is showing, and always clears the field.
        mViewModel.getShowMeasureContentInputView().observe(this, aBoolean -> {
            if (aBoolean) {
                EditText editText = new EditText(this);
                editText.setText(mViewModel.ViewModel_Measurement().getLaborInputText());
                inputDialog = new AlertDialog.Builder(this, R.style.AlertDialogForPua)
                        .setTitle(R.string.labor_measure_text_input_dialog_title)
                        .setView(editText)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (dialog, which) -> mViewModel.onCompleteMeasureTextCommand(editText.getText().toString().trim()))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> mViewModel.showMeasureContentInputView(false))
                        .create();
                inputDialog.show();
            } else {
                if (inputDialog != null) {
                    if (inputDialog.isShowing()) {
                        inputDialog.dismiss();
                    }
                }
                inputDialog = null;
            }
        });

        // The cover view is visible while the FHP picker is open and is hidden once a choice is
        // sent.
        mViewModel.getShowMeasureFHPPicView().observe(this, aBoolean -> {
            if (aBoolean) {
                LaborFHPSelectDialog selectDialog = new LaborFHPSelectDialog(mContext);
                selectDialog.setSelectListener(s -> {
                    mLaborFHPCoverView.setVisibility(View.GONE);
                    mViewModel.onCompleteMeasureTextCommand(s);
                });
                selectDialog.setCancelable(false);
                selectDialog.initData();
                selectDialog.show();
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                selectDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                Window dialogWindow = selectDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                mLaborFHPCoverView.setVisibility(View.VISIBLE);
            }
        });

        // The picker cannot be cancelled, so a choice is required.
        mViewModel.getShowMeasureFHDOriPicView().observe(this, aBoolean -> {
            if (aBoolean) {
                LaborFHDOriSelectDialog oriSelectDialog = new LaborFHDOriSelectDialog(mContext);
                oriSelectDialog.setCancelable(false);
                oriSelectDialog.setSelectListener(s -> mViewModel.onCompleteMeasureFHDOriCommand(s));
                oriSelectDialog.show();
            }
        });

        Observer<RTSaveCineProgressData> rtCinemaProgressObserver = rtSaveCineProgressData -> {
            mSecondCircleButtonsView.setSavingRTCinemaProgress(rtSaveCineProgressData);
        };
        mViewModel.getSaveRTCinemaProgress().observe(this, rtCinemaProgressObserver);

        Observer<Boolean> enableRTCinemaObserver = aBoolean -> {
            mSecondCircleButtonsView.setSaveRTCinemaButtonDisabled(!aBoolean);
        };
        mViewModel.getEnableSaveRTCimema().observe(this, enableRTCinemaObserver);

        Observer<Boolean> enableRTImageObserver = aBoolean -> mSecondCircleButtonsView.setSaveRTImageButtonDisabled(!aBoolean);
        mViewModel.getEnableSaveRTImage().observe(this, enableRTImageObserver);

        Observer<Boolean> enable2BButton = aBoolean -> mButton2B.setEnabled(aBoolean);
        mViewModel.getEnable2BButton().observe(this, enable2BButton);

    }
    //===Start loading dialog===
    private LoadingDialog loadingDialog;
    /**
     * isLockedScreen is true only between showLoadingDialog and dismissLoadingDialog.
     */
    private boolean isLockedScreen;
    /**
     * This holds the requested orientation from before the loading lock.
     */
    private  int screenCache;
    /**
     * This runs only if no loading dialog is showing, so a repeated call cannot overwrite the
     * cached orientation with the locked value. Rotation is locked while loading and the previous
     * requested orientation is kept in screenCache.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            isLockedScreen = true;
            screenCache = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showProgressBar();
            loadingDialog.show();
        }
    }

    /**
     * The orientation saved by showLoadingDialog is restored only if that method locked it.
     * Calling this when nothing is showing only clears loadingDialog.
     */
    private synchronized void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (isLockedScreen) {
            isLockedScreen = false;
            setRequestedOrientation(screenCache);
        }
    }
    //===End loading dialog===
}
