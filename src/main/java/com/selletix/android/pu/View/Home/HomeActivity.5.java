package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.CustomView.NavTitleButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.AudioManagerHelper;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;

/**
 * Home screen that forwards button, gesture, seek bar and radio callbacks to HomeViewModel. It
 * also keeps the flags that tie screenshots and cinema saving to the current renderer.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener, View.OnClickListener,
        BodyArrowCommentView.OnTouchDownListener,
        UltrasonicGestureView.IUltrasonicGestureView,
        SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener, UltrasonicUnit.IListener,
        H2thCircleButtonsView.IListener,
        H3thCircleButtonsView.IListener,
        HGroupAutoBladder.IListener,
        USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {
    private static final String TAG=HomeActivity.class.getSimpleName();
    private Context  mContext;
    private BLinesView bLineView;
    private ImageViewButton mPlayButton;
    private SeekBar mPlaybackSeekBar;
    private TextView  mPlaybackTextView;
    private float density;
    private boolean need_screenshot_ultrasonic_for_realtime;
    private boolean need_screenshot_ultrasonic_for_measure_package;
    private boolean need_delay_for_save_realtime_image;
    private UltrasonicUnit mCurrentUnit;
    private AudioManagerHelper mAudioManagerHelper;
    private HomeViewModel mViewModel=null;
    private BodyOperation addOperation;
    private TriStatusImageViewButton mEndCheckButton;
    private NavTitleButton mPatientIDButton;
    private TriStatusImageViewButton mSideMenuButton;
    private TriStatusImageViewButton  mSwitchProbeButton;
    private Button mFreezeButton;
    private BodyArrowCommentView bacView;
    private HShowControl  mCurrentShowControl=new HShowControl();
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();
    private int        mPreMeasureResultsCount;
    private ThumbnailDragLayout thumbnailDragLayout;
    private String  mCurrentPresetName;

    {
        // Starts as an empty string rather than null, so the fallback names used below are never
        // null before a preset name is assigned.
        mCurrentPresetName = "";
    }
    private boolean is_saving_cinema;
    private boolean is_saving_real_time_cinema;
    private boolean isShowBLineseView;

    /**
     * Locks navigation, freeze and thumbnail dragging and hides playback controls while a cinema
     * is saved. The B-lines view is only changed when it is meant to be shown, so a hidden one
     * stays hidden after saving ends.
     */
    private void onSavingCinema(boolean isSaving){
        mFreezeButton.setEnabled(!isSaving);
        mPlayButton.setVisibility(isSaving?View.GONE:View.VISIBLE);
        mPlaybackSeekBar.setVisibility(isSaving?View.GONE:View.VISIBLE);
        mPlaybackTextView.setVisibility(isSaving?View.GONE:View.VISIBLE);

        mSwitchProbeButton.setEnabled(!isSaving);
        mPatientIDButton.setEnabled(!isSaving);
        mEndCheckButton.setEnabled(!isSaving);
        mSideMenuButton.setEnabled(!isSaving);
        thumbnailDragLayout.setEnabled(!isSaving);

        if(isSaving){
            if(isShowBLineseView){
                bLineView.setVisibility(View.GONE);
            }
        }else{
            if(isShowBLineseView){
                bLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClickSwitchFreqButton() {
        LogUtils.f(TAG, " on btn Switch Freq clicked");
        inactiveMarks();
        mViewModel.frequencesButtonCommand();
    }

    @Override
    public void onClickSwitchModeButton() {
        LogUtils.f(TAG, " on btn Switch Mode clicked");
        inactiveMarks();
        mViewModel.onClickSwitchModeCommand();
    }

    @Override
    public void onClickMeasureButton() {
        LogUtils.f(TAG, " on btn Measure clicked");
        inactiveMarks();
        mViewModel.measureButtonCommand();
    }

    @Override
    public void onClickMarkButton() {
        LogUtils.f(TAG, " on btn Mark clicked");
        // The helpers in inactiveMarks already check visibility. This guard only decides whether
        // touch on the overlay is also turned off before the mark command.
        if (bacView.getVisibility() == View.VISIBLE) {
            inactiveMarks();
        }
        mViewModel.markButtonCommand();
    }
    /*
    *Measures
     */
    @Override
    public void onClickMeasuresPackagesButton() {
        LogUtils.f(TAG, " on btn Measure Packages clicked");
        inactiveMarks();
        mViewModel.onMeasurePackagesButtonCommand();
    }

    @Override
    public void onClickMeasureClearButton() {
        LogUtils.f(TAG, " on btn Measure clear clicked");
        // Passes true. The other clear path here, marks, takes no argument.
        mViewModel.onMeasureClearCommand(true);
    }

    @Override
    public void onClickMeasureLineButton() {
        LogUtils.f(TAG, " on btn Measure Line clicked");
        mViewModel.onMeasureLineCommand();
    }

    @Override
    public void onClickMeasureEllipseButton() {
        LogUtils.f(TAG, " on btn Measure Ellipse clicked");
        mViewModel.onMeasureEllipseCommand();
    }

    @Override
    public void onClickMeasureVolumeButton() {

        LogUtils.f(TAG, " on btn Measure Volume clicked");
        mViewModel.onMeasureVolumeCommand();
    }

    @Override
    public void onClickMeasureAngleButton() {
        mViewModel.onMeasureAngleCommand();
    }

    @Override
    public void onClickMeasureColorVelocityButton() {
        // The screenshot flag is raised before capture is turned on on the current renderer, so it
        // is set when capture begins. Unlike the PW volume flow and autotrace handlers, this one
        // does not check is_saving_cinema.
        need_screenshot_ultrasonic_for_measure_package = true;
        currentGLRender().setCapture(true);
        mViewModel.onMeasureColorVelocityCommand();
    }
    /*
    *   PW Measures
     */
    @Override
    public void onClickPWSpeedButton() {
        LogUtils.f(TAG, " on btn PW Speed clicked");
        mViewModel.onMeasurePWSpeedCommand();
    }

    @Override
    public void onClickPWTimeButton() {
        LogUtils.f(TAG, " on btn PW Time clicked");
        mViewModel.onMeasurePWTimeCommand();
    }

    public void onClicPWVolumeFlowTAMEANButton() {
        LogUtils.f(TAG, " on btn PW Volume Flow TAMEAN clicked");
        // No flag is set and no capture starts while a cinema is being saved.
        if (is_saving_cinema) {
            LogUtils.f(TAG, " return by saving cinema");
            return;
        }
        need_screenshot_ultrasonic_for_measure_package = true;
        currentGLRender().setCapture(true);
        mViewModel.onMeasurePWVolumeFlowTAMEANCommand();
    }

    public void onClickPWVolumeFlowTAMAXButton() {
        LogUtils.f(TAG, " on btn PW Volume Flow TAMAX clicked");
        if (is_saving_cinema) {
            LogUtils.f(TAG, " return by saving cinema");
            return;
        }
        need_screenshot_ultrasonic_for_measure_package = true;
        currentGLRender().setCapture(true);
        mViewModel.onMeasurePWVolumeFlowTAMAXCommand();
    }

    @Override
    public void onClickPWAutotraceButton() {
        LogUtils.f(TAG, " on btn PW Autotrace clicked");
        // Returns without logging, unlike the two volume flow handlers.
        if(is_saving_cinema){return;}
        need_screenshot_ultrasonic_for_measure_package = true;
        currentGLRender().setCapture(true);
        mViewModel.onMeasurePWAutoTraceCommand();
    }

    @Override
    public void onClickPWHeartRateButton() {
          mViewModel.onMeasurePWHeartRateCommand();
    }
    /*
    *M Measure
     */
    @Override
    public void onClickMDistanceButton() {
        LogUtils.f(TAG, " on btn M Distance clicked");
        mViewModel.onMeasureMDistanceCommand();
    }

    @Override
    public void onClickMTimeButton() {
        LogUtils.f(TAG, " on btn M Time clicked");
        mViewModel.onMeasureMTimeCommand();
    }

    @Override
    public void onClickMHeartRateButton() {
        LogUtils.f(TAG, " on btn M Heart Rate clicked");
        mViewModel.onMeasureMHeartRateCommand();
    }
    /*
     *Marks
     */
    @Override
    public void onClickMarkClearButton() {
        LogUtils.f(TAG, " on btn Mark Clear clicked");
        mViewModel.onClickClearMarkButtonCommand();
    }

    @Override
    public void onIMTDirectionChange(int IMTFlag) {
        mViewModel.changeIMTDirCommand(IMTFlag);
    }

    /**
     * Only the helper that matches the active item's type sends a command, since there is one
     * active view. Touch on the overlay is turned off even when nothing was active.
     */
    private void inactiveMarks() {
        inactiveArrow();
        inactiveComment();
        inactiveBody();
        bacView.setTouchEventEnable(false);
    }

    private void inactiveArrow() {
        if (bacView.getVisibility() == View.VISIBLE) {
            if (bacView.getActive() instanceof ArrowItemView) {
                ArrowItemView activeView = (ArrowItemView) bacView.getActive();
                ArrowOperation operation = new ArrowOperation();

                // The same op value 4 is sent by inactiveComment. The body helper uses
                // BodyOperation.inactiveAll instead.
                operation.setOp(4);
                operation.setItem1(activeView.getArrowItem());
                mViewModel.arrowCmd(operation);
            }
        }
    }

    private void inactiveComment() {
        if (bacView.getVisibility() == View.VISIBLE) {
            if (bacView.getActive() instanceof CommentItemView) {
                CommentItemView activeView = (CommentItemView) bacView.getActive();
                CommentOperation operation = new CommentOperation();

                operation.setOp(4);
                // Carries the view's current text along with the item, so edits in the view reach
                // the view model when the comment is deactivated.
                operation.setText(activeView.getText());
                operation.setItem1(activeView.getItem());

                mViewModel.commentCmd(operation);
            }
        }
    }

    private void inactiveBody() {
        if (bacView.getVisibility() == View.VISIBLE) {
            if (bacView.getActive() instanceof BodyItemView) {
                BodyItemView activeView = (BodyItemView) bacView.getActive();
                mViewModel.bodyCmd(BodyOperation.inactiveAll(activeView.getItem()));
            }
        }
    }

    @Override
    public void onClickMarkBodyButton() {
        LogUtils.f(TAG, " on btn Mark Body clicked");
        // Type 2 when the real-time unit is shown, otherwise 1. The same value goes to both the
        // operation and the picture dialog.
        int bType = mHomeMultiBShowControl.showUnitRT?2:1;
        addOperation = new BodyOperation();
        addOperation.setOp(1);
        addOperation.setbType(bType);
        addOperation.setItemId(mHomeMultiBShowControl.currentShowUnit);

        //--------------------------------------------------------------------------------
        //当前的预设为自定义预设且用户设置了自定义名称时，使用自定义名称为小图的名称
        String modTypeNameForOptDialog;
        UserDefinePresetInfo currentPreset = PresetManager.getInstance().getActivePreset();
        if (currentPreset != null) {
            if(currentPreset.isUserDefine()) {
                //自定义预设时，使用自定义的名字根据名字搜索相关小图
                modTypeNameForOptDialog = currentPreset.getPresetShowNameOri();
            } else {
                //默认预设时，使用默认的预设名字
                modTypeNameForOptDialog = currentPreset.getPresetShowNameOri();
                // Only non-user presets fall back to the current preset name when the show name is
                // empty. A user-defined preset keeps its name even when it is empty.
                if(TextUtils.isEmpty(modTypeNameForOptDialog))
                    modTypeNameForOptDialog = mCurrentPresetName;
            }
        } else {
            //使用默认的预设名字
            modTypeNameForOptDialog = mCurrentPresetName;
        }
        //--------------------------------------------------------------------------------

        BodyPicDialog dialog = new BodyPicDialog(mContext, bType, modTypeNameForOptDialog);
        dialog.setOnSelectListener(new BodyPicDialog.OnSelectListener() {
            @Override
            public void onSelected(int unitId, int groupId, int picId) {
                // The unit picked in the dialog replaces the item id first taken from the current
                // show unit. The callback reads the field addOperation, not a local copy.
                addOperation.setItemId(unitId);
                addOperation.setType(groupId);
                addOperation.setPicIndex(picId);
                mViewModel.bodyCmd(addOperation);
            }
        });
        // The dialog is shown before it is positioned and before its location index is set.
        dialog.show();
        adjustDialogToLeftBlow(dialog);
        dialog.setLocationIndex(mHomeMultiBShowControl.currentShowUnit);
    }

    @Override
    public void onClickMarkArrowButton() {
        LogUtils.f(TAG, " on btn Mark arrow clicked");
        mViewModel.arrowCmd(new ArrowOperation(1));
    }

    @Override
    public void onClickMarkCommentButton() {
        LogUtils.f(TAG, " on btn Mark comment clicked");
        initTagView();
        mViewModel.commentCmd(new CommentOperation(1));
    }

    @Override
    public void onClickFrequenceButton(int freq) {
        LogUtils.f(TAG, " on btn Frequence clicked");
        mViewModel.frequencesCommand(freq);
    }

    @Override
    public void onClickFHIButton() {
        LogUtils.f(TAG, " on btn FHI clicked");
        mViewModel.onFHIButtonClickCommand();
    }

    @Override
    public void onClickQuickMeasurePathDrawButton() {
        LogUtils.f(TAG, " on btn QuickMeasure-PathDraw clicked");
        mViewModel.onMeasurePathDrawCommand();
    }

    @Override
    public void OnClickModeBButton() {
        LogUtils.f(TAG, " on btn Mode B clicked");
        mViewModel.onClickModeBButtonCommand();
    }

    @Override
    public void OnClickModeCButton() {
        LogUtils.f(TAG, " on btn Mode C clicked");
        // Scroll and scale are reset before switching to C, CPA, DPD, D, M and CWD. B mode and the
        // update buttons keep them.
        mCurrentUnit.resetScrollScale();
        mViewModel.onClickModeCButtonCommand();
    }

    @Override
    public void OnClickModeCPAButton() {
        LogUtils.f(TAG, " on btn Mode CPA clicked");
        mCurrentUnit.resetScrollScale();
        mViewModel.onClickModeCPAButtonCommand();
    }

    @Override
    public void OnClickModeDPDButton() {
        mCurrentUnit.resetScrollScale();
        mViewModel.onClickModeDPDButtonCommand();
    }

    @Override
    public void OnClickModeDButton() {
        LogUtils.f(TAG, " on btn Mode D clicked");
        mCurrentUnit.resetScrollScale();
        mViewModel.onClickModeDButtonCommand();
    }

    @Override
    public void OnClickModeMButton() {
        LogUtils.f(TAG, " on btn Mode M clicked");
        mCurrentUnit.resetScrollScale();
        mViewModel.onClickModeMButtonCommand();
    }

    @Override
    public void OnClickModePWUpdateButton() {
        LogUtils.f(TAG, " on btn Mode PW Update clicked");
        mViewModel.onClickModePWUpdateButtonCommand();
    }
    @Override
    public void OnClickQuickAngleButton() {
        LogUtils.f(TAG, " on btn Quick Angle clicked");
        mViewModel.onClickQuickAngleButtonCommand();
    }
    @Override
    public void OnClickModeMUpdateButton() {
        LogUtils.f(TAG, " on btn Mode M Update clicked");
        mViewModel.onClickModeMUpdateButtonCommand();
    }

    @Override
    public void OnClickModeCWDButton() {
        LogUtils.f(TAG, " on btn Mode CWD clicked");
        mCurrentUnit.resetScrollScale();
        mViewModel.onClickModeCWDButtonCommand();
    }
    @Override
    public void OnClickModeCWDUpdateButton() {
        LogUtils.f(TAG, " on btn Mode CWD Update clicked");
        mViewModel.onClickModeCWDUpdateButtonCommand();
    }

    @Override
    public void onClickSaveRTImageButton() {
        // Without enough frames the tap does nothing.
        if(mViewModel.checkFramesEnough()){
            getOBArea();
            need_screenshot_ultrasonic_for_realtime = true;
            // Set before the branch so the flag is already in place whether capture starts now or
            // after the delay.
            need_delay_for_save_realtime_image = mViewModel.needDelayForSaveRealTimeImage();
            if (need_delay_for_save_realtime_image) {
                // The flag is passed to the view model right away, but capture is only switched on
                // 500 ms later on the thread that handled the click. The view model call below
                // therefore runs before capture starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentGLRender().setCapture(true);
                    }
                }, 500);
            } else {
                currentGLRender().setCapture(true);
            }
            mViewModel.onClickRealTimeSaveImageCommand(need_delay_for_save_realtime_image);
        }
    }

    @Override
    public void onClickSaveRTCinemaButton() {
        if(mViewModel.checkFramesEnough()){
            // Capture starts and the real-time cinema flag is raised only when no real-time cinema
            // save is showing. The view model always gets the current showing state, so the same
            // button both starts and ends a save.
            if(!mCurrentShowControl.showSavingRTCinema){
                getOBArea();
                need_screenshot_ultrasonic_for_realtime = true;
                currentGLRender().setCapture(true);
                is_saving_real_time_cinema = true;
            }
            mViewModel.onClickRealTimeSaveCinemaCommand(mCurrentShowControl.showSavingRTCinema);
        }
        // Runs on every tap, even when there are not enough frames and nothing else happens.
        hideAllShows();
    }
    private void setups(){
        // Converts horizontal dpi to a scale against the 160 dpi baseline, so an xdpi of 320 gives
        // a density of 2.0. It uses xdpi, not densityDpi, so the factor follows the measured
        // horizontal pixel density.
        density = getResources().getDisplayMetrics().xdpi / 160;
        // The measure result count starts from zero each time setup runs.
        mPreMeasureResultsCount = 0;
        currentHandler();
        mAudioManagerHelper = new AudioManagerHelper(this);
    }

}
