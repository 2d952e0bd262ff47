package com.selletix.android.pu.View.Home;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.IBinder;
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
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Mark.comment.CommentInternational;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.CustomView.NavTitleButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.AudioManagerHelper;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.View.Doctor.LoginDialog;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.comment.CommentAdapter;
import com.selletix.android.pu.View.Home.hip.HipAboutView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Home.labor.LaborFHPCoverView;
import com.selletix.android.pu.View.Remote.netease.NeteaseFloatVideoWindowService;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import io.reactivex.disposables.Disposable;
import java.util.List;

/**
 * Main imaging screen. It implements the listeners of its own child views, drawer, seek bars and
 * radio groups, so their callbacks all arrive on this activity.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener, View.OnClickListener,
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
    private final static String TAG = "HomeActivity";

    private static String kSateIsFreezed = "isFreezed";
    private static final int kPUFocusBarMulti = 10000;
    private boolean isFreezed;

    private enum PanDirection {
        PAN_DIRECTION_None,
        PAN_DIRECTION_Vertical,
        PAN_DIRECTION_Horizontal,
    }

    /**
     * Request codes for results returned to this activity.
     */
    private static final int kRequestCodeSwithProbePreset = 1001;
    private static final int kRequestCodeNewPatient = 1002;
    private static final int kRequestCodeEasyView = 1003;
    private static final int kPUOnRealTimeScreenshot = 1004;
    /**
     * Message codes for mHandler. They must stay distinct from each other, since the handler tells
     * them apart only by this value.
     */
    private static final int MSG_Flash_Anim = 1907;
    private static final int MSG_Dismiss_Gain = 1908;
    private static final int MSG_Dismiss_Depth = 1909;
    private static final int NETEASE_REMOTE = 1;
    private static final int NIMVIEW = 2;
    /**
     * Permission request code for audio/video.
     */
    private static final int AV_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Static, so one value is shared by all instances of this activity and outlives a recreation
     * of it within the process.
     */
    public static long downTime = 0;
    private static final int Click_Threshold = 30;
    private static final long Long_Click_Time = 800;

    private Context mContext;                   // Context

    /**
     * Volatile, so a write on one thread is seen by reads on any other thread without extra
     * locking.
     */
    private volatile boolean commentShow = false;

    private UltrasonicGestureView mUltrasonicGestureView;   // 自定义的超声手势 View
    private SwipeGestureView mSwipeGestureView; // 自定义的Layer BLayer CLayer手势 View
    private BodyArrowCommentView bacView;       // 自定义的身体方位 View

    private HomeViewModel mViewModel = null;
    private int[] location = new int[2];

    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();  // 首页相关的变量
    private HShowControl mCurrentShowControl = new HShowControl();
    private UltraShowControl mUltraShowControl = new UltraShowControl();
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();

    private ImageView mImageViewBattery;
    private Button mButtonTrapezoid;
    private ImageView mImageViewProbeSignal;
    private Button mButtonSonoCalc;
    private TriStatusImageViewButton mSideMenuButton;
    private TriStatusImageViewButton mEndCheckButton;
    private RecyclerView thumbnailContentView;
    private RelativeLayout thumbnailOpenClose;
    private ThumbnailDragLayout thumbnailDragLayout;
    private HomeThumbAdapter homeThumbAdapter;
    private boolean willDisappear;
    private NavTitleButton mPatientIDButton;
    private Button mButton2B;
    private Button mAutoEFButton;
    private Button mBLeftRighFlipButton;
    private Button mPWUpDownFlipButton;
    private Button mBUpDownInvertButton;
    private Button mColorInvertButton;
    private Button mFreezeButton;
    private Button mRTIMTButton;
    private RTIMTView mRTIMTView;

    private ImageViewButton mAvatarButton;
    private Button mAccountNameButton;
    private ImageViewButton mPlayButton;
    private SeekBar mPlaybackSeekBar;
    private boolean is_loading_raw_data;
    private TextView mPlaybackTextView;
    private Button mMultiViewButton;
    public RecyclerView mRecycleViewMeasureResults;
    private Button mProbeExtendLinkButton;

    private Button mSonoCpiButton;
    private SonoCpiView mSonoCpiView;
    private Button mSonoMSKButton;
    private SonoMSKView mSonoMSKView;
    private Button mLaborCreateRoundBtn;

    private HMRRecycleViewItemAdapter mMRRecycleViewItemAdapter;

    private RelativeLayout mLayoutHomeMulti;
    private RelativeLayout mLayoutContainerForMultiB;
    private View mMultiBlockView;

    private View mHotButtons;
    private TriStatusImageViewButton mHotButton2DSteer;
    private TriStatusImageViewButton mHotButtonDynamic;
    private TriStatusImageViewButton mHotButtonIV;
    private TriStatusImageViewButton mHotButtonAP;
    private TriStatusImageViewButton mHotButtonGain;
    private TriStatusImageViewButton mHotButtonAIO;
    private TriStatusImageViewButton mHotButton2Dmap;
    private TriStatusImageViewButton mHotButtonWallFilter;
    private TriStatusImageViewButton mHotButtonSRA;
    private TriStatusImageViewButton mHotButtonCompound;
    private TriStatusImageViewButton mHotButtonSupperNeedleGain;
    private TriStatusImageViewButton mHotButtonChroma;
    private TriStatusImageViewButton mHotButtonPersistence;
    private TriStatusImageViewButton mHotButtonLineDensity;
    private TriStatusImageViewButton mHotButtonPRFDop;
    private TriStatusImageViewButton mHotButtonPRFColor;
    private TriStatusImageViewButton mHotButtonColorLineDensity;
    private TriStatusImageViewButton mHotButtonPR;
    private TriStatusImageViewButton mHotButtonSupperNeedleAngle;
    private TriStatusImageViewButton mHotButtonSupperNeedleAutoAngle;
    private TriStatusImageViewButton mHotButtonRTIMTRemove;

    private View mSupperNeedleHotButtons;
    private Button mSupperNeedleButton;

    private Button mAutoDopplerButton;
    private Button mAutoBladderButton;
    private Button mCenterlineButton;

    private GLSurfaceView mGLSurfaceView;
    private MyGLRender mGLRendering;
    private RelativeLayout relativeLayoutMiddleButtons;

    private int current_orientation;
    private float density;

    private TextView mTextView2DSteer;
    private TextView mTextViewDeep;
    private TextView mTextViewFocus;
    private TextView mTextViewDynamic;

    private View mNeedelSeekbars;

    private TriStatusImageViewButton hot_button_sneedle_sensitivity, hot_button_sneedle_alpha;
    private SeekBar seekbar_sneedle_sensitivity, seekbar_sneedle_alpha;
    private TextView textview_sneedle_sensitivity, textview_sneedle_alpha;

    private SeekBar mPixelRatioBar;

    private SeekBar m2DSteerSeekBar;
    private SeekBar mDeepSeekBar;
    private SeekBar mFocusSeekBar;
    private SeekBar mGainSeekBar;
    private SeekBar mAPSeekBar;
    private SeekBar mWallFilterBar;
    private SeekBar mPersistenceSeekBar;
    private SeekBar mLineDensitySeekBar;
    private SeekBar mDynamicSeekBar;

    private SeekBar mColorLineDensitySeekBar;
    private SeekBar mColorPRFSeekBar;
    private SeekBar mDopPRFSeekBar;

    private TextView mTextViewDebugMessage;

    private SeekBar mSupperNeedleAngleSeekBar;
    private SeekBar mSupperNeedleGainSeekBar;

    private LinearLayout mLayoutUnitLBRB;
    private UltrasonicUnit mCurrentUnit;
    private View.OnLayoutChangeListener mCurrentUnitOnLayoutChangeListener;
    private UltrasonicUnit mUnitLB;
    private UltrasonicUnit mUnitRB;
    private UltrasonicUnit mUnitLT;
    private UltrasonicUnit mUnitRT;

    // 手势滑动相关
    private PanDirection panDirection;
    private float mDistanceH;
    private float mDistanceV;
    private float mDistancePlay;
    float tmpX;
    float tmpY;

    private boolean sideMenuShown;
    private DrawerLayout mDrawer;

    private TriStatusImageViewButton mSwitchProbeButton;

    private HUltraParametersView mUltraParametersView;

    private HUltraParametersHorizontalVView mUltraParametersHorizontalVView;

    private H2thCircleButtonsView mSecondCircleButtonsView;
    private H3thCircleButtonsView mThirdCircleButtonsView;

    private RelativeLayout mRelativeLayoutMeasureResults = null;
    private HipAboutView mRelativeLayoutHipX = null;

    private ZoomIndicator mZoomIndicator = null;

    private HMeasurePackagesView mMeasurePackagesView = null;

    private TextView mTextViewProbeName;
    private TextView mTextViewProbeParam;

    private int mMeasureResultTransX;
    private int mMeasureResultTransY;

    private MeasureMagnifierView mMeasureMagnifierView = null;

    private RelativeLayout mRelativeLayoutUltrasonic;
    private UGrayColorBarView mGrayColorBarView = null;

    /**
     * Starts as GONE, so restoring this value before anything is stored keeps the measure results
     * hidden.
     */
    private int bakMeasureResultViewVisibility = View.GONE;

    /**
     * These flags mark which consumer is waiting for the next ultrasound screenshot. Each starts
     * false.
     */
    private boolean need_screenshot_ultrasonic_for_magnifier = false;       //是否需要截取超声图，提供局部放大使用
    private boolean need_screenshot_ultrasonic_for_realtime = false;        //是否需要截取超声图，提供实时屏幕截图使用
    private boolean need_screenshot_ultrasonic_for_measure_package = false; //是否需要截取超声图，提供测量包中的图片
    private boolean need_delay_for_save_realtime_image = false;

    private int mPreMeasureResultsCount;

    private ImageView mGuideGain;
    private ImageView mGuideDepth;

    private TextView mTextViewV2HNotice;

    private boolean MeasureResultsMoveMode = false;

    private Handler mHandler;

    //for u-vision
    boolean isResetMultiB = true;
    boolean isResetSingleB = true;

    private HZoomIndicator2 mZoomIndicator2;
    private Disposable mBloodMeasureDisposable;

    private HTeachingView hTeachingView;
    private Button buttonTeaching;

    //for 2D MAP and chroma
    private H2DMapChromaView m2DMapChromaView;

    private HProbeButton mProbeButtonP;
    private HProbeButton mProbeButtonMinus;
    private HProbeButton mProbeButtonAdd;
    private HProbeButton mProbeButtonFreeze;

    //for blines
    private BLinesView bLineView;

    //for labor
    private LaborFHPCoverView mLaborFHPCoverView;

    AlertDialog checkProbeDialog;

    private Button av_button;
    private Button blines_button;

    /**
     * Starts empty, not null, so string comparisons on it are safe before a preset name is set.
     */
    private String mCurrentPresetName = "";

    private AlertDialog mAlertDialogShowTipsFindPasswordAdmin = null;

    /**
     * Starts empty, not null, for the same reason.
     */
    private String currPatientId = "";

    private boolean is_pad = false;


    //for u-touch
    private final int kPUSaveCinemaFinish = 1982;

    private final int kPUOnScreenshot = 1986;

    /**
     * Separate flags for saving a cinema and a real-time cinema, so each save can be tracked on
     * its own.
     */
    private boolean is_saving_cinema = false;
    private boolean is_saving_real_time_cinema = false;

    /**
     * Flags checked on resume for removing the first gain and depth alerts. Both start false.
     */
    private boolean removeFirstGainAlertForResume = false;
    private boolean removeFirstDepthAlertForResume = false;

    private String autoFreezeTitle, autoFreezeContent, autoFreezeFreezeTitle, autoFreezeContinueTitle;
    private RelativeLayout ll_comment_all;
    private RecyclerView recycle_comment;

    private List<CommentInternational> commentData;
    private CommentAdapter commentAdapter;
    private int screenCache;

    private boolean isProbeWillExpireNoticeShowed = false;

    //add for bladder data
    private HGroupAutoBladder groupAutoBladder;

    private Button buttonFullScreen;

    private ConstraintLayout layoutTransducerTests;
    private SeekBar seekBarTransducerTestsUnit;
    private TextView textViewTransducerTestUnitCurrent;
    private TextView textViewTransducerTestUnitStart;
    private TextView textViewTransducerTestUnitEnd;
    private RadioButton radioButtonTransducerTestsAuto;
    private RadioButton radioButtonTransducerTestsManual;
    private RadioGroup radioGroupAutoManualTransducerTests;
    private Button buttonStartStopTransducerTests;
    private Button buttonCloseTransducerTests;

    private BodyOperation addOperation;

    Button vfButtonVesselDiam;
    Button vfTAMEAN;
    Button vfTAMAX;

    private RelativeLayout mRelativeLayoutVolumeFlow;

    private Button biopsy_button;
    private Button auto_blood_button;
    private Button sneedle_button;

    private boolean isShowBLineseView = false;

    private long lastClickTime = 0;


    private int measure_dis_width = 0, measure_dis_height = 0;

    private ViewBoundary boundary;

    //穿刺弹窗msg
    AlertDialog msgBiopsyDialog;

    //穿刺挡位选择
    BiopsyGearSelectDialog biopsyGearSelectDialog;

    private boolean need_screenshot_ultrasonic_for_auto_blood = false;
    private boolean need_screenshot_ultrasonic_for_auto_bladder = false;
    private USAdjustPWAngleView mPhonePortraitAdjustAngleView;

    //输入弹窗
    private AlertDialog inputDialog;

    private LoadingDialog loadingDialog;

    private TwinCameraToolLayout mTwinCameraToolLayout;
    private TwinMultiLoadLayout mTwinMultiLoadLayout;
    private int mCurPermissionWhich;

    private VolumeFlowAreaSelectView mVolumeFlowAreaSelectView;

    private boolean isLockedScreen = false;

    /**
     * One Gson instance is kept and reused by this activity.
     */
    Gson gson = new Gson();

    /**
     * 网易云音视频
     */
    private AudioManagerHelper mAudioManagerHelper;

    private LoginDialog mLoginDialog;

    private NIMView mNIMView;

    NeteaseFloatVideoWindowService neteaseFloatVideoWindowService;

    // 处理预设、医生登录、探头连接/断开、Worklist 及评语标签相关的广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The branches below call contentEquals on the action, which would throw on null, so
            // an intent without an action is ignored.
            if (action == null) {
                return;
            }
            // After a preset change, the current unit's scroll scale is reset and the 2D
            // map/chroma view is hidden. An expanded thumbnail layout is moved right at once with
            // no animation.
            if (action.contentEquals("android.intent.action.pu.preset.changed")) {
                mViewModel.onSetPresetCommand();
                // mCurrentUnit, m2DMapChromaView and thumbnailDragLayout are used without null
                // checks, so this receiver must only get broadcasts after those views are set.
                mCurrentUnit.resetScrollScale();
                m2DMapChromaView.setVisibility(View.GONE);
                if (thumbnailDragLayout.isExpand()) {
                    thumbnailDragLayout.fastToRight();
                }
            } else if (action.contentEquals("android.intent.action.pu.doctor.loggedin")) {
                mViewModel.onDoctorLoginCommand();
            } else if (action.contentEquals("android.intent.action.pu.usbdisconnected")
                    || action.contentEquals("android.intent.action.pu.wifidisconnected")) {
                // Unlike the preset branch, this runs whether or not the thumbnail layout is
                // expanded.
                thumbnailDragLayout.fastToRight();
                mViewModel.onProbeDisconnectedCommand();
                mViewModel.onProbeWillExpireNoticeShowed(false);
                mImageViewBattery.setVisibility(View.GONE);
                // Hiding the view does not cancel an animation attached to it, so the battery
                // animation is cleared as well.
                mImageViewBattery.clearAnimation();
                HomeGuideManager.getInstance().onProbeDisconnect();
            } else if (action.contentEquals("android.intent.action.pu.usbconnected")
                    || action.contentEquals("android.intent.action.pu.wificonnected")) {
                mViewModel.onProbeConnectedCommand();
            } else if (action.contentEquals("android.intent.action.pu.WorklistResultLoad")) {
                // If the broadcast has no "patient_id" extra, this is null and is passed on as
                // null.
                String patientId = intent.getStringExtra("patient_id");
                // The current exam is ended first. Only after that is imaging unfrozen and B mode
                // selected, so the worklist patient starts from B mode.
                endCurrentExamForWorklist(patientId);
                // The unfreeze is sent only when a SonoEye is connected. With other probes, the
                // freeze state is left as it is before switching to B mode.
                if (mViewModel.isSonoEyeConnected()) {
                    mViewModel.freezeCommand(false);
                }
                mViewModel.onClickModeBButtonCommand();
            } else if (action.contentEquals("android.intent.action.pu.comment.tag.show")) {
                // Playback for the comment is started unless the B-lines view is visible and in
                // edit mode. The tag view is built in both cases.
                if (bLineView.getVisibility() != View.VISIBLE || !bLineView.isInEditMode()) {
                    mViewModel.playCommand4Comment();
                }
                initTagView();
            } else if (action.contentEquals("android.intent.action.pu.comment.tag.text.changed")) {
                String tagText = intent.getStringExtra("tagTextChanged");
                // The adapter can still be null here, and the text change is then dropped.
                // Filter.filter works asynchronously, so the list updates after this returns.
                if (commentAdapter != null) {
                    commentAdapter.getFilter().filter(tagText);
                }
            }
        }
    };

    /**
     * Binds the floating video window service for remote sessions. The reference is valid only
     * between connect and disconnect.
     */
    ServiceConnection mNeteaseFloatVideoWindowServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the bound service returns its own MyBinder. Binding any other service
            // through this connection would throw ClassCastException.
            NeteaseFloatVideoWindowService.MyBinder binder = (NeteaseFloatVideoWindowService.MyBinder) service;
            neteaseFloatVideoWindowService = binder.getService();
            if (neteaseFloatVideoWindowService != null) {
                // When the floating window closes, the room held by mNIMView is closed too. Any
                // exception is only printed, so it never propagates back into the service's close
                // callback.
                neteaseFloatVideoWindowService.setOnCloseListener(new NeteaseFloatVideoWindowService.OnCloseListener() {
                    @Override
                    public void onClose() {
                        try {
                            if (mNIMView != null) {
                                mNIMView.closeRoom();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A video service that is not yet running is set up with the current room ID and
                // started. A running one only gets its camera orientation updated, so rebinding
                // does not restart the session.
                if (!NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive()) {
                    neteaseFloatVideoWindowService.setEnv();
                    neteaseFloatVideoWindowService.setUserInfo(NeteaseRemoteConnectManager.getInstance().getRoomID(), "");
                    neteaseFloatVideoWindowService.start("");
                } else {
                    neteaseFloatVideoWindowService.cameraSetOrientation();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service dies unexpectedly, not on unbind. Code using this field
            // must check for null.
            neteaseFloatVideoWindowService = null;
        }
    };

}
