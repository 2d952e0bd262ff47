package com.selletix.android.pu.View.Home;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.DeviceUtil;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;
import java.util.UUID;

public class HomeActivity extends BaseActivity  implements
        NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener, View.OnClickListener,
        BodyArrowCommentView.OnTouchDownListener,
        UltrasonicGestureView.IUltrasonicGestureView,
        SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener,
        UltrasonicUnit.IListener, H2thCircleButtonsView.IListener, H3thCircleButtonsView.IListener,
        HGroupAutoBladder.IListener,USAdjustPWAngleView.IListener,TGCSeekView.IListener,
        RTIMTView.RTIMTListener{

    private static final String TAG;

    private float density;// 当前显示设备的物理尺寸密度比例
    //数据模型
    private HomeViewModel mViewModel = null;

    //UI相关进度条等SeekBar
    private SeekBar mDeepSeekBar,mFocusSeekBar,mDynamicSeekBar;
    private SeekBar mSupperNeedleGainSeekBar,mWallFilterBar;
    private SeekBar mGainSeekBar, mAPSeekBar,mPixelRatioBar;
    private SeekBar mColorLineDensitySeekBar,mLineDensitySeekBar,mPersistenceSeekBar;
    private SeekBar mColorPRFSeekBar,mDopPRFSeekBar,mSupperNeedleAngleSeekBar;
    private SeekBar m2DSteerSeekBar;
    private SeekBar mPlaybackSeekBar;
    private SeekBar seekbar_sneedle_alpha;
    private SeekBar seekbar_sneedle_sensitivity;

    private ImageView mGuideDepth;
    private RadioGroup radioGroupAutoManualTransducerTests;
    private SeekBar seekBarTransducerTestsUnit;

    //UI相关context视图
    private HMeasurePackagesView mMeasurePackagesView;
    private MeasureMagnifierView mMeasureMagnifierView;
    public RecyclerView mRecycleViewMeasureResults;
    private H2thCircleButtonsView mSecondCircleButtonsView;

    //OpenGL Render Surface
    private GLSurfaceView mGLSurfaceView;

    //手势平移参数
    private PanDirection panDirection; //记录当前双指是水平移动还是竖直移动的状态
    private float mDistanceV = 0;
    private float mDistanceH = 0;
    private float mDistancePlay = 0;

    //当前显示的超声单元（组件）
    private UltrasonicUnit mCurrentUnit,mUnitRT;

    //截图请求标记
    private boolean need_screenshot_ultrasonic_for_auto_bladder;
    private boolean need_screenshot_ultrasonic_for_magnifier;
    private boolean need_screenshot_ultrasonic_for_measure_package;

    private boolean is_saving_cinema;

    //自定义常量定义
    private enum PanDirection {
        PAN_DIRECTION_None,
        PAN_DIRECTION_Vertical,
        PAN_DIRECTION_Horizontal
    }

    //超声模式计算并缓存对象
    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();

    //BLines相关
    private BLinesView bLineView;

    //00.超声RT手势意图实现 START------------------------------------------------------------------------------------
    //.00.01。单击
    @Override
    public void OnSingleTapGesture() {
        mViewModel.onSingleTapCommand();
    }

    //.00.02。双击
    @Override
    public void OnDoubleTapGesture() {
        mViewModel.onDoubleTapCommand();
    }

    private int measure_dis_width = 0;
    private int measure_dis_height = 0;
    private int mMeasureResultTransX = 0;
    private int mMeasureResultTransY = 0;

    //.00.03。滑动（平移）
    //滑动开始
    @Override
    public boolean OnScrollBegein(MotionEvent e) {
        // Direction is reset on each new drag and chosen by its first scroll event, so a drag
        // stays horizontal or vertical until it ends.
        panDirection = PanDirection.PAN_DIRECTION_None;

        // These are the distances the results list may travel inside the current unit, and they
        // are sent to the view model on scroll end. Example: a unit 1000 px wide with a list 300
        // px wide gives 700.
        measure_dis_width= mCurrentUnit.originW - mRecycleViewMeasureResults.getWidth();
        measure_dis_height= mCurrentUnit.originH - mRecycleViewMeasureResults.getHeight();
        // Start from the list's present offset so a new drag continues where the last one left it.
        mMeasureResultTransX = (int) mRecycleViewMeasureResults.getTranslationX();
        mMeasureResultTransY = (int) mRecycleViewMeasureResults.getTranslationY();

        return true;
    }

    // 滑动过程.00.04
    @Override
    public void OnScrollGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // A null LiveData value counts as move mode off. Subtracting the scroll distance makes the
        // list follow the finger, since the gesture detector reports distance as previous minus
        // current position.
        if(mViewModel.getMeasureResultsMoveMode().getValue() !=null &&mViewModel.getMeasureResultsMoveMode().getValue()){
            mMeasureResultTransX-=distanceX;
            mMeasureResultTransY-=distanceY;
            // The offset is kept in [min, 0]: 0 holds the list at its starting edge, and min lets
            // the far edge of the list reach the far edge of the unit. Example: unit 1000 px, list
            // 300 px gives min_X = -700.
            int min_X = -(mCurrentUnit.originW - mRecycleViewMeasureResults.getWidth());
            int min_Y = -(mCurrentUnit.originH - mRecycleViewMeasureResults.getHeight());
            if(mMeasureResultTransX>0) {
                mMeasureResultTransX=0;
            }else if(mMeasureResultTransX<min_X) {
                mMeasureResultTransX=min_X;
            }

            if(mMeasureResultTransY>0) {
                mMeasureResultTransY=0;
            }else if(mMeasureResultTransY<min_Y) {
                mMeasureResultTransY=min_Y;
            }

            mRecycleViewMeasureResults.setTranslationX(mMeasureResultTransX);
            mRecycleViewMeasureResults.setTranslationY(mMeasureResultTransY);
        }else if(mViewModel.isZoomGragMode()){
            mCurrentUnit.onScroll(distanceX,distanceY);
        }else{
            // Equal distances, including a first event with no movement, choose vertical.
            if(panDirection==PanDirection.PAN_DIRECTION_None) {
                if(Math.abs(distanceX)>Math.abs(distanceY)) {
                    panDirection = PanDirection.PAN_DIRECTION_Horizontal;
                }else {
                    panDirection = PanDirection.PAN_DIRECTION_Vertical;
                }
                // Each seek bar's current progress is converted into a drag distance in pixels
                // once per drag, so the pan handlers continue from the present value. The full
                // range maps to 540, 480 and 360 times density for depth, gain and playback.
                // Example: depth 50 of max 100 at density 2 gives 50*540*2/100 = 540 px.
                int deep_max = mDeepSeekBar.getMax();
                mDistanceV=mDeepSeekBar.getProgress()*540*density*1.0f/deep_max;
                int gain_max = mGainSeekBar.getMax();
                mDistanceH=mGainSeekBar.getProgress()*480*density*1.0f/gain_max;
                int play_max = mPlaybackSeekBar.getMax();
                mDistancePlay=mPlaybackSeekBar.getProgress()*360*density*1.0f/play_max;

            }

            // Any direction other than vertical goes to the horizontal handler.
            if(panDirection==PanDirection.PAN_DIRECTION_Vertical) {
                OnPanVerticalGesture(distanceY);
            }else {
                OnPanHorizontalGesture(distanceX);
            }
        }
    }

    // 滑动结束
    @Override
    public void OnScrollEnd() {
        hideAllShows();
        // The final offset is reported only in move mode, together with the ranges measured when
        // the drag began. The ranges are then zeroed until the next drag begins.
        if(mViewModel.getMeasureResultsMoveMode().getValue() !=null &&mViewModel.getMeasureResultsMoveMode().getValue()){
            mViewModel.moveMeasureResultCMD(mMeasureResultTransX,mMeasureResultTransY,measure_dis_width,measure_dis_height);

            measure_dis_width=0;
            measure_dis_height=0;
        }


    }
    //00.超声RT手势意图实现 END--------------------------------------------------------------------------------------
    @Override
    public void onSingleTapUp(MotionEvent e) {
        hideAllShows();
        on2BclickSwitch(e);
    }

    private void on2BclickSwitch(MotionEvent e){
        // This applies only in the two-unit display: a tap on the right half selects unit 1 if
        // that unit is in use, and every other tap selects unit 0.
        if(mHomeMultiBShowControl.showUnitRT){
            if((e.getX()/mGLSurfaceView.getWidth()>0.5f)&&mUnitRT.isInUsing()){
                mViewModel.onClickMultiBUnit(1,true);
            }else{
                mViewModel.onClickMultiBUnit(0,true);
            }
        }
    }

    @Override
    public void onBodyArrowCommentViewTouchDown(MotionEvent e) {
        on2BclickSwitch(e);
    }

    @Override
    public void OnScaleGusture(PointF mid, float scale, float rotateBulk) {
        mCurrentUnit.On_Scale(mid,scale,rotateBulk);
    }

    @Override
    public void OnScaleEnd(){
        mCurrentUnit.setInScaleState(false);
    }

    @Override
    public boolean OnScaleBegin() {
        // The scale state is set even when the view model then refuses scaling.
        mCurrentUnit.setInScaleState(true);

        return mViewModel.enableScale();
    }

    //. @11 超声组件UltrasonicUnit 回调 实现 START--------------------------------------------------------------------------------
    /**
     * 长按。
     * @param e 长按发生点
     */
    @Override
    public void OnLongPressGesture(MotionEvent e) {
        // In results-move mode a long press acts on the results list with index 0 and never moves
        // the focus.
        if(mViewModel.getMeasureResultsMoveMode().getValue() !=null &&mViewModel.getMeasureResultsMoveMode().getValue()) {
            mViewModel.onMeasureResultLongPressCommand(0);
        }else if(mViewModel.enableChangeFocusPosition() && mViewModel.isFreezed() == false) {
            mViewModel.onFocusCommand(mCurrentUnit.relativePercent(e.getY()));
            hideAllShows();
        }
    }

    @Override
    public void OnZoomDrag(float drag_x, float drag_y, float bulk) {
        mViewModel.onZoomDragCommand(drag_x, drag_y, bulk);
    }

    @Override
    public void OnMeasureUnitAngleChange(UUID id, int angle, PercentPoint p,boolean showMeasureResults) {
        // The magnifier follows the point being edited.
        mViewModel.onMeasureUnitAngleChange(id, angle,showMeasureResults);
        mMeasureMagnifierView.moveToPoint(id, p);
    }

    @Override
    public void OnMeasureUnitPercentChange(UUID id, PercentPoint p) {
        mViewModel.onMeasureUnitPercentChange(id, p);
        mMeasureMagnifierView.moveToPoint(id, p);
    }

    @Override
    public void OnMeasureViewSingleTap(MotionEvent event) {
        // The request is consumed here, so only the first tap after it sets the capture flag.
        if (mViewModel.getNeedShot()) {
            need_screenshot_ultrasonic_for_measure_package = true;
            currentGLRender().setCapture(true);
            mViewModel.setNeedShot(false);
            try {
                Thread.sleep(200); //需要截图,必须等待截图
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mViewModel.onSingleTapCommand();
        mMeasurePackagesView.refreshRecycleView();
    }

    @Override
    public void OnShowMeasureMagnifier(Boolean b,Boolean value) {
        // There is no magnifier when measure zoom is off in settings or while the home guide is
        // running; both checks also skip the screenshot below.
        if(!CommonSettings.getMeasureZoom()) return;
        if(HomeGuideManager.getInstance().isInGuide()) return;

        mMeasureMagnifierView.setShow(b);
        if(b){
            // D, M and CW-D images use the D/M layout of the magnifier, while all other modes do
            // not.
            if(mCurrentUltrasonicMode.haveModeD()
                    ||mCurrentUltrasonicMode.haveModeM()
                    ||mCurrentUltrasonicMode.haveModeCWD()) {
                mMeasureMagnifierView.setModeDM(true,value);
            }else {
                mMeasureMagnifierView.setModeDM(false,value);
            }

            mMeasureMagnifierView.setIs2BMode(mHomeMultiBShowControl.showUnitRT,mHomeMultiBShowControl.currentShowUnit);
            mMeasureMagnifierView.setVmMeasurement(mViewModel.ViewModel_Measurement());

            // A fresh capture of the ultrasound image is requested each time the magnifier is
            // shown.
            need_screenshot_ultrasonic_for_magnifier = true;
            currentGLRender().setCapture(true);
        }
    }


    @Override
    public void On_MScanLine_Changed(HomeScanLineM scanLine) {
        mViewModel.OnM_ScanLine_ChangedCommand(scanLine);
    }

    @Override
    public void OnMVelocity_ChangedTo(int velocity) {
        mViewModel.OnM_Velocity_ChangedCommand(velocity);
    }

    @Override
    public void onROICenterChanged(float new_x,float new_y) {
        mViewModel.onROICenterChangedCommand(new_x,new_y);
    }

    @Override
    public void OnROI_Changed(HomeColorROI colorROI) {
        mViewModel.OnROI_ChangedCommand(colorROI);
    }

    @Override
    public void OnSampleGatePW_Changed(HomeSampleGatePW sampleGatePW) {
        mViewModel.OnSampleGatePW_ChangedCommand(sampleGatePW);
    }

    @Override
    public void OnSpeed_ChangedTo(int velocity) {
        mViewModel.OnPW_Speed_ChangeCommand(velocity);
    }

    @Override
    public void OnBaseline_ChangedTo(int baseline) {
        mViewModel.OnPW_BaseLine_ChangedCommand(baseline);
    }

    @Override
    public void OnAngle_ChangedTo(int newAngle) {
        // The final angle goes to both the view model and the unit; OnAngle_ChangingTo only
        // updates the unit while dragging.
        mViewModel.OnPW_AngleChangedCommand(newAngle);
        mCurrentUnit.OnAngle_ChangedTo(newAngle);
    }

    @Override
    public void OnAngle_ChangingTo(int newAngle) {
        mCurrentUnit.OnAngle_ChangingTo(newAngle);
    }

    @Override
    public boolean On_Scale_Begin() {
        return mViewModel.enableScale();
    }

    @Override
    public void On_Down(UltrasonicUnit unit) {
        hideAllShows();
        // The unit's tag must hold an Integer index; a null or other type throws here.
        Integer tag = (Integer) unit.getTag();
        mViewModel.onClickMultiBUnit(tag, true);
    }

    @Override
    public void On_Deep_Changed(int deep) {
        // This setProgress does not send deepCommand a second time, since onProgressChanged
        // forwards only user changes.
        mDeepSeekBar.setProgress(deep);
        mViewModel.deepCommand(deep);
        hideAllShows();
        // 参数提示：显示深度引导图，并在1.5秒后发送消息1909
        if (CommonSettings.getParamPrompt() && !mViewModel.isFreezed() && mCurrentUltrasonicMode.isOnlyModeB()) {
            // If the guide is already showing, the pending message is removed and sent again, so
            // repeated depth changes keep one message pending, 1.5 s after the latest change.
            if (mGuideDepth.getVisibility() != View.VISIBLE) {
                mGuideDepth.setVisibility(View.VISIBLE);
                currentHandler().sendEmptyMessageDelayed(1909, 1500L);
            } else {
                currentHandler().removeMessages(1909);
                currentHandler().sendEmptyMessageDelayed(1909, 1500L);
            }
        }
    }

    @Override
    public void On_Focus_Changed(float focus) {
        if (mViewModel.enableChangeFocusPosition() && !mViewModel.isFreezed()) {
            mViewModel.onFocusCommand(focus);
            hideAllShows();
        }
    }

    @Override
    public void On_SingleTapGesture() {
        mViewModel.onSingleTapCommand();
        hideAllShows();
    }

    @Override
    public void On_ScrollEnd() {
        hideAllShows();
    }
    //. @1 超声组件UltrasonicUnit 回调 实现 START--------------------------------------------------------------------------------

    @Override
    public void On_ClickBArea() {
        mViewModel.OnClickBAreaCommand();
    }

    /**
     * 自动计算按钮被按下事件响应函数
     */
    //. @4 HorizontalGroupAutoEF 回调 实现 START--------------------------------------------------------------------------------
    @Override
    public void On_ClickAutoEF_CalculateButton() {
        //设备类型为2时重新初始化GLSurfaceView
        if (DeviceUtil.getDeviceInfo() == 2) {
            mGLSurfaceView.onPause();
            mGLSurfaceView.onResume();
        }
    }

    @Override
    public void On_AutoEF_Select(int feature_point_index) {
        mViewModel.onAutoEF_Select(feature_point_index);
    }
    //. @5 HGroupAutoBladder 回调 实现 START--------------------------------------------------------------------------------


    @Override
    public void onClickAutoBladderSlittingButton() {
        mViewModel.onClickAutoBladderSlittingButtonCommand();
        need_screenshot_ultrasonic_for_auto_bladder = true;
        // In the two-unit display only the current unit is set as capture area; otherwise -1 is
        // passed.
        currentGLRender().setCaptureArea(mHomeMultiBShowControl.showUnitRT?mHomeMultiBShowControl.currentShowUnit:-1);
        currentGLRender().setCapture(true);
    }

    @Override
    public void onClickAutoBladderCrossingButton() {
        mViewModel.onClickAutoBladderCrossingButtonCommand();
        need_screenshot_ultrasonic_for_auto_bladder = true;
        currentGLRender().setCaptureArea(mHomeMultiBShowControl.showUnitRT?mHomeMultiBShowControl.currentShowUnit:-1);
        currentGLRender().setCapture(true);
    }

    @Override
    public void OnAutoBladderMeasureUnitPercentChange(UUID id, PercentPoint p) {
        mViewModel.onAutoBladderMeasureUnitPercentChange(id,p);
    }

    @Override
    public void onAutoBladderResultLongPress() {
        mViewModel.onAutoBladderResultLongPressCommand();
    }

    @Override
    public void onClickAutoBladderResult(int index) {
        mViewModel.onClickAutoBladderResultCommand(index);
    }

    @Override
    public void onClickAutoBladderResultCloseButton(int index) {
        mViewModel.onClickAutoBladderResultCloseButton(index);

    }

    //. @3 H3thCircleButton 回调 实现 START--------------------------------------------------------------------------------
    @Override
    public void onClickSaveImageButton() {
        LogUtils.f(TAG, " on btn save image clicked");

        // Free space is computed in MiB, and under 300 MiB nothing is saved. Example: 209,715,200
        // bytes is 200 MiB and is refused.
        long ava_state=FileOptUtils.getExternalStorageAvailableLong()/1024/1024;
        if(ava_state<300) {
            Toast.makeText(this,R.string.storage_not_enough_alert,Toast.LENGTH_SHORT).show();
            return;
        }
        getOBArea();
        // Marks this as an image save, so user seeking on the playback bar is accepted again.
        is_saving_cinema=false;

        inactiveMarks();
        mViewModel.terminatePlayCommand();

        mViewModel.onClickSaveImageCommand();

        mSecondCircleButtonsView.setSaveImageButtonDisabled(true);
        mSecondCircleButtonsView.setSaveCinemaButtonDisabled(true);

        // B-lines results are stored for saving only when the B-lines view is visible and the
        // image is frozen. An orientation other than landscape or portrait leaves isLand
        // unchanged.
        if(bLineView.getVisibility()==View.VISIBLE&&mViewModel.isFreezed()) {
            bLineView.prepareForCapture();
            BLinesResultDataManager tempDm = BLinesResultDataManager.getInstance();
            tempDm.setNeedSave(true);
            tempDm.blineNumReport=bLineView.getBlinesNumReport();
            tempDm.xmxReport=bLineView.getXmxReport();
            tempDm.nmxReport=bLineView.getNmxReport();
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tempDm.isLand = true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                tempDm.isLand = false;
            }
        }

        // The capture below is requested for the save, with the magnifier request cleared.
        need_screenshot_ultrasonic_for_magnifier = false;
        currentGLRender().setCapture(true); //截屏操作
    }

    @Override
    public void onClickSaveCinemaButton() {
        LogUtils.f(TAG, " on btn save Cinema clicked");

        long ava_state=FileOptUtils.getExternalStorageAvailableLong()/1024/1024;
        if(ava_state<300) {
            Toast.makeText(this,R.string.storage_not_enough_alert,Toast.LENGTH_SHORT).show();
            return;
        }
        getOBArea();
        // Cinema save is refused while a measure-package screenshot is pending or B-lines are
        // being edited; getOBArea above has run even then.
        if(need_screenshot_ultrasonic_for_measure_package) {
            LogUtils.f(TAG,"onClickSaveCinemaButton return by measure package used");
            return;
        }
        if((bLineView.getVisibility() == View.VISIBLE) && bLineView.isInEditMode()) {
            LogUtils.f(TAG,"onClickSaveCinemaButton return by bline in edit mode");
            return;
        }

        // While this is set, user seeking on the playback bar is ignored.
        is_saving_cinema = true;

        inactiveMarks();
        mViewModel.terminatePlayCommand();

        mViewModel.onClickSaveCinemaCommand();
        onSavingCinema(true);

        need_screenshot_ultrasonic_for_magnifier = false;
        currentGLRender().setCapture(true); //截屏操作
    }
    //. @3 H3thCircleButton 回调 实现 END--------------------------------------------------------------------------------

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the transducer test group is handled, and true selects manual mode.
        if(group.equals(radioGroupAutoManualTransducerTests)) {
            mViewModel.onClickTransducerTestsManual(checkedId==R.id.radio_button_transducer_tests_manual);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every branch forwards only user changes, so programmatic setProgress calls only move the
        // bar.
        if (seekBar.equals(mDeepSeekBar)) {
            if (fromUser) {
                mViewModel.deepCommand(progress);
            }
        }
        else if (seekBar.equals(mFocusSeekBar)) {
            if (fromUser) {
                // Focus is sent as a fraction of the bar: progress 25 of max 100 gives 0.25.
                float v = progress * 1.0f / mFocusSeekBar.getMax();
                mViewModel.onFocusCommand(v);
            }
        }
        else if (seekBar.equals(mGainSeekBar)) {
            if (fromUser) {
                mViewModel.gainCommand(progress);
            }
        }
        else if( seekBar.equals(mSupperNeedleGainSeekBar)){
            if (fromUser) {
                mViewModel.supperNeedleGainCommand(progress);
            }
        }
        else if (seekBar.equals(mSupperNeedleAngleSeekBar)) {
            if (fromUser) {
                mViewModel.supperNeedleAngleIndexCommand(progress);
            }
        }
        else if (seekBar.equals(mAPSeekBar)) {
            if (fromUser) {
                mViewModel.acousticPowerCommand(progress);
            }
        }
        else if (seekBar.equals(mWallFilterBar)) {
            if (fromUser) {
                mViewModel.wallFilterCommand(progress);
            }
        }
        else if (seekBar.equals(mPixelRatioBar)) {
            if (fromUser) {
                mViewModel.pixelRatioCommand(progress);
            }
        }
        else if (seekBar.equals(mDynamicSeekBar)) {
            if (fromUser) {
                mViewModel.dynamicCommand(progress);
            }
        }
        else if (seekBar.equals(mPersistenceSeekBar)) {
            if (fromUser) {
                mViewModel.persistenceCommand(progress);
            }
        }
        else if (seekBar.equals(mLineDensitySeekBar)) {
            if (fromUser) {
                mViewModel.lineDensityCommand(progress);
            }
        }
        else if (seekBar.equals(mColorLineDensitySeekBar)) {
            if (fromUser) {
                mViewModel.colorLineDensityCommand(progress);
            }
        }
        else if (seekBar.equals(mColorPRFSeekBar)) {
            if (fromUser) {
                mViewModel.changeIndexPRFColorCommand(progress);
            }
        }
        else if (seekBar.equals(mDopPRFSeekBar)) {
            if (fromUser) {
                mViewModel.changeIndexPRFDropCommand(progress);
            }
        }
        else if (seekBar.equals(mPlaybackSeekBar)) {
            if (fromUser&&!is_saving_cinema) {
                mViewModel.playbackCommand(progress);
            }
        }
        else if (seekBar.equals(m2DSteerSeekBar)){
            if(fromUser){
                mViewModel.planarSteerChangeCommand(progress);
            }
        }
        else if (seekBar.equals(seekbar_sneedle_alpha)){
            if(fromUser){
                mViewModel.sneedleAlphaChangeCommand(progress);
            }
        }
        else if (seekBar.equals(seekbar_sneedle_sensitivity)){
            if(fromUser){
                mViewModel.sneedleSensitivityChangeCommand(progress);
            }
        }else if (seekBar.equals(seekBarTransducerTestsUnit)) {
            if (fromUser) {
                mViewModel.onTransducerTestsSeekBarManual(progress);
            }
        }
    }

    @Override
    public void On_TGC_Changed(int index, int value) {
        mViewModel.tgcCommand(index,value);
    }
}
