package com.selletix.android.pu.View.Home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.rationale.OverlayRationale;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Common.ActionCallback;
import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Model.Home.HomeProbeInfo;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.Model.Home.HomeTransducerTests;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Mark.comment.CommentInternational;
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
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Probe.ProbeBatteryManager;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow.AutoVolumeFlow;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utility.FastClickListener;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.ImageViewButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.CustomView.NavTitleButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.AudioManagerHelper;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.DeviceUtil;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Helper.NetworkUtils;
import com.selletix.android.pu.Utils.Helper.PRFUtil;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Comment.CommentManger;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.NIM.base.util.NetworkUtil;
import com.selletix.android.pu.Utils.Service.CardReader.IDCardReadTask;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Doctor.DoctorActivity;
import com.selletix.android.pu.View.Doctor.LoginDialog;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKPlaneSelectDialog;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.comment.CommentAdapter;
import com.selletix.android.pu.View.Home.hip.HipAboutView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Home.labor.LaborFHDOriSelectDialog;
import com.selletix.android.pu.View.Home.labor.LaborFHPCoverView;
import com.selletix.android.pu.View.Home.labor.LaborFHPSelectDialog;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Patient.VetActivity;
import com.selletix.android.pu.View.Remote.netease.NeteaseFloatVideoWindowService;
import com.selletix.android.pu.View.Remote.netease.NeteaseRemoteLoginActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Setting.DemoActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.Setting.SonoShareActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.View.Worklist.WorklistActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.BiopsyOperation;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.ViewModel.Home.OnArrowsUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.OnMarkUpdateRequireListener;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;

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
    /************侧边区域插件*******************/
    private BodyArrowCommentView bacView;       // 自定义的身体方位 View

    private HomeViewModel mViewModel = null;
    private int[] location = new int[2];

    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    /**
     * These start as new objects, so reads before the first update never see null.
     * mHomeMultiBShowControl.currentShowUnit decides which unit's parameters drive the shared
     * controls.
     */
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
    /******************插件放置区**************************/
    public RecyclerView mRecycleViewMeasureResults;
    private Button mProbeExtendLinkButton;

    private Button mSonoCpiButton;
    private SonoCpiView mSonoCpiView;
    private Button mSonoMSKButton;
    /**********************标准版本插件***************************/
    private SonoMSKView mSonoMSKView;
    private Button mLaborCreateRoundBtn;

    private HMRRecycleViewItemAdapter mMRRecycleViewItemAdapter;

    private RelativeLayout mLayoutHomeMulti;
    /**********************全屏B模式区域***************************/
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
    /**
     * Selected ultrasonic unit; findViews sets it to the top-left unit, tag 0.
     */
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

    /******************参数区域********************************/
    private RelativeLayout mRelativeLayoutMeasureResults = null;
    private HipAboutView mRelativeLayoutHipX = null;

    private ZoomIndicator mZoomIndicator = null;

    private HMeasurePackagesView mMeasurePackagesView = null;

    /***************************悬浮信息******************************************/
    private TextView mTextViewProbeName;
    private TextView mTextViewProbeParam;

    /**
     * These are the last pixel offsets applied from a relative measure result location.
     */
    private int mMeasureResultTransX;
    private int mMeasureResultTransY;

    private MeasureMagnifierView mMeasureMagnifierView = null;

    /***********************超声成像区域*****************************************/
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

    /**
     * This holds the result count from the last measure results update, or 0 after a null list.
     */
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

    /**
     * Selects the pad layout rules for the depth, focus and parameter views.
     */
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
    /**
     * This holds the requested orientation from before the loading lock.
     */
    private int screenCache;

    private boolean isProbeWillExpireNoticeShowed = false;

    //add for bladder data
    /************动态自动膀胱测量*******************/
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
    /**
     * This holds the permission target captured when a request starts, for use by its callbacks.
     */
    private int mCurPermissionWhich;

    private VolumeFlowAreaSelectView mVolumeFlowAreaSelectView;

    /**
     * isLockedScreen is true only between showLoadingDialog and dismissLoadingDialog.
     */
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

    private void initTagView() {
        // The comment bar is only built when a probe is connected or playback is on; otherwise its
        // fields stay null.
        if (DeviceManager.getInstance().isProbeConnected() || mViewModel.isPlayback()) {
            ll_comment_all = findViewById(R.id.ll_comment_all);
            recycle_comment = findViewById(R.id.recycle_comment);
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL,
                    false);
            recycle_comment.setLayoutManager(layoutManager);
            commentAdapter = new CommentAdapter(mContext);


            //默认数据
            String typeByPreset = PresetManager.getInstance().getPresetCommentMap().getTypeByPreset();
            CommentManger.getInstance().initialize(typeByPreset);
            // List order is the "add" entry first, then custom comments, then the preset's
            // comments; the add handler rebuilds it in the same order.
            commentData = new ArrayList<>();
            commentData.add(CommentManger.getInstance().getAddComment(getString(R.string.add_comment_text)));

            List<CommentInternational> customCommentList = CommentManger.getInstance().getCustomCommentList();
            if (customCommentList != null) {
                commentData.addAll(customCommentList);
            }
            commentData.addAll(CommentManger.getInstance().getPreset().getCommentInternationals());
            commentAdapter.setData(commentData);

            commentAdapter.setOnItemClickListener((commentInternational) -> {
                String commentId = commentInternational.getComment().getId();
                View activeView = bacView.getActive();
                // "id_add" marks the add entry: its click saves the active comment's text as a new
                // custom comment instead of inserting text.
                if ("id_add".equals(commentId)) {
                    if (activeView instanceof CommentItemView) {
                        String addContent =
                                ((CommentItemView) activeView).getEditTextView().getText().toString().trim();
                        // Empty text only resets the filter and shows an alert; nothing is added.
                        if (TextUtils.isEmpty(addContent)) {
                            commentAdapter.getFilter().filter(addContent);
                            Toast.makeText(HomeActivity.this, R.string.add_comment_empty_alert, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Newlines become spaces so a custom comment stays on one line.
                        String finalContent = addContent.replaceAll("\n", " ");

                        CommentInternational addResult = CommentManger.getInstance().addCustomComment(finalContent);
                        // A null result means the comment already exists; the list is left as is
                        // and only filtered.
                        if (addResult != null) {
                            commentData.clear();
                            commentData.add(CommentManger.getInstance().getAddComment(getString(R.string.add_comment_text)));
                            commentData.addAll(CommentManger.getInstance().getCustomCommentList());
                            commentData.addAll(CommentManger.getInstance().getPreset().getCommentInternationals());
                            commentAdapter.setData(commentData);
                            commentAdapter.getFilter().filter(finalContent);
                            Toast.makeText(HomeActivity.this, R.string.add_comment_success_alert, Toast.LENGTH_SHORT).show();
                        } else {
                            commentAdapter.getFilter().filter(finalContent);
                            Toast.makeText(HomeActivity.this, R.string.comment_exists_alert, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    String clickText = commentInternational.getShowName();
                    if (activeView instanceof CommentItemView) {
                        ((CommentItemView) activeView).getEditTextView().setText(clickText);
                        ((CommentItemView) activeView).getEditTextView().setSelection(clickText.length());
                    }
                }
            });

            commentAdapter.setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final CommentInternational commentInternational) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogForPua);

                    builder.setMessage(getString(R.string.delete_comment_alert));
                    //确定键
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommentManger.getInstance().removeCustomComment(commentInternational);
                            // After a delete, the list is re-filtered by the active comment's text
                            // if one is being edited; otherwise it is just refreshed.
                            commentData.remove(commentInternational);
                            commentAdapter.setData(commentData);
                            View activeView = bacView.getActive();
                            if (activeView instanceof CommentItemView) {
                                String addContent =
                                        ((CommentItemView) activeView).getEditTextView().getText().toString().trim();
                                commentAdapter.getFilter().filter(addContent);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }

                            dialog.dismiss();
                        }
                    });
                    //取消键
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

            recycle_comment.setAdapter(commentAdapter);

            final Window window = getWindow();
            final ConstraintLayout changeLayout =
                    (ConstraintLayout) window.getDecorView().findViewById(R.id.cl_root);

            // Runs on every layout pass to follow the soft keyboard. The hidden height is the root
            // height minus the visible bottom, e.g. 1200 − 800 = 400 px for the spacer view.
            changeLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(r);
                // 根布局显示高度
                int screenHeight = changeLayout.getHeight();
                // 键盘的高度 （软键盘高度 + 虚拟按键的高度）
                int rootInvisibleHeight = screenHeight - r.bottom;

                RelativeLayout relativeLayout =
                        findViewById(R.id.view_adjust_for_keyboard);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                // Layout params are only set when the height changes, because setting them starts
                // another layout pass and would re-enter this listener.
                if (rootInvisibleHeight != layoutParams.height) {
                    layoutParams.height = rootInvisibleHeight;
                    relativeLayout.setLayoutParams(layoutParams);
                }

                // When the keyboard closes, the comment bar is hidden and the active comment made
                // inactive; it is only shown again while a probe is connected or playback is on.
                if (rootInvisibleHeight == 0 && commentShow) {
                    commentShow = false;
                    ll_comment_all.setVisibility(View.GONE);
                    inactiveComment();
                } else if (rootInvisibleHeight > 0 && (DeviceManager.getInstance().isProbeConnected() || mViewModel.isPlayback())) {
                    ll_comment_all.setVisibility(View.VISIBLE);
                    commentShow = true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without probe parameters the screen cannot be built, so the app restarts and the method
        // returns before any layout, view model or receiver is set up.
        if (ControlStub.ControlStubInterface().getProbeParas() == null) {
            LogUtils.f(TAG, "Probe Paras is null, restart app");
            getWindow().setBackgroundDrawableResource(R.drawable.background_splash);
            RestartAppTool.restartApp(this);
            return;
        }
        // Restores the freeze state saved in onSaveInstanceState, so a recreated activity resumes
        // frozen or live as before.
        if (savedInstanceState != null) {
            isFreezed = savedInstanceState.getBoolean(kSateIsFreezed);
        }
        setContentView(R.layout.activity_home);
        mContext = this;
        mViewModel = new ViewModelProvider(this.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(HomeViewModel.class);
        setups();
        findViews();
        setViews();

        addObservers();

        IntentFilter it = new IntentFilter();
        it.addAction("android.intent.action.pu.doctor.loggedin");
        it.addAction("android.intent.action.pu.usbdisconnected");
        it.addAction("android.intent.action.pu.usbconnected");
        it.addAction("android.intent.action.pu.preset.changed");
        it.addAction("android.intent.action.pu.wificonnected");
        it.addAction("android.intent.action.pu.wifidisconnected");
        it.addAction("android.intent.action.pu.WorklistResultLoad");
        it.addAction("android.intent.action.pu.comment.tag.hidden");
        it.addAction("android.intent.action.pu.comment.tag.show");
        it.addAction("android.intent.action.pu.comment.tag.text.changed");
        mContext.registerReceiver(this.broadcastReceiver, it);

        onOrientation(getResources().getConfiguration());
        handleIntent(getIntent());
        LogUtils.f(TAG, "onCreate");
    }

    private void startAutoMeasure() {
        mViewModel.freezeButotnCommand();

        // Freezes first, then asks the renderer to capture the image, waits 300 ms, and then runs
        // vessel detection at the PW gate centre.
        mBloodMeasureDisposable = Observable.just(true)
                .doOnNext(mode -> {
                    mViewModel.showLoadingDialog(true);
                    need_screenshot_ultrasonic_for_auto_blood = mode;
                    currentGLRender().setmExcludeColorCapture(true);
                    currentGLRender().setCapture(true);
                })
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((mode) -> {
                    PointF centerPoints = mCurrentUnit.getHomeGatePWCenterPoints();
                    return AutoVolumeFlow.getInstance().vesselDetection(centerPoints.x, centerPoints.y);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        blood -> {
                            need_screenshot_ultrasonic_for_measure_package = true;
                            currentGLRender().setmExcludeColorCapture(true);
                            currentGLRender().setCapture(true);

                            // Zero detected vessels ends the flow here, hiding the loading dialog
                            // and showing the failure tip; otherwise the view model takes the
                            // result.
                            if (blood.getDetectedNum() == 0) {
                                mViewModel.showLoadingDialog(false);
                                Toast.makeText(getContext(), getString(R.string.auto_blood_fail_tip), Toast.LENGTH_SHORT).show();
                            } else {
                                mViewModel.onAutoMeasureVolumeFlowVesselDiam(blood);
                            }
                        },
                        error -> {
                            LogUtils.d("startAutoMeasure", "accept: error " + error.getMessage());
                            Toast.makeText(getContext(), getString(R.string.auto_blood_fail_tip), Toast.LENGTH_SHORT).show();
                            // The error path hides the loading dialog as well, so it is not left
                            // on screen.
                            mViewModel.showLoadingDialog(false);
                        }
                )
        ;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        boolean isFromLaborArchive = intent.getBooleanExtra("home_view_from_labor_archive", false);
        //来源于分娩档案的跳转
        if (isFromLaborArchive) {
            String patientId = intent.getStringExtra("patient_id");
            String doctorId = intent.getStringExtra("doctor_id");
            String laborRecordId = intent.getStringExtra("labor_record_id");
            String laborRoundId = intent.getStringExtra("labor_round_id");
            int recordIndex = intent.getIntExtra("labor_record_index", 1);
            int roundIndex = intent.getIntExtra("labor_round_index", 1);

            mViewModel.onUpdateLaborInfoAbout(doctorId, patientId, laborRecordId, laborRoundId, recordIndex, roundIndex);
        } else {
            final String rawPath = intent.getStringExtra("loadRawPath");
            final boolean easyViewWithLabor = intent.getBooleanExtra("easy_view_with_labor", false);
            // Without the easy-view labor flag, fixed placeholder ids are passed instead of the
            // intent's values.
            final String laborRecordId = easyViewWithLabor ? intent.getStringExtra("labor_record_id") : "record-invalid";
            final String laborRoundId = easyViewWithLabor ? intent.getStringExtra("labor_round_id") : "round-invalid";

            if (!TextUtils.isEmpty(rawPath)) {
                // Clear the extra so a later pass over this same Intent (setIntent keeps it as the
                // activity's intent) does not load the same file again.
                intent.putExtra("loadRawPath", "");
                // Set before the delayed load so onResume skips its freeze and refresh while a raw
                // file is being opened.
                is_loading_raw_data = true;
                currentHandler().postDelayed(() -> {
                    // Strips the extension before loading, e.g. "dir/img.rawi" gives "dir/img".
                    int laborRefIndex = rawPath.lastIndexOf(".");
                    if (rawPath.endsWith("rawi")) {
                        onClickMarkClearButton();
                        mCurrentUnit.resetScrollScale();
                        mViewModel.onLoadRawImageWithMode(rawPath.substring(0, laborRefIndex), true);
                    } else if (rawPath.endsWith("rawv")) {
                        onClickMarkClearButton();
                        mCurrentUnit.resetScrollScale();
                        mViewModel.onLoadRawCinemaWithMode(rawPath.substring(0, laborRefIndex), true);
                    } else {
                        // Only the recall branch clears the loading flag here; the rawi and rawv
                        // branches leave it set.
                        is_loading_raw_data = false;
                        onClickMarkClearButton();
                        mCurrentUnit.resetScrollScale();
                        // A recall path must hold at least one "___" separator, e.g. "A___B" gives
                        // "A" and "B"; both parts are passed on.
                        String[] params = rawPath.split("___");
                        mViewModel.onRecallWithEmptyCommand(params[0], params[1], laborRecordId, laborRoundId, easyViewWithLabor);
                    }
                }, 600);

            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
        setIntent(intent);
    }


    @Override
    protected void onDestroy() {
        // mContext is only set after the probe-parameter check in onCreate, so a restart that
        // returned early never registered the receiver and must not unregister it.
        if (mContext != null) {
            mContext.unregisterReceiver(broadcastReceiver);
        }
        if (checkProbeDialog != null && checkProbeDialog.isShowing()) {
            checkProbeDialog.dismiss();
            checkProbeDialog = null;
        }

        dismissLoadingDialog();

        if (mSecondCircleButtonsView != null) {
            mSecondCircleButtonsView.onDestroy();
        }

        if (mRTIMTView != null) {
            mRTIMTView.onDestroy();
        }

        LogUtils.f(TAG, "onDestroy");
        super.onDestroy();
        // The view model is told about the destroy after the activity's own teardown.
        mViewModel.onActivityDestroyCommand();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientation(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(kSateIsFreezed, isFreezed);
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the Doppler audio only in D or CWD modes and are consumed there; in
        // other modes they go to the system.
        if (mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mAudioManagerHelper.addVoice100();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mAudioManagerHelper.subVoice100();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mViewModel.terminatePlayCommand();
        mViewModel.onActivityPauseCommand();
        willDisappear = true;
        hideBiopsyMessageDialog();
        super.onPause();

        if (currentGLRender() != null) {
            mGLSurfaceView.onPause();
        }

        // While the drawer is open, onDrawerOpened has already saved the pre-drawer freeze state
        // and frozen the image; reading it again here would store the forced freeze instead.
        if (!sideMenuShown) {
            isFreezed = mViewModel.isFreezed();
            if (mViewModel.isSonoEyeConnected()) {
                mViewModel.freezeCommand(true);
            }
        }

        CommentManger.getInstance().saveCustomComment2File();
    }

    @Override
    protected void onResume() {
        removeFirstGainAlertForResume = true;
        removeFirstDepthAlertForResume = true;
        mViewModel.onActivityResumeCommand();
        this.mCurrentUnit.getParent().requestLayout();
        willDisappear = false;
        super.onResume();
        // The probe validity check runs while a probe is connected and its expiry notice has not
        // yet been shown; otherwise only the login is checked.
        if (DeviceManager.getInstance().isProbeConnected() && !this.isProbeWillExpireNoticeShowed) {
            checkProbeValid();
        } else {
            mViewModel.checkLogin();
        }

        if (currentGLRender() != null) {
            mGLSurfaceView.onResume();
        }

        // While a raw file is loading, the freeze state and refresh are left to the load.
        if (!is_loading_raw_data) {
            // Only an image that was live before pausing is unfrozen again; without a SonoEye
            // connection it is kept frozen.
            if (!isFreezed) {
                if (mViewModel.isSonoEyeConnected()) {
                    mViewModel.freezeCommand(false);
                } else {
                    mViewModel.freezeCommand(true);
                }
            }
            mViewModel.refreshCommand();
        }
        mViewModel.refreshThumbData();
        showPatientIDOrMRN(currPatientId);
        if (mCurrentUnit != null){
            mCurrentUnit.relayoutViews();
        }

        refreshFunctionControl();

        HomeViewModel.setmSelectedLoadedFile(false);

        if (mMRRecycleViewItemAdapter != null) {
            // The measure result cell count is reset before the list is redrawn, so it is counted
            // again from zero.
            Constants.kPUCurrentMeasureResultCellSum = 0;
            mMRRecycleViewItemAdapter.notifyDataSetChanged();
        }

        checkAndShowGuide();

        // onStop records the orientation; if it changed while stopped (and a value was recorded),
        // the unit's parent is laid out again after 500 ms.
        if (LoadUtils.home_activity_orientation != -1 && LoadUtils.home_activity_orientation != current_orientation) {
            this.mCurrentUnit.postDelayed(() -> {
                this.mCurrentUnit.getParent().requestLayout();
            }, 500);
        }
        LogUtils.f(TAG, "onResume");
    }

    private void checkAndShowGuide() {
        // The guide is shown only until the tutorial is marked finished, and only with a probe
        // connected; it starts 700 ms later.
        if (SPUtil.getBoolean("PUHasFinishTutorials", false)) return;

        if (!DeviceManager.getInstance().isProbeConnected()) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeGuideManager.getInstance().startGuide(HomeActivity.this);
            }
        }, 700);
    }

    @Override
    protected void onStop() {
        LogUtils.f(TAG, "onStop", true);
        super.onStop();
        LoadUtils.home_activity_orientation = current_orientation;
        inactiveMarks();
        mViewModel.onActivityStopCommand();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for 1002 goes back to B mode and turns the super needle off,
        // unfreezing first when a SonoEye is connected.
        if (requestCode == kRequestCodeNewPatient) {
            if (data != null) {
                boolean success = data.getBooleanExtra("bool", false);
                if (success) {
                    if (mViewModel.isSonoEyeConnected()) {
                        mViewModel.freezeCommand(false);
                    }

                    mViewModel.onClickModeBButtonCommand();
                    mViewModel.initLayout();
                    mViewModel.supperNeedleCommand(false);
                }
            }
        }

        if (requestCode == 11) {
            mNIMView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == AV_PERMISSION_REQUEST_CODE) {
            // Permissions are checked in order: P2P permissions first, then overlay; only when
            // both are granted does the flow go on.
            if (mViewModel.getPermissionWhich() != null && mViewModel.getPermissionWhich().getValue() != null) {
                mCurPermissionWhich = mViewModel.getPermissionWhich().getValue();

                if (SonoPermission.hasPermission(getContext(), Permission.Group.PERMISSIONS_P2P) && SonoPermission.canOverlay(getContext())) {
                    onAllPermissionGranted();
                } else if (!SonoPermission.hasPermission(getContext(), Permission.Group.PERMISSIONS_P2P)) {
                    showSettingDialog(Arrays.asList(Permission.Group.PERMISSIONS_P2P));
                } else if (!SonoPermission.canOverlay(getContext())) {
                    mViewModel.requestOverlayPermission(true);
                }
            }
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mViewModel.onDrawerOpened(true);
        sideMenuShown = true;
        // Remember the state before forcing a freeze so onDrawerClosed and onResume can restore
        // it.
        isFreezed = mViewModel.isFreezed();
        if (!isFreezed) {
            if (mViewModel.isSonoEyeConnected()) {
                mViewModel.freezeCommand(true);
            }
        }
        mViewModel.terminatePlayCommand();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mViewModel.onDrawerOpened(false);
        sideMenuShown = false;

        // Do not unfreeze if the activity is pausing, or if the image was already frozen when the
        // drawer opened.
        if (!willDisappear && !isFreezed) {
            if (mViewModel.isSonoEyeConnected()) {
                mViewModel.freezeCommand(false);
            }
        }
    }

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
                    mViewModel.requestNeteaseAVPermission(true, NETEASE_REMOTE);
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

    //自定义常量定义
    private enum PanDirection {
        PAN_DIRECTION_None,
        PAN_DIRECTION_Vertical,
        PAN_DIRECTION_Horizontal
    }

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
                mDistanceV=mDeepSeekBar.getProgress()*Constants.kPUMainViewPanDistanceDeepFull*density*1.0f/deep_max;
                int gain_max = mGainSeekBar.getMax();
                mDistanceH=mGainSeekBar.getProgress()*Constants.kPUMainViewPanDistanceGainFull*density*1.0f/gain_max;
                int play_max = mPlaybackSeekBar.getMax();
                mDistancePlay=mPlaybackSeekBar.getProgress()*Constants.kPUMainViewPanDistancePlayFull*density*1.0f/play_max;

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
                currentHandler().sendEmptyMessageDelayed(MSG_Dismiss_Depth, Constants.kPUMillisecondsHomeShowGuide);
            } else {
                currentHandler().removeMessages(MSG_Dismiss_Depth);
                currentHandler().sendEmptyMessageDelayed(MSG_Dismiss_Depth, Constants.kPUMillisecondsHomeShowGuide);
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
        if (DeviceUtil.getDeviceInfo() == DeviceUtil.DEVICE_TYPE_EMULATOR) {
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
            BLinesResultDataManager bLinesResultManager = BLinesResultDataManager.getInstance();
            bLinesResultManager.setNeedSave(true);
            bLinesResultManager.blineNumReport=bLineView.getBlinesNumReport();
            bLinesResultManager.xmxReport=bLineView.getXmxReport();
            bLinesResultManager.nmxReport=bLineView.getNmxReport();
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bLinesResultManager.isLand = true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bLinesResultManager.isLand = false;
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

    {
        // Starts as an empty string rather than null, so the fallback names used below are never
        // null before a preset name is assigned.
        mCurrentPresetName = "";
    }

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
                operation.setOp(ArrowOperation.OP_Inactive);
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

                operation.setOp(CommentOperation.OP_Inactive);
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
        addOperation.setOp(BodyOperation.OP_Add);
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
        mViewModel.arrowCmd(new ArrowOperation(ArrowOperation.OP_Add));
    }

    @Override
    public void onClickMarkCommentButton() {
        LogUtils.f(TAG, " on btn Mark comment clicked");
        initTagView();
        mViewModel.commentCmd(new CommentOperation(CommentOperation.OP_Add));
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
    /**
     * Binds layout views to fields and wires a few listeners. It must run after the content view
     * is set, because several results are used right away (setTag, setMax, setListener,
     * setOnClickListener, setVisibility). An id absent from the inflated layout therefore throws a
     * NullPointerException here rather than later.
     */
    private void findViews(){
        mDrawer = findViewById(R.id.drawer_layout);
        mPatientIDButton = findViewById(R.id.patientid_button);
        mFreezeButton = findViewById(R.id.freeze_button);

        mSupperNeedleGainSeekBar = findViewById(R.id.seekbar_supper_needle_gain);
        mSupperNeedleAngleSeekBar = findViewById(R.id.seekbar_suppper_needel_angle);
        mDeepSeekBar = findViewById(R.id.seekbar_deep);
        mGainSeekBar = findViewById(R.id.seekbar_gain);
        mFocusSeekBar = findViewById(R.id.seekbar_focus);
        mDynamicSeekBar = findViewById(R.id.seekbar_dynamic);
        mAPSeekBar = findViewById(R.id.seekbar_ap);
        mWallFilterBar = findViewById(R.id.seekbar_wallfilter);
        mPixelRatioBar = findViewById(R.id.seekbar_pixelr);
        mColorPRFSeekBar = findViewById(R.id.seekbar_prf_color);
        mDopPRFSeekBar = findViewById(R.id.seekbar_prf_dop);
        m2DSteerSeekBar = findViewById(R.id.seekbar_2d_steer);

        mPersistenceSeekBar = findViewById(R.id.seekbar_persistence);
        // Persistence has eight levels, 0 through 7, with the SeekBar minimum left at its default
        // of 0.
        mPersistenceSeekBar.setMax(7);

        mLineDensitySeekBar = findViewById(R.id.seekbar_line_density);
        // A max of 1 leaves two positions, 0 and 1, so this bar acts as an on/off switch.
        mLineDensitySeekBar.setMax(1);

        mColorLineDensitySeekBar = findViewById(R.id.seekbar_color_line_density);
        // Same two-position range as the line density bar, for color mode.
        mColorLineDensitySeekBar.setMax(1);

        mPlaybackSeekBar = findViewById(R.id.playback_bar);
        mPlaybackTextView = findViewById(R.id.tv_playback);

        seekbar_sneedle_alpha = findViewById(R.id.seekbar_sneedle_alpha);
        textview_sneedle_alpha = findViewById(R.id.textview_sneedle_alpha);
        seekbar_sneedle_sensitivity = findViewById(R.id.seekbar_sneedle_sensitivity);
        textview_sneedle_sensitivity = findViewById(R.id.textview_sneedle_sensitivity);

        mRelativeLayoutUltrasonic = findViewById(R.id.rl_ultrasonic);
        mRelativeLayoutMeasureResults = findViewById(R.id.rl_measure_results);

        mLaborFHPCoverView = findViewById(R.id.labor_fhp_cover_view);

        mGLSurfaceView = findViewById(R.id.glSurfaceView);

        // The four quadrant units get integer tags 0 to 3 in the order LT, RT, LB, RB. setTag
        // stores an Object, so each int is boxed and a reader gets an Integer back.
        mUnitLT = findViewById(R.id.uunit_lt);
        mUnitLT.setTag(0);
        mUnitRT = findViewById(R.id.uunit_rt);
        mUnitRT.setTag(1);
        mUnitLB = findViewById(R.id.uunit_lb);
        mUnitLB.setTag(2);
        mUnitRB = findViewById(R.id.uunit_rb);
        mUnitRB.setTag(3);
        mLayoutUnitLBRB = findViewById(R.id.ulayout_lbrb);
        mLayoutHomeMulti = findViewById(R.id.rl_home_multi);
        groupAutoBladder = findViewById(R.id.auto_bladder_group);
        // The activity implements HGroupAutoBladder.IListener and receives this group's callbacks.
        groupAutoBladder.setListener(this);
        mLayoutContainerForMultiB = findViewById(R.id.rl_container_for_multib);
        // The top-left unit is the default, so mCurrentUnit is non-null once findViews returns.
        mCurrentUnit = mUnitLT;

        mUltraParametersView = findViewById(R.id.ultrasonic_parameters_view);
        mUltraParametersHorizontalVView = findViewById(R.id.ultrasonic_parameters_horizontal_vlay_view);

        mGrayColorBarView = findViewById(R.id.gray_color_bar_view);

        mUltrasonicGestureView = findViewById(R.id.ultrasonic_gesture_view);
        mPhonePortraitAdjustAngleView = findViewById(R.id.adjustAngleView2);

        mGuideDepth = findViewById(R.id.iv_guide_depth);
        mGuideGain = findViewById(R.id.iv_guide_gain);

        mRelativeLayoutHipX = findViewById(R.id.rl_iv_hip_exchange);
        mRTIMTView = findViewById(R.id.home_imt_view);
        mSonoCpiView = findViewById(R.id.home_view_sonocpi);
        mSonoMSKView = findViewById(R.id.home_view_sonomsk);

        mMultiBlockView = findViewById(R.id.home_multi_block_view);

        mHotButtons = findViewById(R.id.hot_buttons);
        mSupperNeedleHotButtons = findViewById(R.id.hot_buttons_supper_needle);
        mNeedelSeekbars = findViewById(R.id.seekbars_supper_needle);
        relativeLayoutMiddleButtons = findViewById(R.id.middle_buttons_group);
        mPlayButton = findViewById(R.id.playback_play_button);
        mBLeftRighFlipButton = findViewById(R.id.b_left_righ_flip_button);
        mBUpDownInvertButton = findViewById(R.id.b_up_down_invert_button);
        mPWUpDownFlipButton = findViewById(R.id.pw_up_down_flip_button);
        mColorInvertButton = findViewById(R.id.color_invert_button);
        mCenterlineButton = findViewById(R.id.centerline_button);

        mButton2B = findViewById(R.id.button_2b);
        mButtonSonoCalc = findViewById(R.id.button_sonocalc);
        mSupperNeedleButton = findViewById(R.id.button_supper_needle);
        mAutoEFButton = findViewById(R.id.button_autoef);
        mRTIMTButton = findViewById(R.id.rt_imt_button);
        mAutoDopplerButton = findViewById(R.id.auto_doppler_button);
        buttonTeaching = findViewById(R.id.button_teaching);
        hTeachingView = findViewById(R.id.home_teaching_view);

        mProbeExtendLinkButton = findViewById(R.id.probe_extend_link_button);
        blines_button = findViewById(R.id.blines_button);
        biopsy_button = findViewById(R.id.biopsy_button);
        sneedle_button = findViewById(R.id.sneedle_button);
        av_button = findViewById(R.id.av_button);
        mMultiViewButton = findViewById(R.id.multi_view_button);
        auto_blood_button = findViewById(R.id.auto_blood_button);
        mAutoBladderButton = findViewById(R.id.button_auto_bladder);
        mSonoCpiButton = findViewById(R.id.sonocpi_button);
        mSonoMSKButton = findViewById(R.id.sonomsk_button);

        mZoomIndicator = findViewById(R.id.zoom_indicator);
        mZoomIndicator2 = findViewById(R.id.zoom_indicator2);

        mRecycleViewMeasureResults = findViewById(R.id.recycleview_measure_results);

        mAvatarButton = findViewById(R.id.bt_doctor_avatar);
        mAccountNameButton = findViewById(R.id.bt_doctor_name);

        mThirdCircleButtonsView = findViewById(R.id.third_circle_buttons_view);
        mSecondCircleButtonsView = findViewById(R.id.second_circle_view);

        mRelativeLayoutVolumeFlow = findViewById(R.id.rl_pw_volume_flow_buttons);
        vfTAMAX = findViewById(R.id.button_measure_pw_volume_flow_tamax);
        // Each volume flow button gets its own anonymous listener. These clicks never pass through
        // the activity's onClick(View).
        vfTAMAX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPWVolumeFlowTAMAXButton();
            }
        });
        vfTAMEAN = findViewById(R.id.button_measure_pw_volume_flow_tamean);
        vfTAMEAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicPWVolumeFlowTAMEANButton();
            }
        });
        vfButtonVesselDiam = findViewById(R.id.button_measure_pw_volume_flow_vessel_diam);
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

        mMeasurePackagesView = findViewById(R.id.home_measure_packages_view);
        mSwipeGestureView = findViewById(R.id.swipe_gesture_view);
        mProbeButtonAdd = findViewById(R.id.probe_button_add);
        mProbeButtonMinus = findViewById(R.id.probe_button_minus);
        mProbeButtonP = findViewById(R.id.probe_button_p);
        mProbeButtonFreeze = findViewById(R.id.probe_button_freeze);

        layoutTransducerTests = findViewById(R.id.layout_transducer_tests);
        buttonCloseTransducerTests = findViewById(R.id.button_close_transducer_tests);
        buttonStartStopTransducerTests = findViewById(R.id.button_transducer_tests_start_stop);
        buttonFullScreen = findViewById(R.id.full_screen_button);
        seekBarTransducerTestsUnit = findViewById(R.id.seekbar_transducer_tests_unit);
        radioGroupAutoManualTransducerTests = findViewById(R.id.radio_group_transducer_tests_auto_manual);
        radioButtonTransducerTestsManual = findViewById(R.id.radio_button_transducer_tests_manual);
        radioButtonTransducerTestsAuto = findViewById(R.id.radio_button_transducer_tests_auto);
        textViewTransducerTestUnitStart = findViewById(R.id.textview_transducer_tests_unit_start);
        textViewTransducerTestUnitCurrent = findViewById(R.id.textview_transducer_tests_unit_current);
        textViewTransducerTestUnitEnd = findViewById(R.id.textview_transducer_tests_unit_end);

        mHotButtonSupperNeedleGain = findViewById(R.id.hot_button_supper_needle_gain);
        mHotButtonSupperNeedleAngle = findViewById(R.id.hot_button_supper_needle_angle);
        mHotButtonSupperNeedleAutoAngle = findViewById(R.id.hot_button_supper_needle_auto_angle);
        mHotButtonAIO = findViewById(R.id.hot_button_aio);
        mHotButtonIV = findViewById(R.id.hot_button_iv);
        mHotButtonGain = findViewById(R.id.hot_button_gain);
        mHotButtonAP = findViewById(R.id.hot_button_ap);
        mHotButtonWallFilter = findViewById(R.id.hot_button_wallfilter);
        mHotButtonPR = findViewById(R.id.hot_button_pixelpr);
        mHotButtonDynamic = findViewById(R.id.hot_button_dynamic);
        mHotButtonPRFColor = findViewById(R.id.hot_button_prf_color);
        mHotButtonPRFDop = findViewById(R.id.hot_button_prf_dop);
        mHotButtonPersistence = findViewById(R.id.hot_button_persistence);
        mHotButtonLineDensity = findViewById(R.id.hot_button_line_density);
        mHotButtonColorLineDensity = findViewById(R.id.hot_button_color_line_density);
        mHotButtonSRA = findViewById(R.id.hot_button_sra);
        mHotButtonCompound = findViewById(R.id.hot_button_compound);
        mButtonTrapezoid = findViewById(R.id.button_trapezoid);
        mTextView2DSteer = findViewById(R.id.textview_2d_steer);
        mTextViewDynamic = findViewById(R.id.textview_dynamic);

        mHotButton2Dmap = findViewById(R.id.hot_button_2d_map);
        mHotButtonChroma =  findViewById(R.id.hot_button_chroma);
        mHotButton2DSteer = findViewById(R.id.hot_button_2d_steer);
        mHotButtonRTIMTRemove = findViewById(R.id.hot_button_rtimt_removable);

        hot_button_sneedle_alpha = findViewById(R.id.hot_button_sneedle_alpha);
        hot_button_sneedle_sensitivity = findViewById(R.id.hot_button_sneedle_sensitivity);

        m2DMapChromaView = findViewById(R.id.home_2dmap_chroma_view);
        // The 2D map and chroma panel starts hidden, whatever visibility the layout gives it.
        m2DMapChromaView.setVisibility(View.GONE);


        mTextViewFocus = findViewById(R.id.textview_focus);
        mTextViewDeep = findViewById(R.id.textview_deep);

        mImageViewBattery = findViewById(R.id.iv_probe_battery);//探头电量
        mTextViewProbeName = findViewById(R.id.tv_probe_name);
        mTextViewV2HNotice = findViewById(R.id.tv_v2h_notice);

        mTextViewProbeParam = findViewById(R.id.tv_probe_param);
        mImageViewProbeSignal = findViewById(R.id.iv_probe_signal);

        mTextViewDebugMessage = findViewById(R.id.textview_debug_message);

        //添加拖拽view
        thumbnailDragLayout = findViewById(R.id.thumb_view);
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
                    mDistanceH = (float) (gain_value * Constants.kPUMainViewPanDistanceGainFull) * density * 1.0f / gain_max_value;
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


    /**
     * Created once and cached so that the same listener object is added in onSetCurrentUnit and
     * removed in onUnsetCurrentUnit; a fresh instance each call would never be removed and would
     * keep firing for old units.
     */
    private View.OnLayoutChangeListener getmCurrentUnitOnLayoutChangeListener() {
        if (mCurrentUnitOnLayoutChangeListener == null) {
            mCurrentUnitOnLayoutChangeListener = new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Reads the size of whichever unit is current when the layout changes, not of
                    // v, then records it as the unit's origin size before passing it to the
                    // ViewModel.
                    int width = mCurrentUnit.getWidth();
                    int height = mCurrentUnit.getHeight();
                    mCurrentUnit.originW = width;
                    mCurrentUnit.originH = height;
                    mViewModel.onContainerSizeChangedCommand(width, height);
                }
            };
        }
        return mCurrentUnitOnLayoutChangeListener;
    }


    /**
     * Must run before mCurrentUnit is reassigned, because it detaches the listener from the unit
     * that is still current. All four units lose their selection marks, so the new one starts from
     * a clean state.
     */
    private void onUnsetCurrentUnit() {
        mCurrentUnit.removeOnLayoutChangeListener(getmCurrentUnitOnLayoutChangeListener());
        mUnitLT.markSelected(false);
        mUnitRT.markSelected(false);
        mUnitLB.markSelected(false);
        mUnitRB.markSelected(false);
        mUnitLT.setSelectState(false);
        mUnitRT.setSelectState(false);
        mUnitLB.setSelectState(false);
        mUnitRB.setSelectState(false);
    }


    /**
     * Call only after mCurrentUnit points at the new unit. Requesting layout on the parent forces
     * a layout pass, so the listener fires and the ViewModel gets the new unit's size right away.
     */
    private void onSetCurrentUnit() {
        mCurrentUnit.addOnLayoutChangeListener(getmCurrentUnitOnLayoutChangeListener());
        mCurrentUnit.getParent().requestLayout();
        mCurrentUnit.setHomeViewModel(mViewModel);
        mCurrentUnit.setSelectState(true);
    }

    private void showBiopsyGearChoiceDialog() {
        LogUtils.f(TAG, " showBiopsyGearChoiceDialog");

        // The dialog and its listeners are built only once and then reused on later calls.
        if (biopsyGearSelectDialog == null) {

            biopsyGearSelectDialog = new BiopsyGearSelectDialog(mContext,mViewModel.initBiopsy());
            biopsyGearSelectDialog.setListener(new BiopsyGearSelectDialog.IListener() {

                @Override
                public void onClickConfirmButton() {
                    // Turns the gear index last stored by onGearChanged into the gear key that is
                    // sent to the ViewModel below.
                    Constants.currentBiopsyGearValue = mViewModel.initBiopsy().getKeyByIndex(Constants.currentBiopsyGear);
                    biopsyGearSelectDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogForPua);
                    builder.setMessage(R.string.verify_biopsy);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Dismisses any earlier confirmation dialog before its reference is
                    // overwritten, so no dialog is left on screen with no handle.
                    hideBiopsyMessageDialog();
                    msgBiopsyDialog = builder.create();
                    msgBiopsyDialog.show();

                    mViewModel.clickBiopsyGearCommand(Constants.currentBiopsyGearValue);
                }

                @Override
                public void onClickCancelButton() {
                    biopsyGearSelectDialog.dismiss();
                }

                @Override
                public void onGearChanged(int currentBiopsyGear) {
                    Constants.currentBiopsyGear = currentBiopsyGear;
                }
            });
            // Fires on every dismissal, whether from confirm, cancel or
            // hideBiopsyGearChoiceDialog, so the ViewModel is always told that the choice dialog
            // has closed.
            biopsyGearSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mViewModel.onDismissBiopsyChoicesDialog();
                }
            });
        }
        biopsyGearSelectDialog.show();
    }

    private void hideBiopsyGearChoiceDialog() {
        if (biopsyGearSelectDialog != null && biopsyGearSelectDialog.isShowing()) {
            biopsyGearSelectDialog.dismiss();
        }
    }


    private void hideBiopsyMessageDialog() {
        if (msgBiopsyDialog != null && msgBiopsyDialog.isShowing()) {
            msgBiopsyDialog.dismiss();
        }
    }


    private void refreshFunctionControl() {
        SideMenuCell cellSavePreset = findViewById(R.id.side_menu_save_preset);
        SideMenuCell cellExport = findViewById(R.id.side_menu_export);
        SideMenuCell cellWorklist = findViewById(R.id.side_menu_worklist);
        SideMenuCell cellGuide = findViewById(R.id.side_menu_guide);

        // The China SonoEye build hides preset saving, export and worklist.
        boolean isChinaSonoEyeStandard = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();

        cellSavePreset.setVisibility(isChinaSonoEyeStandard ? View.GONE : View.VISIBLE);
        cellExport.setVisibility(isChinaSonoEyeStandard ? View.GONE : View.VISIBLE);
        cellWorklist.setVisibility(isChinaSonoEyeStandard ? View.GONE : View.VISIBLE);
        // The worklist also needs DICOM, so it stays hidden if either check fails.
        if (!FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled()) {
            cellWorklist.setVisibility(View.GONE);
        }

        if (mSecondCircleButtonsView != null) {
            mSecondCircleButtonsView.setUltrasonicMode(mCurrentUltrasonicMode);
        }
        mViewModel.onLicenceFunctionStateChanged();


        //冻结状态下保留已开启的功能，不做关闭
        if (!mViewModel.isFreezed()) {
            closeFunctionsIfNeeded();
        }

        // refresh bLines
        if (bLineView.getVisibility() == View.VISIBLE || mUltraShowControl.showBLineseView) {
            if (!FunctionControlManager.getInstance().isUIFunction_Lung_Enabled()) {
                mViewModel.stopBLinesAnalysis();
            }
        }


        if (FunctionControlManager.getInstance().isUIFunction_SonoRemote_Enabled()) {
            showNeteaseRemote(true);

        } else {
            // The room is closed only when the NIM session reports success, before the remote
            // entry is hidden.
            if (NIMView.getIsSuccess()) {
                mNIMView.closeRoom();
            }
            showNeteaseRemote(false);
        }
    }

    private void closeFunctionsIfNeeded() {
        //Mode-D
        if (mCurrentUltrasonicMode.haveModeDPrepare() && !FunctionControlManager.getInstance().isDisplayMode_ModeD_Enabled()) {
            mViewModel.onClickModeBButtonCommand();
        }
        //SuperNeedle
        if(mUltraShowControl.showSuperNeedle) {
            boolean isSuperNeedleEnabled = FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled();
            // Super needle stays allowed without its own licence when the China SonoEye build has
            // biopsy enabled and human mode is active.
            boolean isChinaBlitz = FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled() && HumanVetManager.getInstance().isCurrentHumanMode();
            isSuperNeedleEnabled = isSuperNeedleEnabled || isChinaBlitz;
            if (!isSuperNeedleEnabled) mViewModel.supperNeedleCommand(false);
        }
        //Biopsy
        if(mUltraShowControl.showBiopsyView && !FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()) {
            // Biopsy is on screen without a licence, so the last confirmed gear value is sent
            // again to the ViewModel.
            mViewModel.clickBiopsyGearCommand(Constants.currentBiopsyGearValue);
        }
        //SonoAV
        if (mUltraShowControl.showArteryVein)
        {
            if (!FunctionControlManager.getInstance().isUIFunction_SonoAV_Enabled()) {
                mViewModel.onCloseSonoAV();
            }
        }

    }

    private void showPatientIDOrMRN(String title){
        // An empty title leaves the button's text as it was.
        if (TextUtils.isEmpty(title)){
            return;
        }

        String showName="";
        if (HumanVetManager.getInstance().isCurrentHumanMode()){
            PUPatient patient = PatientManager.getInstance().getPatient(title);
            int patientIDDisplayType = CommonSettings.getMrnIdDisplay();
            // 0 shows MRN, 1 shows worklist ID or uuid, 2 shows the formatted name. Any other
            // value sets the button to an empty string.
            switch (patientIDDisplayType){
                case 0://MRN
                    showName=patient.mrn;
                    break;
                case 1 ://ID from worklist
                    if (!TextUtils.isEmpty(patient.idFromWorklist)){
                        showName = patient.idFromWorklist;
                    }else {
                        showName = patient.uuid;
                    }
                    break;
                case 2 ://Name
                    NameComponent nameComponent = new NameComponent(patient);
                    showName = nameComponent.formattedName();
                    break;
            }
        }else {
            PUVet vet = VetManager.getInstance().getVet(title);
            int vetIDDisplayType = CommonSettings.getMrnIdDisplay();
            // Vet records use the worklist ID, or the uuid when it is empty, for both 0 and 1.
            // Only 2 shows a name.
            switch (vetIDDisplayType){
                case 0://ID
                    if (!TextUtils.isEmpty(vet.idFromWorklist)){
                        showName = vet.idFromWorklist;
                    }else {
                        showName = vet.uuid;
                    }
                    break;
                case 1 ://ID
                    if (!TextUtils.isEmpty(vet.idFromWorklist)){
                        showName = vet.idFromWorklist;
                    }else {
                        showName = vet.uuid;
                    }
                    break;
                case 2 ://Name
                    showName = vet.showName();
                    break;
            }
        }

        mPatientIDButton.setText(showName);
    }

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
                if (homeProbe.probe_signal == HomeProbe.PUProbeSignalTypeStrong) {
                    mImageViewProbeSignal.setImageResource(R.drawable.ic_signal3);
                } else if (homeProbe.probe_signal == HomeProbe.PUProbeSignalTypeWeek) {
                    mImageViewProbeSignal.setImageResource(R.drawable.ic_signal2);
                } else if (homeProbe.probe_signal == HomeProbe.PUProbeSignalTypePoor) {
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
        Observer<List> mivcsObserver = list -> mCurrentUnit.setMeasureMIVCs(list);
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
        Observer<List> drawPathsObserver = list -> {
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
        Observer<List> hsdPathsObserver = list -> {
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
        Observer<List> sonoCalcsObserver = list -> {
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
        Observer<List> simpsonTracesObserver = list -> {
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
        Observer<List> diaphragmRangesObserver = list -> {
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
                final int scale = kPUFocusBarMulti;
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

                mTextViewFocus.setText(String.format(Locale.ENGLISH, "%.1f", current * 1.0f / kPUFocusBarMulti));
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

                // Showing the AutoEF group resets a zoomed current unit's scroll and scale, so
                // mCurrentUnit must be set before this runs. The reset posts the unit again, now
                // at scale 1, which ends there.
                if(homeUltraParaUnit.ultraShowControl.showAutoEFGroup && homeUltraParaUnit.homeDeep.scale != 1.0f) {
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

    private void changeRenderHomeDeep(HomeDeep homeDeep) {
        // Called from onSurfaceChanged, and possibly before the inner render exists. In that case
        // the matrix is simply not applied.
        if (null == currentGLRender() || null == currentGLRender().getRender()) {
            return;
        }

        // The offsets are fractions of the container size scaled by the zoom. For example, scale
        // 2, left_percent 0.1 and container_width 1000 give an x offset of 0.1 × 1000 × 2 = 200.
        currentGLRender().setMatrix(homeDeep.scale, homeDeep.left_percent * homeDeep.container_width * homeDeep.scale, homeDeep.top_percent * homeDeep.container_height * homeDeep.scale);
    }

    private void handleBodyCmd(BodyOperation operation) {
        // Only replies still marked enable are applied. Setting enable to false at the end makes
        // each reply take effect once, even if it is delivered again.
        if (operation == null || !operation.isReply() || !operation.enable) {
            return;
        }

        // The overlay is made visible for any accepted reply before the operation is applied to
        // it.
        if (bacView.getVisibility()!= View.VISIBLE){
            bacView.setVisibility(View.VISIBLE);
        }

        // Ops 1 and 12 turn on touch input on the overlay. Op 3 sends an op 4 for the active arrow
        // or comment item. Any other active view sends nothing.
        if (operation.getOp() == BodyOperation.OP_Add || operation.getOp() == BodyOperation.OP_Load) {
            bacView.setTouchEventEnable(true);
        } else if (operation.getOp() == BodyOperation.OP_Active) {
            View eView = bacView.getActive();
            if (eView instanceof ArrowItemView) {
                ArrowItemView arrowItemView = (ArrowItemView) eView;
                ArrowOperation arrowOperation = new ArrowOperation();
                arrowOperation.setOp(ArrowOperation.OP_Inactive);
                arrowOperation.setItem1(arrowItemView.getArrowItem());
                mViewModel.arrowCmd(arrowOperation);
            } else if (eView instanceof CommentItemView) {
                CommentItemView commentItemView = (CommentItemView) eView;
                CommentOperation commentOperation = new CommentOperation();
                commentOperation.setOp(CommentOperation.OP_Inactive);
                commentOperation.setItem1(commentItemView.getItem());
                mViewModel.commentCmd(commentOperation);
            }
        }

        bacView.updateOperation(operation);
        operation.enable = false;
    }

    private void handleCommentCmd(CommentOperation operation) {
        if (operation == null || !operation.isReply() || !operation.enable) {
            return;
        }

        if (bacView.getVisibility()!= View.VISIBLE){
            bacView.setVisibility(View.VISIBLE);
        }

        // For comment replies, op 8 rather than 12 enables touch. The op 3 handling is the same as
        // for body replies.
        if (operation.getOp() == CommentOperation.OP_Add || operation.getOp() == CommentOperation.OP_Load) {
            bacView.setTouchEventEnable(true);
        } else if (operation.getOp() == CommentOperation.OP_Active) {
            View eView = bacView.getActive();
            if (eView instanceof ArrowItemView) {
                ArrowItemView arrowItemView = (ArrowItemView) eView;
                ArrowOperation arrowOperation = new ArrowOperation();
                arrowOperation.setOp(ArrowOperation.OP_Inactive);
                arrowOperation.setItem1(arrowItemView.getArrowItem());
                mViewModel.arrowCmd(arrowOperation);
            } else if (eView instanceof CommentItemView) {
                CommentItemView commentItemView = (CommentItemView) eView;
                CommentOperation commentOperation = new CommentOperation();
                commentOperation.setOp(CommentOperation.OP_Inactive);
                commentOperation.setItem1(commentItemView.getItem());
                mViewModel.commentCmd(commentOperation);
            }
        }

        bacView.updateOperation(operation);
        operation.enable = false;
    }

    private void handleArrowCmd(ArrowOperation operation) {
        if (operation == null || !operation.isReply() || !operation.enable) {
            return;
        }

        if (bacView.getVisibility()!= View.VISIBLE){
            bacView.setVisibility(View.VISIBLE);
        }

        // Arrow replies only enable touch for ops 1 and 8. Op 3 sends nothing for arrows.
        if (operation.getOp() == ArrowOperation.OP_Add || operation.getOp() == ArrowOperation.OP_Load) {
            bacView.setTouchEventEnable(true);
        }

        bacView.updateOperation(operation);
        operation.enable = false;
    }

    private void OnPanHorizontalGesture(float distanceX) {
        if (mViewModel.isFreezed()) {
            // When frozen, a horizontal pan scrubs playback, but not while cine is being saved or
            // a measurement is in progress. When live, it changes gain.
            if(!is_saving_cinema && !mViewModel.isDoingMeasurement()){
                onPanHorizontalGesturePlayback(distanceX);
            }
        } else {
            onPanHorizontalGestureGain(distanceX);
        }
    }

    private void onPanHorizontalGesturePlayback(float distx) {
        float horizontalMargin = density * Constants.kPUMainViewPanDistancePlayFull;

        // distx is subtracted, so a negative distance raises the value. The position accumulates
        // across pans rather than restarting.
        mDistancePlay -= distx;
        if (mDistancePlay < 0) {
            mDistancePlay = 0;
        }

        if (mDistancePlay > horizontalMargin) {
            mDistancePlay = horizontalMargin + 1;
        }

        // density 2 gives a margin of 720 px. A distance of 360 px then maps to half of the seek
        // bar's max. The accumulated distance is held between 0 and margin + 1.
        int playback = (int) (mPlaybackSeekBar.getMax() * mDistancePlay * 1.0f / horizontalMargin);

        mViewModel.playbackCommand(playback);
    }

    private void onPanHorizontalGestureGain(float distx) {
        float horizontalMargin = density * Constants.kPUMainViewPanDistanceGainFull;

        mDistanceH -= distx;
        if (mDistanceH < 0) {
            mDistanceH = 0;
        }

        if (mDistanceH > horizontalMargin) {
            mDistanceH = horizontalMargin + 1;
        }

        // density 2 gives a margin of 960 px. A distance of 480 px sets gain to half of the seek
        // bar's max.
        int gain = (int) (mGainSeekBar.getMax() * mDistanceH * 1.0f / horizontalMargin);
        mGainSeekBar.setProgress(gain);
        mViewModel.gainCommand(gain);

        // Clearing all panels first leaves the gain panel as the only one shown and selected.
        hideAllShows();

        hideGainShow(false);
        mHotButtonGain.setSelected(true);

        // The gain guide is shown only when parameter prompts are on, imaging is live and the mode
        // is B only.
        if (CommonSettings.getParamPrompt() && !mViewModel.isFreezed() && mCurrentUltrasonicMode.isOnlyModeB()) {
            if (mGuideGain.getVisibility() != View.VISIBLE) {
                mGuideGain.setVisibility(View.VISIBLE);
                // The guide is hidden by message 1908 after 1500 ms.
                currentHandler().sendEmptyMessageDelayed(MSG_Dismiss_Gain, Constants.kPUMillisecondsHomeShowGuide);
            } else {
                // The pending 1908 is removed first, so repeated pans restart the 1.5 s timer
                // instead of stacking hide messages.
                currentHandler().removeMessages(MSG_Dismiss_Gain);
                currentHandler().sendEmptyMessageDelayed(MSG_Dismiss_Gain, Constants.kPUMillisecondsHomeShowGuide);
            }
        }
    }

    private void OnPanVerticalGesture(float disty) {
        // Depth is changed only during live imaging. Vertical pans while frozen are ignored.
        if (!mViewModel.isFreezed()) {
            float verticalMargin = density * Constants.kPUMainViewPanDistanceDeepFull;

            mDistanceV -= disty;
            if (mDistanceV < 0) {
                mDistanceV = 0;
            }

            if (mDistanceV > verticalMargin) {
                mDistanceV = verticalMargin + 1;
            }

            // density 2 gives a margin of 1080 px. A distance of 270 px sets depth to a quarter of
            // the seek bar's max.
            int deep = (int) (mDeepSeekBar.getMax() * mDistanceV * 1.0f / verticalMargin);
            mDeepSeekBar.setProgress(deep);
            mViewModel.deepCommand(deep);

            hideAllShows();
        }
    }

    /**
     * INVISIBLE keeps each panel's layout space, so showing or hiding one does not move the
     * others.
     */
    private void hideGainShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_gain);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideDeepShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_deep);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideFocusShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_focus);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideDynamicShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_dynamic);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hide2DSteerShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_2d_steer);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideSNeedleAlphaShow(boolean hide) {
        View layout = findViewById(R.id.rl_sneedle_alpha);
        layout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideSNeedleSensitivityShow(boolean hide) {
        View layout = findViewById(R.id.rl_sneedle_sensitivity);
        layout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideAPShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_ap);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideWFShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_wallfilter);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePixelRShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_pixelr);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePRFColorShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_prf_color);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePRFDopShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_prf_dop);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePersistenceShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_persistence);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideLineDensityShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_line_density);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideColorLineDensityShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_color_line_density);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideBiopsyShow(boolean hide) {
        RelativeLayout relativeLayout = findViewById(R.id.rl_biopsy);
        // The biopsy panel stays hidden while frozen, even when hide is false.
        relativeLayout.setVisibility((hide || mViewModel.isFreezed()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Deselects every hot button, hides every parameter panel and turns off the 2D map and chroma
     * display.
     */
    private void hideAllShows() {
        mHotButtonDynamic.setSelected(false);
        mHotButtonGain.setSelected(false);
        mHotButtonAP.setSelected(false);
        mHotButtonWallFilter.setSelected(false);
        mHotButtonPR.setSelected(false);
        mHotButtonPRFColor.setSelected(false);
        mHotButton2DSteer.setSelected(false);
        mHotButtonPRFDop.setSelected(false);
        mHotButtonPersistence.setSelected(false);
        mHotButtonLineDensity.setSelected(false);
        mHotButtonColorLineDensity.setSelected(false);
        hot_button_sneedle_alpha.setSelected(false);
        hot_button_sneedle_sensitivity.setSelected(false);

        hideAPShow(true);
        hideWFShow(true);
        hidePixelRShow(true);
        hidePRFColorShow(true);
        hidePRFDopShow(true);
        hide2DSteerShow(true);
        hidePersistenceShow(true);
        hideLineDensityShow(true);
        hideColorLineDensityShow(true);
        hideSNeedleAlphaShow(true);
        hideSNeedleSensitivityShow(true);
        hideBiopsyShow(true);

        hideGainShow(true);
        hideDeepShow(true);
        hideFocusShow(true);
        hideDynamicShow(true);

        // The swipe gesture view is shown again only if super needle is not being shown.
        if (false == mUltraShowControl.showSuperNeedle) {
            mSwipeGestureView.setVisibility(View.VISIBLE);
        }

        mHotButton2Dmap.setSelected(false);
        mHotButtonChroma.setSelected(false);
        mViewModel.show2DMapChroma(false, false);
    }

    /**
     * Unlike hideAllShows, this always shows the swipe gesture view again.
     */
    private void hideSupperNeedleShows() {
        RelativeLayout needleGainLayout = findViewById(R.id.rl_supper_needle_gain);
        RelativeLayout needleAngleLayout = findViewById(R.id.rl_supper_needle_angle);
        needleAngleLayout.setVisibility(View.INVISIBLE);
        needleGainLayout.setVisibility(View.INVISIBLE);

        mHotButtonSupperNeedleAngle.setSelected(false);
        mHotButtonSupperNeedleGain.setSelected(false);
        mSwipeGestureView.setVisibility(View.VISIBLE);
    }

    private void OnProbeButtonAddClick() {
        mViewModel.onClickProbeButtonAddCommand();
    }

    private void OnProbeButtonMinusClick() {
        mViewModel.onClickProbeButtonMinusCommand();
    }

    private void OnProbeButtonPClick() {
        mViewModel.onClickProbeButtonPCommand();
    }

    private void hideAllProbeButtonView() {
        mProbeButtonP.setVisibility(View.INVISIBLE);
        mProbeButtonMinus.setVisibility(View.INVISIBLE);
        mProbeButtonAdd.setVisibility(View.INVISIBLE);
        mProbeButtonFreeze.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the given probe button stays visible until message 1907 arrives.
     */
    private void flashProbeButtonViewAnimation(View view) {
        hideAllProbeButtonView();
        view.setVisibility(View.VISIBLE);
        // Removing before re-posting keeps one pending 1907 and restarts the 2 s window on each
        // flash.
        currentHandler().removeMessages(MSG_Flash_Anim);
        currentHandler().sendEmptyMessageDelayed(MSG_Flash_Anim, Constants.kPUMillisecondsShowProbeButtonClickedState);
    }

    // region - UI

    private void onOrientation(Configuration newConfig) {
        current_orientation = newConfig.orientation;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On phones in portrait, the mode D view's right margin is offset by 60 dp, for
            // example 120 px at density 2. Landscape resets it to 0. Pads are never offset.
            if(!is_pad)mCurrentUnit.offsetModeDViewRightMarginForPhone((int) (density * 60));
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(!is_pad)mCurrentUnit.offsetModeDViewRightMarginForPhone(0);
        }

        mViewModel.onOrientationCommand(newConfig.orientation);

        if (mViewModel.isAutoTraceEditingMode()){
            // The flag is set before capture is requested, so the next frame goes to the measure
            // package. This only happens if no higher-priority flag is set.
            need_screenshot_ultrasonic_for_measure_package = true;
            currentGLRender().setCapture(true);
        }
        // Remote video views follow the orientation only when the SonoRemote function is enabled.
        // The float window is updated only if it exists.
        if (FunctionControlManager.getInstance().isUIFunction_SonoRemote_Enabled()){
            mNIMView.changeOrientation(this);

            if (neteaseFloatVideoWindowService != null){
                neteaseFloatVideoWindowService.cameraSetOrientation();
            }
        }
    }

    // endregion

    // region - screen shot

    private void checkGLSupported() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x30000 means OpenGL ES
        // 3.0. This matches the client version 3 requested below.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x30000;
        // Devices whose build fingerprint or model looks like an emulator get the GL path even
        // when the reported GLES version is lower.
        final boolean isEmulator = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86"));

        boolean is_supports_GPU = supportsEs2 || isEmulator;

        if (is_supports_GPU) {
            mGLSurfaceView.setVisibility(View.VISIBLE);
            // 设置EGL的版本，这里设置的是3。
            mGLSurfaceView.setEGLContextClientVersion(3);
            // RGBA 8 bits each, a 16-bit depth buffer and no stencil. GLSurfaceView only accepts
            // the client version and config chooser before setRenderer, so these calls must stay
            // in this order.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // 设置使用我们自定义的 GLSurfaceView.Renderer
            mGLSurfaceView.setRenderer(currentGLRender());
            // 设置渲染模式， RENDERMODE_CONTINUOUSLY：不停渲染。RENDERMODE_WHEN_DIRTY：需要的时候进行渲染
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            // When hidden this way, no renderer is attached and the render is never started by
            // this view.
            mGLSurfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * The render is created on first use, so every caller gets the same instance and the same
     * listener.
     */
    private MyGLRender currentGLRender() {
        if (null == mGLRendering) {
            mGLRendering = new MyGLRender();
            mGLRendering.setListener(new MyGLRender.IListener() {
                @Override
                public void onScreenShot(final Bitmap bitmap) {
                    if (need_screenshot_ultrasonic_for_realtime) {
                        need_screenshot_ultrasonic_for_realtime = false;
                        Message message = new Message();
                        message.what = kPUOnRealTimeScreenshot;
                        message.obj = bitmap;
                        currentHandler().sendMessage(message);
                    } else if (need_screenshot_ultrasonic_for_auto_bladder) {
                        need_screenshot_ultrasonic_for_auto_bladder = false;
                        // 自动膀胱获取一帧B模视频
                        mViewModel.onSaveUltrasonicBitmapCommand(bitmap);
                    } else if(need_screenshot_ultrasonic_for_measure_package){
                        need_screenshot_ultrasonic_for_measure_package = false;
                        mViewModel.onSaveUltrasonicBitmapCommand(bitmap);
                    } else  if(need_screenshot_ultrasonic_for_magnifier) {
                        need_screenshot_ultrasonic_for_magnifier = false;
                        // The magnifier is a view, so its bitmap is set through runOnUiThread
                        // rather than directly from this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMeasureMagnifierView.setBitmap(bitmap);
                            }
                        });
                    } else if (need_screenshot_ultrasonic_for_auto_blood) {
                        need_screenshot_ultrasonic_for_auto_blood = false;
                        AutoVolumeFlow.getInstance().saveFeedBitmap(bitmap);
                    } else {
                        Message message = new Message();
                        message.what = kPUOnScreenshot;
                        message.obj = bitmap;
                        currentHandler().sendMessage(message);
                    }
                }

                @Override
                public void onSurfaceChanged(int width, int height) {
                    changeRenderHomeDeep(mCurrentUnit.getHomeDeep());
                }
            });
        }

        return mGLRendering;
    }


    // endregion

    /**
     * Builds one still (or real-time cine frame) from the live image plus the overlay views.
     * Overlays that must not appear are hidden first, their visibility is saved, and it is put
     * back before the save command, so the on-screen layout is unchanged afterwards.
     */
    private void realBitmapForRealTimeSave(Bitmap rtBitmap) {

        //记录实时图片保存索引
        if (!is_saving_real_time_cinema && !need_delay_for_save_realtime_image) {
            // The real-time save index is recorded only for a plain, undelayed image save. A
            // real-time cine save never records it here.
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().recordRealTimeImageSaveIndex(false);
        }
        // Hiding must happen before any getBitmapFromView call below, or the hidden elements would
        // be baked into the captures.
        setMeasureElementViewVisibilityGone();
        mSonoMSKView.hideMeasureElementsBeforeScreenshotStart(is_saving_real_time_cinema); //保存实时电影隐藏测量结果
        if (is_saving_real_time_cinema) {
            mSonoCpiView.hideMeasureElementsBeforeScreenshotStart();
        }

        // Each prior visibility is kept so that views which were already GONE stay GONE after the
        // restore below.
        int bLineViewVisibility = bLineView.getVisibility();
        bLineView.setVisibility(View.GONE);

        int rtimtViewVisibility = mRTIMTView.getVisibility();
        mRTIMTView.setVisibility(View.GONE);

        int arteryVeinViewVisibility = mCurrentUnit.getArteryVeinView().getVisibility();
        mCurrentUnit.getArteryVeinView().setVisibility(View.GONE);

        int rlHipXVisibility = mRelativeLayoutHipX.getVisibility();
        mRelativeLayoutHipX.setVisibility(View.GONE);


        Bitmap paramsBitmap = null;
        // Only one parameter panel is captured: the horizontal one if it is visible, else the
        // vertical one.
        if (mUltraParametersHorizontalVView.getVisibility() == View.VISIBLE) {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersHorizontalVView);
        } else {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersView);
        }

        Bitmap measureResultBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutMeasureResults);
        Bitmap singleUnitBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutUltrasonic);

        int bitmapWidth;
        int bitmapHeight;
        // The output is sized from the single ultrasonic layout, not from rtBitmap, so rtBitmap is
        // assumed to fit this area.
        bitmapWidth = mRelativeLayoutUltrasonic.getWidth();
        bitmapHeight = mRelativeLayoutUltrasonic.getHeight();


        Bitmap grayBarBitmap = BitmapUtils.getBitmapFromView(mGrayColorBarView);

        // Header height: two rows if patient info is shown, or if probe and hospital are both
        // shown. One row if only probe or only hospital is shown. Zero if the setting is off or a
        // real-time cine is being saved. For example, a 40 px dimen with patient info gives 80 px
        // on top of the unit height.
        int screenshotInfomationHeight = ((int) getResources().getDimension(R.dimen.screenshot_information_height));
        boolean isScreenshotAreaContainOtherAreas = CommonSettings.isScreenshotAreaContainOtherAreas();

        if (isScreenshotAreaContainOtherAreas && (!is_saving_real_time_cinema)) {
            boolean probeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
            boolean patientInfo = CommonSettings.isScreenshotAreaContainPatientInformation();
            // Hospital counts only when the setting is on and a non-empty hospital name exists.
            // This keeps the row math here equal to what drawTopInformationAdded draws.
            boolean hospitalInfo = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());
            if (patientInfo || (probeInfo && hospitalInfo)) {
                screenshotInfomationHeight *= 2;
            } else if (hospitalInfo || probeInfo) {
                //保持一行高度
            } else {
                screenshotInfomationHeight = 0;
            }
        } else {
            screenshotInfomationHeight = 0;
        }

        //生成Bitmap
        Bitmap mNewBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight + screenshotInfomationHeight, Bitmap.Config.ARGB_8888);
        //把新的Bitmap给Canvas
        Canvas mCanvas = new Canvas(mNewBitmap);

        if (isScreenshotAreaContainOtherAreas && (!is_saving_real_time_cinema)) {
            // The header strip is filled only when there is a header. Otherwise the new ARGB_8888
            // bitmap keeps its transparent start under any uncovered area.
            mNewBitmap.eraseColor(getColor(R.color.colorMainBackground));
            drawTopInformationAdded(mCanvas, bitmapWidth);
        }

        // Every layer is shifted down by the header height so it sits below the header rows.
        float top = screenshotInfomationHeight;
        // Drawing order is the z-order: the image first, then the unit, results, parameters and
        // gray bar on top.
        mCanvas.drawBitmap(rtBitmap, 0, top, null);
        mCanvas.drawBitmap(singleUnitBitmap, 0, top, null);
        mCanvas.drawBitmap(measureResultBitmap, 0, top, null);  //测量结果
        // The parameter panel is right-aligned: x = output width minus panel width.
        mCanvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), top, null);
        mCanvas.drawBitmap(grayBarBitmap, 0, top, null);

        if (bacView.getVisibility() == View.VISIBLE) {
            Bitmap bacViewBitmap = BitmapUtils.getBitmapFromView(bacView);
            mCanvas.drawBitmap(bacViewBitmap, 0, top, null);
        }

        if (bLineView.getVisibility() == View.VISIBLE) {
            Bitmap bLineViewBitmap = BitmapUtils.getBitmapFromView(bLineView);
            mCanvas.drawBitmap(bLineViewBitmap, 0, top, null);
        }

        if (groupAutoBladder.getVisibility() == View.VISIBLE) {
            Bitmap groupAutoBladderViewBitmap = BitmapUtils.getBitmapFromView(groupAutoBladder);
            mCanvas.drawBitmap(groupAutoBladderViewBitmap, 0, top, null);
        }
        Bitmap newCineBitmap = null;
        if (is_saving_real_time_cinema) {
            // The cine frame has no header and no rtBitmap. It carries only the overlay layers at
            // their unshifted position.
            newCineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newCineBitmap);
            canvas.drawBitmap(singleUnitBitmap, 0, 0, null);
            canvas.drawBitmap(measureResultBitmap, 0, 0, null);  //测量结果
            canvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), 0, null);
            canvas.drawBitmap(grayBarBitmap, 0, 0, null);
        }

        recoverMeasureElementViewVisibility();
        mSonoMSKView.recoveryMeasureElementsWhenScreenshotEnd(); //恢复测量数值
        if (is_saving_real_time_cinema) {
            mSonoCpiView.recoveryMeasureElementsWhenScreenshotEnd();
        }

        bLineView.setVisibility(bLineViewVisibility);
        mRTIMTView.setVisibility(rtimtViewVisibility);
        mCurrentUnit.getArteryVeinView().setVisibility(arteryVeinViewVisibility);
        mRelativeLayoutHipX.setVisibility(rlHipXVisibility);

        // The flag is cleared before the save command, so each request yields one cine capture.
        if (is_saving_real_time_cinema) {
            is_saving_real_time_cinema = false;
            mViewModel.saveRealTimeCinemaCommand(mNewBitmap, newCineBitmap);
        } else {
            mViewModel.saveRealTimeImageCommand(mNewBitmap, mContext);
        }

    }


    /**
     * Same composition as the real-time path, but for a stored image or cine. Non-measure elements
     * are always hidden. Measure results and side views are hidden only when a cine is saved.
     */
    private void realBitmapForSave(Bitmap rtBitmap) {

        mCurrentUnit.hideExceptMeasureElementsBeforeScreenshotStart();
        groupAutoBladder.hideExceptMeasureElementsBeforeScreenshotStart();

        mSonoMSKView.hideMeasureElementsBeforeScreenshotStart(is_saving_cinema);

        // These defaults only matter when is_saving_cinema is true, because they are restored only
        // in that branch.
        int bLineViewVisibility = View.GONE;
        int rtimtViewVisibility = View.GONE;
        int rlHipXVisibility = View.GONE;
        int arteryVeinViewVisibility = View.GONE;

        if (is_saving_cinema) {
            setMeasureElementViewVisibilityGone();
            mSonoCpiView.hideMeasureElementsBeforeScreenshotStart();

            bLineViewVisibility = bLineView.getVisibility();
            bLineView.setVisibility(View.GONE);

            rtimtViewVisibility = mRTIMTView.getVisibility();
            mRTIMTView.setVisibility(View.GONE);

            rlHipXVisibility = mRelativeLayoutHipX.getVisibility();
            mRelativeLayoutHipX.setVisibility(View.GONE);


            arteryVeinViewVisibility = mCurrentUnit.getArteryVeinView().getVisibility();
            mCurrentUnit.getArteryVeinView().setVisibility(View.GONE);
        }
        Bitmap paramsBitmap = null;
        if (mUltraParametersHorizontalVView.getVisibility() == View.VISIBLE) {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersHorizontalVView);
        } else {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersView);
        }

        Bitmap measureResultBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutMeasureResults);
        Bitmap ultrasonicBitmap;
        int bitmapWidth;
        int bitmapHeight;

        // Dual-B capture: the left unit is drawn at x = 0 and the right unit at half the container
        // width. For example, with a 1200 px container the right unit starts at x = 600.
        if (mHomeMultiBShowControl.showUnitRT) {
            Bitmap unitRtBitmap = BitmapUtils.getBitmapFromView(mUnitRT);
            Bitmap unitLtBitmap = BitmapUtils.getBitmapFromView(mUnitLT);
            bitmapWidth = mLayoutContainerForMultiB.getWidth();
            bitmapHeight = mLayoutContainerForMultiB.getHeight();
            ultrasonicBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(ultrasonicBitmap);
            canvas.drawBitmap(unitLtBitmap, 0, 0, null);
            canvas.drawBitmap(unitRtBitmap, bitmapWidth / 2.0f, 0, null);
        } else {
            ultrasonicBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutUltrasonic);
            bitmapWidth = mRelativeLayoutUltrasonic.getWidth();
            bitmapHeight = mRelativeLayoutUltrasonic.getHeight();
        }

        Bitmap grayBarBitmap = BitmapUtils.getBitmapFromView(mGrayColorBarView);
        int screenshotInfomationHeight = ((int) getResources().getDimension(R.dimen.screenshot_information_height));
        boolean isScreenshotAreaContainOtherAreas = CommonSettings.isScreenshotAreaContainOtherAreas();
        if (isScreenshotAreaContainOtherAreas && (!is_saving_cinema)) {
            boolean probeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
            boolean patientInfo = CommonSettings.isScreenshotAreaContainPatientInformation();
            boolean hospitalInfo = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());
            if (patientInfo || (probeInfo && hospitalInfo)) {
                screenshotInfomationHeight *= 2;
            } else if (hospitalInfo || probeInfo) {
                //保持一行高度
            } else {
                screenshotInfomationHeight = 0;
            }

        } else {
            screenshotInfomationHeight = 0;
        }

        //生成Bitmap
        Bitmap mNewBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight + screenshotInfomationHeight, Bitmap.Config.ARGB_8888);
        //把新的Bitmap给Canvas
        Canvas mCanvas = new Canvas(mNewBitmap);

        if (isScreenshotAreaContainOtherAreas && (!is_saving_cinema)) {
            mNewBitmap.eraseColor(getColor(R.color.colorMainBackground));
            drawTopInformationAdded(mCanvas, bitmapWidth);
        }

        float top = screenshotInfomationHeight;
        mCanvas.drawBitmap(rtBitmap, 0, top, null);
        mCanvas.drawBitmap(ultrasonicBitmap, 0, top, null);
        mCanvas.drawBitmap(measureResultBitmap, 0, top, null);  //测量结果
        mCanvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), top, null);
        mCanvas.drawBitmap(grayBarBitmap, 0, top, null);

        if (bacView.getVisibility() == View.VISIBLE) {
            Bitmap bacViewBitmap = BitmapUtils.getBitmapFromView(bacView);
            mCanvas.drawBitmap(bacViewBitmap, 0, top, null);
        }

        if (bLineView.getVisibility() == View.VISIBLE) {
            Bitmap bLineViewBitmap = BitmapUtils.getBitmapFromView(bLineView);
            mCanvas.drawBitmap(bLineViewBitmap, 0, top, null);
        }

        if (groupAutoBladder.getVisibility() == View.VISIBLE) {
            Bitmap groupAutoBladderViewBitmap = BitmapUtils.getBitmapFromView(groupAutoBladder);
            mCanvas.drawBitmap(groupAutoBladderViewBitmap, 0, top, null);
        }
        Bitmap newCineBitmap = null;
        if (is_saving_cinema) {
            newCineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newCineBitmap);
            canvas.drawBitmap(ultrasonicBitmap, 0, 0, null);
            canvas.drawBitmap(measureResultBitmap, 0, 0, null);  //测量结果
            canvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), 0, null);
            canvas.drawBitmap(grayBarBitmap, 0, 0, null);
        }

        // In the cine path the hidden views are restored before the save command runs. The flag is
        // cleared after it.
        if (is_saving_cinema) {
            recoverMeasureElementViewVisibility();
            mSonoCpiView.recoveryMeasureElementsWhenScreenshotEnd(); //结束保存电影，恢复测量数值
            bLineView.setVisibility(bLineViewVisibility);
            mRTIMTView.setVisibility(rtimtViewVisibility);
            mCurrentUnit.getArteryVeinView().setVisibility(arteryVeinViewVisibility);
            mRelativeLayoutHipX.setVisibility(rlHipXVisibility);
            mViewModel.saveCinemaCommand(mNewBitmap, newCineBitmap, mContext);
            is_saving_cinema = false;
        } else {
            mViewModel.saveImageCommand(mNewBitmap, mContext);
        }

        // This recovery runs on both paths, pairing with the hides at the top of the method.
        groupAutoBladder.recoveryExceptMeasureElementsWhenScreenshotEnd();
        mSonoMSKView.recoveryMeasureElementsWhenScreenshotEnd(); //恢复测量数值

        mUnitLT.recoveryExceptMeasureElementsWhenScreenshotEnd();
        if (mHomeMultiBShowControl.showUnitRT) {
            mUnitRT.recoveryExceptMeasureElementsWhenScreenshotEnd();
        }

    }

    /**
     * 绘制左右上角定制信息
     *
     * @param canvas
     * @param bitmapWidth
     */
    private void drawTopInformationAdded(Canvas canvas, int bitmapWidth) {

        boolean probeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
        boolean patientInfo = CommonSettings.isScreenshotAreaContainPatientInformation();
        boolean hospitalInfo = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());

        String birthday = mViewModel.patientBirthDate();

        // Text shrinks as more items compete for the width. On a phone it drops 4 px, then 4 more
        // for D, CWD or M mode with a birthday, then 4 or 2 when both hospital and patient are
        // shown. On a tablet it drops 12 or 8 only in that last case. For example, a 30 px tablet
        // size with all three items gives 18 px.
        float textSize = mTextViewProbeName.getTextSize();
        if (!BaseApplication.getInstance().isTablet()) {
            textSize -= 4;
            if ((mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() || mCurrentUltrasonicMode.haveModeM()) && !TextUtils.isEmpty(birthday)) {
                textSize -= 4;
            }

            if (hospitalInfo && patientInfo) {
                textSize -= (probeInfo ? 4 : 2);
            }
        } else {
            if (hospitalInfo && patientInfo) {
                textSize -= (probeInfo ? 12 : 8);
            }
        }

        mViewModel.onSavePictureTextSize(textSize);
        mPaint.setTextSize(textSize);
        //设置颜色
        mPaint.setColor(getColor(R.color.colorMainTone));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        //探头信息高度
        int height = (int) getResources().getDimension(R.dimen.screenshot_information_height);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        //计算baseline偏移，使文字在矩形内垂直居中
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;

        mRectF.set(0, 0, bitmapWidth, height);
        float topBaseline = mRectF.centerY() + baseline;

        float rightInterval = 0;
        float leftInterval = 0;
        float centerInterval = mPaint.measureText("  ");
        float centerMinInterval = mPaint.measureText(" ");

        /********************画左上角探头信息***********************************/

        float probeParamWidth = 0;
        float probeNameWidth = 0;
        boolean isFillTopLeftInfo = false;
        if (probeInfo) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            String left_top = mTextViewProbeName.getText().toString();
            canvas.drawText(left_top, 0, topBaseline, mPaint);

            probeNameWidth = mPaint.measureText(left_top);

            // 右上角数据
            if (patientInfo || hospitalInfo) {
                // The probe parameters move to row two only when another item occupies row one.
                // Otherwise mRectF is still row one and they share the probe name's line.
                mRectF.set(0, height, bitmapWidth, height * 2);
            }
            float paramBaseline = mRectF.centerY() + baseline;

            mPaint.setTextAlign(Paint.Align.RIGHT);
            String right_top = mTextViewProbeParam.getText().toString();
            canvas.drawText(right_top, mRectF.right, paramBaseline, mPaint);
            probeParamWidth = mPaint.measureText(right_top);
            // Marks that the probe name occupies row one's left side, so the patient name must
            // start after it.
            isFillTopLeftInfo = true;

        }

        String hospital = PatientManager.getHospital();
        float hospitalWidth = mPaint.measureText(hospital);
        /********************第一行*****************************/

        float patientDataWidth = 0;
        float userWidth = 0;
        float userLeftGap = 0;
        if (patientInfo) {

            mRectF.set(0, 0, bitmapWidth, height);
            //文字居中（在矩阵里）
            float lineBaseline = mRectF.centerY() + baseline;

            // Row one is laid out right to left: ID, birthday, then gender. Each is separated by
            // one space width, and mRectF.right steps left past each item.
            String id = mViewModel.current_Patient_ID();
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(id, mRectF.right, lineBaseline, mPaint);
            float idWidth = mPaint.measureText(id);

            // 右侧部分
            mRectF.right -= idWidth;
            mRectF.right -= centerMinInterval;
            canvas.drawText(birthday, mRectF.right, lineBaseline, mPaint);
            float birthdayWidth = mPaint.measureText(birthday);

            mRectF.right -= birthdayWidth;
            mRectF.right -= centerMinInterval;
            String gender = mViewModel.patientSex();
            canvas.drawText(gender, mRectF.right, lineBaseline, mPaint);
            userLeftGap = mPaint.measureText(gender);

            String cnName = mViewModel.patientShowName();

            // The patient name starts after the probe name plus a two-space gap, or at zero when
            // there is no probe name.
            mRectF.left = leftInterval + (isFillTopLeftInfo ? (probeNameWidth + centerInterval) : 0);
            // 中间部分
            mRectF.right -= userLeftGap;
            mRectF.right -= centerMinInterval;

            float cnWidth = mPaint.measureText(cnName);
            //如果宽度大于距离则缩短
            if (cnWidth > mRectF.width()) {
                cnName = TextUtils.ellipsize(cnName, new TextPaint(mPaint), mRectF.width(), TextUtils.TruncateAt.END).toString();
            }

            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(cnName, mRectF.left, lineBaseline, mPaint);

            /********************第二行*****************************/

            mRectF.set(0, height, bitmapWidth, height * 2);
            //文字居中（在矩阵里）
            lineBaseline = mRectF.centerY() + baseline;

            String time = mViewModel.patientDate();
            if (isFillTopLeftInfo) {
                // The patient date sits left of the probe parameters when those share row two.
                mRectF.right = bitmapWidth - rightInterval - probeParamWidth - centerInterval;
            } else {
                mRectF.right = bitmapWidth - rightInterval;
            }
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(time, mRectF.right, lineBaseline, mPaint);

            patientDataWidth = mPaint.measureText(time);

            mRectF.right -= patientDataWidth;
            mRectF.right -= centerMinInterval;

            String createBy = mViewModel.patientGrapher();
            if (!TextUtils.isEmpty(createBy)) {
                float createByWidth = mPaint.measureText(createBy);

                // If the grapher and hospital would not both fit, the grapher is limited to the
                // birthday's width and ellipsized. That reduced width is what the hospital later
                // subtracts.
                if (hospitalInfo && hospitalWidth > 0 && createByWidth + hospitalWidth + centerMinInterval > mRectF.width()) {
                    mRectF.left = mRectF.right - birthdayWidth;
                    createBy = TextUtils.ellipsize(createBy, new TextPaint(mPaint), mRectF.width(), TextUtils.TruncateAt.END).toString();
                    userWidth = birthdayWidth;
                } else {
                    userWidth = createByWidth;
                }

                canvas.drawText(createBy, mRectF.right, lineBaseline, mPaint);
            }
        }

        // The hospital uses row two whenever another item exists, else row one. Its right edge
        // shrinks by each right-side item's width plus one space, so it is ellipsized rather than
        // overlapping them.
        if (hospitalInfo) {
            if (patientInfo || probeInfo) {
                mRectF.set(0, height, bitmapWidth, height * 2);

            } else {
                mRectF.set(0, 0, bitmapWidth, height);
            }
            //需要做缩小处理
            if (probeParamWidth > 0) {
                mRectF.right -= probeParamWidth + centerMinInterval;
            }
            if (patientDataWidth > 0) {
                mRectF.right -= patientDataWidth + centerMinInterval;
            }
            if (userWidth > 0) {
                mRectF.right -= userWidth + centerMinInterval;
            }

            float hospitalBaseline = mRectF.centerY() + baseline;
            mPaint.setTextAlign(Paint.Align.LEFT);

            if (hospitalWidth > mRectF.width()) {
                hospital = TextUtils.ellipsize(hospital, new TextPaint(mPaint), mRectF.width(), TextUtils.TruncateAt.END).toString();
            }

            canvas.drawText(hospital, 0, hospitalBaseline, mPaint);
        }
    }

    /**
     * Hides the measure-result list and measure elements before capture. The list's prior
     * visibility is kept in a field so it outlives this call and can be put back afterwards.
     */
    private void setMeasureElementViewVisibilityGone() {
        bakMeasureResultViewVisibility = mRecycleViewMeasureResults.getVisibility();
        mRecycleViewMeasureResults.setVisibility(View.GONE);

        groupAutoBladder.hideMeasureElementsBeforeScreenshotStart();

        mUnitLT.hideMeasureElementsBeforeScreenshotStart();
        // The right unit is touched only in dual-B display.
        if (mHomeMultiBShowControl.showUnitRT) {
            mUnitRT.hideMeasureElementsBeforeScreenshotStart();
        }
    }

    /**
     * Undoes the screenshot-time hiding by restoring the visibility saved in
     * bakMeasureResultViewVisibility. mUnitRT is only restored while showUnitRT is set.
     */
    private void recoverMeasureElementViewVisibility() {
        mRecycleViewMeasureResults.setVisibility(bakMeasureResultViewVisibility);
        groupAutoBladder.recoveryMeasureElementsWhenScreenshotEnd();
        mUnitLT.recoveryMeasureElementsWhenScreenshotEnd();
        if (mHomeMultiBShowControl.showUnitRT) {
            mUnitRT.recoveryMeasureElementsWhenScreenshotEnd();
        }
    }

    /**
     * Created lazily on first call. The no-argument Handler binds to the calling thread's Looper,
     * so the first call must come from a thread that has one, such as the main thread.
     */
    public Handler currentHandler(){
        if(this.mHandler== null){
            this.mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // For codes 1986 and 1004, msg.obj must be a Bitmap or the cast throws. Any
                    // other code is ignored.
                    switch(msg.what){
                        case kPUOnScreenshot:
                            realBitmapForSave((Bitmap) msg.obj);
                            break;
                        case kPUOnRealTimeScreenshot:
                            realBitmapForRealTimeSave((Bitmap) msg.obj);
                            break;
                        case MSG_Flash_Anim:
                            hideAllProbeButtonView();
                            mViewModel.onProbeButtonShowEnd();
                            break;
                        case MSG_Dismiss_Gain:
                            mGuideGain.setVisibility(View.GONE);
                            break;
                        case MSG_Dismiss_Depth:
                            mGuideDepth.setVisibility(View.GONE);
                            break;
                    }
                }
            };
        }
        return this.mHandler;
    }

    /**
     * Real-time cinema saving stops as soon as the dialog opens, so it stays stopped even if the
     * user cancels.
     */
    private void showConfirmEndCurrentCheckingDialog() {
        LogUtils.f(TAG, "end current check dialog");
        mViewModel.stopRealTimeSaveCinema();
        AlertDialog.Builder sureBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogForPua);
        sureBuilder.setTitle(R.string.TipsEndCurrentChecking);
        sureBuilder.setPositiveButton(R.string.YesButtonTitle, (dialogInterface, i) -> {
            // The ID card read is only started in human mode.
            if(HumanVetManager.getInstance().isCurrentHumanMode()){
                IDCardReadTask.getReadTask().readCard(true);
            }
            // State is reset before endCurrentCheckingCommand, and the patient screen opens last
            // with request code 1002.
            is_loading_raw_data = false;
            mCurrentUnit.resetScrollScale();
            thumbnailDragLayout.fastToRight();
            mViewModel.show2DMapChroma(false, false);
            mViewModel.endCurrentCheckingCommand();
            LogUtils.f(TAG, "end current check on yes " + currPatientId);
            // Opens PatientActivity in human mode and VetActivity otherwise. The ended patient's
            // id goes along in the extras.
            Intent intent = new Intent(mContext, HumanVetManager.getInstance().isCurrentHumanMode() ? PatientActivity.class : VetActivity.class);
            intent.putExtra("bool", true);
            intent.putExtra("endExamIntent", true);
            intent.putExtra("endExamPatientId", currPatientId);
            startActivityForResult(intent, kRequestCodeNewPatient);

        });
        sureBuilder.setNegativeButton(R.string.CancelButtonTitle, (dialogInterface, i) -> LogUtils.f(TAG, "end current check on cancel"));
        sureBuilder.show();
    }

    /**
     * Fills the screen height below the top bar and the probe info strip, aligned to the start
     * edge. For example, a 1200 px screen with a 100 px top bar and a 60 px strip gives a 1040 px
     * dialog with y = 160.
     */
    private void adjustDialogToLeftBlow(Dialog dialog) {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int top_nav_height = (int) mContext.getResources().getDimension(R.dimen.top_nav_and_status_bar_height);
        int probe_info_height = (int) mContext.getResources().getDimension(R.dimen.home_probe_info_height);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = height - top_nav_height - probe_info_height;
        params.x = 0;
        params.y = top_nav_height + probe_info_height;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorMainBackground);

    }

    /**
     * Built once and reused. onDoctorLoginCommand runs on every dismissal, however the dialog was
     * closed.
     */
    private LoginDialog loginDialog() {
        if (null == mLoginDialog) {
            mLoginDialog = new LoginDialog(mContext);
            mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mViewModel.onDoctorLoginCommand();
                }
            });
        }
        return mLoginDialog;
    }

    private String probeButtonFunctionToName(Integer function){
        return DeviceManager.getInstance().keyFunctionName(mContext, function);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed. The resulting
     * exception is caught and only printed.
     */
    private void openKuarkBrowser() {
        try {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.quark.browser");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This launch is not wrapped in a try, so startActivity throws ActivityNotFoundException when
     * the component is absent.
     */
    private void openFirefox() {
        Intent service = new Intent(Intent.ACTION_MAIN, null);
        service.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
        service.setComponent(cn);
        service.setAction("org.mozilla.gecko.BOOKMARK");
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(service);
    }
    /**
     * Hiding also clears what the view has drawn, so showing it again starts empty.
     */
    private void showBLineView(boolean show) {
        isShowBLineseView=show;
        if (isShowBLineseView)
            bLineView.setVisibility(View.VISIBLE);
        else {
            bLineView.clear();
            bLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Every path ends with onProbeWillExpireNoticeShowed(true) and checkLogin(). On the warning
     * path this only happens after OK is pressed.
     */
    private void checkProbeValid() {
        String probeId = DeviceManager.getInstance().probeId().getValue();
        if(null == probeId || probeId.equals("")){
            mViewModel.onProbeWillExpireNoticeShowed(true);
            mViewModel.checkLogin();
            return;
        }

        // The licence probe name is the lookup key. A null or blank name falls back to the probe
        // id.
        String probeName = Licence.getInstance().getProbeName();
        boolean probeNameIsNull = false;
        if (probeName == null || probeName.trim().equals("")) {
            probeNameIsNull = true;
        }
        String key = probeNameIsNull ? probeId : probeName;
        long remainingTime = Licence.getInstance().getProbeValidTime(key);
        LogUtils.f("probe remain time", "  " + remainingTime);
        String hypen = probeNameIsNull ? mContext.getString(R.string.sonoeye) : "SonoEye " + probeName;

        // Warns only when remainingTime is between 1 and 10. A value of 1 uses the singular
        // message.
        if ( 0 < remainingTime && remainingTime <= 10) {
            String message = String.format(mContext.getString(R.string.licence_will_expire_in_10_days), hypen, remainingTime);
            if (remainingTime == 1) {
                message = String.format(mContext.getString(R.string.licence_will_expire_in_1_day), hypen, remainingTime);
            }
            // Dismisses any previous warning so that only one is on screen.
            if (checkProbeDialog != null && checkProbeDialog.isShowing()) {
                checkProbeDialog.dismiss();
            }
            checkProbeDialog = new AlertDialog.Builder(this, R.style.AlertDialogForPua)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkProbeDialog = null;
                            mViewModel.onProbeWillExpireNoticeShowed(true);
                            mViewModel.checkLogin();
                        }
                    })
                    .setCancelable(false)
                    .create();
            checkProbeDialog.show();

        } else {
            mViewModel.onProbeWillExpireNoticeShowed(true);
            mViewModel.checkLogin();
        }
    }

    /**
     * Sums the row heights for all results, and an empty list gives 0. An ID at or above 101000
     * adds one row. A selected item loses one row and gains the close button height instead. Every
     * item also adds 3.8 line heights. For example, an unselected item with 2 cells and ID 100
     * gives 2*rowHeight + 3.8*lineHeight. A selected item with 2 cells and ID 101000 gives
     * 2*rowHeight + buttonHeight + 3.8*lineHeight.
     */
    private float getTotalMeaResultHeight(List<PUMeasureResult> mList) {
        float totalHeight = 0;

        float rowHeight = mContext.getResources().getDimension(R.dimen.home_measure_result_item_cell_height);
        float lineHeight = mContext.getResources().getDimension(R.dimen.home_measure_result_line_height);
        float buttonHeight = mContext.getResources().getDimension(R.dimen.home_measure_result_closebotton_height);

        for (PUMeasureResult item : mList) {
            int extraNum = 0;
            if (item.getMeasureID() >= 101000){
                extraNum = 1;
            }
            float height = 0;
            if (item.isSelected())
            {
               height = rowHeight * (item.getMeasureResultCells().size() + extraNum -1) + buttonHeight;
            }
            else {
               height = rowHeight * (item.getMeasureResultCells().size() + extraNum);
            }

            totalHeight += height + 3.8f * lineHeight;
        }
        return totalHeight;
    }
    /**
     * Does the same reset as the confirm dialog's Yes button, but shows no dialog and opens no
     * patient screen.
     */
    public void endCurrentExamForWorklist(String patientId) {
        is_loading_raw_data =false;
        mCurrentUnit.resetScrollScale();
        thumbnailDragLayout.fastToRight();
        mViewModel.endCurrentCheckingCommandForWorklist(patientId);
    }

    /**
     * Each guard returns quietly. Auto-login is attempted only when enabled, not logged in, not
     * already auto-logged-in, credentials are present and the network is up.
     */
    private void neteaseP2pAutoLogin() {
        LogUtils.f("Remote","auto login called");
        NeteaseRemoteConnectManager connectManager = NeteaseRemoteConnectManager.getInstance();
        if (!connectManager.getAutoLogin()) {
            return;
        }
        if (connectManager.isLogin()) {
            return;
        }
        if (connectManager.isAutoLoginOnce()) {
            return;
        }
        String account = connectManager.getAccount();
        String password = connectManager.getPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        if (!NetworkUtils.iConnected(this)) {
            return;
        }

        connectManager.login(account, password, new ActionCallback() {
            @Override
            public void onSuccess(Object data) {
                // The once-flag is set only on success, so a failed attempt is retried on the next
                // call.
                connectManager.setAutoLoginOnce(true);
                // setupUI touches views, so it is posted to the main thread whatever thread
                // onSuccess runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNIMView.setupUI();
                    }
                });
            }

            @Override
            public void onError(Object error) {
            }
        });

    }
    private void findNIMView() {
        mNIMView =  findViewById(R.id.nim_view);
    }
    private void setupNIMView() {
        mNIMView.setVisibility(View.VISIBLE);
        setNIMViewListener();
    }


    private void setNIMViewListener() {
        mNIMView.setListener(new NIMView.IListener() {

            @Override
            public boolean checkPermissions() {
                if (SonoPermission.hasPermission(HomeActivity.this, Permission.Group.PERMISSIONS_P2P)) {
                    return Settings.canDrawOverlays(HomeActivity.this);
                }

                return false;
            }

            @Override
            public void onClickRemoteButton() {
                onNIMViewClick();
            }

            @Override
            public void onNeedShareScreenStart() {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                // The capture result returns with request code 11.
                startActivityForResult(intent, 11);
            }

            @Override
            public void onNeedShareScreenEnd() {

            }

            @Override
            public void onRoomCreated() {
                // The service is both bound and started, so it keeps running after an unbind until
                // stopService is called.
                bindNeteaseFloatService();
                startNeteaseFloatService();
            }

            @Override
            public void onRoomClosed() {


                // Unbind and stop are both needed before the service can be destroyed.
                unbindNeteaseFloatService();
                stopNeteaseFloatService();
                // mHandler is used directly here, so currentHandler() must have run before a room
                // closes. The button refresh waits 200 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.refreshTwinCameraButton();
                    }
                }, 200);

            }
        });
    }
    /**
     * The network is checked before permissions. Without permissions, a request is made with which
     * = 2.
     */
    private void onNIMViewClick() {
        if (!NetworkUtil.isNetAvailable(this)) {
            LogUtils.f("NIMMessage","network is not available");
            Toast.makeText(this, R.string.ultra_remote_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (SonoPermission.hasPermission(getContext(), Permission.Group.PERMISSIONS_P2P)
                && SonoPermission.canOverlay(getContext())) {
            // Works as a toggle: an active room is closed. Otherwise the user either logs in first
            // or a room is created.
            if (!NIMView.getIsSuccess()) {
                if (!NeteaseRemoteConnectManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, NeteaseRemoteLoginActivity.class));
                } else {
                    // The twin camera view is hidden before the room is created.
                    mCurrentShowControl.showTwinCameraView = false;
                    mNIMView.createRoomBegin();
                }
            } else {
                mNIMView.closeRoom();
            }
        } else {
            mViewModel.requestNeteaseAVPermission(true, NIMVIEW);
        }
    }


    private void showNeteaseRemote(boolean show) {
        SideMenuCell menu = findViewById(R.id.side_menu_netease_remote);
        if (show) {
            // The click listener is attached only when the menu turns visible.
            if (menu.getVisibility() != View.VISIBLE) {
                menu.setVisibility(View.VISIBLE);
                menu.setOnClickListener(this);
            }
            if ( mNIMView.getVisibility() != View.VISIBLE) {
                setupNIMView();
            }
            mNIMView.setupUI();

            // Binds again when a room id exists but no service reference is held.
            if (!TextUtils.isEmpty(NeteaseRemoteConnectManager.getInstance().getRoomID()) && neteaseFloatVideoWindowService == null) {
                bindNeteaseFloatService();
            }
        } else {
            menu.setVisibility(View.GONE);
            mNIMView.setVisibility(View.GONE);
        }
    }

    /**
     * The rectangle covers only the value column at the right end of mLL_OB. It reads laid-out
     * bounds, so before layout all edges are 0.
     */
    private void getOBArea() {

        mViewModel.fetchOBParamterInfo();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (is_pad) {
            // On a pad, any D or CWD mode uses the horizontal parameter view. On other devices,
            // only BCD and BCCWD do.
            if (mCurrentUltrasonicMode.haveModeD()|| mCurrentUltrasonicMode.haveModeCWD()) {
                left = mUltraParametersHorizontalVView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width_landscape);
                top = mUltraParametersHorizontalVView.mLL_OB.getTop();
                right = mUltraParametersHorizontalVView.mLL_OB.getRight();
                bottom = mUltraParametersHorizontalVView.mLL_OB.getBottom();
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    left = mUltraParametersView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width_landscape);
                } else {
                    left = mUltraParametersView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width);
                }
                top = mUltraParametersView.mLL_OB.getTop();
                right = mUltraParametersView.mLL_OB.getRight();
                bottom = mUltraParametersView.mLL_OB.getBottom();
            }
        } else {
            if (mCurrentUltrasonicMode.isModeBCD() || mCurrentUltrasonicMode.isModeBCCWD()) {
                left = mUltraParametersHorizontalVView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width_landscape);
                top = mUltraParametersHorizontalVView.mLL_OB.getTop();
                right = mUltraParametersHorizontalVView.mLL_OB.getRight();
                bottom = mUltraParametersHorizontalVView.mLL_OB.getBottom();

            } else {
                left = mUltraParametersView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width);
                top = mUltraParametersView.mLL_OB.getTop();
                right = mUltraParametersView.mLL_OB.getRight();
                bottom = mUltraParametersView.mLL_OB.getBottom();

            }
        }

        // When the screenshot includes other areas, the rectangle moves down by the probe info
        // height.
        if (CommonSettings.isScreenshotAreaContainOther()) {
            top = top + getResources().getDimensionPixelOffset(R.dimen.home_probe_info_height);
            bottom = bottom + getResources().getDimensionPixelOffset(R.dimen.home_probe_info_height);
        }
        mViewModel.modifyPrivacyRectOB(left,top,right,bottom);

    }

    private void bindNeteaseFloatService() {
        Intent intent=new Intent(this,NeteaseFloatVideoWindowService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mNeteaseFloatVideoWindowServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startNeteaseFloatService() {
        Intent intent=new Intent(this,NeteaseFloatVideoWindowService.class);
        startService(intent);
    }

    private void unbindNeteaseFloatService() {
        // unbindService throws when the connection is not bound. That is caught and printed.
        try {
            if (mNeteaseFloatVideoWindowServiceConnection != null) {
                unbindService(mNeteaseFloatVideoWindowServiceConnection);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    private void stopNeteaseFloatService() {
        Intent intent = new Intent(this, NeteaseFloatVideoWindowService.class);
        stopService(intent);
    }

    /**
     * Both buttons first call requestNeteaseAVPermission(false, mCurPermissionWhich). OK then
     * opens the system settings with request code 1001.
     */
    private void showSettingDialog(final List<String> deniedPermissions) {
        String message = getString(R.string.permission_rationale_content, TextUtils.join("\n", Permission.transformText(getContext(), deniedPermissions)));

        new AlertDialog.Builder(this, R.style.AlertDialogForPua).setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    mViewModel.requestNeteaseAVPermission(false,mCurPermissionWhich);
                    SonoPermission.with(HomeActivity.this)
                            .runtime()
                            .setting()
                            .start(AV_PERMISSION_REQUEST_CODE);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    mViewModel.requestNeteaseAVPermission(false,mCurPermissionWhich);
                    Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                }).show();
    }

    /**
     * A value of 2 repeats the room toggle of onNIMViewClick, without the network check or the
     * twin camera reset. A value of 1 opens the login screen, and other values do nothing.
     */
    private void onAllPermissionGranted() {

        if(mCurPermissionWhich == NIMVIEW) {
            if (!NIMView.getIsSuccess()) {
                if (!NeteaseRemoteConnectManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, NeteaseRemoteLoginActivity.class));
                } else {
                    mNIMView.createRoomBegin();
                }
            } else {
                mNIMView.closeRoom();
            }
        }else if(mCurPermissionWhich == NETEASE_REMOTE)
        {
            Intent intent = new Intent(mContext, NeteaseRemoteLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Returning true marks the item as selected in the NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
