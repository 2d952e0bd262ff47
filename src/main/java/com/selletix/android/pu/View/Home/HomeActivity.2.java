package com.selletix.android.pu.View.Home;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Mark.comment.CommentInternational;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow.AutoVolumeFlow;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.AudioManagerHelper;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Comment.CommentManger;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Home.comment.CommentAdapter;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener,
        View.OnClickListener, BodyArrowCommentView.OnTouchDownListener, UltrasonicGestureView.IUltrasonicGestureView,
        SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, UltrasonicUnit.IListener, H2thCircleButtonsView.IListener, H3thCircleButtonsView.IListener, HGroupAutoBladder.IListener, USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {
    private static final String TAG;
    private static String kSateIsFreezed;
    private BodyArrowCommentView bacView;
    AlertDialog checkProbeDialog;
    private Context mContext;
    private DrawerLayout mDrawer;
    private boolean sideMenuShown;
    private boolean willDisappear;
    private boolean isFreezed;
    private boolean is_loading_raw_data;
    private int current_orientation;
    private Handler mHandler;
    private AudioManagerHelper mAudioManagerHelper;
    private int mCurPermissionWhich;
    private UltrasonicUnit mCurrentUnit;
    private GLSurfaceView mGLSurfaceView;
    private HMRRecycleViewItemAdapter mMRRecycleViewItemAdapter;
    private NIMView mNIMView;
    private RTIMTView mRTIMTView;
    private H2thCircleButtonsView mSecondCircleButtonsView;
    private boolean need_screenshot_ultrasonic_for_auto_blood;
    private boolean need_screenshot_ultrasonic_for_measure_package;
    /**
     * Shared with the global layout listener, which toggles the comment bar as the keyboard shows
     * and hides.
     */
    private volatile boolean commentShow = false;
    private HomeViewModel mViewModel = null;

    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();

    private String currPatientId = "";
    private boolean isProbeWillExpireNoticeShowed = false;
    private Disposable mBloodMeasureDisposable;

    private List<CommentInternational> commentData;
    private CommentAdapter commentAdapter;
    private RecyclerView recycle_comment;
    private RelativeLayout ll_comment_all;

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
        if (requestCode == 1002) {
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
        } else if (requestCode == 1001) {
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

    private boolean removeFirstGainAlertForResume;
    private boolean removeFirstDepthAlertForResume;
}
