package com.selletix.android.pu.View.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Service.CardReader.IDCardReadTask;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Doctor.DoctorActivity;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Patient.VetActivity;
import com.selletix.android.pu.View.Remote.netease.NeteaseRemoteLoginActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Setting.DemoActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.Setting.SonoShareActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.View.Worklist.WorklistActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen of the scanner. It registers itself as the listener for its drawer, buttons,
 * sliders, gesture views and measurement views. onClick sends every button tap to the view model
 * or to another screen, keyed by the view id.
 */
public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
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
        RTIMTView.RTIMTListener {
    private static final String TAG;

    private HomeViewModel mViewModel = null;
    private UltraShowControl mUltraShowControl = new UltraShowControl();
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();

    private Context mContext ;
    private boolean isFreezed,
            need_screenshot_ultrasonic_for_measure_package;
    private String mCurrentPresetName = "" ;
    private String currPatientId = "";
    private long lastClickTime;//上一次点击创建新产程的时间戳
    private DrawerLayout mDrawer ;
    private TriStatusImageViewButton mHotButtonGain, mHotButtonPR, mHotButtonWallFilter,
            mHotButtonPersistence, mHotButton2Dmap, mHotButtonChroma , mHotButtonPRFDop,
            mHotButtonLineDensity,mHotButtonColorLineDensity, mHotButtonAP, mHotButtonDynamic,
            mHotButton2DSteer, mHotButtonPRFColor,
            mHotButtonSupperNeedleAngle, mHotButtonSupperNeedleAutoAngle, mHotButtonSupperNeedleGain,
            hot_button_sneedle_alpha,hot_button_sneedle_sensitivity;

    private H2DMapChromaView m2DMapChromaView;
    private RTIMTView mRTIMTView;

    private UltrasonicUnit mCurrentUnit;
    private BLinesView bLineView;
    private ThumbnailDragLayout thumbnailDragLayout;
    private SwipeGestureView mSwipeGestureView;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.playback_play_button:
                LogUtils.f(TAG , " on btn play clicked");
                inactiveMarks();
                // Playback is not started while the B-lines view is visible and being edited.
                // inactiveMarks still runs first in either case.
                if(bLineView.getVisibility()==View.VISIBLE&&bLineView.isInEditMode()){

                }else
                    mViewModel.playCommand();
                break;
            case R.id.auto_doppler_button:
                mViewModel.onClickAutoDoplerCommand();
                break;
            case R.id.b_left_righ_flip_button:
                LogUtils.f(TAG , " on btn b left right flip clicked");
                mViewModel.bLeftRightFlipCommond();
                break;
            case R.id.pw_up_down_flip_button:
                LogUtils.f(TAG , " on btn pw flip clicked");
                mViewModel.pwFlipCommand();
                break;
            case R.id.centerline_button:
                LogUtils.f(TAG , " on btn center line clicked");
                mViewModel.centerLineCommand();
                break;
            case R.id.button_autoef:
                LogUtils.f(TAG , " on btn Auto EF clicked");
                // The 2D map and chroma panel is closed before auto EF starts.
                mViewModel.show2DMapChroma(false,false);
                mViewModel.onClickAutoEFCommand();
                break;
            case R.id.button_auto_bladder:
                LogUtils.f(TAG , " on btn Auto Bladder clicked");
                mViewModel.onClickAutoBladderCommand();
                break;
            case R.id.color_invert_button:
                LogUtils.f(TAG , " on btn color invert clicked");
                mViewModel.colorInvertCommand();
                break;
            case R.id.tgc_reset_button:
                LogUtils.f(TAG , " on btn tgc reset clicked");
                mViewModel.tgcResetCommand();
                break;
            case R.id.b_up_down_invert_button:
                LogUtils.f(TAG , " on btn b up down invert clicked");
                mViewModel.bUpDownInvertCommand();
                break;
            case R.id.patientid_button:
                // In human mode a card read starts before the patient screen opens. Vet mode skips
                // it and opens VetActivity instead. The patient id extra is the LiveData value and
                // is null when none has been set.
                if( HumanVetManager.getInstance().isCurrentHumanMode() )
                    IDCardReadTask.getReadTask().readCard(true);
                LogUtils.f(TAG , " on patientid btn clicked");
                // Screens opened from here first call fastToRight on the thumbnail layout. Drawer
                // entries also close the drawer after starting their screen.
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, HumanVetManager.getInstance().isCurrentHumanMode() ?
                        PatientActivity.class : VetActivity.class)
                        .putExtra("patient_id", mViewModel.getPatientID().getValue()));
                break;
            case R.id.switch_probe_button:
                LogUtils.f(TAG , " on switch probe btn clicked");
                // Real-time cinema saving and measuring stop before the probe check, so they stop
                // even when no probe is connected and the probe screen never opens.
                mViewModel.stopRealTimeSaveCinema();
                mViewModel.stopSonoMeasure(true);
                if(!DeviceManager.getInstance().isProbeConnected()){
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this,R.style.AlertDialogForPua);
                    builder.setMessage(R.string.please_connect_the_probe);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // dismiss the hint automatically after 3 seconds
                    final java.util.Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!isDestroyed() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            timer.cancel();
                        }
                    }, 3000);
                }else {
                    thumbnailDragLayout.fastToRight();
                    startActivity(new Intent(mContext, ProbeActivity.class));
                    mViewModel.show2DMapChroma(false,false);
                }
                break;
            case R.id.freeze_button:
                LogUtils.f(TAG , " on btn freeze clicked");
                if (mViewModel.isFreezed()) {
                    LogUtils.f(TAG , " try to unfreeze ");
                    String key = Licence.getInstance().getCurrentKey();
                    // Unfreezing needs a connected probe and a licence that is valid either
                    // globally or for the current key. Failing that, the user gets a toast and the
                    // image stays frozen.
                    if(DeviceManager.getInstance().isProbeConnected()
                            && (Licence.getInstance().isValid() || Licence.getInstance().isValidProbe(key))) {
                        // Even with probe and licence in place, unfreeze is silently skipped when
                        // the sono eye is not connected, when the image parameters still ask for a
                        // UI reset, or while the B-lines view is visible and in edit mode. The
                        // show-control reset and function closing run only after an actual
                        // unfreeze.
                        if (mViewModel.isSonoEyeConnected() && !ControlStub.ControlStubInterface().getImageParameters().getIsNeedToResetForUI()
                                && !(bLineView.getVisibility()==View.VISIBLE && bLineView.isInEditMode())) {
                            mViewModel.freezeCommand(false);
                            mViewModel.resetShowControl();
                            closeFunctionsIfNeeded();
                        }
                    }else {
                        Toast.makeText(mContext,R.string.info_connect_probe,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogUtils.f(TAG , " try to freeze ");
                    // Freezing goes through freezeButotnCommand rather than freezeCommand(true),
                    // and only while the sono eye is connected.
                    if (mViewModel.isSonoEyeConnected()) {
                        mViewModel.freezeButotnCommand();
                    }
                }
                break;
            case R.id.full_screen_button:
                mViewModel.fullscreenCommand();
                break;
            case R.id.end_check_button:
                LogUtils.f(TAG , " on end check btn clicked");
                showConfirmEndCurrentCheckingDialog();
                break ;
            case R.id.side_menu_button:
                LogUtils.f(TAG, " on menu btn clicked");
                mDrawer.openDrawer(Gravity.START);
                break ;
            case R.id.side_menu_save_preset:
                LogUtils.f(TAG, " on menu save preset clicked");
                mDrawer.closeDrawer(Gravity.START);
                mViewModel.onSavePresetCommand();
                break ;
            case R.id.side_menu_report:
                LogUtils.f(TAG, " on menu report clicked");
                thumbnailDragLayout.fastToRight();
                // A report type of 0 means the current preset has no report mapping, so only a
                // toast is shown. The drawer closes in both cases.
                int preset_index = PresetManager.getInstance().getPresetReportMap().getTypeByPreset();
                if(preset_index != 0){
                    Intent report = new Intent(mContext, ReportActivity.class);
                    report.putExtra("kPUIntentKey_Report_From", 0);
                    report.putExtra("kPUIntentKey_Report_Type", preset_index);
                    // When no probe info has been posted yet, an empty probe name is sent so the
                    // extra is never null.
                    report.putExtra("kPUIntentKey_Probe_Name", mViewModel.getHomeProbeInfo().getValue()!=null ? mViewModel.getHomeProbeInfo().getValue().probe_name :"");
                    report.putExtra("patient_id" , mViewModel.getPatientID().getValue());
                    report.putExtra("doctor_id", mViewModel.getDoctorIdOfCurrentPatientID());
                    report.putExtra("labor_record_id" , mViewModel.getCurLaborRecordOfCurPatientID());
                    report.putExtra("labor_round_id" , mViewModel.getCurLaborRoundOfCurPatientID());
                    startActivity(report);
                }else {
                    Toast.makeText(this,getString(R.string.report_preset_not_select),Toast.LENGTH_SHORT).show();
                }
                mDrawer.closeDrawer(Gravity.START);
                break ;
            case R.id.side_menu_archive:
                LogUtils.f(TAG, " on menu archive clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, ArchiveActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break ;
            case R.id.side_menu_worklist:
                LogUtils.f(TAG, " on menu worklist clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, WorklistActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break ;
            case R.id.side_menu_setting:
                LogUtils.f(TAG, " on menu setting clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, SettingActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.hot_button_gain:
                LogUtils.f(TAG , " on gain clicked");
                if (mHotButtonGain.getSelected()) {
                    hideGainShow(true);
                    mHotButtonGain.setSelected(false);
                } else {
                    // Opening any hot-button panel first calls hideAllShows, so at most one panel
                    // is open at a time. It must come before the show call, or the panel just
                    // opened would be hidden again. In the hideXShow calls, true hides the panel
                    // and false shows it.
                    hideAllShows();
                    hideGainShow(false);
                    mHotButtonGain.setSelected(true);
                }
                break;
            case R.id.hot_button_pixelpr:
                LogUtils.f(TAG , " on pixelpr btn clicked");
                if (mHotButtonPR.getSelected()) {
                    mHotButtonPR.setSelected(false);
                    hidePixelRShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                } else {
                    // While a slider panel is open the swipe gesture view is GONE so it cannot
                    // take the touches. Closing the panel makes it VISIBLE again. The gain panel
                    // is the only one here that leaves the swipe view as it is.
                    hideAllShows();
                    hidePixelRShow(false);
                    mHotButtonPR.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_wallfilter:
                LogUtils.f(TAG , " on wallfilter btn clicked");
                if (mHotButtonWallFilter.getSelected()) {
                    mHotButtonWallFilter.setSelected(false);
                    hideWFShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                } else {
                    hideAllShows();
                    hideWFShow(false);
                    mHotButtonWallFilter.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_persistence:
                LogUtils.f(TAG , " on persistence btn clicked");
                if (mHotButtonPersistence.getSelected()) {
                    mHotButtonPersistence.setSelected(false);
                    hidePersistenceShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                } else {
                    hideAllShows();
                    hidePersistenceShow(false);
                    mHotButtonPersistence.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_2d_map:
                LogUtils.f(TAG , " on btn 2dMap clicked");
                if(mHotButton2Dmap.getSelected()){
                    mViewModel.show2DMapChroma(false,false);
                }else {
                    // The 2D map and chroma share one view. Its list and indices are loaded before
                    // show2DMapChroma makes it visible. The other table's current index is passed
                    // too. The argument pairs are (true,false) for map, (false,true) for chroma
                    // and (false,false) to hide both.
                    hideAllShows();
                    m2DMapChromaView.setList2DMap(mViewModel.getList2DMap());
                    m2DMapChromaView.setIndex2DMap(mViewModel.getIndex2DMap());
                    m2DMapChromaView.setCurChromaIndex(mViewModel.getIndexChroma());
                    mViewModel.show2DMapChroma(true,false);
                }
                break;
            case R.id.hot_button_chroma:
                LogUtils.f(TAG , " on btn chroma clicked");
                if(mHotButtonChroma.getSelected()){
                    mViewModel.show2DMapChroma(false,false);
                }else {
                    hideAllShows();
                    m2DMapChromaView.setListChroma(mViewModel.getListChroma());
                    m2DMapChromaView.setIndexChroma(mViewModel.getIndexChroma());
                    m2DMapChromaView.setCur2DMapIndex(mViewModel.getIndex2DMap());
                    mViewModel.show2DMapChroma(false,true);
                }
                break;
            case R.id.hot_button_prf_dop:
                LogUtils.f(TAG , " on prf dop btn clicked");
                if (mHotButtonPRFDop.getSelected()){
                    mHotButtonPRFDop.setSelected(false);
                    hidePRFDopShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hidePRFDopShow(false);
                    mHotButtonPRFDop.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_prf_color:
                LogUtils.f(TAG , " on prf color btn clicked");
                if (mHotButtonPRFColor.getSelected()){
                    mHotButtonPRFColor.setSelected(false);
                    hidePRFColorShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hidePRFColorShow(false);
                    mHotButtonPRFColor.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_sra:
                LogUtils.f(TAG , " on sra btn clicked");
                mViewModel.onClickSRAButtonCommand();
                hideAllShows();
                break;
            case R.id.hot_button_aio:
                LogUtils.f(TAG , " on aio btn clicked");
                // The scroll scale is reset before the AIO command runs and before any open panel
                // closes.
                mCurrentUnit.resetScrollScale();
                hideAllShows();
                mViewModel.onClickAIOButtonCommand();
                break;
            case R.id.hot_button_2d_steer:
                LogUtils.f(TAG , "on btn 2d independent steer click");
                if (mHotButton2DSteer.getSelected()){
                    mHotButton2DSteer.setSelected(false);
                    hide2DSteerShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hide2DSteerShow(false);
                    mHotButton2DSteer.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_line_density:
                LogUtils.f(TAG , " on line density btn clicked");
                if (mHotButtonLineDensity.getSelected()){
                    mHotButtonLineDensity.setSelected(false);
                    hideLineDensityShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hideLineDensityShow(false);
                    mHotButtonLineDensity.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_color_line_density:
                LogUtils.f(TAG , " on color line density btn clicked");
                if (mHotButtonColorLineDensity.getSelected()){
                    mHotButtonColorLineDensity.setSelected(false);
                    hideColorLineDensityShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hideColorLineDensityShow(false);
                    mHotButtonColorLineDensity.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_ap:
                LogUtils.f(TAG , " on ap btn clicked");
                if (mHotButtonAP.getSelected()){
                    mHotButtonAP.setSelected(false);
                    hideAPShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hideAPShow(false);
                    mHotButtonAP.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_dynamic:
                LogUtils.f(TAG , " on dynamic range btn clicked");
                if (mHotButtonDynamic.getSelected()){
                    mHotButtonDynamic.setSelected(false);
                    hideDynamicShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else {
                    hideAllShows();
                    hideDynamicShow(false);
                    mHotButtonDynamic.setSelected(true);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_compound:
                LogUtils.f(TAG , " on compound btn clicked");
                mViewModel.onClickCompoundButtonCommand();
                break;
            case R.id.button_teaching:
                LogUtils.f(TAG , " on sonohelp btn clicked");
                mViewModel.onClickTeachingButtonCommand();
                break;
            case R.id.hot_button_iv:
                LogUtils.f(TAG , " on iv btn clicked");
                break;
            case R.id.bt_alarm_freeze:
                LogUtils.f(TAG , " on btn alarm freeze clicked");
                // The alarm button only ever freezes. When already frozen it returns straight out
                // of onClick.
                if(mViewModel.isFreezed())
                    return;
                mViewModel.freezeCommand(true);
                break;
            case R.id.rt_imt_button:
                // The real-time IMT view shows its default state according to whether the command
                // reports that real-time IMT started.
                final boolean isRTIMTStart = mViewModel.onRealTimeIMTCommand();
                mRTIMTView.showDefault(isRTIMTStart);
                break;
            case R.id.hot_button_rtimt_removable:
                mRTIMTView.hideImtLine();
                break;
            case R.id.button_close_transducer_tests:
                mViewModel.onCloseTransducerTests();
                break;
            case R.id.button_transducer_tests_start_stop:
                mViewModel.onClickStartStopTransducerTestsButton();
                break;
            case R.id.button_sonocalc:
                // The capture flag and area are set before the sono calc command runs. The capture
                // area is the current unit when showUnitRT is set, and -1 is passed otherwise.
                need_screenshot_ultrasonic_for_measure_package = true;
                currentGLRender().setCaptureArea( mHomeMultiBShowControl.showUnitRT ?
                        mHomeMultiBShowControl.currentShowUnit : -1);
                currentGLRender().setCapture(true);
                mViewModel.onClickButtonSonoCalcCommand();
                break;
            case R.id.hot_button_supper_needle_gain:
                LogUtils.f(TAG , " on super needle gain clicked");
                // The super needle gain and angle panels exclude each other. Opening one hides the
                // other and clears its button. They toggle with INVISIBLE rather than GONE and do
                // not call hideAllShows, unlike the other hot buttons.
                if (mHotButtonSupperNeedleGain.getSelected()){
                    RelativeLayout mRLSupperNeedleGain = findViewById(R.id.rl_supper_needle_gain);
                    mRLSupperNeedleGain.setVisibility(View.INVISIBLE);
                    mHotButtonSupperNeedleGain.setSelected(false);
                }else {
                    RelativeLayout mRLSupperNeedleGain = findViewById(R.id.rl_supper_needle_gain);
                    RelativeLayout mRLSupperNeedleAngle = findViewById(R.id.rl_supper_needle_angle);
                    mRLSupperNeedleAngle.setVisibility(View.INVISIBLE);
                    mRLSupperNeedleGain.setVisibility(View.VISIBLE);
                    mHotButtonSupperNeedleAngle.setSelected(false);
                    mHotButtonSupperNeedleGain.setSelected(true);
                }
                break;
            case R.id.hot_button_supper_needle_angle:
                LogUtils.f(TAG , " on super needle angle clicked");
                if (mHotButtonSupperNeedleAngle.getSelected()){
                    RelativeLayout mRLSupperNeedleAngle = findViewById(R.id.rl_supper_needle_angle);
                    mRLSupperNeedleAngle.setVisibility(View.INVISIBLE);
                    mHotButtonSupperNeedleAngle.setSelected(false);
                }else {
                    RelativeLayout mRLSupperNeedleAngle = findViewById(R.id.rl_supper_needle_angle);
                    RelativeLayout mRLSupperNeedleGain = findViewById(R.id.rl_supper_needle_gain);
                    mRLSupperNeedleAngle.setVisibility(View.VISIBLE);
                    mRLSupperNeedleGain.setVisibility(View.INVISIBLE);
                    mHotButtonSupperNeedleAngle.setSelected(true);
                    mHotButtonSupperNeedleGain.setSelected(false);
                }
                break;
            case R.id.hot_button_sneedle_sensitivity:
                if (hot_button_sneedle_sensitivity.getSelected()){
                    hot_button_sneedle_sensitivity.setSelected(false);
                    hideSNeedleSensitivityShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else{
                    hideAllShows();
                    hot_button_sneedle_sensitivity.setSelected(true);
                    hideSNeedleSensitivityShow(false);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_sneedle_alpha:
                if (hot_button_sneedle_alpha.getSelected()){
                    hot_button_sneedle_alpha.setSelected(false);
                    hideSNeedleAlphaShow(true);
                    mSwipeGestureView.setVisibility(View.VISIBLE);
                }else{
                    hideAllShows();
                    hot_button_sneedle_alpha.setSelected(true);
                    hideSNeedleAlphaShow(false);
                    mSwipeGestureView.setVisibility(View.GONE);
                }
                break;
            case R.id.hot_button_supper_needle_auto_angle:
                // The state is read before onClickAutoSuperNeedleAngleCommand runs. If auto angle
                // was selected, the manual angle button is enabled again. Otherwise the angle
                // panel is hidden and its button is disabled while auto angle applies.
                if (mHotButtonSupperNeedleAutoAngle.getSelected()){
                    mHotButtonSupperNeedleAngle.setEnabled(true);
                }else{
                    RelativeLayout mRLSupperNeedleAngle = findViewById(R.id.rl_supper_needle_angle);
                    mRLSupperNeedleAngle.setVisibility(View.INVISIBLE);
                    mHotButtonSupperNeedleAngle.setSelected(false);
                    mHotButtonSupperNeedleAngle.setEnabled(false);

                }
                mViewModel.onClickAutoSuperNeedleAngleCommand();
                break;
            case R.id.button_trapezoid:
                LogUtils.f(TAG , " on trapezoid btn clicked");
                mViewModel.onClickTrapezoidButtonCommand();
                break;
            case R.id.side_menu_guide:
                LogUtils.f(TAG , " on menu guide clicked");
                thumbnailDragLayout.fastToRight();
                // The guide needs live imaging in B mode, so it unfreezes and resets the mode
                // before starting.
                if(mViewModel.isFreezed()) mViewModel.freezeCommand(false);
                mViewModel.resetToBMode();
                HomeGuideManager.getInstance().startGuide(this);
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.side_menu_easyview:
                LogUtils.f(TAG , " on menu easyview clicked");
                thumbnailDragLayout.fastToRight();
                Intent easyView = new Intent(mContext, EasyViewActivity.class);
                easyView.putExtra("patient_id",currPatientId);
                easyView.putExtra("doctor_id", mViewModel.getDoctorIdOfCurrentPatientID());
                easyView.putExtra("bool", true);
                // The labor-archive flag is true only when the current preset name equals
                // "OBIntrapartum" exactly.
                easyView.putExtra("easy_view_from_labor_archive", mCurrentPresetName.equals("OBIntrapartum"));
                easyView.putExtra("labor_record_id" , mViewModel.getCurLaborRecordOfCurPatientID());
                easyView.putExtra("labor_round_id" , mViewModel.getCurLaborRoundOfCurPatientID());
                startActivity(easyView);
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.side_menu_about:
                LogUtils.f(TAG , " on menu about clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, AboutActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break;

            case R.id.home_create_labor_round_btn:
                // A round can be created only while a probe is connected and its name equals "P5"
                // exactly. Otherwise only the failure toast is shown.
                if(!DeviceManager.getInstance().isProbeConnected() || !DeviceManager.getInstance().getProbeName().equals("P5")){
                    Toast.makeText(this, getString(R.string.labor_archive_create_fail_tip),Toast.LENGTH_SHORT).show();
                }else {
                    long cur = System.currentTimeMillis();
                    // Debounce for creating a labor round. A click is accepted only if more than
                    // 1500 ms have passed since the last accepted click. A rejected click does not
                    // move lastClickTime, so the window is always counted from the last round that
                    // was actually created. For example, clicks at 10,000, 11,200 and 11,600 ms
                    // give accept, reject (1,200) and accept (1,600). A gap of exactly 1500 ms is
                    // rejected. lastClickTime starts at 0, so the first click always passes.
                    if(cur-lastClickTime>1500){
                        lastClickTime = cur;
                        mViewModel.onCreateNewLaborRound();
                    }else {
                        Toast.makeText(this,R.string.labor_archive_create_fast_tip,Toast.LENGTH_SHORT).show();
                    }
                }
                break ;
            case R.id.side_menu_demo:
                LogUtils.f(TAG , " on menu demo clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, DemoActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.side_menu_export:
                LogUtils.f(TAG , " on menu export clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, DestinationActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.side_menu_sonoshare:
                LogUtils.f(TAG , " on menu sonoshare clicked");
                thumbnailDragLayout.fastToRight();
                startActivity(new Intent(mContext, SonoShareActivity.class));
                break;
            case R.id.side_menu_ai:
                LogUtils.f(TAG , " on ai btn clicked");
                openKuarkBrowser();
                break;
            case R.id.side_menu_netease_remote:
                thumbnailDragLayout.fastToRight();
                mDrawer.closeDrawer(Gravity.START);
                // The remote login screen opens only when the P2P permission group and the overlay
                // permission are both granted. Otherwise a permission request is made instead.
                if (!SonoPermission.hasPermission(getContext(), Permission.Group.PERMISSIONS_P2P) || !SonoPermission.canOverlay(getContext()))
                    mViewModel.requestNeteaseAVPermission(true, 1);
                else
                    startActivity(new Intent(mContext, NeteaseRemoteLoginActivity.class));
                break;
            case R.id.bt_doctor_avatar:
            case R.id.bt_doctor_name:
                LogUtils.f(TAG , " on doctor avatar clicked");
                startActivity(new Intent(mContext, DoctorActivity.class));
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.probe_button_add:
                LogUtils.f(TAG , " on probe btn + clicked");
                OnProbeButtonAddClick();
                break;
            case R.id.probe_button_minus:
                LogUtils.f(TAG , " on probe btn - clicked");
                OnProbeButtonMinusClick();
                break;
            case R.id.probe_button_p:
                LogUtils.f(TAG , " on probe btn p clicked");
                OnProbeButtonPClick();
                break;
            case R.id.probe_extend_link_button:
                LogUtils.f(TAG , " on probe extend link btn clicked");
                mViewModel.onClickProbeExtendLinkButtonCommand();
                break;
            case R.id.button_supper_needle:
                LogUtils.f(TAG , " on btn super needle clicked");
                hideAllShows();
                // Super needle is toggled by sending the opposite of the current showSuperNeedle
                // state. The angle button is re-enabled here because turning on auto angle
                // disables it.
                mViewModel.supperNeedleCommand(!mUltraShowControl.showSuperNeedle);
                mHotButtonSupperNeedleAngle.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
