/*
 * Runs a floating overlay window for a one-to-one video call: one texture renderer shows the
 * remote stream from the AVChat SDK and the other shows a local android.hardware.Camera preview,
 * and the user can drag, resize, minimize and toggle the window. A client binds through MyBinder,
 * calls setUserInfo and setEnv, then start(peerId). start binds the two renderers, registers the
 * call observers and, 10 ms later, applies the saved layout flags through updateUI. The static
 * flags keep the camera side, view mode, main view, window size and voice state for later
 * instances in the same process, and the zoom step is stored through SPUtil. onCreate builds the
 * shared wmParams and mFloatingLayout that all layout and drag code changes, and onDestroy
 * releases the camera, unregisters the observers and removes the overlay.
 */
package com.selletix.android.pu.View.Remote.netease;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NeteaseFloatVideoWindowService extends Service {
    private static final String TAG = "NeteaseFloatVideoWindowService";
    /**
     * Bound to the main looper, so the delayed updateUI and the renderer re-show runnables touch
     * views on the UI thread; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private View mFloatingLayout;
    private LinearLayout smallSizePreviewLayout;
    /**
     * small_renderer and full_renderer are the fixed views from the layout, while localRender and
     * remoteRender below are the roles currently assigned to them and get swapped.
     */
    private AVChatTextureViewRenderer small_renderer, full_renderer;
    private ImageButton btn_single_double, btn_voice, btn_back_front, btn_main_cam, btn_local_cam_on_off;
    private ImageView iv_max_min, iv_zoom_in, iv_zoom_out, iv_close;
    private OnCloseListener onCloseListener;

    /**
     * Set by onReady and never cleared here, so it reports whether renderers have been assigned at
     * least once.
     */
    private boolean isReady;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_title;
    private RelativeLayout rl_content;
    private TextView tv_info;
    private String userName = "";
    private String department = "";
    private LayoutInflater inflater;

    /**
     * Target for the local camera preview; starts as small_renderer in onReady and trades places
     * with remoteRender in onMainCamSwitch.
     */
    private AVChatTextureViewRenderer localRender;
    private AVChatTextureViewRenderer remoteRender;
    private boolean clickflag;
    /**
     * View-local touch coordinates at ACTION_DOWN, compared with mStopX/mStopY at ACTION_UP to
     * decide whether the gesture was a drag.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Raw screen coordinates of the last processed touch point; each ACTION_MOVE adds the delta
     * from these to the window position and then moves them forward.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mStopX;
    private int mStopY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    /**
     * Result returned by FloatingListener; true only on an ACTION_UP whose finger moved by at
     * least one pixel inside the view.
     */
    private boolean isMove;

    /**
     * Static, so these values are shared by every instance in the process and survive a stop and
     * restart of the service; updateUI reapplies them to a new window.
     */
    static boolean isCameraOn = true;
    static boolean isCameraBack = true;
    static boolean isDoubleView = true;
    static boolean isMainCamToMain = true;
    static boolean isMaxWindow = true;
    static boolean isVoiceOn = true;
    private View line1;
    private View line2;

    private final static int STATS_INTERVAL_MS = 10 * 1000;
    /**
     * Account of the remote user whose video is bound to remoteRender; empty until
     * onAVChatUserJoined and again after onAVChatUserLeave.
     */
    private String userAccount = "";
    private Timer statsTimer;
    /**
     * Set around the body of every button handler except close, so a handler that is already
     * running turns away any other button handler.
     */
    private boolean isClickRunning = false;

    private boolean inCalling = false;
    private String peerId;
    private Observer<AVChatControlEvent> notificationObserver;

    private boolean remoteStreamEnded = false;
    private Camera myCamera;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Gson gson = new Gson();
    /**
     * onCameraOnOff only toggles isCameraOn while this is true; otherwise a click just redraws the
     * button.
     */
    private boolean enableLocalStream = false;
    /**
     * 80 percent of the shorter screen side in dp, computed in initFloating and used as the upper
     * bound when zoom sizes are derived.
     */
    private int video_max_width_dp = 0;
    /**
     * Width gained per zoom step, recomputed on every resize from the current orientation.
     */
    private int video_step_dp = 0;
    private static final int video_min_width_dp_land = 240;
    /**
     * Number of zoom levels; steps run from 0 to Video_Step - 1, so 4 gives levels 0 to 3.
     */
    private static final int Video_Step = 4;
    private static final int video_min_width_dp_portrait = 240;
    /**
     * Preference key for the last zoom step, so the window keeps its size across restarts.
     */
    private static final String Netease_SP_Video_Step = "Netease_SP_Video_Step";

    /**
     * Local broadcast receiver that stops the service when the app restart action arrives;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver appRestartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.pu.ACTION_SELLETIX_APP_RESTART".equals(intent.getAction())){
                stopSelf();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, and each one returns this same service instance.
        return new MyBinder();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(appRestartReceiver, new IntentFilter("android.intent.action.pu.ACTION_SELLETIX_APP_RESTART"));
        ((AudioManager) getSystemService( Context.AUDIO_SERVICE )).setMode(AudioManager.MODE_IN_COMMUNICATION);
        LogUtils.f("wzktest1", "FloatVideoWindowService onCreate");
        // initWindow must run first: it creates wmParams and inflates mFloatingLayout, which
        // initFloating reads and adds to the WindowManager.
        initWindow();
        initFloating();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.f(TAG, "FloatVideoWindowService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public void setEnv(){
        // Marks the service as alive in the connection manager; onDestroy sets the flag back to
        // false.
        NeteaseRemoteConnectManager.getInstance().setVideoServiceAlive(true);
    }

    /**
     * Call before start, because onReady copies these values into tv_info only once.
     */
    public void setUserInfo(String userName, String department) {
        this.userName = userName;
        this.department = department;
    }

    public class MyBinder extends Binder {
        public NeteaseFloatVideoWindowService getService() {
            return NeteaseFloatVideoWindowService.this;
        }
    }

    /**
     * Called after a rotation: onZoomSwitch(false, 0) resizes the window for the new orientation
     * with the same step, then the open camera gets a new display angle. Does nothing while no
     * camera is open.
     */
    public void cameraSetOrientation() {
        if (myCamera != null) {
            onZoomSwitch(false, 0);
            try {
                myCamera.setDisplayOrientation(getDegree());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if a camera is already open, so callers that need a new camera or surface must
     * call cameraStopPreview first. Camera id 0 is used for the back camera and 1 for the front,
     * the preview size closest to the surface is chosen, and focus is set to continuous-picture,
     * else auto, else left unchanged. Only IOException is caught.
     */
    private void cameraStartPreview(SurfaceTexture surfaceTexture, boolean back, int width, int height) {
        if (myCamera == null) {
            int cameraId = back ? 0 : 1;
            try {
                myCamera = Camera.open(cameraId); //打开当前选中的摄像头
                int degrees = getDegree();
                myCamera.setDisplayOrientation(degrees);
                Camera.Size pre = getCloselyPreSize(width, height, myCamera.getParameters().getSupportedPreviewSizes());
                Camera.Parameters parameters = myCamera.getParameters();
                parameters.setPreviewSize(pre.width, pre.height);
                LogUtils.f("wzktest", "closelyPreSize scale: " + (float) pre.height / pre.width
                        + "   window scale:" + (float) (height) / width);
                List<String> modelList = parameters.getSupportedFocusModes();
                if (modelList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (modelList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                myCamera.setParameters(parameters);
                myCamera.setPreviewTexture(surfaceTexture);
                myCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the camera and clears myCamera so the next cameraStartPreview opens it again.
     */
    private void cameraStopPreview() {
        if (myCamera != null) {
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }
    }

    /**
     * Returns an exact width/height match if one exists, else the size whose aspect ratio is
     * closest. Example: surface 480x640 at 90 degrees is swapped to 640x480, ratio 1.333; with no
     * exact match, 800x600 (difference 0) beats 1280x720 (1.778, difference 0.444). Ties keep the
     * first size in the list, and an empty list returns null.
     */
    protected Camera.Size getCloselyPreSize(int surfaceWidth, int surfaceHeight, List<Camera.Size> preSizeList) {
        int ReqTmpWidth;
        int ReqTmpHeight;
        int degrees = getDegree();
        //旋转角度为90或270时交换宽高
        if (degrees == 90 || degrees == 270) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }

        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : preSizeList) {
            if ((size.width == ReqTmpWidth) && size.height == ReqTmpHeight) {
                return size;
            }
        }
        // 得到与传入的宽高比最接近的size
        float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size result = null;
        for (Camera.Size size : preSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                result = size;
            }
        }
        return result;
    }

    /**
     * Resets the remote-stream flag, assigns renderer roles, replaces any earlier observers and
     * then, 10 ms later on the main thread, applies the saved flags through updateUI.
     */
    public void start(String peerId) {
        this.peerId = peerId;
        remoteStreamEnded = false;
        onReady(small_renderer, full_renderer);
        addObserver();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        }, 10);
    }

    /**
     * 根据屏幕旋转角度计算相机预览的显示方向
     *
     * @return 预览需要旋转的角度
     */
    private int getDegree() {
        // Same mapping as cameraStartPreview: id 0 when isCameraBack, otherwise id 1.
        int cameraId = isCameraBack ? 0 : 1;
        // 获取当前选中摄像头的信息
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // 查看当前屏幕旋转角度
        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // 前置摄像头需要补偿镜像
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                (360 - (cameraInfo.orientation + degrees) % 360) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360;
    }

    /**
     * Every call passes false, so none of the flags toggle; each view is redrawn from the static
     * state. onMainCamSwitch runs first, so localRender is final and the camera already open
     * before onMaxMinSwitch tries to start it again.
     */
    private void updateUI() {
        onMainCamSwitch(false);
        onSingleDoubleSwitch(false);
        onMaxMinSwitch(false);
        onVoiceSwitch(false);
        onCameraOnOff(false);
        isFrontBackSwitchEnable = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NeteaseRemoteConnectManager.getInstance().setVideoServiceAlive(false);
        // Frees the camera before the window goes away, so the device is released even if the
        // surface callbacks never run.
        cameraStopPreview();
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }
        LogUtils.f("wzktest1", "FloatVideoWindowService onDestroy");
        // Drops any pending updateUI or renderer re-show runnable, so none of them touches views
        // after the window is removed.
        mHandler.removeCallbacksAndMessages(null);
        if (mFloatingLayout != null) {
            //remove the window by using WindowManager
            mWindowManager.removeView(mFloatingLayout);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appRestartReceiver);
    }

    private AVChatStateObserver stateObserver;

    /**
     * Unregisters any earlier observer before creating a new one, so repeated start calls do not
     * stack listeners. User join and leave events update userAccount; control notifications are
     * only logged.
     */
    private void addObserver() {
        // 监听通话过程中相关事件、通知
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        stateObserver = new SimpleAVChatStateObserver() {
            @Override
            public void onUserJoined(String account) {
                NeteaseFloatVideoWindowService.this.onAVChatUserJoined(account);
            }

            @Override
            public void onUserLeave(String account, int event) {
                NeteaseFloatVideoWindowService.this.onAVChatUserLeave(account);
            }

            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
            }

            @Override
            public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);

        LogUtils.f("NIMMessage", "observe rtc state done");

        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }
        notificationObserver = new Observer<AVChatControlEvent>() {

            @Override
            public void onEvent(AVChatControlEvent config) {
                int controlCommand = config.getControlCommand();
                // 3: 对方打开视频, 4: 对方关闭视频
                if (3 == controlCommand) {
                    LogUtils.i("NIMMessage", "account : NOTIFY_VIDEO_ON");
                } else if (4 == controlCommand) {
                    LogUtils.i("NIMMessage", "account : NOTIFY_VIDEO_OFF");
                }
            }
        };
        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);

    }

    /**
     * Binds the joined user's video to the current remoteRender. If the SDK throws, the previous
     * account is restored so userAccount still names the user whose video is bound.
     */
    public void onAVChatUserJoined(String account) {
        String oldAccount = userAccount;
        userAccount = account;
        try {
            boolean rtnCode = AVChatManager.getInstance().setupRemoteVideoRender(userAccount, remoteRender, false, 0);
            LogUtils.i("NIMMessage", "on user joined, account=" + account + "  set render result: " + rtnCode);
        } catch (Exception e) {
            userAccount = oldAccount;
            LogUtils.f(TAG, e);
        }
    }

    public void onAVChatUserLeave(String account) {
        userAccount = "";
        LogUtils.i("NIMMessage", "on user leave, account=" + account);
    }

    /**
     * From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
     * TYPE_PHONE. Both need the overlay permission.
     */
    private WindowManager.LayoutParams getWindowParams() {
        wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26 ){
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return wmParams;
    }

    private void initWindow() {
        mWindowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getWindowParams();
        // Top-left gravity makes wmParams.x and y offsets from the screen's top-left corner, which
        // the bottom-right placement and the drag code rely on.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;

        inflater = LayoutInflater.from(NeteaseFloatVideoWindowService.this.getApplicationContext());
        // Inflated without a parent because the view is added straight to the WindowManager in
        // initFloating.
        mFloatingLayout = inflater.inflate(R.layout.netease_float_video_layout, null);
    }

    private void initFloating() {
        smallSizePreviewLayout = mFloatingLayout.findViewById(R.id.small_size_preview);
        small_renderer = mFloatingLayout.findViewById(R.id.small_renderer);
        small_renderer.setEnableHardwareScaler(true);
        full_renderer = mFloatingLayout.findViewById(R.id.full_renderer);
        full_renderer.setEnableHardwareScaler(true);
        btn_single_double = mFloatingLayout.findViewById(R.id.btn_single_double);
        btn_back_front = mFloatingLayout.findViewById(R.id.btn_back_front);
        btn_single_double = mFloatingLayout.findViewById(R.id.btn_single_double);
        btn_voice = mFloatingLayout.findViewById(R.id.btn_voice);
        btn_main_cam = mFloatingLayout.findViewById(R.id.btn_main_cam);
        btn_local_cam_on_off = mFloatingLayout.findViewById(R.id.btn_local_cam_on_off);
        iv_max_min = mFloatingLayout.findViewById(R.id.iv_max_min);
        rl_content = mFloatingLayout.findViewById(R.id.rl_content);
        tv_info = mFloatingLayout.findViewById(R.id.tv_info);
        line1 = mFloatingLayout.findViewById(R.id.line1);
        line2 = mFloatingLayout.findViewById(R.id.line2);
        rl_bottom = mFloatingLayout.findViewById(R.id.rl_bottom);
        iv_zoom_in = mFloatingLayout.findViewById(R.id.iv_zoom_in);
        iv_zoom_out = mFloatingLayout.findViewById(R.id.iv_zoom_out);
        rl_title = mFloatingLayout.findViewById(R.id.rl_title);
        iv_close = mFloatingLayout.findViewById(R.id.iv_close);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int[] deviceWH = new int[]{dm.widthPixels, dm.heightPixels};

        float density = dm.density;
        float deviceWidth = deviceWH[0] / density;
        float deviceHeight = deviceWH[1] / density;
        // Sizes are worked out in dp. Example: a 360x640 dp screen gives min 360 and a maximum
        // width of 288 dp.
        float min = (int) Math.min(deviceWidth, deviceHeight);
        video_max_width_dp = (int) (min * 0.8f);
        // Applies the saved zoom step before the window is measured and added, so the first
        // placement uses its final size.
        onZoomSwitch(false, 0);

        int width = ViewUtil.getWidth(mFloatingLayout);
        int height = ViewUtil.getHeight(mFloatingLayout);
        // Puts the window 20 px from the right and bottom edges, using the sizes returned by
        // ViewUtil.
        wmParams.x = dm.widthPixels - width - 20;
        wmParams.y = dm.heightPixels - height - 20;
        mWindowManager.addView(mFloatingLayout, wmParams);

        // The empty click listener makes the layout clickable, so its own touch handling accepts
        // ACTION_DOWN and FloatingListener keeps getting MOVE and UP events even when it returns
        // false.
        smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        smallSizePreviewLayout.setOnTouchListener(new FloatingListener());
        isClickRunning = false;

        btn_single_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onSingleDoubleSwitch(true);
                isClickRunning = false;
            }
        });

        btn_back_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onFrontBackSwitch();
                isClickRunning = false;
            }
        });

        btn_main_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onMainCamSwitch(true);
                isClickRunning = false;
            }
        });

        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onVoiceSwitch(true);
                isClickRunning = false;
            }
        });

        btn_local_cam_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onCameraOnOff(true);
                isClickRunning = false;
            }
        });

        iv_max_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onMaxMinSwitch(true);
                isClickRunning = false;
            }
        });

        iv_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onZoomSwitch(true, 1);
                isClickRunning = false;
            }
        });

        iv_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickRunning) {
                    return;
                }
                isClickRunning = true;
                onZoomSwitch(true, -1);
                isClickRunning = false;
            }
        });

        // Notifies the listener before stopSelf, so the client can unbind or update its state
        // while the service still exists.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null){
                    onCloseListener.onClose();
                }
                stopSelf();
            }
        });
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Sets the starting roles: the small view shows the local camera and the full view the remote
     * user.
     */
    public void onReady(AVChatTextureViewRenderer small, AVChatTextureViewRenderer full) {
        LogUtils.f(TAG, "onReady ");
        isReady = true;
        localRender = small;
        remoteRender = full;
        tv_info.setText(userName + "   " + department);
    }

    /**
     * A click holds the button guard while the resize runs; a call with isClick false and zoom 0
     * just reapplies the stored step.
     */
    private void onZoomSwitch(boolean isClick, int zoom) {
        if (isClick) {
            if (!isBigSmallWindowBtnEnable) {
                return;
            }
            isBigSmallWindowBtnEnable = false;
        }
        updateBigSmallWindow(zoom);
        if (!isBigSmallWindowBtnEnable) {
            isBigSmallWindowBtnEnable = true;
        }
    }

    /**
     * Reads the stored step, adds zoom and returns without resizing or saving if the result leaves
     * 0..Video_Step-1. Example with a 288 dp maximum in portrait: video_step_dp = (288 - 240) / 4
     * = 12, so step 2 gives height 264 and width 198; landscape gives width 264 and height 198.
     */
    private void updateBigSmallWindow(int zoom) {
        int step = SPUtil.getInt(Netease_SP_Video_Step, 0);
        step += zoom;
        final int MAX_STEP = Video_Step - 1;
        if (step >= Video_Step || step < 0) {
            return;
        }

        int width = 0;
        int height = 0;
        int currentAppOrientation = BaseApplication.getInstance().getResources().getConfiguration().orientation;
        boolean isCurrentOrientationPortrait = currentAppOrientation == Configuration.ORIENTATION_PORTRAIT;
        if (isCurrentOrientationPortrait) {
            video_step_dp = (video_max_width_dp - video_min_width_dp_portrait) / Video_Step;
            height = video_min_width_dp_portrait + (step * video_step_dp);
            width = (int) (height * 0.75f);
        } else {
            video_step_dp = (video_max_width_dp - video_min_width_dp_land) / Video_Step;
            width = video_min_width_dp_land + (step * video_step_dp);
            height = (int) (width * 0.75f);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        // Title and bottom bars get 2 dp more than the content area.
        params1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width + 2, dm);
        rl_title.setLayoutParams(params1);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);
        rl_content.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl_bottom.getLayoutParams();
        params2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width + 2, dm);
        rl_bottom.setLayoutParams(params2);


        // Saved only after a valid resize, so the stored step stays within range.
        SPUtil.saveInt(Netease_SP_Video_Step, step);
        // At the smallest step only zoom-in is shown and at the largest only zoom-out, so the
        // buttons cannot push the step out of range.
        if (step == 0) {
            iv_zoom_out.setVisibility(View.GONE);
            iv_zoom_in.setVisibility(View.VISIBLE);
        } else if (step == MAX_STEP) {
            iv_zoom_in.setVisibility(View.GONE);
            iv_zoom_out.setVisibility(View.VISIBLE);
        } else {
            iv_zoom_in.setVisibility(View.VISIBLE);
            iv_zoom_out.setVisibility(View.VISIBLE);
        }
    }

    public interface OnCloseListener {
        public void onClose();
    }

    private boolean isBigSmallWindowBtnEnable = true;
    private boolean isDoubleViewBtnEnable = true;
    private boolean isMaxWindowBtnEnable = true;
    private boolean isCameraOnBtnEnable = true;
    private boolean isVoiceOnBtnEnable = true;
    private boolean isMainCamToMainBtnEnable = true;
    private boolean isFrontBackSwitchEnable = true;

    /**
     * A click flips the shared isDoubleView flag; a call with isClick false just redraws. Single
     * view hides the small renderer, and the button image shows the mode a click would switch to.
     */
    public void onSingleDoubleSwitch(boolean isClick) {
        if (isClick) {
            if (!isDoubleViewBtnEnable) {
                return;
            }
            isDoubleViewBtnEnable = false;
            isDoubleView = !isDoubleView;
        }

        if (!isDoubleView) {
            small_renderer.setVisibility(View.GONE);

            btn_single_double.setBackgroundResource(R.drawable.p2p_video_single_to_double);
        } else {
            small_renderer.setVisibility(View.VISIBLE);
            btn_single_double.setBackgroundResource(R.drawable.p2p_video_double_to_single);
        }
        if (!isDoubleViewBtnEnable) {
            isDoubleViewBtnEnable = true;
        }
    }

    /**
     * Minimized mode hides the content, bottom bar and divider lines and leaves only the title
     * row.
     */
    private void updateContentWindow() {
        if (isMaxWindow) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.VISIBLE);
            iv_max_min.setBackgroundResource(R.drawable.p2p_window_min);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
            rl_content.setVisibility(View.GONE);
            iv_max_min.setBackgroundResource(R.drawable.p2p_window_max);
        }
    }

    /**
     * A minimized window also releases the camera; restoring reopens it on localRender's surface
     * with the current side.
     */
    private void onMaxMinSwitch(boolean isClick) {
        if (isClick) {
            if (!isMaxWindowBtnEnable) {
                return;
            }
            isMaxWindowBtnEnable = false;
            isMaxWindow = !isMaxWindow;
        }

        updateContentWindow();

        if (isMaxWindow) {
            cameraStartPreview(localRender.getSurfaceTexture(), isCameraBack, localRender.getWidth(), localRender.getHeight());
        } else {
            cameraStopPreview();
        }
        if (!isMaxWindowBtnEnable) {
            isMaxWindowBtnEnable = true;
        }
    }

    private void updateCameraOnOffBtn() {
        if (isCameraOn) {
            btn_local_cam_on_off.setBackgroundResource(R.drawable.p2p_show_local);
        } else {
            btn_local_cam_on_off.setBackgroundResource(R.drawable.p2p_hide_local);
        }
    }

    /**
     * Only the button image follows isCameraOn here; the camera itself is not opened or closed.
     */
    public void onCameraOnOff(boolean isClick) {
        if (isClick) {
            if (enableLocalStream) {
                if (!isCameraOnBtnEnable) {
                    return;
                }
                isCameraOnBtnEnable = false;
                isCameraOn = !isCameraOn;
            }
        }
        updateCameraOnOffBtn();
        if (!isCameraOnBtnEnable) {
            isCameraOnBtnEnable = true;
        }
    }

    private void updateVoiceBtn() {
        if (isVoiceOn) {
            btn_voice.setBackgroundResource(R.drawable.p2p_voice_on);
        } else {
            btn_voice.setBackgroundResource(R.drawable.p2p_voice_off);
        }
    }

    /**
     * Pushes the current flag to the SDK on every call, so updateUI also applies the saved mute
     * state to a new call.
     */
    public void onVoiceSwitch(boolean isClick) {
        if (isClick) {
            if (!isVoiceOnBtnEnable) {
                return;
            }
            isVoiceOnBtnEnable = false;
            isVoiceOn = !isVoiceOn;
        }
        if (isVoiceOn) {
            AVChatManager.getInstance().muteLocalAudio(false);
        } else {
            AVChatManager.getInstance().muteLocalAudio(true);
        }
        updateVoiceBtn();

        if (!isVoiceOnBtnEnable) {
            isVoiceOnBtnEnable = true;
        }
    }

    /**
     * A click swaps localRender and remoteRender. A call that is not a click swaps them only when
     * isMainCamToMain is true, so the layout set by onReady follows the saved flag.
     */
    public void onMainCamSwitch(boolean isClick) {
        if (isClick) {
            if (!isMainCamToMainBtnEnable) {
                return;
            }
            isMainCamToMainBtnEnable = false;
            isMainCamToMain = !isMainCamToMain;
        }

        // The camera is stopped and the remote render detached before the swap, because the camera
        // preview is tied to the old localRender surface; the remote video is then bound to the
        // new remoteRender and the camera reopened on the new localRender.
        if (isMainCamToMain) {
            cameraStopPreview();
            full_renderer.setSurfaceTextureListener(null);
            small_renderer.setSurfaceTextureListener(null);
            AVChatTextureViewRenderer cache = localRender;
            localRender = remoteRender;
            remoteRender = cache;
            AVChatManager.getInstance().setupRemoteVideoRender(userAccount, null, false, 0);
            AVChatManager.getInstance().setupRemoteVideoRender(userAccount, remoteRender, false, 0);
            cameraStartPreview(localRender.getSurfaceTexture(), isCameraBack, localRender.getWidth(), localRender.getHeight());
        } else {
            cameraStopPreview();
            AVChatManager.getInstance().setupRemoteVideoRender(userAccount, null, false, 0);
            full_renderer.setSurfaceTextureListener(null);
            small_renderer.setSurfaceTextureListener(null);
            // With isClick false and the flag false, the roles stay as onReady set them and only
            // the bindings are refreshed.
            if (isClick) {
                AVChatTextureViewRenderer cache = localRender;
                localRender = remoteRender;
                remoteRender = cache;
            }
            AVChatManager.getInstance().setupRemoteVideoRender(userAccount, remoteRender, false, 0);
            cameraStartPreview(localRender.getSurfaceTexture(), isCameraBack, localRender.getWidth(), localRender.getHeight());
        }
        if (!isMainCamToMainBtnEnable) {
            isMainCamToMainBtnEnable = true;
        }
    }

    /**
     * Flips the shared camera side, then closes and reopens the camera, because cameraStartPreview
     * ignores the call while a camera is open.
     */
    public void onFrontBackSwitch() {
        if (!isFrontBackSwitchEnable) {
            return;
        }
        isFrontBackSwitchEnable = false;
        isCameraBack = !isCameraBack;
        cameraStopPreview();
        cameraStartPreview(localRender.getSurfaceTexture(), isCameraBack, localRender.getWidth(), localRender.getHeight());
        isFrontBackSwitchEnable = true;
    }

    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Passes true as the back flag, so this callback opens camera 0 regardless of
            // isCameraBack.
            cameraStartPreview(surfaceTexture, true, width, height);
            // After 100 ms, hides the small renderer and shows it again in double view, or leaves
            // it hidden in single view.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.f(TAG, "isDoubleView :" + isDoubleView);
                    if (isDoubleView){
                        small_renderer.setVisibility(View.GONE);
                        small_renderer.setVisibility(View.VISIBLE);
                    }else {
                        small_renderer.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            cameraStopPreview();
            // Returning false tells the TextureView not to release the SurfaceTexture itself after
            // this call.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Drags the overlay by moving wmParams with the finger's raw screen movement, and reports a
     * drag on ACTION_UP so the gesture is not treated as a click.
     */
    private class FloatingListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Adding only the delta since the last event, then moving the start point
                    // forward, keeps the window in step with the finger without adding the same
                    // movement twice.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;

                    try {
                        mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;

                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();

                    // Any movement of one pixel or more inside the view between down and up counts
                    // as a drag.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }

                    break;
            }

            // Returning true on ACTION_UP consumes the event, so a drag does not reach the
            // layout's click handling.
            return isMove;
        }
    }
}
