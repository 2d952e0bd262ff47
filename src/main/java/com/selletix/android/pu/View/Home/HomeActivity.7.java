package com.selletix.android.pu.View.Home;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utility.FastClickListener;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.CustomView.NavTitleButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKPlaneSelectDialog;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.hip.HipAboutView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.OnArrowsUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.OnMarkUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;
import com.google.android.material.navigation.NavigationView;
import java.util.UUID;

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
        RTIMTView.RTIMTListener
{
    private final static String TAG;

    private boolean is_pad;
    private float density;

    private SeekBar mPixelRatioBar;
    private SeekBar mColorPRFSeekBar;
    private SeekBar mDopPRFSeekBar;
    private SeekBar mLineDensitySeekBar;
    private SeekBar mColorLineDensitySeekBar;
    private SeekBar mPersistenceSeekBar;
    private SeekBar mDeepSeekBar;
    private SeekBar mFocusSeekBar;
    private SeekBar mDynamicSeekBar;
    private SeekBar mGainSeekBar;
    private SeekBar mAPSeekBar;
    private SeekBar m2DSteerSeekBar;
    private Button mPWUpDownFlipButton;

    private float mDistanceH;

    private SeekBar mSupperNeedleGainSeekBar;
    private SeekBar mSupperNeedleAngleSeekBar;

    private UltrasonicUnit mCurrentUnit;

    private Button mCenterlineButton;
    private Button mRTIMTButton;
    private Button mAutoDopplerButton;
    private Button buttonTeaching;
    private Button mBLeftRighFlipButton;
    private Button mBUpDownInvertButton;
    private Button mColorInvertButton;
    private Button mMultiViewButton;
    private Button mSupperNeedleButton;
    private Button mButtonSonoCalc;
    private Button mAutoEFButton;
    private Button mProbeExtendLinkButton;
    private Button auto_blood_button;
    private Button av_button;

    private USAdjustPWAngleView mPhonePortraitAdjustAngleView;
    private Context mContext;

    public RecyclerView mRecycleViewMeasureResults;
    private RelativeLayout mRelativeLayoutMeasureResults;
    private HipAboutView mRelativeLayoutHipX;
    private RelativeLayout mRelativeLayoutUltrasonic;
    private MeasureMagnifierView mMeasureMagnifierView;
    private HMRRecycleViewItemAdapter mMRRecycleViewItemAdapter;
    private HMeasurePackagesView mMeasurePackagesView;

    public static long downTime;
    private ViewBoundary boundary;
    private int mMeasureResultTransX;
    private int mMeasureResultTransY;

    private DrawerLayout mDrawer;
    private ImageViewButton mPlayButton;
    private TriStatusImageViewButton mSideMenuButton;
    private Button mAutoBladderButton;
    private Button mFreezeButton;

    private ImageViewButton mAvatarButton;
    private NavTitleButton mPatientIDButton;
    private Button mAccountNameButton;
    private TriStatusImageViewButton mEndCheckButton;

    private boolean isFreezed;

    private BodyArrowCommentView bacView;

    private H2thCircleButtonsView mSecondCircleButtonsView;

    private HProbeButton mProbeButtonAdd;
    private HProbeButton mProbeButtonMinus;
    private HProbeButton mProbeButtonP;
    private HProbeButton mProbeButtonFreeze;

    private Button mButton2B;
    private Button biopsy_button;
    private Button buttonCloseTransducerTests;
    private Button buttonFullScreen;
    private Button buttonStartStopTransducerTests;
    private Button blines_button;

    private TriStatusImageViewButton mHotButtonSupperNeedleGain;
    private TriStatusImageViewButton mHotButtonSupperNeedleAngle;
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
    private TriStatusImageViewButton mHotButtonSupperNeedleAutoAngle;
    private TriStatusImageViewButton mHotButton2Dmap;
    private TriStatusImageViewButton mHotButtonChroma;
    private TriStatusImageViewButton mHotButton2DSteer;
    private TriStatusImageViewButton hot_button_sneedle_alpha;
    private TriStatusImageViewButton hot_button_sneedle_sensitivity;
    private TriStatusImageViewButton mHotButtonRTIMTRemove;
    private Button mButtonTrapezoid;
    private RTIMTView mRTIMTView;
    private Button mSonoCpiButton;
    private SonoCpiView mSonoCpiView;
    private Button mSonoMSKButton;
    private SonoMSKView mSonoMSKView;
    private H2DMapChromaView m2DMapChromaView;

    private HTeachingView hTeachingView;
    private HomeThumbAdapter homeThumbAdapter;

    private BLinesView bLineView;

    private ViewBoundary getBoundary(RecyclerView view) {
        // The ViewBoundary arguments are xMax, xMin, yMax, yMin. Translation may only go from 0
        // down to the negative free space, so the list moves left or up from its laid-out spot and
        // never past the container. Example: container 1000 wide and list 300 wide give xMin =
        // -700 and xMax = 0.
        return new ViewBoundary(0, -mRelativeLayoutMeasureResults.getWidth() + view.getWidth(), 0, -mRelativeLayoutMeasureResults.getHeight() + view.getHeight());
    }

    /**
     * Bounds are inclusive on every edge and use measured size. A null or GONE view never matches,
     * but an INVISIBLE one still can. The view edges come from getLocationOnScreen, so x and y are
     * compared as screen coordinates.
     */
    private boolean isTouchPointInView(RecyclerView view, float x, float y) {
        if (view != null && view.getVisibility() != View.GONE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = view.getMeasuredWidth() + left;
            int bottom = view.getMeasuredHeight() + top;
            if (y >= top && y <= bottom && x >= left && x <= right) {
                return true;
            }
        }
        return false;
    }

    /**
     * This wires listeners and initial visibility. Many fields are used here without being looked
     * up, so they must already be bound before this runs.
     */
    private void setViews() {

        // Russian text gets a fixed 16 sp size on the account name button.
        if (LanguageManager.getInstance().isCurrentAppLanguageRussian())
            mAccountNameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        mPatientIDButton.setOnClickListener(this);
        mAvatarButton.setOnClickListener(this);
        mAccountNameButton.setOnClickListener(this);
        mSwitchProbeButton = findViewById(R.id.switch_probe_button);
        mSwitchProbeButton.setOnClickListener(this);
        mSideMenuButton = findViewById(R.id.side_menu_button);
        mSideMenuButton.setOnClickListener(this);

        mEndCheckButton = findViewById(R.id.end_check_button);
        mEndCheckButton.setOnClickListener(this);

        mCenterlineButton.setOnClickListener(this);
        mRTIMTButton.setOnClickListener(this);
        mAutoDopplerButton.setOnClickListener(this);
        buttonTeaching.setOnClickListener(this);
        mButton2B.setOnClickListener(new FastClickListener(400) {
            @Override
            protected void onClick() {
                LogUtils.f(TAG, " on btn 2B clicked");
                mViewModel.onClick2BButtonCommand();
            }
        });
        mBLeftRighFlipButton.setOnClickListener(this);
        mBUpDownInvertButton.setOnClickListener(this);
        mPWUpDownFlipButton.setOnClickListener(this);

        mColorInvertButton.setOnClickListener(this);

        mSupperNeedleButton.setOnClickListener(this);
        mButtonSonoCalc.setOnClickListener(this);
        mAutoEFButton.setOnClickListener(this);
        mProbeExtendLinkButton.setOnClickListener(this);

        mPhonePortraitAdjustAngleView.setListener(this);

        buttonCloseTransducerTests.setOnClickListener(this);
        buttonFullScreen.setOnClickListener(this);
        // Full screen is hidden in this function mode, but only if it is visible at this point.
        if ( buttonFullScreen.getVisibility() == View.VISIBLE && FunctionControlManager.getInstance().isUIFunction_China_SonoEye())  {
              buttonFullScreen.setVisibility( View.GONE );
        }
        buttonStartStopTransducerTests.setOnClickListener(this);
        mAutoBladderButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);

        ((SideMenuCell) findViewById(R.id.side_menu_setting)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_report)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_easyview)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_archive)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_guide)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_save_preset)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_demo)).setOnClickListener(this);

        SideMenuCell mSideMenuSonoShare = findViewById(R.id.side_menu_sonoshare);
        mSideMenuSonoShare.setOnClickListener(this);
        // SonoShare is visible only when neither SonoEye function mode is active.
        mSideMenuSonoShare.setVisibility(!FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && !FunctionControlManager.getInstance().isUIFunction_FDA_SonoEye() ? View.VISIBLE : View.GONE);

        ((SideMenuCell) findViewById(R.id.side_menu_about)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_export)).setOnClickListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_worklist)).setOnClickListener(this);

        // The super needle gain range is 0 to 50.
        mSupperNeedleGainSeekBar.setMax(50);
        mSupperNeedleGainSeekBar.setOnSeekBarChangeListener(this);
        mSupperNeedleAngleSeekBar.setOnSeekBarChangeListener(this);

        seekBarTransducerTestsUnit.setOnSeekBarChangeListener(this);
        ((SideMenuCell) findViewById(R.id.side_menu_netease_remote)).setOnClickListener(this);

        mUltrasonicGestureView.setListener(this);

        mDrawer.addDrawerListener(this);

        mFreezeButton.setOnClickListener(this);

        mSecondCircleButtonsView.setListener(this);
        mThirdCircleButtonsView.setListener(this);
        mProbeButtonAdd.setOnClickListener(this);
        mProbeButtonMinus.setOnClickListener(this);
        mProbeButtonP.setOnClickListener(this);
        mProbeButtonFreeze.setOnClickListener(this);

        mDeepSeekBar.setOnSeekBarChangeListener(this);
        mFocusSeekBar.setOnSeekBarChangeListener(this);
        mDynamicSeekBar.setOnSeekBarChangeListener(this);
        mGainSeekBar.setOnSeekBarChangeListener(this);
        mAPSeekBar.setOnSeekBarChangeListener(this);
        mWallFilterBar.setOnSeekBarChangeListener(this);
        mPixelRatioBar.setOnSeekBarChangeListener(this);
        mColorPRFSeekBar.setOnSeekBarChangeListener(this);
        mDopPRFSeekBar.setOnSeekBarChangeListener(this);
        m2DSteerSeekBar.setOnSeekBarChangeListener(this);
        mPersistenceSeekBar.setOnSeekBarChangeListener(this);
        mLineDensitySeekBar.setOnSeekBarChangeListener(this);
        mColorLineDensitySeekBar.setOnSeekBarChangeListener(this);

        seekbar_sneedle_alpha.setOnSeekBarChangeListener(this);
        seekbar_sneedle_sensitivity.setOnSeekBarChangeListener(this);

        mHotButtonSupperNeedleGain.setOnClickListener(this);
        mHotButtonSupperNeedleAngle.setOnClickListener(this);
        mHotButtonSupperNeedleAutoAngle.setOnClickListener(this);
        mHotButtonAIO.setOnClickListener(this);
        mHotButtonIV.setOnClickListener(this);
        mHotButtonGain.setOnClickListener(this);
        mHotButtonAP.setOnClickListener(this);
        mHotButtonWallFilter.setOnClickListener(this);
        mHotButtonPR.setOnClickListener(this);
        mHotButtonDynamic.setOnClickListener(this);
        mHotButtonPRFColor.setOnClickListener(this);
        mHotButtonPRFDop.setOnClickListener(this);
        mHotButtonPersistence.setOnClickListener(this);
        mHotButtonLineDensity.setOnClickListener(this);
        mHotButtonColorLineDensity.setOnClickListener(this);
        mHotButtonSRA.setOnClickListener(this);
        mHotButtonCompound.setOnClickListener(this);

        mButtonTrapezoid.setOnClickListener(this);
        mHotButton2Dmap.setOnClickListener(this);
        mHotButtonChroma.setOnClickListener(this);
        mHotButton2DSteer.setOnClickListener(this);
        hot_button_sneedle_alpha.setOnClickListener(this);
        hot_button_sneedle_sensitivity.setOnClickListener(this);
        mHotButtonRTIMTRemove.setOnClickListener(this);


        mMRRecycleViewItemAdapter = new HMRRecycleViewItemAdapter(this);
        mRecycleViewMeasureResults.setAdapter(mMRRecycleViewItemAdapter);

        mRecycleViewMeasureResults.addOnItemTouchListener(new RecyclerViewOnItemTouchListener(mRecycleViewMeasureResults, new RecyclerViewGestureListener.IListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // A click counts only when the list is not in move mode (no background) and less
                // than 150 ms passed before the last MOVE. kPULatestTimeDiff is written only on
                // MOVE and reset to 0 on UP, so a tap with no movement always passes.
                if (mRecycleViewMeasureResults.getBackground() == null && Constants.kPULatestTimeDiff < 150) {

                    mViewModel.onClickMeasureResultCommand(holder.getLayoutPosition(), position);

                    if (mViewModel.getNeedShot()) {
                        need_screenshot_ultrasonic_for_measure_package = true;
                        // -1 is passed when the right-top unit is not shown. Otherwise capture is
                        // limited to the unit currently displayed.
                        int draw_area = -1;
                        if (mHomeMultiBShowControl.showUnitRT) {
                            draw_area = mHomeMultiBShowControl.currentShowUnit;
                        }
                        currentGLRender().setCaptureArea(draw_area);
                        currentGLRender().setCapture(true);
                        mViewModel.setNeedShot(false);
                    }

                    HomeActivity.this.inactiveMarks();
                }
            }
        }));
        // A small state machine for the results list. A press held for at least 800 ms, with less
        // than 30 of summed drift on both axes, switches the list into move mode. Until then, MOVE
        // events return false so the RecyclerView can scroll normally. The move-mode background
        // also serves as the flag that the click handler and the drag branch check.
        mRecycleViewMeasureResults.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();

                        Constants.touchEventData.setEnable(0);
                        Constants.touchEventData.down(event.getRawX(), event.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Constants.touchEventData.move(event.getRawX(), event.getRawY());
                        boundary = getBoundary(mRecycleViewMeasureResults);
                        Constants.kPULatestTimeDiff = System.currentTimeMillis() - downTime;

                        // Both drift sums must stay under 30 for move mode to begin. A finger that
                        // has already wandered further before the 800 ms mark keeps scrolling and
                        // never starts a drag.
                        if (Constants.kPULatestTimeDiff >= 800 && (Constants.touchEventData.getDetaXSum() < 30 && Constants.touchEventData.getDetaYSum() < 30)) {
                            mRecycleViewMeasureResults.setBackground(mContext.getDrawable(R.drawable.bg_measure_results_move_mode));
                            MeasureResultsMoveMode = true;
                        } else if (!MeasureResultsMoveMode)
                            return false;

                        if (MeasureResultsMoveMode && mRecycleViewMeasureResults.getBackground() != null) {
                            tmpX = mRecycleViewMeasureResults.getTranslationX() + Constants.touchEventData.getDeltaX();
                            tmpY = mRecycleViewMeasureResults.getTranslationY() + Constants.touchEventData.getDeltaY();
                            if (boundary != null) {
                                if (tmpX > boundary.xMax)
                                    tmpX = boundary.xMax;
                                if (tmpX < boundary.xMin)
                                    tmpX = boundary.xMin;
                                if (tmpY > boundary.yMax)
                                    tmpY = boundary.yMax;
                                if (tmpY < boundary.yMin)
                                    tmpY = boundary.yMin;
                            }
                            mRecycleViewMeasureResults.setTranslationX(tmpX);
                            mRecycleViewMeasureResults.setTranslationY(tmpY);

                            // This records the free space left inside the ultrasonic layout, which
                            // is handed to the view model on ACTION_UP.
                            measure_dis_width = mRelativeLayoutUltrasonic.getWidth() - mRecycleViewMeasureResults.getWidth();
                            measure_dis_height = mRelativeLayoutUltrasonic.getHeight() - mRecycleViewMeasureResults.getHeight();

                            mMeasureResultTransX = (int) mRecycleViewMeasureResults.getTranslationX();
                            mMeasureResultTransY = (int) mRecycleViewMeasureResults.getTranslationY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Constants.touchEventData.up(event.getRawX(), event.getRawY());
                        // Touch tracking is disabled again at the end of a gesture, as it is on
                        // ACTION_DOWN.
                        Constants.touchEventData.setEnable(0);
                        // Clearing the background ends move mode for both the drag branch and the
                        // click check.
                        mRecycleViewMeasureResults.setBackground(null);
                        MeasureResultsMoveMode = false;
                        Constants.kPULatestTimeDiff = 0;

                        // This call runs on every ACTION_UP. If nothing was dragged since the last
                        // UP, width and height are still 0 and the translations are the last
                        // stored values.
                        mViewModel.moveMeasureResultCMD(mMeasureResultTransX, mMeasureResultTransY, measure_dis_width, measure_dis_height);
                        measure_dis_width = 0;
                        measure_dis_height = 0;
                        break;
                }
                // Every event except a MOVE outside move mode is consumed here.
                return true;
            }
        });

        // Only ACTION_DOWN inside the list is forwarded to it. A down outside returns false, so
        // this container receives no later events of that gesture. Later actions of an accepted
        // gesture are consumed here without being forwarded.
        mRelativeLayoutMeasureResults.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!(HomeActivity.this.isTouchPointInView(HomeActivity.this.mRecycleViewMeasureResults, ev.getX(), ev.getY())))
                            return false;
                        return mRecycleViewMeasureResults.onTouchEvent(ev);
                    default:
                        return true;
                }
            }
        });

        mRecycleViewMeasureResults.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mMRRecycleViewItemAdapter.setListener(new HMRRecycleViewItemAdapter.IListener() {
            @Override
            public void onItemClick(View view, int position, int list_item_pos) {
                mViewModel.onClickMeasureResultCommand(position, list_item_pos);

                if (mViewModel.getNeedShot()) {
                    need_screenshot_ultrasonic_for_measure_package = true;
                    // Unlike the item-touch path, this one sets no capture area, so the area set
                    // last stays in effect.
                    currentGLRender().setCapture(true);
                    mViewModel.setNeedShot(false);
                }

                HomeActivity.this.inactiveMarks();
            }

            @Override
            public void onItemTouch(MotionEvent event) {
                mRecycleViewMeasureResults.onTouchEvent(event);
            }

            @Override
            public void onClickClearMeasureResultButton(int list_item_pos) {
                LogUtils.f("Measure", "clear measure reuslt index: " + list_item_pos);

                mViewModel.clearMeasureResultCommand(list_item_pos);

                HomeActivity.this.inactiveMarks();
            }
        });

        mVolumeFlowAreaSelectView.setOnItemListener(new VolumeFlowAreaSelectView.OnItemListener() {
            @Override
            public void onItemSelected() {
                mViewModel.RecalculatePWAutoTrace();
            }
        });

        mMeasurePackagesView.setOnMeasureItemListener(new HMeasurePackagesView.OnMeasureItemListener() {
            @Override
            public void onMeasureItemClick(int measure_id, int measure_item_id, int list_item_pos, boolean pressed) {
                mViewModel.onMeasurePackagesItemClickCommand(measure_id, measure_item_id, list_item_pos, pressed);
                mMeasurePackagesView.refreshRecycleView();
            }

            @Override
            public void onMeasureItemClick(int measure_id, int measure_item_id) {
                mViewModel.onMeasurePackagesItemClickCommand(measure_id, measure_item_id);
                mMeasurePackagesView.refreshRecycleView();
            }

            @Override
            public void onNeedScreenshotUltrasonicImageArea(boolean b) {
                need_screenshot_ultrasonic_for_measure_package = b;
                if (need_screenshot_ultrasonic_for_measure_package) {
                    int draw_area = -1;
                    if (mHomeMultiBShowControl.showUnitRT) {
                        draw_area = mHomeMultiBShowControl.currentShowUnit;
                    }
                    currentGLRender().setCaptureArea(draw_area);
                    currentGLRender().setCapture(true);
                }
            }

            @Override
            public boolean isBusy() {
                // The LiveData value may still be null before anything is posted; null counts as
                // not busy.
                if (mViewModel.getShowLoadingDialog().getValue() != null)
                    return mViewModel.getShowLoadingDialog().getValue();
                else
                    return false;
            }

            @Override
            public void onOtherMeasureItemClick(int row, int col) {
                mViewModel.onOtherMeasuresPackageItemClickCommand(row, col);
            }

            @Override
            public void onMeasuresPackgeSelected(int measure_sub_view) {
                mViewModel.onMeasuresPackageSelectedCommand(measure_sub_view);
            }
        });

        mSwipeGestureView.setListener(new SwipeGestureView.ISwipeGestureView() {
            @Override
            public void onDown() {
                // A tap while a comment is active only deactivates that comment. Any other tap
                // clears marks, resets the pan axis for the next scroll and forwards a single tap.
                View active = bacView.getActive();
                if (active != null && active instanceof CommentItemView)
                    inactiveComment();
                else {
                    HomeActivity.this.inactiveMarks();
                    panDirection = PanDirection.PAN_DIRECTION_None;

                    mViewModel.onSingleTapCommand();
                }
            }

            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (panDirection == PanDirection.PAN_DIRECTION_None) {
                    // The axis is fixed on the first scroll event of each gesture by whichever
                    // delta is larger. onDown resets it to None, so one gesture never switches
                    // between gain and vertical panning.
                    panDirection = (Math.abs(distanceX) > Math.abs(distanceY)) ? PanDirection.PAN_DIRECTION_Horizontal : PanDirection.PAN_DIRECTION_Vertical;
                    int gain_max_value = mGainSeekBar.getMax();
                    int gain_value = mGainSeekBar.getProgress();
                    // This maps the current gain onto a horizontal distance of 480 dp for full
                    // scale. Example: gain 50 of max 100 at density 2 gives 50 * 480 * 2 / 100 =
                    // 480 px. The division is float, so a max of 0 yields Infinity or NaN instead
                    // of throwing.
                    mDistanceH = (float) (gain_value * 480) * density * 1.0f / gain_max_value;
                }
                // 需要左右滑动改变增益时，开启此段逻辑。
                if (panDirection != PanDirection.PAN_DIRECTION_Vertical
                        && mViewModel.isFreezed() == false) {
                    onPanHorizontalGestureGain(distanceX);
                }
            }

            @Override
            public void onScrollEnd() {
                HomeActivity.this.OnScrollEnd();
            }
        });

        // LT starts as the unit in use. onSetCurrentUnit runs only after all four units have
        // listeners and LT is marked.
        mUnitLT.setListener(this);
        mUnitLT.setInUsing(true);
        mUnitRT.setListener(this);
        mUnitLB.setListener(this);
        mUnitRB.setListener(this);
        onSetCurrentUnit();

        // is_pad is assigned here, so nothing earlier in this method can rely on it.
        is_pad = BaseApplication.getInstance().isTablet();
        if (is_pad) {
            View side_menu_view_add_for_phone = findViewById(R.id.side_menu_view_add_for_phone);
            if (side_menu_view_add_for_phone != null)
                side_menu_view_add_for_phone.setVisibility(View.GONE);
        } else {
            // On phones this view is made visible. On tablets the phone-only side menu view is
            // hidden, if it exists in that layout.
            findViewById(R.id.view_b_s_h).setVisibility(View.VISIBLE);
        }

        thumbnailContentView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        homeThumbAdapter = new HomeThumbAdapter(this);
        thumbnailContentView.setAdapter(homeThumbAdapter);
        homeThumbAdapter.setOnItemClickListener(new HomeThumbAdapter.OnItemClickListener() {
            @Override
            public void OnItemClicked(String path, int index) {
                // A click while the strip is collapsed only slides it. When expanded, it hides the
                // 2D map and chroma view and collapses the strip before opening the item.
                if (thumbnailDragLayout.isExpand()) {
                    mViewModel.show2DMapChroma(false, false);
                    thumbnailDragLayout.fastToRight();
                    // The path must contain a dot. With none, lastIndexOf returns -1 and
                    // substring(0, -1) throws for rawi or rawv names. Example: "a/b.rawi" loads
                    // "a/b".
                    int extendIndex = path.lastIndexOf(".");
                    if (path.endsWith("rawi")) {
                        // Marks are cleared and zoom reset before a raw image or cine loads, so
                        // neither carries over onto the loaded data.
                        HomeActivity.this.onClickMarkClearButton();
                        mCurrentUnit.resetScrollScale();
                        mViewModel.onLoadRawImageWithMode(path.substring(0, extendIndex), true);
                    } else if (path.endsWith("rawv")) {
                        HomeActivity.this.onClickMarkClearButton();
                        mCurrentUnit.resetScrollScale();
                        mViewModel.onLoadRawCinemaWithMode(path.substring(0, extendIndex), true);
                    } else {
                        // Any extension other than rawi or rawv opens in EasyViewActivity instead
                        // of loading here.
                        Intent intent = new Intent(HomeActivity.this, EasyViewActivity.class);
                        intent.putExtra("patient_id", currPatientId);     //添加提交参数，参数名patient_id
                        intent.putExtra("doctor_id", mViewModel.getDoctorIdOfCurrentPatientID());
                        intent.putExtra("Thumb_Index", index);
                        intent.putExtra("bool", true);
                        startActivity(intent);
                    }
                } else {
                    thumbnailDragLayout.fastToRight();
                }
            }
        });

        bacView.setOnBodyUpdateRequireListener(new OnMarkUpdateRequireListener<BodyOperation>() {
            @Override
            public void requireUpdate(BodyOperation operation) {
                mViewModel.bodyCmd(operation);
            }
        });

        bacView.setOnArrowsUpdateRequireListener(new OnArrowsUpdateRequireListener() {
            @Override
            public void requireUpdate(ArrowOperation operation) {
                mViewModel.arrowCmd(operation);
            }
        });

        bacView.setOnCommentUpdateRequireListener(new OnMarkUpdateRequireListener<CommentOperation>() {
            @Override
            public void requireUpdate(CommentOperation operation) {
                mViewModel.commentCmd(operation);
            }
        });

        blines_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // B-lines toggle only at scale 1, and not while the B-lines view is visible and
                // being edited. Marks are cleared in every case.
                if (mViewModel.current_HomeDeep().scale == 1) {
                    if (!(bLineView.getVisibility() == View.VISIBLE && bLineView.isInEditMode()))
                        mViewModel.onClickBLinesButtonCommand();
                }
                HomeActivity.this.inactiveMarks();
            }
        });

        biopsy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.onClickBiopsyButtonCommand();
            }
        });

        // Zoom is reset and overlays hidden before switching into the needle mode.
        sneedle_button.setOnClickListener(view -> {
            mCurrentUnit.resetScrollScale();
            hideAllShows();
            mViewModel.onClickModeSNeedleButtonCommand();
        });

        av_button.setOnClickListener(view -> {
            mViewModel.onClickAVButtonCommand();
        });

        mSonoCpiButton.setOnClickListener(view -> mViewModel.onClickSonoCpiCommand());

        mSonoMSKButton.setOnClickListener(view -> {
            // 判断是否要出现弹窗，接着执行命令
            if (!mViewModel.needSelectPlane()) {
                mViewModel.onClickSonoMSKCommand();
            } else {
                SonoMSKPlaneSelectDialog mSonoMSKPlaneSelectDialog = new SonoMSKPlaneSelectDialog(this);
                mSonoMSKPlaneSelectDialog.setListener(new SonoMSKPlaneSelectDialog.IListener() {
                    @Override
                    public void selectPosition(int position) {
                        // The view type must change before the command runs so that the command
                        // uses the plane just chosen.
                        SonoMSK.getInstance().changeViewType(position);
                        mViewModel.onClickSonoMSKCommand();
                    }
                });
                mSonoMSKPlaneSelectDialog.show();
            }

        });

        mMultiViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi view needs the CAMERA permission. If it was denied with never-ask, the
                // settings dialog is shown; otherwise a toast appears and nothing toggles.
                SonoPermission.with(mContext)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(permissions -> {
                            boolean bMultiView = mViewModel.onClickMultiViewButton();
                            // The circle button state follows the value the view model returns,
                            // not an assumed toggle.
                            mSecondCircleButtonsView.onClickMultiViewButton(bMultiView);
                        })
                        .onDenied(permissions -> {
                            if (SonoPermission.isPermissionNeverAsk(mContext, permissions)) {
                                showSettingDialog(permissions);
                            } else
                                Toast.makeText(mContext, mContext.getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                        })
                        .start();
            }
        });

        mTwinCameraToolLayout.setZoomListener(new TwinCameraToolLayout.IZoomListener() {
            @Override
            public void onZoom(boolean isZoomIn) {
                mViewModel.onCameraZoomCommand(isZoomIn);
            }
        });

        // A single listener instance is shared by three views. lastX, lastY and boundary therefore
        // belong to whichever view was touched last, and the boundary is recomputed on every
        // ACTION_DOWN.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            double lastX;
            double lastY;
            ViewBoundary boundary;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because the view moves under the finger.
                // View-local coordinates would shift with each translation change and make the
                // delta feed back on itself.
                double rawX = event.getRawX();
                double rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = rawX;
                        lastY = rawY;
                        boundary = getBoundary(v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double deltaX = rawX - lastX;
                        double deltaY = rawY - lastY;
                        tmpX = (float) (v.getTranslationX() + deltaX);
                        tmpY = (float) (v.getTranslationY() + deltaY);
                        if (boundary != null) {
                            if (tmpX > boundary.xMax)
                                tmpX = boundary.xMax;
                            if (tmpX < boundary.xMin)
                                tmpX = boundary.xMin;
                            if (tmpY > boundary.yMax)
                                tmpY = boundary.yMax;
                            if (tmpY < boundary.yMin)
                                tmpY = boundary.yMin;
                        }
                        v.setTranslationX(tmpX);
                        v.setTranslationY(tmpY);

                        lastX = rawX;
                        lastY = rawY;
                        break;
                }

                return true;
            }

            private ViewBoundary getBoundary(View view) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // The cast requires each view using this listener to sit in a ConstraintLayout;
                // any other parent throws ClassCastException.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();

                // Example: screen 1080 wide, view 300 wide, rightMargin 20 give xMin = 20 - 780 =
                // -760 and xMax = 20. Vertically, translation runs from -(screenHeight - height)
                // up to 0.
                int xMax = lp.rightMargin;
                int xMin = lp.rightMargin - (screenWidth - view.getWidth());
                int yMax = 0;
                int yMin = -(screenHeight - view.getHeight());
                return new ViewBoundary(xMax, xMin, yMax, yMin);
            }
        };
        mTwinMultiLoadLayout.setOnTouchListener(onTouchListener);
        mTwinCameraToolLayout.setOnTouchListener(onTouchListener);
        hTeachingView.setOnTouchListener(onTouchListener);

        auto_blood_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoMeasure();
            }
        });

        findNIMView();
        setupNIMView();
        checkGLSupported();

        m2DMapChromaView.setListener(new H2DMapChromaView.IListener() {
            @Override
            public void onIndex2DMapChanged(int index) {
                mViewModel.setIndex2DMap(index);
            }

            @Override
            public void onIndexChromaChanged(int index) {
                mViewModel.setIndexChroma(index);
            }
        });

        mRTIMTView.setRTIMTListener(this);

        mSonoCpiView.setListener(new SonoCpiView.IListener() {
            @Override
            public void onDirectionChange(int dir) {
                mViewModel.changeSonoMeasureDirCommand(dir);
            }

            @Override
            public void onConfirm() {
                mViewModel.sonoMeasureAutoConfirm();
            }

            @Override
            public void onActive() {
                mViewModel.onSingleTapCommand();
            }

            @Override
            public void OnShowMeasureMagnifier(Boolean show, SonoCpiDrawData data) {
                // The magnifier is shown first, then given the draw data.
                HomeActivity.this.OnShowMeasureMagnifier(show, false);
                mMeasureMagnifierView.setSonoCpiData(data);
            }

            @Override
            public void onMeasureUnitPercentChange(UUID id, PercentPoint percentPoint) {
                mMeasureMagnifierView.moveToPoint(id, percentPoint);
            }
        });

        hTeachingView.setListener(new HTeachingView.IListener() {
            @Override
            public void onChangeViewType() {
                // One-time detection is requested only while the MSK view is visible, the image is
                // frozen and no video is playing.
                if (mSonoMSKView.getVisibility() == View.VISIBLE &&
                        mViewModel.isFreezed() && !DeviceManager.getInstance().getVideoPlayStatus()) {
                    SonoMSK.getInstance().setNeedNoticeNoResult(true);
                    SonoMSK.getInstance().setOneTimeDetection();
                }
            }
        });

        mRelativeLayoutHipX.setHIPAboutListener(() -> {
            mViewModel.onHipUpdateCommand();
        });

        radioGroupAutoManualTransducerTests.setOnCheckedChangeListener(this);
    }

}
