package com.selletix.android.pu.View.Home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow.AutoVolumeFlow;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Remote.netease.NeteaseFloatVideoWindowService;
import com.selletix.android.pu.ViewModel.Home.ArrowOperation;
import com.selletix.android.pu.ViewModel.Home.BodyOperation;
import com.selletix.android.pu.ViewModel.Home.CommentOperation;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;

/**
 * Home screen for live and frozen ultrasound. It maps pan gestures to gain, depth or playback,
 * shows the parameter panels and routes GL frame captures.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, View.OnClickListener, BodyArrowCommentView.OnTouchDownListener, UltrasonicGestureView.IUltrasonicGestureView, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, UltrasonicUnit.IListener, H2thCircleButtonsView.IListener, H3thCircleButtonsView.IListener, HGroupAutoBladder.IListener, USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {

    private HomeViewModel mViewModel = null;
    private Context mContext;
    private int current_orientation;

    private boolean is_pad;
    private float density;

    private UltrasonicUnit mCurrentUnit;

    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();
    private UltraShowControl mUltraShowControl = new UltraShowControl();

    // 人体、箭头、批注覆盖在视频中的界面。
    private BodyArrowCommentView bacView;


    private SeekBar mGainSeekBar;
    private SeekBar mDeepSeekBar;

    private ImageView            mGuideGain;

    private GLSurfaceView mGLSurfaceView;

    private TriStatusImageViewButton hot_button_sneedle_alpha;
    private TriStatusImageViewButton hot_button_sneedle_sensitivity;
    private TriStatusImageViewButton mHotButton2DSteer;
    private TriStatusImageViewButton mHotButton2Dmap;
    private TriStatusImageViewButton mHotButtonAP;
    private TriStatusImageViewButton mHotButtonChroma;
    private TriStatusImageViewButton mHotButtonColorLineDensity;
    private TriStatusImageViewButton mHotButtonDynamic;
    private TriStatusImageViewButton mHotButtonGain;
    private TriStatusImageViewButton mHotButtonLineDensity;
    private TriStatusImageViewButton mHotButtonPR;
    private TriStatusImageViewButton mHotButtonPRFColor;
    private TriStatusImageViewButton mHotButtonPRFDop;
    private TriStatusImageViewButton mHotButtonPersistence;
    private TriStatusImageViewButton mHotButtonSupperNeedleAngle;
    private TriStatusImageViewButton mHotButtonSupperNeedleGain;
    private TriStatusImageViewButton mHotButtonWallFilter;

    private MeasureMagnifierView mMeasureMagnifierView;
    private NIMView mNIMView;

    private HProbeButton mProbeButtonAdd;
    private HProbeButton mProbeButtonFreeze;
    private HProbeButton mProbeButtonMinus;
    private HProbeButton mProbeButtonP;

    private SwipeGestureView mSwipeGestureView;

    NeteaseFloatVideoWindowService neteaseFloatVideoWindowService;

    private boolean is_saving_cinema;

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

    private float mDistanceH;
    private float mDistanceV;

    private float mDistancePlay;
    private SeekBar mPlaybackSeekBar;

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
        if (operation.getOp() == 1 || operation.getOp() == 12) {
            bacView.setTouchEventEnable(true);
        } else if (operation.getOp() == 3) {
            View eView = bacView.getActive();
            if (eView instanceof ArrowItemView) {
                ArrowItemView arrowItemView = (ArrowItemView) eView;
                ArrowOperation arrowOperation = new ArrowOperation();
                arrowOperation.setOp(4);
                arrowOperation.setItem1(arrowItemView.getArrowItem());
                mViewModel.arrowCmd(arrowOperation);
            } else if (eView instanceof CommentItemView) {
                CommentItemView commentItemView = (CommentItemView) eView;
                CommentOperation commentOperation = new CommentOperation();
                commentOperation.setOp(4);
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
        if (operation.getOp() == 1 || operation.getOp() == 8) {
            bacView.setTouchEventEnable(true);
        } else if (operation.getOp() == 3) {
            View eView = bacView.getActive();
            if (eView instanceof ArrowItemView) {
                ArrowItemView arrowItemView = (ArrowItemView) eView;
                ArrowOperation arrowOperation = new ArrowOperation();
                arrowOperation.setOp(4);
                arrowOperation.setItem1(arrowItemView.getArrowItem());
                mViewModel.arrowCmd(arrowOperation);
            } else if (eView instanceof CommentItemView) {
                CommentItemView commentItemView = (CommentItemView) eView;
                CommentOperation commentOperation = new CommentOperation();
                commentOperation.setOp(4);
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
        if (operation.getOp() == 1 || operation.getOp() == 8) {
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
        float horizontalMargin = density * 360;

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
        float horizontalMargin = density * 480;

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
                currentHandler().sendEmptyMessageDelayed(1908, 1500);
            } else {
                // The pending 1908 is removed first, so repeated pans restart the 1.5 s timer
                // instead of stacking hide messages.
                currentHandler().removeMessages(1908);
                currentHandler().sendEmptyMessageDelayed(1908, 1500);
            }
        }
    }

    private void OnPanVerticalGesture(float disty) {
        // Depth is changed only during live imaging. Vertical pans while frozen are ignored.
        if (!mViewModel.isFreezed()) {
            float verticalMargin = density * 540;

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
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_gain);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideDeepShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_deep);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideFocusShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_focus);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideDynamicShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_dynamic);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hide2DSteerShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_2d_steer);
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
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_ap);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideWFShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_wallfilter);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePixelRShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_pixelr);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePRFColorShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_prf_color);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePRFDopShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_prf_dop);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hidePersistenceShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_persistence);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideLineDensityShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_line_density);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideColorLineDensityShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_color_line_density);
        relativeLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void hideBiopsyShow(boolean hide) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_biopsy);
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
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.rl_supper_needle_gain);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_supper_needle_angle);
        relativeLayout2.setVisibility(View.INVISIBLE);
        relativeLayout1.setVisibility(View.INVISIBLE);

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
        currentHandler().removeMessages(1907);
        currentHandler().sendEmptyMessageDelayed(1907, 2000);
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

    private MyGLRender mGLRendering;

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
                        message.what = 1004;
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
                        message.what = 1986;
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

    private boolean need_screenshot_ultrasonic_for_realtime;
    private boolean need_screenshot_ultrasonic_for_auto_bladder;
    private boolean need_screenshot_ultrasonic_for_measure_package;
    private boolean need_screenshot_ultrasonic_for_auto_blood;
    private boolean need_screenshot_ultrasonic_for_magnifier;


    // endregion

}
